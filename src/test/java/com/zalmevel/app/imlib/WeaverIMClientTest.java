/*
 * Drives WeaverIMClient end to end against ImServerStandIn and back through the client's parsers.
 * Covered are login and its refusal, sending and receiving single and group messages, the
 * conversation list and read state, paged history, group creation and membership, and the rule on
 * who may kick. setUp binds and starts the engine through ImTestSupport, and tearDown releases it.
 * Callback results are stored in AtomicReferences and polled with ImTestSupport.await, while Rx
 * results are read with a 5 second timeout. Handlers registered directly are removed in a finally
 * block so a failing assertion does not leave them attached.
 */
package com.zalmevel.app.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.PageListResult;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.imlib.utils.MessageCreator;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The IM jobs through WeaverIMClient, down to the engine stand-in and back through the parsers. */
@RunWith(RobolectricTestRunner.class)
// the library as the app's IMContext drives it; the app's own Application is not needed
@Config(application = com.zalmevel.app.basekit.base.BaseApplication.class)
public class WeaverIMClientTest {
    /**
     * A new harness for each test, since JUnit 4 creates a fresh instance per test method.
     */
    private final ImTestSupport im = new ImTestSupport();

    @Before
    public void setUp() {
        // The engine is bound and then started before any test logs in or sends.
        im.bindEngine();
        im.startEngine();
    }

    @After
    public void tearDown() {
        im.tearDown();
    }

    /** The engine runs behind the bound service and the user logs in. */
    @Test
    public void loginConnectsAndKeepsTheAccount() {
        // login yields either a User or an ErrorMsg, so the result is typed Object and checked
        // with instanceof.
        Object result = im.login("1", "1001");
        assertTrue(result instanceof User);
        assertEquals("1001", ((User) result).getUid());
        assertEquals(ConnectionStatus.CONNECTED, im.client.getConnectionStatus());
        // A successful login also stores cid, uid and name through SharedPreferencesUtil. The name
        // is not an argument of login, so it must come back from the login itself.
        assertEquals("1", SharedPreferencesUtil.getLoginCid());
        assertEquals("1001", SharedPreferencesUtil.getLoginUid());
        assertEquals("张三", SharedPreferencesUtil.getLoginName());
        assertTrue(ImServerStandIn.get().isLoggedIn());
    }

    /** An account the IM server does not know is refused with the server's code. */
    @Test
    public void unknownAccountIsRefused() {
        // 9999 is not an account ImServerStandIn knows, so login returns an ErrorMsg with
        // ERR_LOGIN and the server side stays logged out.
        Object result = im.login("1", "9999");
        assertTrue(result instanceof ErrorMsg);
        assertEquals(ImServerStandIn.ERR_LOGIN, ((ErrorMsg) result).getErrorCode());
        assertFalse(ImServerStandIn.get().isLoggedIn());
    }

