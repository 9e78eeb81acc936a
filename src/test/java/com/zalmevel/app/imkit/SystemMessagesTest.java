/*
 * Exercises SystemMsgActivity for system group 105. Messages are pushed through ImServerStandIn,
 * and a temporary NoticeHandler counts their arrival before the screen opens, so the screen's
 * first load sees all of them. The first test filters by type through SysMessageFilterFragment. It
 * then opens the filter page from the top bar, confirms its defaults, and hands the result back to
 * the screen by hand. The second test binds a row whose button colours are malformed and checks
 * that the button is still added. Each test leaves its activity in page, so tearDown can destroy
 * it before the IM helper shuts down.
 */
package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.module.message.ui.SystemMsgActivity;
import com.zalmevel.app.imkit.fragment.SysMessageFilterFragment;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The system-message screen lists a group's messages and filters them from its side panel. */
@RunWith(RobolectricTestRunner.class)
public class SystemMessagesTest {

    /**
     * Its loggedIn binds the IM engine, starts it and logs in. Its tearDown waits out the IM
     * executor before the database closes.
     */
    private final ImkitTestSupport im = new ImkitTestSupport();
    /**
     * Stays null if a test fails before opening the screen, which is why tearDown checks it.
     */
    private ActivityController<SystemMsgActivity> page;

    @After
    public void tearDown() {
        // The screen is paused, stopped and destroyed, and pending work settled, before the IM
        // client is torn down, so no screen callback runs against a closed database.
        if (page != null) {
            page.pause().stop().destroy();
        }
        ImkitTestSupport.settle();
        im.tearDown();
    }

    /**
     * Builds a type-1 system-message JSON body in group 105, type 10501, with one text item. The
     * text is spliced in unescaped, so it must not contain quotes or backslashes.
     */
    private static String body(String text) {
        return "{\"type\":\"1\",\"sys\":{\"group\":105,\"type\":10501},\"dt\":[{\"txt\":{\"v\":\"" + text + "\"}}]}";
    }

    /** A tap on a type in the panel shows that type's messages, unread only (the panel's read default); the filter page's defaults take all types. */
    @Test
    public void listFilteredByTypeAndReadState() {
        im.loggedIn("1", "1001");
        ImServerStandIn server = ImServerStandIn.get();
        java.util.concurrent.atomic.AtomicInteger noticed = new java.util.concurrent.atomic.AtomicInteger();
        com.zalmevel.app.imlib.callback.NoticeHandler notices = new com.zalmevel.app.imlib.callback.NoticeHandler() {
            @Override
            public void onSysMsgReceived(UISysMessage message) {
                noticed.incrementAndGet();
            }
        };
        WeaverIMClient.registerNoticeHandler(notices);
        // Three messages: two of type 10501, from 1002 (marked read) and from 1003, and one of
        // type 10502, from 1004. That makes 1003's message the only unread one of type 10501.
        server.systemMessage("1", "1002", 105, 10501, body("张三请假待审批")).read = true;
        server.systemMessage("1", "1003", 105, 10501, body("李四请假待审批"));
        server.systemMessage("1", "1004", 105, 10502, body("王五报销待审批"));
        // Waits for all three notices so the screen's first query sees every message. The handler
        // is then removed so it does not outlive the test.
        ImkitTestSupport.await(() -> noticed.get() == 3); // their notices have come before the screen opens
        WeaverIMClient.unregisterNoticeHandler(notices);
        page = Robolectric.buildActivity(SystemMsgActivity.class, WeaverIM.startConversationIntent(im.app,
                ChatTarget.getSystemTarget(105), null, null, null, "1", null, false)).setup();
        RecyclerView list = page.get().findViewById(R.id.et_sys_msg_list);
        // All three messages are listed before any filter applies.
        ImkitTestSupport.await(() -> list.getAdapter().getItemCount() == 3);

        SysMessageFilterFragment panel = GroupScreensTest.find(page.get(), SysMessageFilterFragment.class);
        // "all types", 请假, 报销
        ImkitTestSupport.await(() -> panel.getmAdapter().getItemCount() == 3);
        // Position 1 is the first real type after "all types". With the panel's unread default,
        // only 1003's message remains, because 1002's is read.
        panel.onItemClick(panel.getmAdapter(), null, 1);
        ImkitTestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        UISysMessage shown = ((com.zalmevel.app.imkit.adapter.SysMsgListAdapter) list.getAdapter()).getData().get(0);
        assertEquals("李四请假待审批", shown.content);

        // the filter page confirmed with its defaults (all types: -1, the list's read state) shows both types again
        GroupScreensTest.find(page.get(), com.zalmevel.app.businesskit.module.message.ui.fragment.SystemMsgContainerFragment.class)
                .getTopBar().getToolBarClickListener().onClick(null, com.zalmevel.app.basekit.view.TopBar.Type.RIGHT_TYPE_2);
        ImkitTestSupport.settle();
        android.content.Intent filterIntent = org.robolectric.Shadows.shadowOf(page.get()).getNextStartedActivity();
        // The filter page is hosted in ContainerActivity, built from the very intent the screen
        // started.
        android.app.Activity filter = Robolectric.buildActivity(ContainerActivity.class, filterIntent).setup().get();
        org.junit.Assert.assertTrue(filter.findViewById(R.id.read_value).getHeight() > 0); // the read state shows in its row
        ImkitTestSupport.tap(filter.findViewById(R.id.filter_confirm_tv));
        // Robolectric does not deliver results between separately built activities, so the
        // filter's result code and intent are handed to the screen here.
        org.robolectric.Shadows.shadowOf(page.get()).receiveResult(filterIntent, org.robolectric.Shadows.shadowOf(filter).getResultCode(),
                org.robolectric.Shadows.shadowOf(filter).getResultIntent());
        // The defaults take all types but keep the unread state, so the two unread messages, from
        // 1003 and 1004, are listed.
        ImkitTestSupport.await(() -> list.getAdapter().getItemCount() == 2);
    }

