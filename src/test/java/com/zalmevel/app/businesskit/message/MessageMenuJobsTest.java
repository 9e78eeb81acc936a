/*
 * Opens a one-to-one chat with user 1002, or with 1009 in the failure case, and finds a shown
 * message by its text. It builds that message's long-press menu through createContextMenu and runs
 * one entry's onSelected. It then checks the effect on the clipboard, on the started intents, on
 * the records sent to the IM server, on the backend's follow list or on a toast. The activity and
 * chat fields are set by openWith, or directly in the resend test, and are read by find and entry.
 * Those helpers therefore only work after a chat is open.
 */
package com.zalmevel.app.businesskit.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.message.ui.MessageForwardActivity;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationContainerFragment;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.model.MessageOperationMenu;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The long-press menu of a message in an open chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageMenuJobsTest extends MsgTestSupport {
    /**
     * Set in each test by openWith. JUnit makes a fresh instance for every test, so these fields
     * never carry over from one test to the next.
     */
    private ConversationActivity activity;
    private ConversationContainerFragment chat;

    /**
     * The message is received before the chat opens, so it is part of the history the chat loads.
     * The helper waits until the message shows in the list and returns it.
     */
    private UIMessage openWith(String text) {
        im.receiveFrom("100", "1002", textBody(text));
        activity = open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1002")));
        chat = (ConversationContainerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConversationContainerFragment.class.getSimpleName());
        // The lambda's result is not kept, so find is called once more after the wait to return
        // the message.
        awaitTrue(() -> find(text) != null);
        return find(text);
    }

    private UIMessage find(String text) {
        // The inner conversation fragment may not exist yet just after opening. Returning null
        // here lets awaitTrue keep polling instead of throwing.
        if (chat.conversationFragment == null) return null;
        // Matches on exact content and returns the first match in list order. Two messages with
        // the same text would yield the earlier one.
        for (UIMessage m : chat.conversationFragment.messageList) if (text.equals(m.content)) return m;
        return null;
    }

    private MessageOperationMenu entry(UIMessage m, int func) {
        // The menu is rebuilt for each lookup with a throwaway anchor View. A func the menu does
        // not offer yields null, which the revoke and forward checks rely on.
        List<MessageOperationMenu> menu = chat.createContextMenu(new View(activity), m);
        for (MessageOperationMenu op : menu) if (op.getFunc() == func) return op;
        return null;
    }

    /** Copy puts the text on the clipboard. */
    @Test
    public void copyPutsTheTextOnTheClipboard() {
        UIMessage m = openWith("请复制这句");
        entry(m, MessageOperationMenu.MESSAGE_OPERATION_FUNC_COPY).onSelected(m);
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请复制这句", cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** A long press on a text message's body selects its text; the selection menu's copy puts it on the clipboard. */
    @Test
    public void longPressSelectsTheTextForCopy() {
        im.receiveFrom("100", "1002", textBody("选中这句复制"));
        // The chat is opened on a second message so the first one is in the loaded history as
        // well. Its body view is then looked up by its text.
        openWith("最后一句");
        android.widget.TextView body = ConversationJobsTest.find(activity.getWindow().getDecorView(), "选中这句复制");
        // The body must be visible and laid out before the long press is performed on it.
        assertTrue(body.isShown() && body.getHeight() > 0);
        assertTrue(body.performLongClick());
        settle();
        // The text-selection menu is a PopupWindow, read from Robolectric's record of the latest
        // one shown.
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        com.zalmevel.app.imkit.ImkitTestSupport.tap(ConversationJobsTest.find(menu.getContentView(), "复制"));
        ClipboardManager cb = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("选中这句复制", cb.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Share hands the text to the system's share chooser (the WeChat, Weibo and QQ SDKs are not in the app). */
    @Test
    public void shareHandsTheTextToTheChooser() {
        UIMessage m = openWith("周报已发");
        entry(m, MessageOperationMenu.MESSAGE_OPERATION_FUNC_SHARE).onSelected(m);
        // ACTION_CHOOSER wraps the actual send intent in EXTRA_INTENT, and that inner intent
        // carries the text.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("周报已发", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Forward opens the conversation picker with the message. */
    @Test
    public void forwardOpensThePicker() {
        UIMessage m = openWith("转给王五");
        entry(m, MessageOperationMenu.MESSAGE_OPERATION_FUNC_TRANSMIT).onSelected(m);
        Intent next = nextStarted(activity);
        assertNotNull(next);
        assertEquals(MessageForwardActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A quote goes out with the reply. */
    @Test
    public void quoteGoesOutWithTheReply() {
        UIMessage m = openWith("引用这句");
        // Cite attaches the quote to the input. The send that follows must carry the quoted
        // message's id together with the typed reply.
        entry(m, MessageOperationMenu.MESSAGE_OPERATION_FUNC_CITE).onSelected(m);
        chat.conversationFragment.getMessageInput().setText("同意");
        chat.conversationFragment.onSendClick();
        settle();
        String sent = im.messages().get(im.messages().size() - 1).msg;
        assertTrue(sent, sent.contains("同意") && sent.contains(m.id));
    }

    /** Quoting a mention followed by a single character keeps that character. */
    @Test
    public void quoteKeepsTheCharAfterAMention() {
        // The message is built by MessageCreator with an at-target for user 1003. The received
        // JSON therefore holds the mention in the IM's own encoding, not as plain text.
        im.receiveFrom("100", "1002", new com.google.gson.Gson().toJson(com.zalmevel.app.imlib.utils.MessageCreator.getInstance()
                .createMsgObject(com.zalmevel.app.imlib.domain.MsgObject.getTextObject("@王五 好",
                        java.util.Collections.singletonList(com.zalmevel.app.imlib.domain.AtTarget.getAtUserTarget("100", "1003", "王五"))))));
        // openWith only waits for its own text, so the mention message is waited for separately.
        openWith("最后一句");
        awaitTrue(() -> find("@王五 好") != null);
        UIMessage m = find("@王五 好");
        entry(m, MessageOperationMenu.MESSAGE_OPERATION_FUNC_CITE).onSelected(m);
        chat.conversationFragment.getMessageInput().setText("收到");
        chat.conversationFragment.onSendClick();
        settle();
        String sent = im.messages().get(im.messages().size() - 1).msg;
        // The quoted content keeps the mention in its encoded form ":@1003;" followed by the space
        // and 好. If the single character after the mention were dropped, this match would fail.
        assertTrue(sent, sent.contains("\"rcon\":\":@1003; 好\""));
    }

    /** The user's own sent message can be revoked; the IM server marks it withdrawn. */
    @Test
    public void ownMessageIsRevoked() {
        openWith("你好");
        chat.conversationFragment.getMessageInput().setText("发错了");
        chat.conversationFragment.onSendClick();
        // The test waits until the send has succeeded before it asks for this message's menu.
        awaitTrue(() -> find("发错了") != null && find("发错了").status.isSuccess());
        UIMessage mine = find("发错了");
        MessageOperationMenu revoke = entry(mine, MessageOperationMenu.MESSAGE_OPERATION_FUNC_REVOKE);
        assertNotNull(revoke);
        revoke.onSelected(mine);
        settle();
        // The newest record at the IM server is the message just revoked, now flagged as
        // withdrawn.
        assertTrue(im.messages().get(im.messages().size() - 1).withdrawn);
    }

    /** A message from the other side offers no revoke. */
    @Test
    public void othersMessageHasNoRevoke() {
        UIMessage m = openWith("别撤回");
        // null means the menu has no revoke entry. The next assertion confirms this message's
        // sender is not the login user.
        assertEquals(null, entry(m, MessageOperationMenu.MESSAGE_OPERATION_FUNC_REVOKE));
        assertFalse(m.sender.isLoginUser());
    }

    /** Follow sends the message to the backend's follow list and tells the user. */
    @Test
    public void followedMessageIsSaved() {
        UIMessage m = openWith("明早九点开会");
        entry(m, MessageOperationMenu.MESSAGE_OPERATION_FUNC_ATTENTION).onSelected(m);
        // The follow request reaches the backend asynchronously, and the recorded request must
        // name the message id.
        awaitTrue(() -> { settle(); return !backend.watches.isEmpty(); });
        assertTrue(backend.watches.get(0).toString(), backend.watches.get(0).toString().contains(m.id));
        // One more settle lets the success toast post before it is read.
        settle();
        assertEquals("关注成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Error path: a message the IM server refuses shows as failed; the menu's resend sends it once the server takes it. */
    @Test
    public void failedMessageIsResent() {
        // User 1009 has not yet been added at the IM server, so the first send to this chat fails.
        activity = open(WeaverIM.startConversationIntent(app, ChatTarget.getSingleMsgTarget("100", "1009")));
        chat = (ConversationContainerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ConversationContainerFragment.class.getSimpleName());
        chat.conversationFragment.getMessageInput().setText("新同事你好");
        chat.conversationFragment.onSendClick();
        awaitTrue(() -> find("新同事你好") != null && find("新同事你好").status.isFailed());
        UIMessage failed = find("新同事你好");
        // A failed message offers no forward entry.
        assertEquals(null, entry(failed, MessageOperationMenu.MESSAGE_OPERATION_FUNC_TRANSMIT));
        // Adding the user makes the server accept the retry.
        im.addUser("100", "1009", "New Colleague");
        entry(failed, MessageOperationMenu.MESSAGE_OPERATION_FUNC_RETRY).onSelected(failed);
        awaitTrue(() -> { settle(); return find("新同事你好") != null && find("新同事你好").status.isSuccess(); });
        // The retried message is the newest record, and it is addressed to 100_1009.
        assertEquals("100_1009", im.messages().get(im.messages().size() - 1).toKey);
    }
}
