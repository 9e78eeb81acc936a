/*
 * Opens the message tab and single chats under Robolectric, then checks listing, opening, sending,
 * the info button and location taps against the IM server object `im`. Incoming messages are
 * placed with im.receiveFrom before any screen opens, so the screens load them at start. The
 * static view searches texts, find(View, Class) and find(View, String) are public.
 */
package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationListContainerFragment;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The message tab and a chat opened from it. */
@RunWith(RobolectricTestRunner.class)
public class ConversationJobsTest extends MsgTestSupport {

    /**
     * Finds the container by its simple class name used as the fragment tag, and does not wait for
     * conversationFragment. Each caller waits for it.
     */
    private ConversationContainerFragment openChat(ChatTarget target) {
        ConversationActivity chat = open(WeaverIM.startConversationIntent(app, target));
        ConversationContainerFragment f = (ConversationContainerFragment) chat.getSupportFragmentManager()
                .findFragmentByTag(ConversationContainerFragment.class.getSimpleName());
        assertNotNull(f);
        return f;
    }

    private static boolean has(List<UIMessage> list, String text) {
        // Exact match on content. text.equals is called first, so a message with null content
        // counts as no match.
        for (UIMessage m : list) if (text.equals(m.content)) return true;
        return false;
    }

    /** The message tab lists a new chat; a tap on it opens that chat. */
    @Test
    public void messageTabOpensTheChatTapped() {
        // Received before the tab is built, so the list has this chat when it loads.
        im.receiveFrom("100", "1002", textBody("周报已发"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConversationListContainerFragment tab = new ConversationListContainerFragment();
        // Hosts the tab in a bare AppCompatActivity. commitNow adds it synchronously, so its child
        // fragment exists after settle().
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        settle();
        // The list is taken as the tab's first child fragment.
        ConversationListFragment list = (ConversationListFragment) tab.getChildFragmentManager().getFragments().get(0);
        awaitTrue(() -> !list.getConversationItems().isEmpty());
        assertEquals("1002", list.getConversationItems().get(0).chatTarget.getUid());
        RecyclerView rv = find(list.getView(), RecyclerView.class);
        // Exact 480x800 measure and layout give the RecyclerView a size, so row 0 has a view to
        // click.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.getChildAt(0).performClick();
        // The intent the tab started is opened as a real activity, to check which chat it leads
        // to.
        Intent next = nextStarted(host);
        assertNotNull(next);
        ConversationActivity chat = open(next);
        ConversationContainerFragment f = (ConversationContainerFragment) chat.getSupportFragmentManager()
                .findFragmentByTag(ConversationContainerFragment.class.getSimpleName());
        awaitTrue(() -> f.conversationFragment != null && has(f.conversationFragment.messageList, "周报已发"));
    }

    /** A chat opened by its link shows its history and what the user sends from it. */
    @Test
    public void chatShowsHistoryAndSends() {
        im.receiveFrom("100", "1002", textBody("早上好"));
        ConversationContainerFragment f = openChat(ChatTarget.getSingleMsgTarget("100", "1002"));
        awaitTrue(() -> f.conversationFragment != null && has(f.conversationFragment.messageList, "早上好"));
        f.conversationFragment.getMessageInput().setText("下午开会");
        // Sends what was typed into the input through the fragment's send handler.
        f.conversationFragment.onSendClick();
        settle();
        // shown once, as sent: the server's answer replaces the pending copy
        long shown = f.conversationFragment.messageList.stream().filter(m -> "下午开会".equals(m.content)).count();
        assertEquals(1, shown);
        List<ImServerStandIn.MsgRec> sent = im.messages();
        // The last server record must be this text, addressed by the key 100_1002.
        assertEquals("100_1002", sent.get(sent.size() - 1).toKey);
        assertTrue(sent.get(sent.size() - 1).msg.contains("下午开会"));
    }

    /** The chat's info button opens the one-to-one chat info for that person. */
    @Test
    public void chatInfoOpensForThePerson() {
        ConversationContainerFragment f = openChat(ChatTarget.getSingleMsgTarget("100", "1002"));
        // RIGHT_TYPE_1 is the top-bar action this test treats as the info button.
        f.getTopBar().getToolBarClickListener().onClick(new View(f.requireActivity()), com.zalmevel.app.basekit.view.TopBar.Type.RIGHT_TYPE_1);
        Intent info = nextStarted(f.requireActivity());
        assertNotNull(info);
        assertEquals(com.zalmevel.app.businesskit.module.message.ui.SingleChatInfoActivity.class.getName(),
                app.getPackageManager().resolveActivity(info, 0).activityInfo.name);
        // The intent is matched through resolveActivity, so it may be implicit. The person is read
        // from the uid query parameter of its data URI.
        assertEquals("1002", info.getData().getQueryParameter("uid"));
    }

    /** Tapping a location message in the chat opens the map screen on that place. */
    @Test
    public void locationMessageOpensTheMap() {
        // The location body is built by the app's own MessageCreator and serialized with Gson,
        // then received from 1002.
        String body = new com.google.gson.Gson().toJson(com.zalmevel.app.imlib.utils.MessageCreator.getInstance().createMsgObject(
                com.zalmevel.app.imlib.domain.MsgObject.getLocationObject("公司", "科技路1号", 39.9, 116.4, "bd09ll")));
        im.receiveFrom("100", "1002", body);
        ConversationContainerFragment f = openChat(ChatTarget.getSingleMsgTarget("100", "1002"));
        // messageType 5 is the value this test expects for the location message. The same filter
        // picks it out below.
        awaitTrue(() -> f.conversationFragment.messageList.stream().anyMatch(m -> m.messageType == 5));
        UIMessage place = f.conversationFragment.messageList.stream().filter(m -> m.messageType == 5).findFirst().get();
        f.onMessageClick(new View(f.requireActivity()), place);
        Intent map = nextStarted(f.requireActivity());
        assertNotNull(map);
        assertEquals(com.zalmevel.app.businesskit.module.lbs.SelectLocationActivity.class.getName(), map.getComponent().getClassName());
    }

    /** The visible texts under a view, joined. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // A view that is not VISIBLE yields "" and hides its whole subtree. For example, a GONE
        // row returns nothing even if its children are visible.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Every TextView, including buttons and edit fields, adds its text and then '|'. A row
        // showing "Carol Wang" and "9:00" gives "Carol Wang|9:00|".
        if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    public static <T> T find(View v, Class<T> type) {
        // Pre-order search. It returns the view itself if it matches, otherwise the first match in
        // child order, or null. Visibility is ignored, unlike find(View, String).
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The shown TextView that reads the text (null: none). */
    public static android.widget.TextView find(View v, String text) {
        // isShown needs the view and all its ancestors to be visible, so a hidden parent stops the
        // search in that branch.
        if (!v.isShown()) return null;
        // contentEquals compares with any CharSequence, so styled text still matches on its
        // characters.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return (android.widget.TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }
}
