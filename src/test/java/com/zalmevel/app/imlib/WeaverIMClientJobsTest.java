/*
 * Exercises the IM client library end to end against the ImServerStandIn singleton: presence,
 * conversation settings, revoke, read receipts, groups, search, reactions, token login, binder
 * parcelling and connection notices. Each test logs in through the shared ImTestSupport, drives
 * the library through `im.client` or the static WeaverIMClient hooks, and then checks either what
 * the client returns or what ImServerStandIn recorded. Asynchronous callbacks write into an
 * AtomicReference, and `result` waits until that reference is filled. Rx-returning calls are
 * bounded with a 5 second timeout before blocking, so a call that never answers fails the test
 * instead of hanging it.
 */
package com.zalmevel.app.imlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.LoginCallback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.callback.result.GetMsgReadStatusResult;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.constant.ImServerType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.domain.SearchSessionGroup;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UiUserStatus;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.imlib.sdk.param.TokenRequest;
import com.zalmevel.app.imlib.utils.MessageCreator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** More IM jobs through WeaverIMClient against the engine stand-in: status, settings, revoke, receipts, groups, search. */
@RunWith(RobolectricTestRunner.class)
// the library as the app's IMContext drives it; the app's own Application is not needed
@Config(application = com.zalmevel.app.basekit.base.BaseApplication.class)
public class WeaverIMClientJobsTest {
    /**
     * JUnit 4 builds a new test-class instance for every test method, so each test gets its own
     * support object; nothing carries over through this field.
     */
    private final ImTestSupport im = new ImTestSupport();

    @Before
    public void setUp() {
        // Binding comes before starting; every test after this point also assumes `im.client` is
        // usable.
        im.bindEngine();
        im.startEngine();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test starts from a fresh engine.
        im.tearDown();
    }

    /**
     * Waits until an async callback has stored a value, then returns it. A null result is treated
     * as "not yet", so a callback must never store null here. The `simple` helper stores "ok"
     * rather than nothing for exactly this reason.
     */
    private <T> T result(AtomicReference<T> ref) {
        ImTestSupport.await(() -> ref.get() != null);
        return ref.get();
    }

