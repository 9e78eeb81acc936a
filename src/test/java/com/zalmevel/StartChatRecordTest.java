package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.ForwardJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.message.ui.ChatRecordMsgActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.ImkitTestSupport;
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
public class StartChatRecordTest {
    /**
     * IMK-17: bob forwards alice two of his messages as one chat record; his chat's rows show no layout placeholder
     * words, and the record's row, tapped, opens the record whose rows show each message with its sender and none.
     */
    @Test
    public void chatRecordRowsShowTheirMessagesOnly() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            Activity main = run.run();
            ImServerStandIn.get().recordFrom("100", "1002", MsgTestSupport.textBody("需求已确认"), MsgTestSupport.textBody("明天提测"));
            ConversationContainerFragment chat = StartChatTest.openFromList(run, main, "Bob Li");
            View chatRows = chat.requireActivity().findViewById(com.zalmevel.app.imkit.R.id.et_message_list);
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(chatRows, "聊天记录") != null);
            assertEquals(new ArrayList<>(), placeholders(chatRows));

            ImkitTestSupport.tap((View) ConversationJobsTest.find(chatRows, "聊天记录").getParent());
            Activity record = run.next(chat.requireActivity());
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
        } finally {
            run.stop();
        }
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
