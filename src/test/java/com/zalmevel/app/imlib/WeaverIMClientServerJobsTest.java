/*
 * Exercises WeaverIMClient calls whose results depend on state kept by ImServerStandIn: system
 * messages, topic groups, strong reminders and DING notices, pinned and repeated group messages,
 * member attention, attendance states, notification config, advanced search, link lookup and
 * assistant answers. setUp binds and starts the engine through ImTestSupport. Each test then logs
 * in before it acts. Callback and Rx results are captured through the ImTestSupport helpers into,
 * simple, result and blocking, and the assertions read those captured values. Handlers added
 * through listen are all unregistered in tearDown before ImTestSupport cleans up.
 */
package com.zalmevel.app.imlib;

import static com.zalmevel.app.imlib.ImTestSupport.blocking;
import static com.zalmevel.app.imlib.ImTestSupport.into;
import static com.zalmevel.app.imlib.ImTestSupport.result;
import static com.zalmevel.app.imlib.ImTestSupport.simple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.result.GetDingMsgResult;
import com.zalmevel.app.imlib.callback.result.MsgAdvanceResult;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.callback.result.RelGroupInfoResult;
import com.zalmevel.app.imlib.callback.result.RelGroupListResult;
import com.zalmevel.app.imlib.callback.result.RelInfoSource;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UISysMessage;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.model.CreateGroupExt;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.imlib.sdk.param.GroupUserAttentionParam;
import com.zalmevel.app.imlib.sdk.param.ModGroupRelInfoParam;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.sdk.param.MsgRelGroupParam;
import com.zalmevel.app.imlib.sdk.param.NotificationCfg;
import com.zalmevel.app.imlib.sdk.param.NotificationCfgParam;
import com.zalmevel.app.imlib.sdk.param.OpAttentionParam;
import com.zalmevel.app.imlib.sdk.param.RelGroupInfoParam;
import com.zalmevel.app.imlib.sdk.param.RelGroupListParam;
import com.zalmevel.app.imlib.sdk.param.SendDingMsgObjParam;
import com.zalmevel.app.imlib.sdk.param.SendDingMsgParam;
import com.zalmevel.app.imlib.sdk.param.SetGroupTopMsgParam;
import com.zalmevel.app.imlib.sdk.param.SetRepeatMsgParam;
import com.zalmevel.app.imlib.sdk.param.SyncGroupTopMsgParam;
import com.zalmevel.app.imlib.sdk.param.SyncRepeatMsgParam;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** IM jobs the server keeps state for: system messages, topics, reminders, pins, +1, attention, settings, search, its pages and the assistant. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.zalmevel.app.basekit.base.BaseApplication.class)
public class WeaverIMClientServerJobsTest {
    /**
     * One harness per test, because JUnit 4 creates a new instance of the class for each test
     * method; nothing carries over between tests through this field.
     */
    private final ImTestSupport im = new ImTestSupport();
    /**
     * Handlers added through listen, kept so tearDown can unregister each of them. Registration
     * goes through static methods of WeaverIMClient, so it is not tied to this test instance.
     */
    private final List<NoticeHandler> handlers = new ArrayList<>();

    /**
     * Runs before each test. Every test calls im.login only after the engine has been bound and
     * then started here.
     */
    @Before
    public void setUp() {
        im.bindEngine();
        im.startEngine();
    }

    /**
     * Handlers are removed first, then the harness is torn down, so no handler of this test is
     * still registered when the next test's engine starts.
     */
    @After
    public void tearDown() {
        for (NoticeHandler h : handlers) {
            WeaverIMClient.unregisterNoticeHandler(h);
        }
        im.tearDown();
    }

    private void listen(NoticeHandler handler) {
        handlers.add(handler);
        WeaverIMClient.registerNoticeHandler(handler);
    }

