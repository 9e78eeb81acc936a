/*
 * Drives MessageManager's send and batch-share calls and checks what reaches the IM server through
 * im.messages(). Each test notes the record count before sending and reads only the records after
 * it, so messages left by the shared setup never change the counts. One test waits on the send
 * results and the other polls the record list until both records appear.
 */
package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.SendMessageResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.subscribers.TestSubscriber;

/** MessageManager's sending for other parts. */
@RunWith(RobolectricTestRunner.class)
public class MessageApiJobsTest extends MsgTestSupport {

    /**
     * Returns the records added since the count taken before sending. subList is a view backed by
     * the list im.messages() returned, so it is read at once. When nothing was sent, before equals
     * the size and the result is empty.
     */
    private List<ImServerStandIn.MsgRec> sentSince(int before) {
        List<ImServerStandIn.MsgRec> all = im.messages();
        return all.subList(before, all.size());
    }

    /** A text sent to several targets reaches each of them. */
    @Test
    public void textToSeveralTargets() throws Exception {
        int before = im.messages().size();
        List<ChatTarget> targets = Arrays.asList(ChatTarget.getSingleMsgTarget("100", "1002"), ChatTarget.getSingleMsgTarget("100", "1003"));
        // BUFFER keeps every emitted result, so values() holds one entry per emission of the send.
        TestSubscriber<SendMessageResult> done = await(MessageManager.getInstance()
                .sendMessage(targets, new ArrayList<>(Arrays.asList(MsgObject.getTextObject("周会改到周三"))))
                .toFlowable(io.reactivex.BackpressureStrategy.BUFFER));
        // There must be at least one result per target. Only a floor is checked, so extra progress
        // results do not fail the test.
        assertTrue(done.values().size() >= 2);
        List<ImServerStandIn.MsgRec> sent = sentSince(before);
        // Exactly two records means one per target and no duplicate send.
        assertEquals(2, sent.size());
        assertTrue(sent.stream().anyMatch(m -> "100_1002".equals(m.toKey)) && sent.stream().anyMatch(m -> "100_1003".equals(m.toKey)));
    }

    /** A batch share sends the messages, then the note, to each target. */
    @Test
    public void batchShareWithNote() throws Exception {
        int before = im.messages().size();
        // The batch share is subscribed without waiting, so the test polls below and calls settle
        // each round until both records have arrived.
        MessageManager.getInstance().batchShare(Arrays.asList(ChatTarget.getSingleMsgTarget("100", "1002")),
                Arrays.asList(MsgObject.getTextObject("方案见附件")), "请查收").subscribe();
        awaitTrue(() -> { settle(); return im.messages().size() >= before + 2; });
        List<ImServerStandIn.MsgRec> sent = sentSince(before);
        assertEquals(2, sent.size());
        // Order matters here: the shared message goes first and the note second.
        assertTrue(sent.get(0).msg.contains("方案见附件"));
        assertTrue(sent.get(1).msg.contains("请查收"));
    }
}