    /** A Cc button whose colours from the server do not parse is still drawn, and its message listed. */
    @Test
    public void ccButtonWithAMalformedColourShows() {
        im.loggedIn("1", "1001");
        // Replaces the body's final closing brace to append an scc array with one button. Its two
        // colour strings have five and seven hex digits, lengths that do not parse as colours.
        String body = body("张三请假待审批").replaceFirst("}$", ",\"scc\":[{\"bt\":{\"clr\":\"#12345\",\"cln\":\"#1234567\",\"id18n\":\"同意\"}}]}");
        java.util.concurrent.atomic.AtomicInteger noticed = new java.util.concurrent.atomic.AtomicInteger();
        com.zalmevel.app.imlib.callback.NoticeHandler notices = new com.zalmevel.app.imlib.callback.NoticeHandler() {
            @Override
            public void onSysMsgReceived(UISysMessage message) {
                noticed.incrementAndGet();
            }
        };
        WeaverIMClient.registerNoticeHandler(notices);
        ImServerStandIn.get().systemMessage("1", "1002", 105, 10501, body);
        ImkitTestSupport.await(() -> noticed.get() == 1);
        WeaverIMClient.unregisterNoticeHandler(notices);
        page = Robolectric.buildActivity(SystemMsgActivity.class, WeaverIM.startConversationIntent(im.app,
                ChatTarget.getSystemTarget(105), null, null, null, "1", null, false)).setup();
        RecyclerView list = page.get().findViewById(R.id.et_sys_msg_list);
        ImkitTestSupport.await(() -> list.getAdapter().getItemCount() == 1);
        // The row is created and bound directly instead of through layout, so binding row 0 runs
        // inside the test. The button layout must hold one child despite the bad colours.
        RecyclerView.Adapter<RecyclerView.ViewHolder> rows = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(0));
        rows.bindViewHolder(row, 0);
        assertEquals(1, ((android.view.ViewGroup) row.itemView.findViewById(R.id.et_applicant_button_layout)).getChildCount());
    }
}