    /**
     * Fetches one page of system messages for a group and read status, with the other filters
     * passed as 0 or empty and 20 as the last argument before the callback. An error fails the
     * test from the callback, and the list handed to onSuccess is returned through result.
     * systemMessages expects status 2 to list only unread messages and status 0 to include read
     * ones.
     */
    private List<UISysMessage> sysMessages(long group, int readStatus) {
        AtomicReference<List<UISysMessage>> page = new AtomicReference<>();
        im.client.getSysMsgList(group, readStatus, 0, 0, "", 0, 0, "", 20, new PageResultCallback<UISysMessage>() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                throw new AssertionError(errorMsg.toString());
            }

            @Override
            public void onSuccess(List<UISysMessage> list, boolean end) {
                page.set(list);
            }
        });
        return result(page);
    }

    /** A system message arrives as a notice, is listed unread in its group, then read. */
    @Test
    public void systemMessages() {
        // Logs in as 1001 because the system message below is addressed to 1001, and the notice is
        // expected on this login.
        im.login("1", "1001");
        AtomicReference<UISysMessage> heard = new AtomicReference<>();
        listen(new NoticeHandler() {
            @Override
            public void onSysMsgReceived(UISysMessage message) {
                heard.set(message);
            }
        });
        // The body repeats the group 105 and type 10501 given as call arguments, and its text item
        // is what the listed message later shows as content.
        String body = "{\"type\":\"1\",\"sys\":{\"group\":105,\"type\":10501},\"dt\":[{\"txt\":{\"v\":\"请假待审批\"}}]}";
        // The record's numeric serId is what the client exposes as the UISysMessage id, so the two
        // are compared as strings.
        ImServerStandIn.SysMsgRec sent = ImServerStandIn.get().systemMessage("1", "1002", 105, 10501, body);
        assertEquals(String.valueOf(sent.serId), result(heard).id);
        assertEquals(105, heard.get().group);

        // Before reading, status 2 must list exactly this one message. After setSysMsgRead, the
        // same query must be empty while status 0 still lists it with read set.
        List<UISysMessage> unread = sysMessages(105, 2);
        assertEquals(1, unread.size());
        assertEquals("请假待审批", unread.get(0).content);
        // setSysMsgRead returns a Completable. blockingAwait with a 5 second timeout makes sure
        // the server has applied the read before the next query runs.
        im.client.setSysMsgRead(105, unread.get(0).id).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingAwait();
        assertTrue(sysMessages(105, 2).isEmpty());
        assertTrue(sysMessages(105, 0).get(0).read);

        AtomicReference<List<UISysMsgType>> types = new AtomicReference<>();
        im.client.getSystemGroupTypeList(105, into(types));
        assertEquals(2, result(types).size());
    }

    /** A message becomes a topic group of its chat; the topic is listed, looked up by message and ended. */
    @Test
    public void topicFromMessage() {
        im.login("1", "1001");
        ChatTarget chat = ChatTarget.getSingleMsgTarget("1", "1002");
        UIMessage message = im.send(chat, "讨论发布计划");
        // The source ties the topic to the sent message: sender 1001, receiver 1002, flag 0, and
        // smid set to the message's server id. The same object is reused in the group ext, the
        // relation and the lookup, so all three point to one message.
        RelInfoSource source = new RelInfoSource();
        source.flag = 0;
        source.user = new SimpleUser("1", "1001");
        source.tuser = new SimpleUser("1", "1002");
        source.smid = message.id;
        CreateGroupExt ext = new CreateGroupExt();
        ext.setSource(source);
        // The topic is a group with 1002 as a member whose ext carries the source; setMsgRelGroup
        // then links the message text to that same source.
        GroupInfo topic = im.createGroup("发布计划", ext, new User("1", "1002"));
        MsgRelGroupParam rel = new MsgRelGroupParam();
        rel.msg = message.content;
        rel.source = source;
        // simple returns whatever the callback delivered; these tests expect the string "ok" on
        // success.
        assertEquals("ok", simple(cb -> im.client.setMsgRelGroup(rel, cb)));

        // View 0 lists the chat's topics, and the just-created group must come first.
        assertEquals(topic.groupId, topics(0, chat).infos.get(0).group_id);
        RelGroupInfoParam byMessage = new RelGroupInfoParam();
        byMessage.source = Collections.singletonList(source);
        AtomicReference<RelGroupInfoResult> info = new AtomicReference<>();
        im.client.getTopicRelGroupInfo(byMessage, into(info));
        assertEquals("发布计划", result(info).datas.get(0).datas.get(0).name);

        // Ending a topic takes the listed info from a fresh query, sets its ext status to 2 and
        // sends it with mask 1 and emask 0x80. Afterwards view 1 is expected to be empty and view
        // 2 to hold the one topic.
        ModGroupRelInfoParam end = new ModGroupRelInfoParam();
        end.info = topics(0, chat).infos.get(0);
        end.info.ext.status = 2;
        end.mask = 1;
        end.emask = 0x80;
        assertEquals("ok", simple(cb -> im.client.updateGroupRelInfo(end, cb)));
        assertTrue(topics(1, chat).infos.isEmpty());
        assertEquals(1, topics(2, chat).infos.size());
    }

    /**
     * Lists topic groups of a chat for the given view; the third argument to
     * buildRelGroupListParam is 1 in every call from this class.
     */
    private RelGroupListResult topics(int view, ChatTarget chat) {
        AtomicReference<RelGroupListResult> list = new AtomicReference<>();
        im.client.getRelGroupList(RelGroupListParam.buildRelGroupListParam(view, chat, 1), into(list));
        return result(list);
    }

    /** A strong reminder and a DING reach the colleague when they log in; a cancelled reminder is gone. */
    @Test
    public void strongReminderAndDing() throws Exception {
        im.login("1", "1001");
        ChatTarget toLisi = ChatTarget.getSingleMsgTarget("1", "1002");
        // The reminder content is JSON. The receiver's notice carries it back as the string
        // {"code":"r1"}, and the cancel calls look it up by that same string.
        JSONObject content = new JSONObject().put("code", "r1");
        assertEquals("ok", simple(cb -> im.client.SendStrongRemindMsg(content, Collections.singletonList(toLisi), cb)));
        GroupInfo group = im.createGroup("g", null, new User("1", "1002"));
        UIMessage message = im.send(ChatTarget.getGroupMsgTarget(group.groupId), "今晚上线");
        SendDingMsgParam ding = new SendDingMsgParam();
        ding.setMsgid(message.id);
        ding.setMsg("今晚上线");
        SendDingMsgObjParam obj = new SendDingMsgObjParam();
        obj.setUsers(new ArrayList<>(Collections.singletonList(new User("1", "1002"))));
        ding.setObj(obj);
        // Only the arrival of a DING result is checked here; its value is never inspected.
        AtomicReference<Object> dingId = new AtomicReference<>();
        im.client.sendDingMsg(ding, into(dingId));
        result(dingId);

        AtomicReference<NotifySendStrongRemindMsgResult> reminded = new AtomicReference<>();
        AtomicReference<GetDingMsgResult> dinged = new AtomicReference<>();
        // Handlers are registered after both sends and before 1002 logs in, so both notices must
        // come from what the server delivers on that login.
        listen(new NoticeHandler() {
            @Override
            public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult r) {
                reminded.set(r);
            }

            @Override
            public void getDingMsgResult(GetDingMsgResult r) {
                dinged.set(r);
            }
        });
        // Switching the login to 1002, the target of both the reminder and the DING, is what
        // triggers their delivery.
        im.login("1", "1002");
        assertEquals("1001", result(reminded).user.getUid());
        assertEquals("{\"code\":\"r1\"}", reminded.get().msg);
        assertEquals(message.id, result(dinged).msgid);

        // Back to the sender 1001 for the cancel. The first cancel answers "ok", and a second for
        // the same content gets ERR_PARAM, which shows the reminder was removed.
        im.login("1", "1001");
        assertEquals("ok", simple(cb -> im.client.CancelStrongRemindMsg("{\"code\":\"r1\"}", null, cb)));
        // On failure simple hands back the ErrorMsg itself rather than throwing, hence the cast.
        Object again = simple(cb -> im.client.CancelStrongRemindMsg("{\"code\":\"r1\"}", null, cb));
        assertEquals(ImServerStandIn.ERR_PARAM, ((ErrorMsg) again).getErrorCode());
    }

    /** A group message is pinned and unpinned; "+1" on it is counted and taken back. */
    @Test
    public void pinAndRepeat() {
        im.login("1", "1001");
        GroupInfo group = im.createGroup("g", null, new User("1", "1002"));
        UIMessage message = im.send(ChatTarget.getGroupMsgTarget(group.groupId), "规范见附件");
        // The same param object is reused with only its type changed: type 1 is followed by the
        // message being listed by syncGroupTopMsg, and type 2 by an empty list.
        SetGroupTopMsgParam pin = new SetGroupTopMsgParam();
        pin.setGroup_id(group.groupId);
        pin.setMsgid(message.id);
        pin.setType(1);
        blocking(im.client.setGroupTopMsg(pin));
        SyncGroupTopMsgParam sync = new SyncGroupTopMsgParam();
        sync.group_id = group.groupId;
        assertEquals(message.id, blocking(im.client.syncGroupTopMsg(sync)).getDatas().get(0).getSer_msgid());
        pin.setType(2);
        blocking(im.client.setGroupTopMsg(pin));
        assertTrue(blocking(im.client.syncGroupTopMsg(sync)).getDatas().isEmpty());

        // Op type 1 adds the logged-in user's +1 and op type 2 takes it back. syncRepeatMsg lists
        // the users who repeated, so 1001 appears only between the two calls.
        SetRepeatMsgParam plusOne = new SetRepeatMsgParam();
        plusOne.setMsg_id(message.id);
        plusOne.setGroup_id(String.valueOf(group.groupId));
        plusOne.setOp_type(1);
        blocking(im.client.setRepeatMsg(plusOne));
        SyncRepeatMsgParam repeats = new SyncRepeatMsgParam();
        repeats.msg_id = message.id;
        repeats.group_id = String.valueOf(group.groupId);
        assertEquals("1001", blocking(im.client.syncRepeatMsg(repeats)).getUser_info().get(0).getUser().getUid());
        plusOne.setOp_type(2);
        blocking(im.client.setRepeatMsg(plusOne));
        assertTrue(blocking(im.client.syncRepeatMsg(repeats)).getUser_info().isEmpty());
    }

    /** Following a group member; a non-member can not be followed. */
    @Test
    public void specialAttention() {
        im.login("1", "1001");
        // Members are 1001, 1002 and 1003. 1004 is outside the group, which is why following 1004
        // is refused with ERR_PARAM while following 1002 succeeds.
        GroupInfo group = im.createGroup("g", null, new User("1", "1002"), new User("1", "1003"));
        String groupId = String.valueOf(group.groupId);
        assertEquals("ok", simple(cb -> im.client.addUserAttention(OpAttentionParam.buildAttentionParam(
                Collections.singletonList(new User("1", "1002")), OpAttentionParam.OpAttentionFlag.Attention_User, groupId, null), cb)));
        Object refused = simple(cb -> im.client.addUserAttention(OpAttentionParam.buildAttentionParam(
                Collections.singletonList(new User("1", "1004")), OpAttentionParam.OpAttentionFlag.Attention_User, groupId, null), cb));
        assertEquals(ImServerStandIn.ERR_PARAM, ((ErrorMsg) refused).getErrorCode());
        GroupUserAttentionParam param = new GroupUserAttentionParam();
        param.group_id = groupId;
        // The first data entry's fuser holds the followed users: exactly 1002 after the add and
        // none after the delete.
        assertEquals(1, blocking(im.client.getGroupUserAttentions(param)).data.get(0).fuser.size());
        assertEquals("1002", blocking(im.client.getGroupUserAttentions(param)).data.get(0).fuser.get(0).getUid());

        assertEquals("ok", simple(cb -> im.client.delUserAttention(OpAttentionParam.buildAttentionParam(
                Collections.singletonList(new User("1", "1002")), OpAttentionParam.OpAttentionFlag.Attention_User, groupId, null), cb)));
        assertTrue(blocking(im.client.getGroupUserAttentions(param)).data.get(0).fuser.isEmpty());
    }

    /** Colleagues' attendance states come from the IM server; those without one are left out. */
    @Test
    public void workConditions() {
        im.login("1", "1001");
        // Only 1002 gets a check-in state, from the two numbers 1 and 3. The map is keyed by uid
        // and its contents join those numbers as "1,3", so 1003 has no entry and the size is 1.
        ImServerStandIn.get().setCheckInState("1", "1002", 1, 3);
        Map<String, com.zalmevel.app.imlib.model.WorkCondition> states = blocking(im.client.obtainWorkCondition(Arrays.asList("1002", "1003")));
        assertEquals(1, states.size());
        assertEquals("1,3", states.get("1002").getContents());
    }

    /** The "hide message details" switch is kept by the server. */
    @Test
    public void notificationSwitches() {
        im.login("1", "1001");
        User me = new User("1", "1001");
        // A user with no saved config reads onoff "0". Saving one config of type "1" with value
        // "1" under etype "0" makes it read "1".
        assertEquals("0", blocking(im.client.getNotificationConfig(me)).getCfg().getOnoff());
        NotificationCfgParam param = new NotificationCfgParam();
        param.setUser(me);
        param.setEtype("0");
        NotificationCfg hide = new NotificationCfg();
        hide.setType("1");
        hide.setValue("1");
        param.setCfg(Collections.singletonList(hide));
        im.client.setNotificationConfig(param).timeout(5, java.util.concurrent.TimeUnit.SECONDS).blockingAwait();
        assertEquals("1", blocking(im.client.getNotificationConfig(me)).getCfg().getOnoff());
    }

    /** Advanced message search gives the chats whose messages hold the key, with counts. */
    @Test
    public void advancedMessageSearch() {
        im.login("1", "1001");
        ChatTarget toLisi = ChatTarget.getSingleMsgTarget("1", "1002");
        // Two of the three messages to 1002 contain the key and one group message contains it. The
        // first result is expected to have type 1 and count 1, and the second is the 1002 chat
        // with count 2, so the unkeyed message is not counted.
        im.send(toLisi, "项目进度");
        im.send(toLisi, "午饭");
        im.send(toLisi, "项目风险");
        GroupInfo group = im.createGroup("项目群", null, new User("1", "1003"));
        im.send(ChatTarget.getGroupMsgTarget(group.groupId), "项目启动");
        MsgAdvanceParam param = new MsgAdvanceParam();
        param.cond.key = "项目";
        // cond and page are used without being assigned, so MsgAdvanceParam must create them; only
        // page number 1 is requested.
        param.page.num = 1;
        List<MsgAdvanceResult> found = blocking(im.client.searchMsgAdvanceSession(param)).datas;
        assertEquals(2, found.size());
        assertEquals(1, found.get(0).getType());
        assertEquals(1, found.get(0).getCount());
        assertEquals("1002", found.get(1).getUser().getUid());
        assertEquals(2, found.get(1).getCount());
    }

    /** Error path: the IM server has no page of an unknown link type; the asker hears the error. */
    @Test
    public void unknownLinkTypeFails() throws Exception {
        im.login("1", "1001");
        AtomicReference<Object> failed = new AtomicReference<>();
        // The value and the error go into one reference, so the type tells them apart: linkType 9
        // must produce a Throwable.
        im.client.getLink(new JSONObject().put("linkType", 9)).subscribe(failed::set, failed::set);
        assertTrue(result(failed) instanceof Throwable);
    }

    /** The assistant answers a message that asks a known question, and has no answer for others. */
    @Test
    public void assistantAnswers() {
        im.login("1", "1001");
        ChatTarget chat = ChatTarget.getSingleMsgTarget("1", "1002");
        // the answers come on the main looper
        AtomicReference<com.zalmevel.app.imlib.domain.FaqData> asked = new AtomicReference<>();
        AtomicReference<com.zalmevel.app.imlib.domain.FaqData> other = new AtomicReference<>();
        // Each query is subscribed on its own. The question matching a known FAQ gets total 1 with
        // its stored question, and the greeting gets total 0.
        im.client.getXiaoeFaq("m1", 0, "报销怎么弄", null, null, chat, 1).subscribe(asked::set);
        im.client.getXiaoeFaq("m2", 0, "你好", null, null, chat, 1).subscribe(other::set);
        assertEquals(1, result(asked).total);
        assertEquals("报销怎么提交？", asked.get().question);
        assertEquals(0, result(other).total);
    }
}
