/*
 * Tests client-side IM features with a real engine started through ImTestSupport and logged in as
 * user 1001 in company 1 before each test. Outgoing messages land in ImServerStandIn, whose
 * message list the tests read to check routing; it can also inject incoming messages, group notes
 * and sensitive words. Several tests install process-wide listeners for notifications, push,
 * translation and reminders. tearDown restores the notification and push wiring, then waits out
 * the IM executor before the database closes. Waits run the main looper through
 * ImTestSupport.result and await, or block on Rx Singles through blocking, which has a five-second
 * timeout.
 */
package com.zalmevel.app.imlib;

import static com.zalmevel.app.imlib.ImTestSupport.blocking;
import static com.zalmevel.app.imlib.ImTestSupport.result;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;

import com.google.gson.Gson;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.CombineForwardResult;
import com.zalmevel.app.imlib.domain.FaqData;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.GroupSolitaireMembersData;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.notification.MessageNotificationContent;
import com.zalmevel.app.imlib.notification.MessageNotificationHandler;
import com.zalmevel.app.imlib.notification.MessageNotificationListener;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.imlib.push.PushConstants;
import com.zalmevel.app.imlib.push.PushMessageHandler;
import com.zalmevel.app.imlib.push.model.PushMessage;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.imlib.utils.MessageCreator;
import com.zalmevel.app.imlib.utils.RemindUtils;
import com.zalmevel.app.imlib.utils.XiaoeAnswerUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** IM jobs on the client side: forwarding, notes, notifications, push, sensitive words, reminders, network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.zalmevel.app.basekit.base.BaseApplication.class)
public class WeaverIMClientClientJobsTest {
    /**
     * Holds the application and the WeaverIMClient singleton that every test uses.
     */
    private final ImTestSupport im = new ImTestSupport();

    @Before
    public void setUp() {
        im.bindEngine();
        im.startEngine();
        // Unlike loggedIn, the login result is not checked here, so a refused login shows up later
        // as a failing test.
        im.login("1", "1001");
    }

    @After
    public void tearDown() {
        // Returns the global handlers to their starting wiring, with MessageNotificationHandler as
        // the push listener again. A listener set by one test therefore does not receive the next
        // test's messages.
        WeaverIMClient.unregisterNoticeHandler(MessageNotificationHandler.getInstance());
        MessageNotificationHandler.setMessageNotificationListener(null);
        PushMessageHandler.setMessageListener(MessageNotificationHandler.getInstance());
        im.tearDown();
    }

    /**
     * Wraps a text MsgObject in MessageCreator's envelope and serialises it, so injected messages
     * have the same JSON shape the client itself sends.
     */
    private static String textBody(String text) {
        return new Gson().toJson(MessageCreator.getInstance().createMsgObject(MsgObject.getTextObject(text)));
    }

    /** One message forwarded as is, two as a chat record that opens to the originals. */
    @Test
    public void forwardAndChatRecord() {
        ChatTarget chat = ChatTarget.getSingleMsgTarget("1", "1002");
        UIMessage a = im.send(chat, "第一条");
        UIMessage b = im.send(chat, "第二条");
        // The two sends above are the server's records 0 and 1, so the single forward to 1003 is
        // record 2.
        List<CombineForwardResult> one = blocking(im.client.forwardMsg(
                Collections.singletonList(ChatTarget.getSingleMsgTarget("1", "1003")), chat, Collections.singletonList(a)));
        assertEquals("第一条", one.get(0).message.content);
        assertEquals("1_1003", ImServerStandIn.get().messages().get(2).toKey);

        // Both messages go to 1004 as one card carrying a chatRecordId. getCombineMsg, called with
        // an empty third argument, then opens that record to its originals.
        List<CombineForwardResult> record = blocking(im.client.combineForwardMsg(
                Collections.singletonList(ChatTarget.getSingleMsgTarget("1", "1004")), chat, Arrays.asList(a, b)));
        UIMessage card = record.get(0).message;
        assertNotNull(card.chatRecordId);
        List<UIMessage> opened = blocking(im.client.getCombineMsg(card.chatRecordId, card.chatRecordTarget, "")).dataList;
        assertEquals(2, opened.size());
        // Pages come newest first, so the second message sent comes back first.
        assertEquals("第二条", opened.get(0).content); // a page comes newest first
    }