    /**
     * Sends a text message and returns the message once its status reports success. Other status
     * updates passed to onMessageAction are ignored, so the caller always gets the final delivered
     * message with its server-assigned id.
     */
    private UIMessage send(ChatTarget target, String text) {
        AtomicReference<UIMessage> sent = new AtomicReference<>();
        im.client.sendMessage(target, MsgObject.getTextObject(text), new SendMessageCallback() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                throw new AssertionError(errorMsg.toString());
            }

            @Override
            public void onMessageAction(UIMessage message) {
                if (message.status.isSuccess()) {
                    sent.set(message);
                }
            }
        });
        return result(sent);
    }

    /**
     * Creates a group owned by the currently logged-in user, with the given members. Tests later
     * rely on that ownership: the host may dissolve the group but may not leave it.
     */
    private GroupInfo createGroup(String name, User... members) {
        AtomicReference<GroupInfo> created = new AtomicReference<>();
        im.client.createGroup(im.app, name, 0, Arrays.asList(members), new ResultCallback<GroupInfo>() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                throw new AssertionError(errorMsg.toString());
            }

            @Override
            public void onSuccess(GroupInfo info) {
                created.set(info);
            }
        });
        return result(created);
    }

    /**
     * Adapts a plain success/error Callback into a value. Success gives the string "ok" and
     * failure gives the ErrorMsg itself, so tests either compare with "ok" or cast to ErrorMsg to
     * read its code.
     */
    private Object simple(java.util.function.Consumer<Callback> call) {
        AtomicReference<Object> done = new AtomicReference<>();
        call.accept(new Callback() {
            @Override
            public void onSuccess() {
                done.set("ok");
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                done.set(errorMsg);
            }
        });
        return result(done);
    }

    /** My own devices are online, a colleague who is not logged in has none. */
    @Test
    public void onlineStatus() {
        im.login("1", "1001");
        // The statuses come back in request order: index 0 is the logged-in 1001, who has devices,
        // and index 1 is 1002, who never logged in and so has none.
        List<UiUserStatus> statuses = im.client.getUserStatus(
                Arrays.asList(new User("1", "1001"), new User("1", "1002"))).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet();
        assertEquals(2, statuses.size());
        assertFalse(statuses.get(0).getDeviceInfoList().isEmpty());
        assertTrue(statuses.get(1).getDeviceInfoList().isEmpty());
    }

    /** A pinned conversation comes back pinned. */
    @Test
    public void pinConversation() {
        im.login("1", "1001");
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1002");
        // Sending first creates the conversation; without it the list below would be empty and
        // get(0) would throw.
        send(target, "置顶我");
        im.client.setConversationTopStatus(target, 1).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingAwait();
        // Only one conversation exists in this test, so index 0 is the pinned one.
        ConversationItem item = im.client.getConversationList().timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet().get(0);
        assertEquals(1, item.top);
    }

    /** The sender revokes a message; it becomes the recall notice. Others may not revoke it. */
    @Test
    public void revokeMessage() {
        im.login("1", "1001");
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1002");
        UIMessage sent = send(target, "发错了");
        im.client.withdrawMsg(target, sent).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingAwait();
        // The first stored message is the one just sent, which the server now marks withdrawn.
        assertTrue(ImServerStandIn.get().messages().get(0).withdrawn);

        // Serialises a message object the same way the client builds one, so the incoming message
        // from 1002 parses like a real chat message.
        String body = new Gson().toJson(MessageCreator.getInstance().createMsgObject(MsgObject.getTextObject("他的")));
        ImServerStandIn.MsgRec his = ImServerStandIn.get().receiveFrom("1", "1002", body);
        // The server-side id is numeric, but the client looks messages up by its string form.
        UIMessage theirs = im.client.getMessageById(target, String.valueOf(his.serId)).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet();
        // On a Completable, blockingGet hands back the terminating error instead of throwing it,
        // so the refusal can be inspected here.
        Throwable error = im.client.withdrawMsg(target, theirs).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet();
        assertTrue(error instanceof ErrorMsg.ErrorMsgException);
        assertEquals(ImServerStandIn.ERR_NO_RIGHT, ((ErrorMsg.ErrorMsgException) error).getErrorMsg().getErrorCode());
    }

    /** A message shows read once the peer has read the chat. */
    @Test
    public void readReceipts() {
        im.login("1", "1001");
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1002");
        UIMessage sent = send(target, "看到回复");
        AtomicReference<GetMsgReadStatusResult> before = new AtomicReference<>();
        // Before the peer reads the chat, the single queried message reports status 0.
        im.client.getMessageReadStatus(target, Collections.singletonList(sent), callbackInto(before));
        assertEquals(0, result(before).getDatas().get(0).getStatus());

        // The server marks the chat as read by 1002, and the same query now returns status 1.
        ImServerStandIn.get().readBy("1", "1002");
        AtomicReference<GetMsgReadStatusResult> after = new AtomicReference<>();
        im.client.getMessageReadStatus(target, Collections.singletonList(sent), callbackInto(after));
        assertEquals(1, result(after).getDatas().get(0).getStatus());
    }

    /**
     * Fills the reference on success and fails loudly on error. Because `result` waits on
     * non-null, a success carrying null would make the wait never finish.
     */
    private static <T> ResultCallback<T> callbackInto(AtomicReference<T> ref) {
        return new ResultCallback<T>() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                throw new AssertionError(errorMsg.toString());
            }

            @Override
            public void onSuccess(T t) {
                ref.set(t);
            }
        };
    }

    /** The group's name and announcement are changed. */
    @Test
    public void editGroupInfo() {
        im.login("1", "1001");
        GroupInfo group = createGroup("旧名", new User("1", "1002"));
        // Both edits must report success before the group is read back.
        assertEquals("ok", simple(cb -> im.client.modifyGroupName(im.app, group.groupId, 0, "新名", 0, cb)));
        assertEquals("ok", simple(cb -> im.client.modifyGroupAnnounce(group.groupId, "周五发版", cb)));
        // The name is checked through the client, while the announcement is read directly from the
        // server's group record.
        GroupInfo changed = im.client.getGroupInfo(group.groupId).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet();
        assertEquals("新名", changed.groupName);
        assertEquals("周五发版", ImServerStandIn.get().group(group.groupId).announce);
    }

    /** The host may not leave but may dissolve; members may leave. */
    @Test
    public void leaveAndDissolve() {
        im.login("1", "1001");
        GroupInfo group = createGroup("g", new User("1", "1002"));
        // The creator 1001 is the host, so leaving is refused with ERR_NO_RIGHT.
        Object refused = simple(cb -> im.client.exitGroup(group.groupId, cb));
        assertEquals(ImServerStandIn.ERR_NO_RIGHT, ((ErrorMsg) refused).getErrorCode());

        // Switching to member 1002, who may leave. The test then switches back to 1001, because
        // only the host may dissolve.
        im.login("1", "1002");
        assertEquals("ok", simple(cb -> im.client.exitGroup(group.groupId, cb)));
        im.login("1", "1001");
        assertEquals("ok", simple(cb -> im.client.destroyGroup(group.groupId, cb)));
        // A dissolved group no longer exists on the server at all.
        assertEquals(null, ImServerStandIn.get().group(group.groupId));
    }

    /** A colleague's details come from the IM server. */
    @Test
    public void userDetails() {
        im.login("1", "1001");
        AtomicReference<UserDetail> detail = new AtomicReference<>();
        im.client.getUserInfo(new User("1", "1002"), callbackInto(detail));
        // The name comes from the server's user record for 1002, not from anything stored locally.
        assertEquals("李四", result(detail).getName());
    }

    /** Searching conversations finds colleagues and my groups by name. */
    @Test
    public void searchSessions() {
        im.login("1", "1001");
        // The group name contains the search text, so one search matches both a colleague and a
        // group.
        createGroup("李四的项目", new User("1", "1002"));
        AtomicReference<List<SearchSessionGroup>> found = new AtomicReference<>();
        im.client.searchSession(0, "李四", 10, 1, callbackInto(found));
        List<SearchSessionGroup> groups = result(found);
        // There are two result groups, contacts first and groups second, each with its best match
        // at index 0.
        assertEquals(2, groups.size());
        assertEquals("李四", groups.get(0).itemList.get(0).name);
        assertEquals("李四的项目", groups.get(1).itemList.get(0).name);
    }

    /** Error path: a broken connection is shown and told to the NoticeHandlers. */
    @Test
    public void disconnectNotice() {
        im.login("1", "1001");
        AtomicReference<Integer> code = new AtomicReference<>();
        NoticeHandler handler = new NoticeHandler() {
            @Override
            public void onAutoLoginFailed(int subCode) {
                code.set(subCode);
            }
        };
        // Handlers are registered statically on WeaverIMClient. Unregistering in finally keeps
        // this one from hearing events in later tests.
        WeaverIMClient.registerNoticeHandler(handler);
        try {
            // The sub code 9 given to the disconnect comes back unchanged in onAutoLoginFailed.
            ImServerStandIn.get().disconnect(9);
            assertEquals(9, (int) result(code));
            assertEquals(ConnectionStatus.DISCONNECTED, im.client.getConnectionStatus());
        } finally {
            WeaverIMClient.unregisterNoticeHandler(handler);
        }
    }

    /** Error path: a call id request the IM server refuses (not logged in) reaches the asker as an error, not an empty id. */
    @Test
    public void refusedCallId() {
        // There is deliberately no login here. The request goes straight through LibHandlerStub,
        // and the answer must be an ErrorMsg rather than an id string.
        AtomicReference<Object> answer = new AtomicReference<>();
        com.zalmevel.app.imlib.ipc.LibHandlerStub.getInstance().GenerateChannelId(new com.zalmevel.app.imlib.callback.IGetChannelIdCallback.Stub() {
            @Override
            public void onSuccess(String id) {
                answer.set(id);
            }

            @Override
            public void onError(ErrorMsg error) {
                answer.set(error);
            }
        });
        assertTrue(result(answer) instanceof ErrorMsg);
    }

    /** A group crosses the binder from the IM service with its switches: resources off stays off. */
    @Test
    public void groupSwitchesCrossTheBinder() {
        com.zalmevel.app.imlib.model.Group group = new com.zalmevel.app.imlib.model.Group(7);
        // A resources switch value of 2 must come back as 2 after parcelling.
        group.setRs_onoff(2);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        group.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end. Rewinding to 0 is needed so that
        // createFromParcel reads from the first field.
        parcel.setDataPosition(0);
        assertEquals(2, com.zalmevel.app.imlib.model.Group.CREATOR.createFromParcel(parcel).getRs_onoff());
        // Returns the parcel to Android's pool; it must not be used after this.
        parcel.recycle();
    }

    /** A message crosses the binder from the IM service with its cc buttons, their param and zj too. */
    @Test
    public void messageCcCrossesTheBinder() {
        // The JSON's scc array is read back through getCc. Its param and zj objects carry no fixed
        // type, so after the round trip they are checked as maps.
        com.zalmevel.app.imlib.model.Msg msg = com.zalmevel.app.util.cache.GsonUtil.getObject(
                "{\"type\":\"1\",\"scc\":[{\"bt\":{\"id18n\":\"同意\"},\"param\":{\"id\":\"7\"},\"zj\":{\"app\":\"wf\",\"n\":\"审批\"}}]}", com.zalmevel.app.imlib.model.Msg.class);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        msg.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        com.zalmevel.app.imlib.model.Msg received = com.zalmevel.app.imlib.model.Msg.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("同意", received.getCc().get(0).bt.id18n);
        assertEquals("7", ((java.util.Map<?, ?>) received.getCc().get(0).param).get("id"));
        assertEquals("审批", ((java.util.Map<?, ?>) received.getCc().get(0).zj).get("n"));
    }

    /** The engine gets its IM token from the app backend over the app's HTTP client. */
    @Test
    public void loginWithTokenFromBackend() throws Exception {
        // Port 0 lets the OS pick a free port, read back below with getAddress().getPort().
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> asked = new AtomicReference<>();
        backend.createContext("/api/im/token", exchange -> {
            // Records the request body so the test can check that the client posted exactly the
            // configured body.
            asked.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{\"code\":\"200\",\"data\":{\"host\":\"im.local\"}}".getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent as the content length, so the client knows where the
            // body ends.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        backend.start();
        try {
            TokenRequest token = new TokenRequest();
            token.setUrl("http://127.0.0.1:" + backend.getAddress().getPort() + "/api/im/token");
            token.setBody("{\"dev\":1}");
            // The login parameters carry the token request; loginIm then fetches the token from
            // the local backend before it logs in.
            im.client.setLoginParams("1", "1001", token, ImServerType.test);
            AtomicReference<Object> result = new AtomicReference<>();
            im.client.loginIm(new LoginCallback() {
                @Override
                public void onLoginWarning(OtherDeviceLoginInfo info) {
                    result.set(info);
                }

                @Override
                public void onSuccess(User user) {
                    result.set(user);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    result.set(errorMsg);
                }
            });
            // The message shows whatever arrived, so a warning or error explains the failure
            // instead of just saying "false".
            assertTrue(String.valueOf(result(result)), result.get() instanceof User);
            assertEquals("{\"dev\":1}", asked.get());
        } finally {
            backend.stop(0);
        }
    }

    /** When the app backend can't be reached for the IM token, the login fails instead of waiting forever. */
    @Test
    public void loginFailsWhenTheTokenBackendIsDown() throws Exception {
        int port;
        // Binding and immediately closing a socket yields a port that nothing listens on, so the
        // token request is refused quickly.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        TokenRequest token = new TokenRequest();
        token.setUrl("http://127.0.0.1:" + port + "/api/im/token");
        // This login overload returns whatever the login callback produced; a refused backend must
        // produce an ErrorMsg rather than block.
        Object result = im.login("1", "1001", token);
        assertTrue(String.valueOf(result), result instanceof ErrorMsg);
    }

    /** File URLs are made on the file host of the IM server by default. */
    @Test
    public void defaultFileUrls() {
        im.login("1", "1001");
        String url = WeaverIMClient.getFileUrlGenerator().getImageThumbnailUrl("k1");
        // Worked example: the key k1 becomes the test server's download host followed by
        // "noauth/k1?type=small".
        assertEquals(ImServerType.test.downloadHost + "noauth/k1?type=small", url);
    }

    /** This device's history in numbered pages (the chat history screen). */
    @Test
    public void localHistoryPages() {
        im.login("1", "1001");
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1002");
        // Five messages, m1 to m5, are stored in sending order.
        for (int i = 1; i <= 5; i++) {
            send(target, "m" + i);
        }
        AtomicReference<com.zalmevel.app.imlib.callback.result.InitLocalDataResult> init = new AtomicReference<>();
        // With 2 as the page size argument, 5 messages split into pages of 2, 2 and 1, giving 3
        // pages in total.
        im.client.initLocalHistoryData(target, null, 2, callbackInto(init));
        assertEquals(3, result(init).getTotalPage());

        AtomicReference<List<UIMessage>> page = new AtomicReference<>();
        // Page 3 is the last page and holds only the fifth message, m5.
        im.client.getChatHistoryByPageIndex(target, 3, new PageResultCallback<UIMessage>() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                throw new AssertionError(errorMsg.toString());
            }

            @Override
            public void onSuccess(List<UIMessage> list, boolean end) {
                page.set(list);
            }
        });
        assertEquals(1, result(page).size());
        assertEquals("m5", page.get().get(0).content);
    }

    /** Chatting anonymously in a group under the name the server gives. */
    @Test
    public void anonymousInGroup() {
        im.login("1", "1001");
        GroupInfo group = createGroup("匿名群", new User("1", "1002"));
        // Anonymous mode is off by default for a new group.
        assertFalse(im.client.isAnonymousEnable(group.groupId));
        AtomicReference<com.zalmevel.app.imlib.model.Anonymous> anonymous = new AtomicReference<>();
        im.client.enableAnonymous(group.groupId, callbackInto(anonymous));
        // The anonymous name is assigned by the server and returned through the callback.
        assertEquals("匿名成员1", result(anonymous).getName());
        assertTrue(im.client.isAnonymousEnable(group.groupId));
        // Disabling takes no callback, and the next check already sees it off.
        im.client.disableAnonymous(group.groupId);
        assertFalse(im.client.isAnonymousEnable(group.groupId));
    }

    /** A member shares the group; another user joins with the share token, a wrong token is refused. */
    @Test
    public void joinByShareToken() {
        im.login("1", "1001");
        GroupInfo group = createGroup("公开群", new User("1", "1002"));
        // The share is made from a screen: the request's language comes from the top activity.
        com.blankj.utilcode.util.Utils.init(org.robolectric.RuntimeEnvironment.getApplication());
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        AtomicReference<String> token = new AtomicReference<>();
        im.client.getGroupToken(1, group.groupId, callbackInto(token));
        String shared = result(token);

        // Switches to 1004, who is not a member, to use the share token made by 1001.
        im.login("1", "1004");
        // An invalid token is refused with ERR_NO_RIGHT and leaves the member list unchanged.
        Object wrong = simple(cb -> im.client.joinGroup(im.app, group.groupId, "", "bad", 0, cb));
        assertEquals(ImServerStandIn.ERR_NO_RIGHT, ((ErrorMsg) wrong).getErrorCode());
        assertEquals("ok", simple(cb -> im.client.joinGroup(im.app, group.groupId, "", shared, 0, cb)));
        // Server member roles are keyed as "company_uid", so 1004 appears as "1_1004".
        assertTrue(ImServerStandIn.get().group(group.groupId).roles.containsKey("1_1004"));
    }

    /** An emoji reaction shows with the names of who reacted; reacting again takes it back. */
    @Test
    public void emojiReactions() {
        im.login("1", "1001");
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1002");
        UIMessage sent = send(target, "好消息");
        // The first reaction adds the emoji for the logged-in user 1001.
        im.client.setMsgEmojiReply(target, sent.id, "👍").timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingAwait();

        com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam param = new com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam();
        param.setSource(new com.zalmevel.app.imlib.model.EmojiReplyMsgSource(target));
        // The query takes numeric message ids, while UIMessage keeps its id as a string.
        param.setMsgids(Collections.singletonList(Long.parseLong(sent.id)));
        param.setUser_page_size(50);
        com.zalmevel.app.imlib.model.EmojiReplyData data = reactionsOf(param);
        assertEquals(1, data.getEmojiReplyList().size());
        assertEquals("👍", data.getEmojiReplyList().get(0).getEmoji());
        assertEquals("张三", data.getUserInfo(new User("1", "1001")).getName());

        // Repeating the same emoji from the same user toggles it off, so the list comes back
        // empty.
        im.client.setMsgEmojiReply(target, sent.id, "👍").timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingAwait();
        assertTrue(reactionsOf(param).getEmojiReplyList().isEmpty());
    }

    private com.zalmevel.app.imlib.model.EmojiReplyData reactionsOf(com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam param) {
        // user names come through the user info provider, which answers on the main thread
        AtomicReference<com.zalmevel.app.imlib.model.EmojiReplyData> data = new AtomicReference<>();
        // Subscribes without blocking, because the reply data relies on main-thread work; the
        // result is read back through `result` instead.
        im.client.getEmojiReplyDataInMessage(param).subscribe(data::set, t -> {
            throw new AssertionError(t);
        });
        return result(data);
    }

    /** The "push to phone while PC online" switch is kept by the server. */
    @Test
    public void appPushSwitch() {
        im.login("1", "1001");
        // The server's default for this switch is 1.
        assertEquals(1, (int) im.client.getAppPushConfig().timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet());
        im.client.setAppPushConfig(0).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingAwait();
        assertEquals(0, (int) im.client.getAppPushConfig().timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet());
    }

    /** The engine reports its version. */
    @Test
    public void sdkInfo() {
        im.login("1", "1001");
        assertEquals("stand-in 1.0", im.client.getSdkInfo().timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet().getVersion());
    }

    /** Do-not-disturb on a conversation, listed among the reminder settings. */
    @Test
    public void doNotDisturb() {
        im.login("1", "1001");
        ChatTarget target = ChatTarget.getSingleMsgTarget("1", "1002");
        // Sending creates the single conversation that get(0) reads below.
        send(target, "安静");
        assertFalse(im.client.getConversationList().timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet().get(0).disturb);
        im.client.setConversationDisturbCfg(target, true).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingAwait();
        assertTrue(im.client.getConversationList().timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet().get(0).disturb);

        AtomicReference<List<com.zalmevel.app.imlib.model.DisturbSession>> cfg = new AtomicReference<>();
        im.client.getMsgRemindCfg(callbackInto(cfg));
        // Only the one muted conversation is listed. Its user is 1002 and its reminder value is 0.
        assertEquals(1, result(cfg).size());
        assertEquals("1002", cfg.get().get(0).getUser().getUid());
        assertEquals(0, cfg.get().get(0).getReminder());
    }

    /** Another member invites someone; the group screens hear it as a notice. */
    @Test
    public void invitedByAnotherMember() {
        im.login("1", "1001");
        GroupInfo group = createGroup("g", new User("1", "1002"));
        AtomicReference<List<User>> invited = new AtomicReference<>();
        AtomicReference<User> by = new AtomicReference<>();
        NoticeHandler handler = new NoticeHandler() {
            @Override
            public void onPeopleInvited(com.zalmevel.app.imlib.model.Group g, User user, List<User> list) {
                by.set(user);
                invited.set(list);
            }
        };
        // Registered statically, so it is removed in finally whether or not the assertions pass.
        WeaverIMClient.registerNoticeHandler(handler);
        try {
            // Member 1002 invites 1003 on the server, with no action by the logged-in 1001.
            ImServerStandIn.get().inviteByOther(group.groupId, "1", "1002", "1_1003");
            assertEquals("1003", result(invited).get(0).getUid());
            assertEquals("1002", by.get().getUid());
            // Three members: the host 1001, the original member 1002 and the invited 1003.
            assertEquals(3, im.client.getGroupMemberList(group.groupId, 0)
                    .timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingGet().dataList.size());
        } finally {
            WeaverIMClient.unregisterNoticeHandler(handler);
        }
    }
}
