/*
 * Drives message-menu jobs through real chat screens and checks the result on screen and at the IM
 * server behind im: forwarding two received texts as one record and opening it, toggling a group
 * message's pin entry, and turning a sent file into a document. chat() keeps the newest
 * ConversationActivity in a field that entry() and nextStarted use. Every check polls with
 * awaitTrue and settle because replies come back through the IM executor and the main looper. Two
 * tests cover failures: a file the backend has dropped and a record id the server does not hold.
 */
package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.ui.ChatRecordMsgActivity;
import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** A merged chat record opened from the chat, pinning a group message and editing a sent file into a document. */
@RunWith(RobolectricTestRunner.class)
public class RecordAndPinJobsTest extends MsgTestSupport {
    /**
     * Replaced by each chat() call, so it is always the latest chat screen.
     */
    private ConversationActivity activity;

    /**
     * Waits for the inner conversation fragment, since messageList and sendMessage are reached
     * through that field and it is null at first.
     */
    private ConversationContainerFragment chat(ChatTarget target) {
        activity = open(WeaverIM.startConversationIntent(app, target));
        ConversationContainerFragment f = ForwardJobsTest.fragment(activity, ConversationContainerFragment.class);
        awaitTrue(() -> f.conversationFragment != null);
        return f;
    }

    /**
     * Returns the first loaded message of that type, or null while none has loaded, so callers
     * poll it.
     */
    private static UIMessage find(ConversationContainerFragment f, int type) {
        for (UIMessage m : f.conversationFragment.messageList) if (m.messageType == type) return m;
        return null;
    }

