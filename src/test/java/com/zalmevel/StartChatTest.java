package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.ForwardJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.message.ui.ChatRecordMsgActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** From the start (a class of its own: each start is a new process), signed in as alice with IM connected. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartChatTest {
    /**
     * IML-05, MSG-35: from the start, a message bob sends shows in the main screen's list; a tap opens the chat showing
     * its text. IMK-17: then bob forwards alice two of his messages as one chat record; his chat's rows show no layout
     * placeholder words, and the record's row, tapped, opens the record whose rows show each message with its sender
     * and none. MSG-08: on bob's "+1" card in a group, carol's +1 (sent by her copy) shows with her name (cut to 8
     * letters); alice's tap on 加一个 adds hers.
     */
    @Test
    public void messagesChatRecordAndPlusOneCard() throws Exception {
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

            ImServerStandIn im = ImServerStandIn.get();
            im.recordFrom("100", "1002", MsgTestSupport.textBody("需求已确认"), MsgTestSupport.textBody("明天提测"));
            View chatRows = f.requireActivity().findViewById(com.zalmevel.app.imkit.R.id.et_message_list);
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(chatRows, "聊天记录") != null);
            assertEquals(new ArrayList<>(), placeholders(chatRows));
            ImkitTestSupport.tap((View) ConversationJobsTest.find(chatRows, "聊天记录").getParent());
            Activity record = run.next(f.requireActivity());
            assertTrue(record instanceof ChatRecordMsgActivity);
            RecyclerView rows = record.findViewById(com.zalmevel.app.imkit.R.id.et_recycler_view);
            MsgTestSupport.awaitTrue(() -> {
                ForwardJobsTest.layout(rows);
                return rows.getChildCount() == 2;
            });
            String shown = "";
            for (int i = 0; i < 2; i++) {
                String row = ConversationJobsTest.texts(rows.getChildAt(i));
                assertTrue(row, row.contains("Bob Li"));
                assertEquals(new ArrayList<>(), placeholders(rows.getChildAt(i)));
                shown += row;
            }
            assertTrue(shown, shown.contains("需求已确认") && shown.contains("明天提测"));

            long group = im.addGroup("100_1002", "Lunch club", false).id;
            im.inviteByOther(group, "100", "1002", "100_1001", "100_1003");
            ImServerStandIn.MsgRec card = im.receiveInGroup(group, "100", "1002",
                    MsgTestSupport.textBody("Dinner on Friday").replace("\"type\":\"1\"", "\"type\":\"25\""));
            im.repeatBy("100", "1003", card);
            View chat = openFromList(run, main, "Lunch club").requireActivity().findViewById(com.zalmevel.app.imkit.R.id.et_message_list);
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(chat, "Dinner on Friday") != null
                    && ConversationJobsTest.find(chat, "Carol Wa...") != null && ConversationJobsTest.find(chat, "加一个") != null);
            assertEquals(new ArrayList<>(), placeholders(chat));
            ImkitTestSupport.tap(ConversationJobsTest.find(chat, "加一个"));
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(chat, "Alice Zh...") != null);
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

    /** The shown texts under v that are their TextView's id turned into words ("Tv entity name" on et_tv_entity_name). */
    static List<String> placeholders(View v) {
        List<String> found = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return found;
        if (v instanceof TextView && v.getId() != View.NO_ID) {
            String text = ((TextView) v).getText().toString().toLowerCase().replaceAll("[^a-z0-9]", "");
            String id = v.getResources().getResourceEntryName(v.getId());
            if (!text.isEmpty() && id.toLowerCase().replaceAll("[^a-z0-9]", "").endsWith(text)) found.add(id);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) found.addAll(placeholders(((ViewGroup) v).getChildAt(i)));
        return found;
    }
}