    /** Who of the group has signed a solitaire and who not. */
    @Test
    public void solitaireMembers() {
        // With 1001 as creator plus 1002 and 1003, the group has three members, so one signer
        // leaves two who have not signed.
        GroupInfo group = im.createGroup("g", null, new User("1", "1002"), new User("1", "1003"));
        // A type-24 note with id n1 in this group, created by 1002, with one entry also from 1002.
        String note = "{\"type\":\"24\",\"dt\":[{\"txt\":{\"v\":\"周五聚餐\",\"id\":\"n1\",\"gid\":\"" + group.groupId
                + "\",\"user\":{\"c\":\"1\",\"u\":\"1002\"},\"total\":1,\"lc\":[{\"c\":\"参加\",\"i\":\"1\",\"user\":{\"c\":\"1\",\"u\":\"1002\"}}]}}]}";
        // Injected as if 1002 had posted it in the group, so the client stores the note before the
        // members query.
        ImServerStandIn.get().receiveInGroup(group.groupId, "1", "1002", note);
        GroupSolitaireMembersData data = blocking(im.client.getGroupSolitaireMembers("n1", String.valueOf(group.groupId)));
        assertEquals(1, data.getPartDatas().size());
        assertEquals("1002", data.getPartDatas().get(0).getUid());
        assertEquals(2, data.getNoPartDatas().size());
    }

    /** A colleague's message becomes an Android notification; clearing removes it. */
    @Test
    public void messageNotification() {
        AtomicReference<MessageNotificationContent> shown = new AtomicReference<>();
        MessageNotificationHandler.init(im.app);
        MessageNotificationHandler.setMessageNotificationListener(new MessageNotificationListener() {
            @Override
            public void onReceiveChatMessage(MessageNotificationContent content, ChatTarget target, UIMessage uiMessage) {
                // Posts a real notification with id 7, so the NotificationManager shadow can count
                // it.
                MessageNotificationManager.showNotification(im.app, null, 7, content.getTitle(), content.getContent(), null);
                shown.set(content);
            }

            @Override
            public void onReceiveSystemMessage(MessageNotificationContent content, UISysMessage uiSysMessage) {
            }

            @Override
            public void onUserTransportReceived(User sender, String payload) {
            }

            @Override
            public void onReceiveStrongRemind(com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult result) {
            }
        });
        // The listener runs on the main looper, and result runs the looper until the content
        // arrives. The expected title is the display name the server holds for 1002.
        ImServerStandIn.get().receiveFrom("1", "1002", textBody("下午开会"));
        assertEquals("李四", result(shown).getTitle());
        assertTrue(shown.get().getContent().contains("下午开会"));
        NotificationManager manager = (NotificationManager) im.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly the one notification posted by the listener, which clearAllNotification then
        // removes.
        assertEquals(1, shadowOf(manager).size());
        MessageNotificationManager.clearAllNotification(im.app);
        assertEquals(0, shadowOf(manager).size());
    }

    /** Vendor pushes are routed as chat or as system messages. */
    @Test
    public void pushRouting() {
        AtomicReference<ChatTarget> chat = new AtomicReference<>();
        AtomicReference<UISysMessage> sys = new AtomicReference<>();
        PushMessageHandler.setMessageListener(new NoticeHandler() {
            @Override
            public void onMessageReceived(UIMessage message, ChatTarget target) {
                chat.set(target);
            }

            @Override
            public void onSysMsgReceived(UISysMessage message) {
                sys.set(message);
            }
        });
        PushMessage push = new PushMessage();
        // A single-chat push from 1002 with message id p1 must reach onMessageReceived with a
        // target whose uid is 1002.
        push.setImType(PushConstants.IM_MSG_TYPE_SINGLE);
        push.setFrom_user(new User("1", "1002"));
        push.setMsgid("p1");
        push.setMsg(GsonUtil.getObject(textBody("在吗"), Msg.class));
        PushMessageHandler.handlePushMessage(push);
        assertEquals("1002", chat.get().getUid());

        PushMessage system = new PushMessage();
        system.setImType(PushConstants.IM_MSG_TYPE_SYSTEM);
        // The system push names group 105 and carries its sender only inside the message (scid,
        // suid).
        system.setGroup(105);
        system.setMsg(GsonUtil.getObject("{\"type\":\"1\",\"scid\":\"1\",\"suid\":\"1002\",\"dt\":[{\"txt\":{\"v\":\"审批\"}}]}", Msg.class));
        PushMessageHandler.handlePushMessage(system);
        assertEquals(105, sys.get().group);
        // The two classification helpers must agree with the routing seen above.
        assertTrue(PushMessageHandler.isSystemMessage(system) && !PushMessageHandler.isChatMessage(system));
    }