    /** A merged record sent to Carol opens, from her chat, on the messages it holds. */
    @Test
    public void recordOpensOnItsMessages() throws Exception {
        im.receiveFrom("100", "1002", textBody("周一例会"));
        im.receiveFrom("100", "1002", textBody("周三评审"));
        ConversationContainerFragment bob = chat(ChatTarget.getSingleMsgTarget("100", "1002"));
        awaitTrue(() -> bob.conversationFragment.messageList.size() == 2);
        // Forwards the two loaded messages from uid 1002 to uid 1003; the server's newest message
        // must then have kind 17, the type the record is found by below.
        await(MessageManager.getInstance().forwardMessage(0, Collections.singletonList(ChatTarget.getSingleMsgTarget("100", "1003")),
                ChatTarget.getSingleMsgTarget("100", "1002"), new ArrayList<>(bob.conversationFragment.messageList)).firstOrError());
        assertEquals(17, im.messages().get(im.messages().size() - 1).kind);

        ConversationContainerFragment carol = chat(ChatTarget.getSingleMsgTarget("100", "1003"));
        awaitTrue(() -> find(carol, 17) != null);
        // The click only starts an intent; resolving that intent checks that the manifest routes
        // it to the record screen before open() builds it.
        carol.onMessageClick(new View(activity), find(carol, 17));
        Intent next = nextStarted(activity);
        assertNotNull(next);
        assertEquals(ChatRecordMsgActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        ChatRecordMsgActivity record = open(next);
        RecyclerView rows = ConversationJobsTest.find(record.getWindow().getDecorView(), RecyclerView.class);
        awaitTrue(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        StringBuilder held = new StringBuilder();
        for (Object m : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) held.append(((UIMessage) m).content).append('|');
        assertTrue(held.toString(), held.toString().contains("周一例会") && held.toString().contains("周三评审"));
        // Layout binds the row views, so the sender name can be read from the rendered text.
        ForwardJobsTest.layout(rows);
        assertTrue(ConversationJobsTest.texts(rows).contains("Bob Li"));
    }

    /**
     * The menu is rebuilt on each call, so the returned entry's label reflects the message's
     * current state; the result is null if no entry has that func code.
     */
    private MessageOperationMenu entry(ConversationContainerFragment f, UIMessage m, int func) {
        List<MessageOperationMenu> menu = f.createContextMenu(new View(activity), m);
        for (MessageOperationMenu op : menu) if (op.getFunc() == func) return op;
        return null;
    }

    /** A group message pinned from its menu is pinned at the IM server; the menu then offers to unpin it. */
    @Test
    public void groupMessageIsPinnedAndUnpinned() throws Exception {
        // the team's message switches, which the login loads (pinning is on for this team)
        com.zalmevel.app.businesskit.util.CommonRequestHelper.getHelper().getMsgInfo();
        // The pin entry depends on this team switch, so the test waits for it before building a
        // menu.
        awaitTrue(() -> com.zalmevel.app.businesskit.util.ChatInfoUtils.isGroupTopMsg());
        GroupInfo g = await(MessageManager.getInstance().createGroup(new HashSet<>(Arrays.asList(
                new User("100", "1001"), new User("100", "1002"), new User("100", "1003")))));
        im.receiveInGroup(g.groupId, "100", "1002", textBody("本周目标"));
        ConversationContainerFragment f = chat(ChatTarget.getGroupMsgTarget(g.groupId));
        awaitTrue(() -> find(f, 1) != null);
        UIMessage m = find(f, 1);
        MessageOperationMenu pin = entry(f, m, -18);
        assertNotNull(pin);
        assertEquals("置顶", pin.getName());
        pin.onSelected(m);
        // Each poll settles IM work before rebuilding the menu, since the label changes only after
        // the server reply is applied.
        awaitTrue(() -> { settle(); MessageOperationMenu op = entry(f, m, -18); return op != null && "撤销置顶".equals(op.getName()); });
        entry(f, m, -18).onSelected(m);
        awaitTrue(() -> { settle(); return "置顶".equals(entry(f, m, -18).getName()); });
    }

    /** Sends a Word file to Bob from the chat; returns it once the IM server has it. */
    private UIMessage sentFile(ConversationContainerFragment f) throws Exception {
        java.io.File doc = new java.io.File(app.getCacheDir(), "方案.docx");
        java.nio.file.Files.write(doc.toPath(), "季度方案".getBytes("UTF-8"));
        f.conversationFragment.sendMessage(com.zalmevel.app.imlib.domain.MsgObject.getFileObject(doc, doc.getName()));
        // Waiting for a success status, not just a type-4 row, ensures the server holds the file
        // before its menu is used.
        awaitTrue(() -> { settle(); UIMessage m = find(f, 4); return m != null && m.status.isSuccess(); });
        return find(f, 4);
    }

    /** A Word file the user sent becomes, from its menu, a collaborative document: the sent message is edited into it. */
    @Test
    public void sentFileIsEditedIntoADocument() throws Exception {
        ConversationContainerFragment f = chat(ChatTarget.getSingleMsgTarget("100", "1002"));
        UIMessage file = sentFile(f);
        entry(f, file, -23).onSelected(file);
        // The backend keys docsMsg by the new document's id, which the edited message must then
        // carry.
        awaitTrue(() -> { settle(); return !backend.docsMsg.isEmpty(); });
        String doc = backend.docsMsg.keySet().iterator().next();
        // Polls only the server's newest message text, which must come to contain the document id.
        awaitTrue(() -> { settle(); return im.messages().get(im.messages().size() - 1).msg.contains(doc); });
        assertTrue(im.messages().get(im.messages().size() - 1).msg.contains("document"));
    }

    /** Error path: a file the backend no longer has is not converted; the user is told why and the message stays. */
    @Test
    public void unknownFileIsNotConverted() throws Exception {
        ConversationContainerFragment f = chat(ChatTarget.getSingleMsgTarget("100", "1002"));
        UIMessage file = sentFile(f);
        // Saved so the failed conversion can be shown to leave the server's newest message
        // unchanged.
        String before = im.messages().get(im.messages().size() - 1).msg;
        backend.files.clear();
        entry(f, file, -23).onSelected(file);
        awaitTrue(() -> { settle(); return "no such file".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); });
        assertEquals(before, im.messages().get(im.messages().size() - 1).msg);
    }

    /** Error path: a record the IM server no longer holds stops loading; its page says there is nothing to show. */
    @Test
    public void unknownRecordStopsLoading() {
        // Built by hand with a record id the server lacks, so the record screen opens without any
        // chat.
        UIMessage gone = new UIMessage();
        gone.messageType = 17;
        gone.chatRecordId = "record-gone";
        gone.chatRecordTarget = ChatTarget.getSingleMsgTarget("100", "1003");
        ChatRecordMsgActivity record = open(WeaverIM.startChatRecordMsgIntent(app, gone));
        RecyclerView rows = ConversationJobsTest.find(record.getWindow().getDecorView(), RecyclerView.class);
        // Each pass settles and lays out the list, since the empty-state row appears only after
        // the failed load posts back.
        awaitTrue(() -> {
            settle();
            ForwardJobsTest.layout(rows);
            return ConversationJobsTest.find(rows, "暂无数据") != null;
        });
        assertFalse(rows.findViewById(com.zalmevel.app.imkit.R.id.pb_loading).isShown());
    }
}
