package com.zalmevel.app.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.imlib.utils.MessageCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The chat screen and the message tab against the IM engine stand-in (IMK-06, IMK-07, IMK-02).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    private final ImkitTestSupport im = new ImkitTestSupport();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        im.loggedIn("1", "1001");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        im.tearDown();
    }

    private ConversationFragment openChat(ChatTarget target) {
        Uri uri = WeaverIM.startConversationIntent(activity, target).getData();
        ConversationFragment fragment = new ConversationFragment();
        fragment.setUri(uri);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ImkitTestSupport.idle();
        return fragment;
    }

    private static boolean contains(List<UIMessage> messages, String text) {
        for (UIMessage m : messages) {
            if (text.equals(m.content)) {
                return true;
            }
        }
        return false;
    }

    private static String textBody(String text) {
        return new Gson().toJson(MessageCreator.getInstance().createMsgObject(MsgObject.getTextObject(text)));
    }

    /** IMK-02, IMK-06: the chat opened by its weaver:// link shows the conversation's history. */
    @Test
    public void chatShowsHistory() {
        ImServerStandIn.get().receiveFrom("1", "1002", textBody("早上好"));
        ImkitTestSupport.await(() -> true);
        ConversationFragment chat = openChat(ChatTarget.getSingleMsgTarget("1", "1002"));
        ImkitTestSupport.await(() -> contains(chat.messageList, "早上好"));
        assertFalse(chat.isMessageListEmpty());
    }

    /** IMK-06, IMK-07: text typed in the input is sent to the IM server and shown as sent. */
    @Test
    public void typedTextIsSent() {
        ConversationFragment chat = openChat(ChatTarget.getSingleMsgTarget("1", "1002"));
        chat.getMessageInput().setText("下午三点开会");
        chat.onSendClick();
        ImkitTestSupport.await(() -> {
            for (UIMessage m : chat.messageList) {
                if ("下午三点开会".equals(m.content) && m.status != null && m.status.isSuccess()) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("", chat.getMessageInput().getText().toString());
        List<ImServerStandIn.MsgRec> stored = ImServerStandIn.get().messages();
        assertEquals("1_1002", stored.get(stored.size() - 1).toKey);
    }

    /** IMK-06: a message from the other user arrives in the open chat. */
    @Test
    public void incomingMessageAppears() {
        ConversationFragment chat = openChat(ChatTarget.getSingleMsgTarget("1", "1002"));
        ImServerStandIn.get().receiveFrom("1", "1002", textBody("收到请回复"));
        ImkitTestSupport.await(() -> contains(chat.messageList, "收到请回复"));
    }

    /** IMK-06 error path: an empty input sends nothing. */
    @Test
    public void emptyInputSendsNothing() {
        ConversationFragment chat = openChat(ChatTarget.getSingleMsgTarget("1", "1002"));
        int before = ImServerStandIn.get().messages().size();
        chat.getMessageInput().setText("   ");
        chat.onSendClick();
        ImkitTestSupport.idle();
        assertEquals(before, ImServerStandIn.get().messages().size());
    }

    /** The message tab lists the IM server's conversations with their unread counts. */
    @Test
    public void messageTabListsConversations() {
        ImServerStandIn.get().receiveFrom("1", "1003", textBody("周报已发"));
        ConversationListFragment list = ConversationListFragment.newInstance(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        ImkitTestSupport.await(() -> !list.getConversationItems().isEmpty());
        ConversationItem item = list.getConversationItems().get(0);
        assertEquals("1003", item.chatTarget.getUid());
        assertTrue(list.getUnreadSum() > 0);
    }
}