    /**
     * Sends text and returns the message once it reaches a terminal status. onMessageAction can
     * fire for intermediate states, so only success or failure is stored, and compareAndSet keeps
     * the first one. An ErrorMsg from onError makes the instanceof check throw an AssertionError
     * with its text.
     */
    private UIMessage send(ChatTarget target, String text) {
        AtomicReference<Object> result = new AtomicReference<>();
        im.client.sendMessage(target, MsgObject.getTextObject(text), new SendMessageCallback() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                result.set(errorMsg);
            }

            @Override
            public void onMessageAction(UIMessage message) {
                if (message.status.isSuccess() || message.status.isFailed()) {
                    result.compareAndSet(null, message);
                }
            }
        });
        ImTestSupport.await(() -> result.get() != null);
        if (!(result.get() instanceof UIMessage)) {
            throw new AssertionError("not sent: " + result.get());
        }
        return (UIMessage) result.get();
    }

    /** A text message goes to the server and comes back with its server id. */
    @Test
    public void sendTextMessage() {
        im.login("1", "1001");
        // One send leaves exactly one stored record. Its toKey joins cid and uid, as in "1_1002"
        // for cid 1 and uid 1002, and its serId is the id the client reports.
        UIMessage sent = send(ChatTarget.getSingleMsgTarget("1", "1002"), "你好");
        assertTrue(sent.status.isSuccess());
        assertFalse(sent.id == null || sent.id.isEmpty());
        List<ImServerStandIn.MsgRec> stored = ImServerStandIn.get().messages();
        assertEquals(1, stored.size());
        assertEquals("1_1002", stored.get(0).toKey);
        assertEquals(sent.id, String.valueOf(stored.get(0).serId));
    }

    /** Error path: before login the server refuses the message. */
    @Test
    public void sendBeforeLoginFails() {
        // No login happens in this test. onMessageAction is left empty because only the error is
        // checked, and it must carry ERR_NOT_LOGGED_IN.
        AtomicReference<ErrorMsg> error = new AtomicReference<>();
        im.client.sendMessage(ChatTarget.getSingleMsgTarget("1", "1002"), MsgObject.getTextObject("x"),
                new SendMessageCallback() {
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        error.set(errorMsg);
                    }

                    @Override
                    public void onMessageAction(UIMessage message) {
                    }
                });
        ImTestSupport.await(() -> error.get() != null);
        assertEquals(ImServerStandIn.ERR_NOT_LOGGED_IN, error.get().getErrorCode());
    }

    /** A message another user sends arrives as a server notice at the NoticeHandlers. */
    @Test
    public void receiveMessageFromAnotherUser() {
        im.login("1", "1001");
        AtomicReference<UIMessage> received = new AtomicReference<>();
        AtomicReference<ChatTarget> from = new AtomicReference<>();
        NoticeHandler handler = new NoticeHandler() {
            @Override
            public void onMessageReceived(UIMessage message, ChatTarget target) {
                received.set(message);
                from.set(target);
            }
        };
        WeaverIMClient.registerNoticeHandler(handler);
        try {
            // The body is a text MsgObject built by MessageCreator and serialized with Gson, so
            // the receive path parses the format the client builds for sending.
            String body = new Gson().toJson(MessageCreator.getInstance().createMsgObject(MsgObject.getTextObject("下午开会")));
            // receiveFrom makes 1002 send to the logged-in user, and the handler must see 1002 as
            // the chat target and the text as content.
            ImServerStandIn.get().receiveFrom("1", "1002", body);
            ImTestSupport.await(() -> received.get() != null);
            assertEquals("1002", from.get().getUid());
            assertEquals("下午开会", received.get().content);
        } finally {
            WeaverIMClient.unregisterNoticeHandler(handler);
        }
    }

    /** The conversation list shows each chat once, newest first, with unread counts. */
    @Test
    public void conversationListWithUnreadCounts() {
        im.login("1", "1001");
        // One chat where 1001 sent and nothing is unread, and one where 1003 sent twice. The list
        // must show 1003 first with unread 2, then 1002 with 0, each chat once.
        send(ChatTarget.getSingleMsgTarget("1", "1002"), "早");
        String body = new Gson().toJson(MessageCreator.getInstance().createMsgObject(MsgObject.getTextObject("在吗")));
        ImServerStandIn.get().receiveFrom("1", "1003", body);
        ImServerStandIn.get().receiveFrom("1", "1003", body);

        List<ConversationItem> list = im.client.getConversationList().timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet();
        assertEquals(2, list.size());
        assertEquals("1003", list.get(0).chatTarget.getUid());
        assertEquals(2, list.get(0).unreadCount);
        assertEquals("1002", list.get(1).chatTarget.getUid());
        assertEquals(0, list.get(1).unreadCount);
    }

    /** Marking a conversation read clears its unread count on the server. */
    @Test
    public void markConversationRead() {
        im.login("1", "1001");
        String body = new Gson().toJson(MessageCreator.getInstance().createMsgObject(MsgObject.getTextObject("在吗")));
        ImServerStandIn.get().receiveFrom("1", "1003", body);
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1003");
        // true marks the conversation read, and blockingAwait waits for the server update. The
        // only conversation is 1003's, so get(0) is that one.
        im.client.setConversationReadStatus(target, true).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingAwait();
        assertEquals(0, im.client.getConversationList().timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet().get(0).unreadCount);
    }

    /** History comes back newest first, page by page. */
    @Test
    public void chatHistoryPages() {
        im.login("1", "1001");
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1002");
        // Sends 第1条 to 第3条 in that order. Asking with 2 before the callback returns two messages
        // starting at the third, and end is false because one older message remains.
        for (int i = 1; i <= 3; i++) {
            send(target, "第" + i + "条");
        }
        AtomicReference<List<UIMessage>> page = new AtomicReference<>();
        AtomicReference<Boolean> last = new AtomicReference<>();
        im.client.getMessageList(target, WeaverIMClient.getMaxMsgId(), WeaverIMClient.getMinMsgId(), 0, 2,
                new PageResultCallback<UIMessage>() {
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        throw new AssertionError(errorMsg.toString());
                    }

                    @Override
                    public void onSuccess(List<UIMessage> list, boolean end) {
                        page.set(list);
                        last.set(end);
                    }
                });
        ImTestSupport.await(() -> page.get() != null);
        assertEquals(2, page.get().size());
        assertEquals("第3条", page.get().get(0).content);
        assertFalse(last.get());
    }

    /** Create a group, find it in my groups, list and remove members. */
    @Test
    public void groupLifecycle() {
        im.login("1", "1001");
        AtomicReference<GroupInfo> created = new AtomicReference<>();
        // Two invitees plus the creator make three members, which is what the member list below
        // expects. onError fails the test rather than leaving created empty.
        im.client.createGroup(im.app, "项目组", 0,
                Arrays.asList(new User("1", "1002"), new User("1", "1003")), new ResultCallback<GroupInfo>() {
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        throw new AssertionError(errorMsg.toString());
                    }

                    @Override
                    public void onSuccess(GroupInfo info) {
                        created.set(info);
                    }
                });
        ImTestSupport.await(() -> created.get() != null);
        long groupId = created.get().groupId;
        assertTrue(groupId > 0);

        AtomicReference<List<GroupInfo>> mine = new AtomicReference<>();
        // Page 0 of the user's groups must hold only the new group.
        im.client.getGroupList(0, new PageResultCallback<GroupInfo>() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                throw new AssertionError(errorMsg.toString());
            }

            @Override
            public void onSuccess(List<GroupInfo> list, boolean end) {
                mine.set(list);
            }
        });
        ImTestSupport.await(() -> mine.get() != null);
        assertEquals(1, mine.get().size());
        assertEquals(groupId, mine.get().get(0).groupId);

        PageListResult<GroupMember> members = im.client.getGroupMemberList(groupId, 0).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet();
        assertEquals(3, members.dataList.size());

        // The creator kicks 1003. Success is checked by type, and the member count then drops from
        // three to two.
        AtomicReference<Object> kicked = new AtomicReference<>();
        im.client.kickGroupMember(groupId, new ArrayList<>(Arrays.asList(new User("1", "1003"))),
                new ResultCallback<GroupMemberOperateResult>() {
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        kicked.set(errorMsg);
                    }

                    @Override
                    public void onSuccess(GroupMemberOperateResult result) {
                        kicked.set(result);
                    }
                });
        ImTestSupport.await(() -> kicked.get() != null);
        assertTrue(kicked.get() instanceof GroupMemberOperateResult);
        assertEquals(2, im.client.getGroupMemberList(groupId, 0).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet().dataList.size());
    }

    /** In a group: a member's message arrives as a group notice. */
    @Test
    public void groupMessagesBothWays() {
        im.login("1", "1001");
        AtomicReference<GroupInfo> created = new AtomicReference<>();
        // An empty group name still has to succeed, since onError throws.
        im.client.createGroup(im.app, "", 0, Arrays.asList(new User("1", "1002")), new ResultCallback<GroupInfo>() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                throw new AssertionError(errorMsg.toString());
            }

            @Override
            public void onSuccess(GroupInfo info) {
                created.set(info);
            }
        });
        ImTestSupport.await(() -> created.get() != null);
        long groupId = created.get().groupId;
        // The outgoing path into the group is checked first, then the incoming one below.
        UIMessage sent = send(ChatTarget.getGroupMsgTarget(groupId), "大家好");
        assertTrue(sent.status.isSuccess());

        AtomicReference<UIMessage> received = new AtomicReference<>();
        NoticeHandler handler = new NoticeHandler() {
            @Override
            public void onMessageReceived(UIMessage message, ChatTarget target) {
                received.set(message);
            }
        };
        WeaverIMClient.registerNoticeHandler(handler);
        try {
            String body = new Gson().toJson(MessageCreator.getInstance().createMsgObject(MsgObject.getTextObject("收到")));
            // receiveInGroup delivers a message from member 1002 in this group, and the handler
            // must get its text.
            ImServerStandIn.get().receiveInGroup(groupId, "1", "1002", body);
            ImTestSupport.await(() -> received.get() != null);
            assertEquals("收到", received.get().content);
        } finally {
            WeaverIMClient.unregisterNoticeHandler(handler);
        }
    }

    /** A member's message keeps its group's conversation on this device. */
    @Test
    public void groupMessageConversationIsSaved() {
        im.login("1", "1001");
        // The only check in this test is the wait for a session row for the group in the local
        // IMDatabase after the incoming group message.
        long groupId = im.createGroup("项目组", null, new User("1", "1002")).groupId;
        String body = new Gson().toJson(MessageCreator.getInstance().createMsgObject(MsgObject.getTextObject("收到")));
        ImServerStandIn.get().receiveInGroup(groupId, "1", "1002", body);
        ImTestSupport.await(() -> com.zalmevel.app.imlib.db.IMDatabase.getInstance().sessionDao().loadSessionByGroupId(groupId) != null);
    }

    /** Rule: a plain member may not remove others. */
    @Test
    public void memberMayNotKick() {
        // 1002 creates the group with 1003, so 1003 joins as a plain member. onError is empty, so
        // a failed create shows up only as this wait never being met.
        im.login("1", "1002");
        AtomicReference<GroupInfo> created = new AtomicReference<>();
        im.client.createGroup(im.app, "g", 0, Arrays.asList(new User("1", "1003")), new ResultCallback<GroupInfo>() {
            @Override
            public void onError(ErrorMsg errorMsg) {
            }

            @Override
            public void onSuccess(GroupInfo info) {
                created.set(info);
            }
        });
        ImTestSupport.await(() -> created.get() != null);
        long groupId = created.get().groupId;
        // Logged in as 1003, kicking 1002 must fail with ERR_NO_RIGHT. onSuccess does nothing, so
        // a wrongful success leaves error null and the wait below is not met.
        im.login("1", "1003");
        AtomicReference<ErrorMsg> error = new AtomicReference<>();
        im.client.kickGroupMember(groupId, new ArrayList<>(Arrays.asList(new User("1", "1002"))),
                new ResultCallback<GroupMemberOperateResult>() {
                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        error.set(errorMsg);
                    }

                    @Override
                    public void onSuccess(GroupMemberOperateResult result) {
                    }
                });
        ImTestSupport.await(() -> error.get() != null);
        assertEquals(ImServerStandIn.ERR_NO_RIGHT, error.get().getErrorCode());
    }
}
