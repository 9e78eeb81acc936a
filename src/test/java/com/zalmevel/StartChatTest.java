package com.zalmevel;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.ForwardJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** From the start (a class of its own: each start is a new process), signed in as alice with IM connected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChatTest {
    /** IML-05, MSG-35: from the start, a message bob sends shows in the main screen's list; a tap opens the chat showing its text. */
    @Test
    public void messageFromAColleagueShowsInTheListAndTheChat() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            Activity main = run.run();
            ConversationContainerFragment f = chatFromList(run, main, "Lunch at noon?");
            MsgTestSupport.awaitTrue(() -> f.conversationFragment != null && f.conversationFragment.messageList.stream()
                    .anyMatch(m -> "Lunch at noon?".equals(m.content)));
            // the list has room above the input bar, and the message's body shows its text there
            MsgTestSupport.awaitTrue(() -> {
                android.widget.TextView body = f.requireActivity().findViewById(com.zalmevel.app.imkit.R.id.et_tv_content);
                return body != null && body.isShown() && body.getHeight() > 0 && "Lunch at noon?".contentEquals(body.getText());
            });
        } finally {
            run.stop();
        }
    }

    /** Bob sends alice the text; once his chat shows in the main screen's list, the user taps it: the chat opened. */
    static ConversationContainerFragment chatFromList(AppRun run, Activity main, String text) throws Exception {
        ImServerStandIn.get().receiveFrom("100", "1002", MsgTestSupport.textBody(text));
        return openFromList(run, main, "Bob Li");
    }

    /** Once a chat of this name shows in the main screen's list, the user taps its row: the chat opened. */
    static ConversationContainerFragment openFromList(AppRun run, Activity main, String name) throws Exception {
        RecyclerView[] rows = new RecyclerView[1];
        MsgTestSupport.awaitTrue(() -> {
            ConversationListFragment list = (ConversationListFragment) ((FragmentActivity) main).getSupportFragmentManager()
                    .findFragmentByTag(ConversationListFragment.class.getSimpleName());
            rows[0] = list == null || list.getView() == null ? null : list.getView().findViewById(com.zalmevel.app.imkit.R.id.et_conversation_list);
            return rows[0] != null;
        });
        rowShowing(rows[0], name).performClick();
        Activity chat = run.follow(main);
        return (ConversationContainerFragment) ((FragmentActivity) chat)
                .getSupportFragmentManager().findFragmentByTag(ConversationContainerFragment.class.getSimpleName());
    }

    /** The list's row that shows the name, once it shows. */
    static View rowShowing(RecyclerView rows, String name) {
        View[] row = new View[1];
        MsgTestSupport.awaitTrue(() -> {
            ForwardJobsTest.layout(rows);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (ConversationJobsTest.texts(rows.getChildAt(i)).contains(name)) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }
}
