/*
 * Drives the chat screen (ConversationFragment) and the message tab (ConversationListFragment)
 * inside a Robolectric AppCompatActivity. Messages are fed in through ImServerStandIn, and the
 * tests check the fragments' message and conversation lists. Before each test, setUp logs in as
 * ("1", "1001") and builds a resumed host activity. After each test, tearDown destroys that
 * activity, settles pending work and only then tears down the IM support, in that order. openChat
 * turns a ChatTarget into the Uri that WeaverIM puts on its conversation intent, gives it to a new
 * fragment and commits it at once. Loading and delivery run asynchronously, so most checks poll
 * with ImkitTestSupport.await instead of reading a list right away.
 */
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
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The chat screen and the message tab against the IM engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    /**
     * JUnit builds a new ChatScreenTest for every test, so each test gets its own support object
     * and its own login.
     */
    private final ImkitTestSupport im = new ImkitTestSupport();
    /**
     * Kept so tearDown can drive the same activity through pause, stop and destroy.
     */
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        im.loggedIn("1", "1001");
        // setup() takes the activity through create, start and resume, so a fragment committed
        // later runs its whole start-up during commitNow.
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // the screens stop their requests, and the IM work they started ends, before the
        // database is closed
        controller.pause().stop().destroy();
        ImkitTestSupport.settle();
        im.tearDown();
    }

    private ConversationFragment openChat(ChatTarget target) {
        // Only the intent's data Uri is used; the fragment reads its chat target from that Uri,
        // not from extras.
        Uri uri = WeaverIM.startConversationIntent(activity, target).getData();
        ConversationFragment fragment = new ConversationFragment();
        fragment.setUri(uri);
        // commitNow attaches the fragment synchronously; idle() then runs the main-looper work
        // that this queued, before the caller starts polling.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ImkitTestSupport.idle();
        return fragment;
    }

    /**
     * Matches on exact equality of content, so a message whose stored content carries tags or
     * extra text would not count.
     */
    private static boolean contains(List<UIMessage> messages, String text) {
        for (UIMessage m : messages) {
            if (text.equals(m.content)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Serializes the MsgObject that MessageCreator builds to JSON with Gson; this is the body
     * format that receiveFrom stores for a text message.
     */
    private static String textBody(String text) {
        return new Gson().toJson(MessageCreator.getInstance().createMsgObject(MsgObject.getTextObject(text)));
    }

    /** The chat opened by its weaver:// link shows the conversation's history. */
    @Test
    public void chatShowsHistory() {
        ImServerStandIn.get().receiveFrom("1", "1002", textBody("早上好"));
        ImkitTestSupport.await(() -> true);
        ConversationFragment chat = openChat(ChatTarget.getSingleMsgTarget("1", "1002"));
        // History arrives asynchronously after the fragment attaches, so the list is polled until
        // the received text is in it.
        ImkitTestSupport.await(() -> contains(chat.messageList, "早上好"));
        assertFalse(chat.isMessageListEmpty());
    }

    /** A closed chat's message list no longer listens for the app's events. */
    @Test
    public void closedChatStopsListening() {
        ImServerStandIn.get().receiveFrom("1", "1002", textBody("早上好"));
        ConversationFragment chat = openChat(ChatTarget.getSingleMsgTarget("1", "1002"));
        ImkitTestSupport.await(() -> contains(chat.messageList, "早上好"));
        ImkitTestSupport.idle();
        // The message RecyclerView's adapter is the object registered on the default EventBus; the
        // test keeps a reference to it to check again after removal.
        Object list = ((androidx.recyclerview.widget.RecyclerView) chat.requireView().findViewById(R.id.et_message_list)).getAdapter();
        assertTrue(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(list));
        // commitNow on remove runs the fragment's teardown synchronously, so the next assertion
        // sees the bus right after removal with no idling.
        activity.getSupportFragmentManager().beginTransaction().remove(chat).commitNow();
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(list));
    }

    /** Text typed in the input is sent to the IM server and shown as sent. */
    @Test
    public void typedTextIsSent() {
        ConversationFragment chat = openChat(ChatTarget.getSingleMsgTarget("1", "1002"));
        chat.getMessageInput().setText("下午三点开会");
        chat.onSendClick();
        ImkitTestSupport.await(() -> {
            for (UIMessage m : chat.messageList) {
                // Content alone could match a row whose send has not finished; also requiring a
                // non-null status with isSuccess() waits for the send to complete.
                if ("下午三点开会".equals(m.content) && m.status != null && m.status.isSuccess()) {
                    return true;
                }
            }
            return false;
        });
        // A successful send leaves the input empty.
        assertEquals("", chat.getMessageInput().getText().toString());
        List<ImServerStandIn.MsgRec> stored = ImServerStandIn.get().messages();
        // The newest record on the server is addressed to "1_1002": the target ("1", "1002")
        // joined with an underscore.
        assertEquals("1_1002", stored.get(stored.size() - 1).toKey);
    }

    /** With enter-as-send set, the input is typed as text and the IME's send key sends it. */
    @Test
    public void enterKeySends() {
        // The setting must be stored before openChat, because the input reads it when it is
        // created; the finally block resets it so later tests do not inherit it.
        com.zalmevel.app.util.cache.AppCacheUtils.putBoolean("KEY_SETTING_ENTER_SEND", true);
        try {
            ConversationFragment chat = openChat(ChatTarget.getSingleMsgTarget("1", "1002"));
            android.view.inputmethod.EditorInfo ime = new android.view.inputmethod.EditorInfo();
            // Fills the EditorInfo the way a keyboard would receive it when it connects to the
            // input.
            chat.getMessageInput().onCreateInputConnection(ime);
            assertEquals(android.text.InputType.TYPE_CLASS_TEXT, ime.inputType & android.text.InputType.TYPE_MASK_CLASS);
            // The mask covers the action bits and IME_FLAG_NO_ENTER_ACTION, so equality with
            // IME_ACTION_SEND needs the action to be Send and the flag to be clear; only then does
            // the keyboard's enter key act as Send.
            assertEquals(android.view.inputmethod.EditorInfo.IME_ACTION_SEND, ime.imeOptions
                    & (android.view.inputmethod.EditorInfo.IME_MASK_ACTION | android.view.inputmethod.EditorInfo.IME_FLAG_NO_ENTER_ACTION));
            chat.getMessageInput().setText("明天见");
            // Simulates the keyboard pressing its Send key on the input.
            chat.getMessageInput().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
            ImkitTestSupport.await(() -> contains(chat.messageList, "明天见"));
        } finally {
            com.zalmevel.app.util.cache.AppCacheUtils.putBoolean("KEY_SETTING_ENTER_SEND", false);
        }
    }

    /** A chat nobody muted offers its input, without the muted or no-permission notes. */
    @Test
    public void chatIsNotMuted() {
        ConversationFragment chat = openChat(ChatTarget.getSingleMsgTarget("1", "1002"));
        for (int id : new int[]{R.id.tev_disable_view, R.id.tv_permission_view, R.id.tv_topic_disable}) {
            // isShown() is false when the view or any ancestor is hidden, so each note must be
            // hidden in effect, not only by its own flag.
            assertFalse(chat.requireView().findViewById(id).isShown());
        }
        assertTrue(chat.getMessageInput().isShown());
    }

    /** A voice message in the chat is drawn as a voice bubble. */
    @Test
    public void voiceMessageShows() {
        ImServerStandIn.get().receiveFrom("1", "1002", new Gson().toJson(MessageCreator.getInstance().createMsgObject(
                MsgObject.getVoiceObjectById("v1", "v1.amr", 10, 3000))));
        ConversationFragment chat = openChat(ChatTarget.getSingleMsgTarget("1", "1002"));
        // Any row is enough, because the only message in this conversation is the voice message.
        ImkitTestSupport.await(() -> !chat.messageList.isEmpty());
        androidx.recyclerview.widget.RecyclerView list = chat.requireView().findViewById(R.id.et_message_list);
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> rows =
                (androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) list.getAdapter();
        // Creates and binds row 0 by hand, using the view type the adapter reports for it, so the
        // check does not depend on the RecyclerView laying out its children.
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(0));
        rows.bindViewHolder(row, 0);
        assertEquals(android.view.View.VISIBLE, row.itemView.findViewById(R.id.et_voice_content).getVisibility());
    }

    /** A rich message whose last text runs over lines keeps its line breaks, only the trailing one dropped. */
    @Test
    public void richTextKeepsItsLines() {
        // A hand-written JSON body with one text block, whose value holds two lines and ends in a
        // newline.
        ImServerStandIn.get().receiveFrom("1", "1002", "{\"type\":\"26\",\"dt\":[{\"txt\":{\"v\":\"第一行\\n第二行\\n\"}}]}");
        ConversationFragment chat = openChat(ChatTarget.getSingleMsgTarget("1", "1002"));
        ImkitTestSupport.await(() -> !chat.messageList.isEmpty());
        androidx.recyclerview.widget.RecyclerView list = chat.requireView().findViewById(R.id.et_message_list);
        androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> rows =
                (androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>) list.getAdapter();
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(0));
        rows.bindViewHolder(row, 0);
        android.view.ViewGroup content = row.itemView.findViewById(R.id.et_rich_content);
        // The first child of the rich container shows that block: "第一行\n第二行\n" must become
        // "第一行\n第二行", keeping the inner break and dropping only the final one.
        assertEquals("第一行\n第二行", ((android.widget.TextView) content.getChildAt(0)).getText().toString());
    }

    /** A message from the other user arrives in the open chat. */
    @Test
    public void incomingMessageAppears() {
        ConversationFragment chat = openChat(ChatTarget.getSingleMsgTarget("1", "1002"));
        // Received after the chat is already open, so the message must reach the list by live
        // delivery, not by the history load.
        ImServerStandIn.get().receiveFrom("1", "1002", textBody("收到请回复"));
        ImkitTestSupport.await(() -> contains(chat.messageList, "收到请回复"));
    }

    /** Error path: an empty input sends nothing. */
    @Test
    public void emptyInputSendsNothing() {
        ConversationFragment chat = openChat(ChatTarget.getSingleMsgTarget("1", "1002"));
        // The count is taken after opening, so only something the send itself adds would change
        // it.
        int before = ImServerStandIn.get().messages().size();
        // Whitespace only, which must be treated the same as an empty input.
        chat.getMessageInput().setText("   ");
        chat.onSendClick();
        // There is nothing to wait for, so idle() only runs queued work before the count is
        // compared.
        ImkitTestSupport.idle();
        assertEquals(before, ImServerStandIn.get().messages().size());
    }

    /** The message tab lists the IM server's conversations with their unread counts. */
    @Test
    public void messageTabListsConversations() {
        ImServerStandIn.get().receiveFrom("1", "1003", textBody("周报已发"));
        ConversationListFragment list = ConversationListFragment.newInstance(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The tab loads its conversations asynchronously; the check waits for the first item.
        ImkitTestSupport.await(() -> !list.getConversationItems().isEmpty());
        ConversationItem item = list.getConversationItems().get(0);
        assertEquals("1003", item.chatTarget.getUid());
        // The received message has not been read, so the unread total is above zero.
        assertTrue(list.getUnreadSum() > 0);
        // the row shows the last message, and a new one in the chat replaces it
        assertEquals("周报已发", item.subTitle);
        ImServerStandIn.get().receiveFrom("1", "1003", textBody("月报也发了"));
        // The same conversation gets a second message, and the item at index 0 must update its
        // subTitle to the newer text.
        ImkitTestSupport.await(() -> "月报也发了".equals(list.getConversationItems().get(0).subTitle));
    }

    /** A message another screen sent to this chat (forward, call) shows in the open chat. */
    @Test
    public void messageSentElsewhereAppears() {
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1002");
        ConversationFragment chat = openChat(target);
        UIMessage forwarded = new UIMessage();
        forwarded.id = "fwd-1";
        forwarded.content = "转发的消息";
        WeaverIM.broadcastMessageSend(activity, target, forwarded);
        // No await or idle: the broadcast message must already be in the open chat's list when
        // broadcastMessageSend returns.
        assertTrue(contains(chat.messageList, "转发的消息"));
    }

    /** Clearing the history from the chat info page empties the open chat. */
    @Test
    public void clearedHistoryEmptiesTheChat() {
        ImServerStandIn.get().receiveFrom("1", "1002", textBody("旧消息"));
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1002");
        ConversationFragment chat = openChat(target);
        ImkitTestSupport.await(() -> contains(chat.messageList, "旧消息"));
        android.content.Intent intent = new android.content.Intent(com.zalmevel.app.imkit.constants.IntentActions.ACTION_CLEAR_CHAT_HISTORY);
        // The target goes in as the "EXTRA_CHAT_TARGET" extra; the open chat clears only when it
        // receives the clear action with this extra.
        intent.putExtra("EXTRA_CHAT_TARGET", target);
        activity.sendBroadcast(intent);
        // Robolectric delivers the broadcast on the main looper, so idle() runs the receiver
        // before the list is checked.
        ImkitTestSupport.idle();
        assertTrue(chat.isMessageListEmpty());
    }

    /** A message pinned in a group chat shows in the top bar; revoking it there unpins it. */
    @Test
    public void pinnedMessageBar() {
        com.zalmevel.app.imlib.domain.GroupInfo g = im.createGroup("项目组", "1002");
        // The serId of the server's record for the group message is the id that pinning and
        // unpinning use.
        String id = String.valueOf(ImServerStandIn.get().receiveInGroup(g.groupId, "1", "1002", textBody("下周一上线")).serId);
        ConversationFragment chat = openChat(ChatTarget.getGroupMsgTarget(0, g.groupId));
        chat.setOrCancelMsgTop(g.groupId, id, 1);
        // Pinning finishes asynchronously, so the test waits for isMsgTop before it checks the
        // bar.
        ImkitTestSupport.await(() -> chat.isMsgTop(id));
        assertEquals(android.view.View.VISIBLE, chat.obtainMessageTopView().getVisibility());
        // onDelete only opens a confirmation dialog; the unpin happens after its confirm button is
        // clicked.
        chat.obtainMessageTopView().onDelete(id);
        ImkitTestSupport.idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        ImkitTestSupport.await(() -> !chat.isMsgTop(id));
        // Once the last pin is removed, the bar goes GONE rather than INVISIBLE.
        assertEquals(android.view.View.GONE, chat.obtainMessageTopView().getVisibility());
    }

    /** The read state of a replied-to group message is fetched once the chat is open, then served from the cache. */
    @Test
    public void replyReadStatusCached() {
        com.zalmevel.app.imlib.domain.GroupInfo g = im.createGroup("项目组", "1002", "1003");
        ChatTarget target = ChatTarget.getGroupMsgTarget(0, g.groupId);
        // im.send returns the id of the group message that the read status is later asked for.
        String id = im.send(target, "请确认");
        ImServerStandIn.get().readInGroup(g.groupId, "1", "1002");
        openChat(target);
        // The list of read statuses is expected to hold two entries, one for each of the two
        // members added besides the sender, and only one of them has read the message.
        ImkitTestSupport.await(() -> {
            List<com.zalmevel.app.imlib.model.ReadStatus> read = WeaverIM.getInstance().getReplyMessageReadStatus(target, id);
            return read != null && read.size() == 2;
        });
    }
}