    /** A secret-chat push without sender info (older servers) goes to the message sender's chat. */
    @Test
    public void secretPushWithoutSender() {
        AtomicReference<ChatTarget> chat = new AtomicReference<>();
        PushMessageHandler.setMessageListener(new NoticeHandler() {
            @Override
            public void onMessageReceived(UIMessage message, ChatTarget target) {
                chat.set(target);
            }
        });
        PushMessage push = new PushMessage();
        // The secret push has no from_user, so the target comes from the scid and suid inside the
        // message and is flagged as secret mode.
        push.setImType(PushConstants.IM_MSG_TYPE_SECRET);
        push.setMsgid("p2");
        push.setMsg(GsonUtil.getObject("{\"type\":\"1\",\"scid\":\"1\",\"suid\":\"1002\",\"dt\":[{\"txt\":{\"v\":\"在吗\"}}]}", Msg.class));
        PushMessageHandler.handlePushMessage(push);
        assertEquals("1002", chat.get().getUid());
        assertTrue(chat.get().isSecretMode());
    }

    /** A message with a word the server refuses fails with a toast naming the word. */
    @Test
    public void sensitiveWordRefused() {
        // Any text containing this word is refused by the server, so the send below must fail.
        ImServerStandIn.get().addSensitiveWord("机密");
        AtomicReference<ErrorMsg> error = new AtomicReference<>();
        im.client.sendMessage(ChatTarget.getSingleMsgTarget("1", "1002"), MsgObject.getTextObject("这是机密文件"),
                new SendMessageCallback() {
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        error.set(errorMsg);
                    }

                    @Override
                    public void onMessageAction(UIMessage message) {
                    }
                });
        // Code 1511 is the server's refusal of a sensitive word.
        assertEquals(1511, result(error).getErrorCode());
        // The toast is read only after the main looper's clock has advanced 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("机密"));
        // The refused message must not be stored on the server.
        assertTrue(ImServerStandIn.get().messages().isEmpty());
    }

    /** A strong reminder vibrates until its time is up. */
    @Test
    public void remindVibratesUntilTimeout() {
        // Initialises the utilcode library with the application before RemindUtils runs.
        com.blankj.utilcode.util.Utils.init(im.app);
        AtomicReference<Boolean> ended = new AtomicReference<>();
        RemindUtils.getInstance().registerRemindListener(() -> ended.set(true));
        RemindUtils.getInstance().remind(false, true, 3000);
        Vibrator vibrator = (Vibrator) im.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // 3100 ms passes the 3000 ms limit with a margin, so the timeout has fired, the listener
        // has run, and the vibration has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(ended.get());
        assertTrue(RemindUtils.getInstance().isEndByTimeOut);
        assertFalse(shadowOf(vibrator).isVibrating());
        // Removes the listener so it does not fire in later tests.
        RemindUtils.getInstance().removeRemindListener();
    }

    /**
     * Returns the ErrorMsg from onError, or "sent"/"failed" for the first status that is a success
     * or a failure. compareAndSet keeps that first status, so later status callbacks cannot
     * overwrite it.
     */
    private Object trySend(String text) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        im.client.sendMessage(ChatTarget.getSingleMsgTarget("1", "1002"), MsgObject.getTextObject(text), new SendMessageCallback() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                outcome.set(errorMsg);
            }

            @Override
            public void onMessageAction(UIMessage message) {
                if (message.status.isSuccess() || message.status.isFailed()) {
                    outcome.compareAndSet(null, message.status.isSuccess() ? "sent" : "failed");
                }
            }
        });
        return result(outcome);
    }

    /** The engine hears when the phone loses and regains its network. */
    @Test
    public void networkLostAndBack() {
        ConnectivityManager cm = (ConnectivityManager) im.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network callback the app has registered is told that network 1 is gone, the same
        // way the system would report it.
        android.net.Network network = org.robolectric.shadows.ShadowNetwork.newInstance(1);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onLost(network);
        }
        Object offline = trySend("断网");
        // Anything but "sent" passes, whether it is an ErrorMsg or "failed".
        assertFalse(String.valueOf(offline), "sent".equals(offline));
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onAvailable(network);
        }
        assertEquals("sent", trySend("恢复"));
    }

    /** The fixed rich-text test message goes out to the chat. */
    @Test
    public void fixedRichTextMessage() {
        // Sends the fixed rich-text message, number 1, to 1002. Nothing else has been sent yet, so
        // it is the server's first record.
        TxtImgMsgSendHelper.getInstance().send(ChatTarget.getSingleMsgTarget("1", "1002"), 1);
        ImTestSupport.await(() -> !ImServerStandIn.get().messages().isEmpty());
        ImServerStandIn.MsgRec sent = ImServerStandIn.get().messages().get(0);
        assertEquals("1_1002", sent.toKey);
        assertTrue(sent.msg.contains("联合国五常"));
    }

    /** A registered translator answers; translations are kept per chat on this device. */
    @Test
    public void translationAndItsCache() {
        // This provider answers synchronously, so answer is already set when the assertion reads
        // it, with no wait.
        WeaverIMClient.registerTranslateProvider((content, from, to, callback) -> {
            callback.onSuccess(com.zalmevel.app.imlib.domain.TranslateResult.success("hello"));
            return new com.zalmevel.app.imlib.callback.CallbackWrapper<>(callback);
        });
        AtomicReference<com.zalmevel.app.imlib.domain.TranslateResult> answer = new AtomicReference<>();
        WeaverIMClient.getTranslateProvider().translate("你好", "zh", "en", ImTestSupport.into(answer));
        assertEquals("hello", answer.get().result);

        // A translation row is keyed by cid, uid, msgId and targetLang. The delete below names all
        // four.
        com.zalmevel.app.imlib.db.TranslationEntity entity = new com.zalmevel.app.imlib.db.TranslationEntity();
        entity.cid = "1";
        entity.uid = "1002";
        entity.msgId = "m1";
        entity.targetLang = "en";
        entity.content = "你好";
        entity.result = answer.get().result;
        com.zalmevel.app.imlib.db.TranslationDao dao = com.zalmevel.app.imlib.db.IMDatabase.getInstance().translationDao();
        dao.insertTranslation(entity);
        assertEquals("hello", dao.loadTranslationByCidUid("1", "1002").get(0).result);
        // Deleting the only row of this chat leaves the per-chat lookup empty.
        dao.deleteTranslationByCidUid("1", "1002", "m1", "en");
        assertTrue(dao.loadTranslationByCidUid("1", "1002").isEmpty());
    }

    /** The assistant's answer the message view kept for a message is found again there; an unknown message has none. */
    @Test
    public void assistantAnswerFromCache() {
        FaqData answer = new FaqData();
        answer.total = 2;
        answer.question = "怎么请假";
        // The answer is stored under the key derived from m9. The key for m10 has nothing stored,
        // so the lookup for it returns null.
        XiaoeAnswerUtils.saveXiaoeAnswerToDb(answer, XiaoeAnswerUtils.getKey("m9"));
        FaqData found = XiaoeAnswerUtils.getFaqDataFromDb(XiaoeAnswerUtils.getKey("m9"));
        assertEquals("怎么请假", found.question);
        assertEquals(2, found.total);
        assertNull(XiaoeAnswerUtils.getFaqDataFromDb(XiaoeAnswerUtils.getKey("m10")));
    }
}
