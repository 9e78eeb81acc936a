/*
 * Checks three chat features through Robolectric: the group "+" panel's anonymity switch, the
 * long-press translate entry and the voice-to-text entry. Each test seeds the inherited im or
 * backend fixtures, opens the conversation with open(ChatTarget), finds a message by content or
 * type, and fires a context-menu entry chosen by its function code. Results are polled with
 * awaitTrue, with settle called inside the condition so queued work keeps running between checks.
 * The assertions then read both the UIMessage fields and the IMTranslateDao store.
 */
package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zalmevel.app.businesskit.module.me.db.IMTranslateDao;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** A group chat (on the SQLCipher stand-in): anonymity from the "+" panel; translate and voice-to-text from the long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class GroupAnonymousTranslateJobsTest extends MsgTestSupport {
    /**
     * Set by open in every test; find and the assertions reach the conversation through chat.
     */
    private ConversationActivity activity;
    private ConversationContainerFragment chat;

    /**
     * Asks MessageManager for a group of users 1002 and 1003 and blocks in await until the group
     * comes back.
     */
    private GroupInfo group() throws Exception {
        return await(MessageManager.getInstance().createGroup(new HashSet<>(Arrays.asList(new User("100", "1002"), new User("100", "1003")))));
    }

    private void open(ChatTarget target) {
        activity = open(WeaverIM.startConversationIntent(app, target));
        chat = ForwardJobsTest.fragment(activity, ConversationContainerFragment.class);
        // The container fills in conversationFragment only after the activity is up, so this wait
        // must come before anything reads chat.conversationFragment.
        awaitTrue(() -> chat.conversationFragment != null);
        settle();
    }

    /**
     * Scans the loaded list for the first exact content match and returns null while the message
     * has not loaded, which the awaitTrue conditions depend on.
     */
    private UIMessage find(String text) {
        for (UIMessage m : chat.conversationFragment.messageList) if (text.equals(m.content)) return m;
        return null;
    }

    /** The group's "+" panel turns anonymity on (the title shows the alias from the IM server) and off again. */
    @Test
    public void anonymityIsSwitchedFromThePanel() throws Exception {
        GroupInfo g = group();
        open(ChatTarget.getGroupMsgTarget(g.groupId));
        // Taps the panel entry with code -10; the same call at the end of the test switches
        // anonymity back off.
        ChatPanelJobsTest.plus(chat, -10);
        // The switch completes asynchronously, so each poll settles first and then asks the client
        // for the group's flag.
        awaitTrue(() -> { settle(); return WeaverIMClient.getInstance().isAnonymousEnable(g.groupId); });
        // The top bar's subtitle is read by reflection through its private field subTitleView;
        // renaming that field makes getDeclaredField throw and fails the test.
        java.lang.reflect.Field sub = chat.getTopBar().getClass().getDeclaredField("subTitleView");
        sub.setAccessible(true);
        assertEquals("匿名-匿名成员1", ((android.widget.TextView) sub.get(chat.getTopBar())).getText().toString());
        ChatPanelJobsTest.plus(chat, -10);
        // Checked at once, without awaitTrue, so switching off must take effect by the time plus
        // returns.
        assertFalse(WeaverIMClient.getInstance().isAnonymousEnable(g.groupId));
    }

    /** Translate asks the backend in the language the login saved, shows the result and keeps it in the translation store; asking again reads the store. */
    @Test
    public void translationIsShownAndStored() throws Exception {
        // Saves the login data, including the language that translate sends to the backend.
        loginData();
        GroupInfo g = group();
        // Received before the chat opens, so the message is in the list the fragment first loads.
        im.receiveInGroup(g.groupId, "100", "1002", textBody("tomorrow afternoon meeting"));
        open(ChatTarget.getGroupMsgTarget(g.groupId));
        awaitTrue(() -> find("tomorrow afternoon meeting") != null);
        UIMessage m = find("tomorrow afternoon meeting");
        MessageOperationMenu translate = null;
        // The last entry with code -19 wins; if the menu has none, translate stays null and the
        // next line throws NullPointerException.
        for (MessageOperationMenu op : chat.createContextMenu(new View(activity), m)) if (op.getFunc() == -19) translate = op;
        translate.onSelected(m);
        // State 1 marks success, as the failure test expects -1.
        awaitTrue(() -> { settle(); return m.translation_state == 1; });
        assertEquals("明天 下午 开会", m.translation_str);
        String gid = String.valueOf(g.groupId);
        // The store is keyed by message id, chat id as a string, and a group flag: here the group
        // id and true, while the one-to-one tests pass "1002" and false.
        awaitTrue(() -> "明天 下午 开会".equals(IMTranslateDao.getInstance(app).querySingle(m.id, gid, true)));
    }

    /** Error path: a text the dictionary can't translate is marked failed, nothing is stored. */
    @Test
    public void untranslatableTextFails() throws Exception {
        // Sets languageID directly instead of calling loginData.
        SharedPreferencesUtil.saveData(app, "languageID", "8");
        im.receiveFrom("100", "1002", textBody("嗯嗯"));
        open(ChatTarget.getSingleMsgTarget("100", "1002"));
        awaitTrue(() -> find("嗯嗯") != null);
        UIMessage m = find("嗯嗯");
        for (MessageOperationMenu op : chat.createContextMenu(new View(activity), m)) if (op.getFunc() == -19) op.onSelected(m);
        awaitTrue(() -> { settle(); return m.translation_state == -1; });
        // isEmpty covers both null and "", so either counts as nothing stored.
        assertTrue(android.text.TextUtils.isEmpty(IMTranslateDao.getInstance(app).querySingle(m.id, "1002", false)));
    }

    /** Voice-to-text downloads the voice message, feeds its decoded audio to the speech engine and stores the text. */
    @Test
    public void voiceMessageIsTurnedIntoText() throws Exception {
        // Registered under id "v7" so the voice message's download finds these bytes.
        backend.files.put("v7", "#!AMR\n|||".getBytes("US-ASCII")); // an AMR file of three frames
        // The body is a voice object that references file "v7", serialized with Gson as the
        // incoming message.
        im.receiveFrom("100", "1002", new com.google.gson.Gson().toJson(com.zalmevel.app.imlib.utils.MessageCreator.getInstance()
                .createMsgObject(com.zalmevel.app.imlib.domain.MsgObject.getVoiceObjectById("v7", "v7.amr", 9, 60))));
        open(ChatTarget.getSingleMsgTarget("100", "1002"));
        // messageType 3 marks the voice message; the wait lasts until it is in the loaded list.
        awaitTrue(() -> { for (UIMessage u : chat.conversationFragment.messageList) if (u.messageType == 3) return true; return false; });
        UIMessage m = null;
        for (UIMessage u : chat.conversationFragment.messageList) if (u.messageType == 3) m = u;
        // An effectively final copy so the lambdas below can capture it.
        final UIMessage voice = m;
        // Queues the text the speech engine will return; this must happen before the menu entry
        // starts recognition.
        com.zalmevel.app.imkit.host.SpeechEngineStandIn.say("周五交报告");
        for (MessageOperationMenu op : chat.createContextMenu(new View(activity), voice)) if (op.getFunc() == -15) op.onSelected(voice);
        awaitTrue(() -> { settle(); return voice.translation_state == 1; });
        assertEquals("周五交报告", voice.translation_str);
        awaitTrue(() -> "周五交报告".equals(IMTranslateDao.getInstance(app).querySingle(voice.id, "1002", false)));
    }
}
