package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.convenientReply.manager.ConvenientReplyManager;
import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.ForwardJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SystemMsgContainerFragment;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** From the start (a class of its own: each start is a new process): system messages and a quick reply's notifications. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartNoticesTest {
    /**
     * MSG-34: schedule notices pushed to alice show their group's row in the message list; its page lists them,
     * a notice's link opens, the filter page keeps those with the words asked for, and mark-all-read marks them read at
     * the IM server. BKR-38: bob's message, notified on the settings page, is opened from its notification over the
     * message list as a quick-reply dialog; dave's message meanwhile waits and is notified once the dialog closes.
     */
    @Test
    public void systemMessagesAndAQuickReply() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        try {
            MainActivity main = (MainActivity) run.run();
            ImServerStandIn im = ImServerStandIn.get();
            String body = "{\"type\":\"1\",\"sys\":{\"group\":106,\"type\":10601,\"et\":{\"id\":\"77\",\"nm\":\"周会\",\"ht\":\"1\","
                    + "\"hu\":\"/mobile/schedule/:targetId:\"}},\"dt\":[{\"txt\":{\"v\":\"日程待确认\"}}]}";
            ImServerStandIn.SysMsgRec first = im.systemMessage("100", "1002", 106, 10601, body);
            ImServerStandIn.SysMsgRec second = im.systemMessage("100", "1003", 106, 10601, body.replace("日程待确认", "会议待确认"));
            ConversationListFragment list = (ConversationListFragment) main.getSupportFragmentManager().findFragmentByTag(ConversationListFragment.class.getSimpleName());
            StartChatTest.rowShowing(list.getView().findViewById(R.id.et_conversation_list), "日程").performClick();
            Activity page = run.next(main);
            RecyclerView notices = page.findViewById(R.id.et_sys_msg_list);
            run.until(() -> shows(notices, "日程待确认") && shows(notices, "会议待确认"));
            StartEntriesTest.tap(notices, "日程待确认");
            Activity link = run.next(page);
            assertEquals(run.backend.getBaseUrl() + "/mobile/schedule/77", link.getIntent().getStringExtra("url"));
            link.onBackPressed();
            run.follow(link);
            // the top bar: mark all read (its first icon), the filter page (its second)
            TopBar bar = ((SystemMsgContainerFragment) ((FragmentActivity) page).getSupportFragmentManager()
                    .findFragmentByTag(SystemMsgContainerFragment.class.getSimpleName())).getTopBar();
            StartEntriesTest.right(bar, 3).performClick();
            Activity filter = run.next(page);
            ((EditText) filter.findViewById(R.id.filter_title_input)).setText("会议");
            StartEntriesTest.tap(filter.getWindow().getDecorView(), "确定");
            run.follow(filter);
            run.until(() -> !shows(notices, "日程待确认") && shows(notices, "会议待确认"));
            StartEntriesTest.right(bar, 4).performClick();
            run.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            StartEntriesTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            run.until(() -> first.read && second.read);
            page.onBackPressed();
            run.follow(page);

            NotificationManager nm = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
            StartEntriesTest.right(main.getTopBar(), 4).performClick();
            Activity settings = run.next(main);
            im.receiveFrom("100", "1002", MsgTestSupport.textBody("Are you free?"));
            run.until(() -> notified(nm, "Bob Li"));
            settings.onBackPressed();
            run.follow(settings);
            run.tapNotification("Bob Li");
            Activity trampoline = run.follow(main);
            ConvenientReplyManager replies = ConvenientReplyManager.getInstance();
            run.until(replies::isConvenientReplyVisible);
            run.follow(trampoline);
            im.receiveFrom("100", "1004", MsgTestSupport.textBody("Lunch?"));
            run.until(() -> replies.getNotificationPurely() != null);
            assertFalse(notified(nm, "Dave Zhao"));
            StartEntriesTest.tap(replies.getConversationDialogFragment().getDialog().getWindow().getDecorView(), "关闭");
            run.until(() -> notified(nm, "Dave Zhao"));
        } finally {
            run.stop();
        }
    }

    private static boolean shows(RecyclerView rows, String text) {
        ForwardJobsTest.layout(rows);
        return ConversationJobsTest.texts(rows).contains(text);
    }

    private static boolean notified(NotificationManager nm, String title) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE))) return true;
        }
        return false;
    }
}
