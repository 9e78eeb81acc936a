package com.zalmevel;

import android.app.Activity;
import android.view.View;

import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** From the start (a class of its own: each start is a new process), signed in as alice with IM connected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPlusOneCardTest {
    /** MSG-08: on bob's "+1" card in a group, carol's +1 (sent by her copy) shows with her name (cut to 8 letters); alice's tap on 加一个 adds hers. */
    @Test
    public void plusOneCardShowsColleaguesAndTakesMine() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            Activity main = run.run();
            ImServerStandIn im = ImServerStandIn.get();
            long group = im.addGroup("100_1002", "Lunch club", false).id;
            im.inviteByOther(group, "100", "1002", "100_1001", "100_1003");
            ImServerStandIn.MsgRec card = im.receiveInGroup(group, "100", "1002",
                    MsgTestSupport.textBody("Dinner on Friday").replace("\"type\":\"1\"", "\"type\":\"25\""));
            im.repeatBy("100", "1003", card);
            ConversationContainerFragment f = StartChatTest.openFromList(run, main, "Lunch club");
            View chat = f.requireActivity().getWindow().getDecorView();
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(chat, "Dinner on Friday") != null
                    && ConversationJobsTest.find(chat, "Carol Wa...") != null && ConversationJobsTest.find(chat, "加一个") != null);
            ImkitTestSupport.tap(ConversationJobsTest.find(chat, "加一个"));
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(chat, "Alice Zh...") != null);
        } finally {
            run.stop();
        }
    }
}
