/*
 * Robolectric tests of the quick-reply notification manager, a singleton shared by every test.
 * While a quick-reply chat is marked visible, the tests expect a message for that chat to leave
 * nothing waiting. Messages for other chats are held, and those from the same chat merge with
 * their counts summed. Once visibility is turned off and checkOrShowNotification runs, the held
 * message is posted to the system notification manager, on the main looper after a delay. The last
 * test opens the conversation dialog over a host activity and waits until the chat's message is
 * laid out.
 */
package com.zalmevel.app.businesskit.convenientReply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.zalmevel.app.businesskit.convenientReply.manager.ConvenientReplyManager;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.notification.MessageNotificationContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** While a quick-reply chat is open, new messages of other chats wait and merge, then show. */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest {
    /**
     * Each test gets a fresh helper, which holds the application and the logged-in IM state and is
     * released in tearDown.
     */
    private final ImkitTestSupport im = new ImkitTestSupport();

    @Before
    public void setUp() {
        // Every test runs as user "1001", so the messages from the other users used below count as
        // incoming.
        im.loggedIn("1", "1001");
    }

    @After
    public void tearDown() {
        // The manager outlives the test, so a visible flag left on would make the next test's
        // messages wait. Settling after turning it off lets any pending display finish before the
        // IM helper is torn down.
        ConvenientReplyManager.getInstance().setConvenientReplyVisible(false);
        ImkitTestSupport.settle();
        im.tearDown();
    }

    /**
     * Builds a notification for one message. Each carries a count of 1, so two merged messages
     * give 1 + 1 = 2.
     */
    private static MessageNotificationContent message(ChatTarget from, String text) {
        MessageNotificationContent n = new MessageNotificationContent(from);
        n.setTitle("Colleague");
        n.setContent(text);
        n.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        n.setCount(1);
        return n;
    }

    @Test
    public void messagesWaitWhileQuickReplyIsOpenAndMergePerChat() throws Exception {
        ChatTarget open = ChatTarget.getSingleMsgTarget("1", "1002");
        ChatTarget other = ChatTarget.getSingleMsgTarget("1", "1003");
        ConvenientReplyManager manager = ConvenientReplyManager.getInstance();
        // The chat target is set before visibility, so the manager knows which chat is open once
        // it is marked visible.
        manager.setConvenientReplyChatTarget(open);
        manager.setConvenientReplyVisible(true);

        manager.addNotification(message(open, "seen in the open chat"));
        // A message for the open chat leaves nothing waiting.
        assertNull(manager.getNotificationPurely());
        manager.addNotification(message(other, "first"));
        manager.addNotification(message(other, "second"));
        // Both messages come from chat 1003, so they merge into one waiting entry with count 2
        // rather than two entries.
        assertEquals(2, manager.getNotificationPurely().getCount());

        // the quick-reply chat closes: the waiting message is shown once, with its count
        manager.setConvenientReplyVisible(false);
        // Turning visibility off alone does not post anything; this call starts the display of
        // what waits.
        manager.checkOrShowNotification();
        NotificationManager nm = (NotificationManager) im.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The display runs on the main looper after a delay, so each poll advances that looper by
        // 600 ms until something is posted.
        ImkitTestSupport.await(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
            return !shadowOf(nm).getAllNotifications().isEmpty();
        });
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        // The merged notification shows the count prefix and only the latest text, "second";
        // "first" is not shown.
        assertEquals("[2条]second", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
    }

    /** A message that arrives while waiting ones are being shown is shown after them. */
    @Test
    public void aMessageArrivingWhileOthersShowIsShownToo() {
        ConvenientReplyManager manager = ConvenientReplyManager.getInstance();
        manager.setConvenientReplyChatTarget(ChatTarget.getSingleMsgTarget("1", "1002"));
        manager.setConvenientReplyVisible(true);
        manager.addNotification(message(ChatTarget.getSingleMsgTarget("1", "1003"), "first"));
        manager.addNotification(message(ChatTarget.getSingleMsgTarget("1", "1004"), "second"));
        manager.setConvenientReplyVisible(false);
        // Advancing 600 ms starts the display of the two waiting messages, so "third" arrives
        // while that display is under way and visibility is already off.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS); // the display of the two starts
        manager.addNotification(message(ChatTarget.getSingleMsgTarget("1", "1005"), "third"));
        NotificationManager nm = (NotificationManager) im.app.getSystemService(Context.NOTIFICATION_SERVICE);
        ImkitTestSupport.await(() -> shown(nm, "third"));
    }

    /**
     * Each call advances the main looper by 100 ms, then scans the posted notifications' big text.
     * String.valueOf turns a missing text into "null", so a notification without big text does not
     * throw.
     */
    private static boolean shown(NotificationManager nm, String text) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The quick-reply dialog opens over the current screen with the chat and its message. */
    @Test
    public void quickReplyDialogShowsTheChat() {
        // The message from 1002 is delivered before the screen opens, so the dialog's chat has
        // something to show.
        com.zalmevel.app.imlib.sdk.ImServerStandIn.get().receiveFrom("1", "1002", com.zalmevel.app.businesskit.message.MsgTestSupport.textBody("回个话"));
        androidx.appcompat.app.AppCompatActivity host = im.open(androidx.appcompat.app.AppCompatActivity.class, new android.content.Intent());
        com.zalmevel.app.businesskit.convenientReply.fragment.ConversationDialogFragment.newInstance(ChatTarget.getSingleMsgTarget("1", "1002"), "李四").showDialog();
        ImkitTestSupport.settle();
        // The dialog is found on the host's fragment manager under the tag
        // "ConversationDialogFragment".
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) host.getSupportFragmentManager().findFragmentByTag("ConversationDialogFragment");
        android.view.View chat = dialog.getDialog().getWindow().getDecorView();
        ImkitTestSupport.await(() -> {
            android.widget.TextView body = com.zalmevel.app.businesskit.message.ConversationJobsTest.find(chat, "回个话");
            // Requiring a nonzero height checks that the message is laid out in the dialog, not
            // only present in its views.
            return body != null && body.getHeight() > 0;
        });
    }
}
