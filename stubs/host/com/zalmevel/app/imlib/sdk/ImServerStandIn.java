// Stand-in for the IM server behind the native IM SDK: users, groups, messages, sessions and read
// state kept in memory. Answers the engine's requests (by SdkOpCode) with the JSON the library's
// parsers read, and pushes notices (SdkNoticeCode) to the logged-in client: a message another user
// sends arrives as a server notice.
package com.zalmevel.app.imlib.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ImServerStandIn {
    /** Error codes of the engine (CallbackParser.sdkErrorCode). */
    public static final int ERR_PARAM = 50001;
    public static final int ERR_NOT_LOGGED_IN = 50005;
    public static final int ERR_EMPTY = 60002;
    public static final int ERR_NO_RIGHT = 1210;
    public static final int ERR_LOGIN = 1101;

    private static final ImServerStandIn INSTANCE = new ImServerStandIn();

    public static ImServerStandIn get() {
        return INSTANCE;
    }

    /** A user of the IM server. */
    public static final class UserRec {
        public final String cid;
        public final String uid;
        public final String name;

        UserRec(String cid, String uid, String name) {
            this.cid = cid;
            this.uid = uid;
            this.name = name;
        }

        String key() {
            return cid + "_" + uid;
        }

        JSONObject json() throws JSONException {
            return new JSONObject().put("cid", cid).put("uid", uid);
        }
    }

    /** A group chat. */
    public static final class GroupRec {
        public final long id;
        public String name;
        public int type;
        public String announce = "";
        public String avatar = "";
        public String hostKey;
        public final Map<String, Integer> roles = new LinkedHashMap<>();
        public final long createTime = System.currentTimeMillis() / 1000L;

        GroupRec(long id) {
            this.id = id;
        }
    }

    /** A stored chat message. */
    public static final class MsgRec {
        public long serId;
        public String cliId;
        public String fromKey;
        public String toKey;
        public long groupId;
        public String msg;
        public int kind;
        public long time;
        public boolean withdrawn;

        String conversationOf(String me) {
            if (groupId != 0) {
                return "g" + groupId;
            }
            return "u" + (fromKey.equals(me) ? toKey : fromKey);
        }
    }

    private final Map<String, UserRec> users = new LinkedHashMap<>();
    private final Map<Long, GroupRec> groups = new LinkedHashMap<>();
    private final List<MsgRec> messages = new ArrayList<>();
    /** Per user and conversation: id of the last message the user has read. */
    private final Map<String, Long> readMarks = new ConcurrentHashMap<>();
    /** Per user and conversation: top flag. */
    private final Map<String, Integer> tops = new ConcurrentHashMap<>();
    /** Per user: conversations deleted from the list (until a new message comes). */
    private final Map<String, Long> deletedUpTo = new ConcurrentHashMap<>();
    private final Map<Long, Runnable> pendingHttp = new ConcurrentHashMap<>();
    private final AtomicLong nextSerId = new AtomicLong(1000);
    private final AtomicLong nextGroupId = new AtomicLong(5000);
    private final AtomicLong nextHttpId = new AtomicLong(1);
    private volatile SdkPlugin plugin;
    private volatile String loginCid;
    private volatile String loginUid;
    private volatile String tokenUrl;
    private volatile String tokenBody;
    private volatile boolean loggedIn;
    private volatile boolean networkUp = true;

    private ImServerStandIn() {
        reset();
    }

    /** Back to the seed data: one team (cid 1) with four colleagues, no groups, no messages. */
    public synchronized void reset() {
        users.clear();
        groups.clear();
        messages.clear();
        readMarks.clear();
        tops.clear();
        deletedUpTo.clear();
        pendingHttp.clear();
        historyPageSizes.clear();
        appPush.clear();
        reminders.clear();
        groupTokens.clear();
        reactions.clear();
        loginCid = null;
        loginUid = null;
        tokenUrl = null;
        tokenBody = null;
        loggedIn = false;
        networkUp = true;
        addUser("1", "1001", "张三");
        addUser("1", "1002", "李四");
        addUser("1", "1003", "王五");
        addUser("1", "1004", "赵六");
    }

    public synchronized void addUser(String cid, String uid, String name) {
        UserRec u = new UserRec(cid, uid, name);
        users.put(u.key(), u);
    }

    void attach(SdkPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String loginKey() {
        return loginCid + "_" + loginUid;
    }

    public synchronized List<MsgRec> messages() {
        return new ArrayList<>(messages);
    }

    public synchronized GroupRec group(long id) {
        return groups.get(id);
    }

    void onNetworkChange(long netType) {
        networkUp = netType != 0;
    }

    // region transport

    private void reply(String key, JSONObject answer) {
        SdkPlugin p = plugin;
        if (p != null) {
            p.onResponse(key, answer.toString(), "");
        }
    }

    /** Pushes a server notice to the logged-in client. */
    public void notice(SdkNoticeCode code, JSONObject data) {
        SdkPlugin p = plugin;
        if (p != null) {
            p.onResponse("{ \"reqid\": \"0\", \"opcode\": \"" + code.getCode() + "\"}", data.toString(), "");
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("ret", new JSONObject().put("ret", 0));
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("ret", new JSONObject().put("ret", code).put("ret_msg", msg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    boolean onHttpResponse(long requestId, int code, String body) {
        Runnable pending = pendingHttp.remove(requestId);
        if (pending == null) {
            return false;
        }
        lastHttpCode = code;
        lastHttpBody = body;
        pending.run();
        return true;
    }

    private volatile int lastHttpCode;
    private volatile String lastHttpBody;

    // endregion

    /** One engine request: answers it (now, or after the HTTP step the engine needs). */
    synchronized void request(String key, int opcode, String body) {
        SdkOpCode op = SdkOpCode.valueOf(opcode);
        try {
            JSONObject req = new JSONObject(body);
            if (op == null) {
                reply(key, error(ERR_PARAM, "unknown opcode " + opcode));
                return;
            }
            if (op != SdkOpCode.kOPSetLoginParams && op != SdkOpCode.kOPLogin && op != SdkOpCode.kOPUpdateExtends
                    && !loggedIn) {
                reply(key, error(ERR_NOT_LOGGED_IN, "not logged in"));
                return;
            }
            JSONObject answer = handle(key, op, req);
            if (answer != null) {
                reply(key, answer);
            }
        } catch (JSONException e) {
            reply(key, error(ERR_PARAM, e.getMessage()));
        }
    }

    private JSONObject handle(String key, SdkOpCode op, JSONObject req) throws JSONException {
        switch (op) {
            case kOPSetLoginParams:
                loginCid = req.optString("cid");
                loginUid = req.optString("uid");
                JSONObject token = req.optJSONObject("token");
                tokenUrl = token == null ? null : token.optString("url", null);
                tokenBody = token == null ? null : token.optString("body", null);
                return ok();
            case kOPLogin:
                return login(key);
            case kOPLogout:
                loggedIn = false;
                return ok();
            case kOPUpdateExtends:
            case kOPSetStatusChange:
            case kOPSetOtherDevOffline:
                return ok();
            case kOPSetAppPush:
                appPush.put(loginKey(), req.optInt("flag"));
                return ok();
            case kOPGetAppPush:
                return ok().put("flag", appPush.getOrDefault(loginKey(), 1));
            case kOPGetSdkInfo:
                return ok().put("version", "stand-in 1.0").put("platform", "android").put("arch", "jvm");
            case kOPGetAnonymous:
                return anonymous(req);
            case kOPGetGroupToken:
                return groupToken(req);
            case kOPJoinGroup:
                return joinGroup(req);
            case kOPSetMsgEmojiReply:
                return emojiReply(req);
            case kOPSyncMsgEmojiReply:
                return emojiReplies(req);
            case kOPGetUserOnlineStatus:
                return onlineStatus(req);
            case kOPGetUserInfo:
                return userInfo(req);
            case kOPSendSingleMsg:
            case kOPSendGroupMsg:
                return send(req, op == SdkOpCode.kOPSendGroupMsg);
            case kOPGetSingleMsg:
            case kOPGetSingleMsgByKind:
            case kOPGetGroupMsg:
            case kOPGetGroupMsgByKind:
                return history(req);
            case kOPGetSingleMsgByMsgid:
            case kOPGetGroupMsgByMsgid:
                return messageById(req.optString("msgid"));
            case kOPWithdrawMsg:
                return withdraw(req);
            case kOPSetSingleMsgReadStatus:
            case kOPSetGroupMsgReadStatus:
                return markRead(req);
            case kOPGetHomeSessionList:
            case kOPGetPageSessionList:
                return sessions();
            case kOPSetSessionStatus:
                return sessionStatus(req);
            case kOPDeleteSession:
                return deleteSession(req);
            case kOPCreateGroup:
                return createGroup(req);
            case kOPGetGroupInfo:
                return groupInfo(req);
            case kOPGetGroupList:
                return groupList();
            case kOPGetGroupMemberList:
                return memberList(req);
            case kOPInviteToGroup:
                return changeMembers(req, true);
            case kOPKickGroupMember:
                return changeMembers(req, false);
            case kOPExitGroup:
                return exitGroup(req.optLong("group_id"));
            case kOPDestroyGroup:
                return destroyGroup(req.optLong("group_id"));
            case kOPModifyGroupInfo:
                return modifyGroup(req);
            case kOPIsGroupMember:
                return isMember(req);
            case kOPGetSingleMsgReadStatus:
            case kOPGetGroupMsgReadStatus:
                return readStatus(req);
            case kOPSearchSession:
                return searchSession(req);
            case kOPInitLocalHistoryViewSingleMsg:
            case kOPInitLocalHistoryViewGroupMsg:
                return initLocalHistory(req);
            case kOPGetLocalSingleMsg:
            case kOPGetLocalGroupMsg:
                return localPage(req);
            case kOPSetMsgRemind:
                return setRemind(req);
            case kOPGetMsgRemind:
                return remindList();
            case kOPGetSysGroupInfo:
                return ok().put("groups", new JSONArray()).put("types", new JSONArray());
            case kOPForwardMsg:
                return forward(req);
            default:
                return error(ERR_EMPTY, "not served by the stand-in: " + op.name());
        }
    }

    // region login

    private JSONObject login(final String key) throws JSONException {
        if (loginCid == null || !users.containsKey(loginKey())) {
            return error(ERR_LOGIN, "unknown user " + loginKey());
        }
        SdkPlugin p = plugin;
        if (tokenUrl != null && tokenUrl.startsWith("http") && p != null) {
            // The engine gets its IM token from the app backend through the app's HTTP service.
            final long requestId = nextHttpId.getAndIncrement();
            pendingHttp.put(requestId, () -> {
                try {
                    synchronized (ImServerStandIn.this) {
                        if (lastHttpCode == 200 && tokenAccepted(lastHttpBody)) {
                            reply(key, loggedInAnswer());
                            notice(SdkNoticeCode.kNotiConnectLoginStatusReport, new JSONObject().put("type", 2));
                        } else {
                            reply(key, error(ERR_LOGIN, "token refused: " + lastHttpCode));
                        }
                    }
                } catch (JSONException e) {
                    reply(key, error(ERR_LOGIN, e.getMessage()));
                }
            });
            byte[] body = tokenBody == null ? new byte[0] : tokenBody.getBytes(StandardCharsets.UTF_8);
            p.httpPost(requestId, tokenUrl, body, "[{\"key\":\"Content-Type\",\"value\":\"application/json\"}]", 10000);
            return null;
        }
        JSONObject answer = loggedInAnswer();
        reply(key, answer);
        notice(SdkNoticeCode.kNotiConnectLoginStatusReport, new JSONObject().put("type", 2));
        return null;
    }

    private static boolean tokenAccepted(String body) {
        if (body == null) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(body);
            String code = json.optString("code", "200");
            return "200".equals(code) || "0".equals(code);
        } catch (JSONException e) {
            return false;
        }
    }

    private JSONObject loggedInAnswer() throws JSONException {
        loggedIn = true;
        JSONObject data = new JSONObject().put("host", "im.stand-in").put("users", new JSONArray());
        return ok().put("cid", loginCid).put("uid", loginUid)
                .put("im_server_host", "im.stand-in")
                .put("ser_time", System.currentTimeMillis() / 1000L)
                .put("token", data.toString());
    }

    // endregion

    // region users

    private JSONObject onlineStatus(JSONObject req) throws JSONException {
        JSONArray infos = new JSONArray();
        JSONArray asked = req.optJSONArray("users");
        if (asked != null) {
            for (int i = 0; i < asked.length(); i++) {
                JSONObject u = asked.getJSONObject(i);
                String k = u.optString("cid") + "_" + u.optString("uid");
                JSONArray devs = new JSONArray();
                if (loggedIn && k.equals(loginKey())) {
                    devs.put(new JSONObject().put("dev", 1).put("status", 1)
                            .put("logintime", System.currentTimeMillis() / 1000L));
                }
                infos.put(new JSONObject().put("user", new JSONObject().put("cid", u.optString("cid"))
                        .put("uid", u.optString("uid"))).put("dev_infos", devs));
            }
        }
        return ok().put("infos", infos);
    }

    private JSONObject userInfo(JSONObject req) throws JSONException {
        JSONArray datas = new JSONArray();
        JSONArray asked = req.optJSONArray("users");
        if (asked != null) {
            for (int i = 0; i < asked.length(); i++) {
                JSONObject u = asked.getJSONObject(i);
                UserRec rec = users.get(u.optString("cid") + "_" + u.optString("uid"));
                if (rec != null) {
                    datas.put(new JSONObject().put("user", rec.json()).put("name", rec.name).put("pinyin", rec.name));
                }
            }
        }
        return ok().put("datas", datas);
    }

    // endregion

    // region messages

    private JSONObject messageJson(MsgRec m) throws JSONException {
        UserRec from = users.get(m.fromKey);
        JSONObject json = new JSONObject()
                .put("from_cid", from == null ? m.fromKey.split("_")[0] : from.cid)
                .put("from_uid", from == null ? m.fromKey.split("_")[1] : from.uid)
                .put("cli_msgid", m.cliId == null ? "" : m.cliId)
                .put("ser_msgid", String.valueOf(m.serId))
                .put("msg", m.msg)
                .put("msgtime", m.time)
                .put("kind", m.kind)
                .put("read_status", isRead(m));
        if (m.groupId != 0) {
            json.put("group_id", m.groupId);
        } else {
            String[] to = m.toKey.split("_");
            json.put("to_cid", to[0]).put("to_uid", to[1]);
        }
        return json;
    }

    private boolean isRead(MsgRec m) {
        if (m.fromKey.equals(loginKey())) {
            return true;
        }
        Long mark = readMarks.get(loginKey() + "|" + m.conversationOf(loginKey()));
        return mark != null && mark >= m.serId;
    }

    private MsgRec store(String fromKey, String toKey, long groupId, String cliId, String msg, int kind) {
        MsgRec m = new MsgRec();
        m.serId = nextSerId.getAndIncrement();
        m.cliId = cliId;
        m.fromKey = fromKey;
        m.toKey = toKey;
        m.groupId = groupId;
        m.msg = msg;
        m.kind = kind;
        m.time = System.currentTimeMillis() / 1000L;
        messages.add(m);
        // the sender has read it
        readMarks.put(fromKey + "|" + m.conversationOf(fromKey), m.serId);
        return m;
    }

    private JSONObject send(JSONObject req, boolean group) throws JSONException {
        if (!networkUp) {
            return error(10001, "network down");
        }
        String msg = req.optString("msg");
        if (msg.isEmpty()) {
            return error(ERR_PARAM, "empty message");
        }
        MsgRec m;
        if (group) {
            GroupRec g = groups.get(req.optLong("group_id"));
            if (g == null || !g.roles.containsKey(loginKey())) {
                return error(ERR_NO_RIGHT, "not a member of group " + req.optLong("group_id"));
            }
            m = store(loginKey(), null, g.id, req.optString("cli_msgid"), msg, req.optInt("mkind", req.optInt("kind")));
        } else {
            JSONObject to = req.optJSONObject("user");
            String toKey = to == null ? "" : to.optString("cid") + "_" + to.optString("uid");
            if (!users.containsKey(toKey)) {
                return error(ERR_PARAM, "unknown user " + toKey);
            }
            m = store(loginKey(), toKey, 0, req.optString("cli_msgid"), msg, req.optInt("mkind", req.optInt("kind")));
        }
        return ok().put("ser_msgid", String.valueOf(m.serId));
    }

    /** Another user sends text to the logged-in user; the client hears it as a server notice. */
    public synchronized MsgRec receiveFrom(String cid, String uid, String msgJson) {
        MsgRec m = store(cid + "_" + uid, loginKey(), 0, null, msgJson, 1);
        try {
            String[] me = loginKey().split("_");
            notice(SdkNoticeCode.kNotiSendSingleMsg, new JSONObject()
                    .put("data", messageJson(m))
                    .put("fuser", new JSONObject().put("cid", cid).put("uid", uid))
                    .put("tuser", new JSONObject().put("cid", me[0]).put("uid", me[1]))
                    .put("secret_token", "")
                    .put("remind", 1)
                    .put("top", 0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    /** Another member writes in a group; members hear it as a server notice. */
    public synchronized MsgRec receiveInGroup(long groupId, String cid, String uid, String msgJson) {
        GroupRec g = groups.get(groupId);
        MsgRec m = store(cid + "_" + uid, null, groupId, null, msgJson, 1);
        if (g != null && g.roles.containsKey(loginKey())) {
            try {
                notice(SdkNoticeCode.kNotiSendGroupMsg, new JSONObject()
                        .put("data", messageJson(m)).put("group_id", String.valueOf(groupId)).put("type", g.type));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    private String conversationOfRequest(JSONObject req) {
        long groupId = req.optLong("group_id");
        if (groupId != 0) {
            return "g" + groupId;
        }
        JSONObject u = req.optJSONObject("user");
        return u == null ? "" : "u" + u.optString("cid") + "_" + u.optString("uid");
    }

    private List<MsgRec> conversationMessages(String conversation) {
        List<MsgRec> list = new ArrayList<>();
        for (MsgRec m : messages) {
            boolean mine = m.groupId != 0 ? groups.containsKey(m.groupId) && groups.get(m.groupId).roles.containsKey(loginKey())
                    : loginKey().equals(m.fromKey) || loginKey().equals(m.toKey);
            if (mine && m.conversationOf(loginKey()).equals(conversation) && !m.withdrawn) {
                list.add(m);
            }
        }
        return list;
    }

    /** Messages older than cond.start (newest first), num of them; end_flag 1 while more remain. */
    private JSONObject history(JSONObject req) throws JSONException {
        String conversation = conversationOfRequest(req);
        JSONObject cond = req.optJSONObject("cond");
        long start = parse(cond == null ? null : cond.optString("start"), Long.MAX_VALUE);
        long end = parse(cond == null ? null : cond.optString("end"), 0);
        int num = req.optInt("num", 20);
        if (num <= 0) {
            num = 20;
        }
        List<MsgRec> all = conversationMessages(conversation);
        JSONArray datas = new JSONArray();
        int count = 0;
        boolean more = false;
        for (int i = all.size() - 1; i >= 0; i--) {
            MsgRec m = all.get(i);
            if (m.serId >= start || m.serId <= end) {
                continue;
            }
            if (count == num) {
                more = true;
                break;
            }
            datas.put(messageJson(m));
            count++;
        }
        return ok().put("datas", datas).put("end_flag", more ? 1 : 0);
    }

    private static long parse(String s, long fallback) {
        if (s == null || s.isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private MsgRec find(String serId) {
        long id = parse(serId, -1);
        for (MsgRec m : messages) {
            if (m.serId == id) {
                return m;
            }
        }
        return null;
    }

    private JSONObject messageById(String id) throws JSONException {
        MsgRec m = find(id);
        if (m == null || m.withdrawn) {
            return error(ERR_EMPTY, "no message " + id);
        }
        return ok().put("data", messageJson(m));
    }

    private JSONObject withdraw(JSONObject req) throws JSONException {
        MsgRec m = find(req.optString("msgid", req.optString("ser_msgid")));
        if (m == null) {
            return error(ERR_EMPTY, "no message");
        }
        if (!m.fromKey.equals(loginKey())) {
            return error(ERR_NO_RIGHT, "only the sender may withdraw");
        }
        m.withdrawn = true;
        return ok();
    }

    private JSONObject markRead(JSONObject req) throws JSONException {
        String conversation = conversationOfRequest(req);
        long last = 0;
        for (MsgRec m : conversationMessages(conversation)) {
            last = Math.max(last, m.serId);
        }
        readMarks.put(loginKey() + "|" + conversation, last);
        return ok();
    }

    // endregion

    /** Read state of my sent messages: status 1 when the peer (or every member) has read them. */
    private JSONObject readStatus(JSONObject req) throws JSONException {
        JSONArray datas = new JSONArray();
        JSONArray ids = req.optJSONArray("msgids");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                MsgRec m = find(ids.optString(i));
                if (m == null) {
                    continue;
                }
                int unread = 0;
                if (m.groupId != 0) {
                    GroupRec g = groups.get(m.groupId);
                    if (g != null) {
                        for (String member : g.roles.keySet()) {
                            Long mark = readMarks.get(member + "|" + m.conversationOf(member));
                            if (!member.equals(m.fromKey) && (mark == null || mark < m.serId)) {
                                unread++;
                            }
                        }
                    }
                } else {
                    Long mark = readMarks.get(m.toKey + "|" + m.conversationOf(m.toKey));
                    unread = mark == null || mark < m.serId ? 1 : 0;
                }
                datas.put(new JSONObject().put("msgid", String.valueOf(m.serId)).put("unread_count", unread)
                        .put("status", unread == 0 ? 1 : 0));
            }
        }
        return ok().put("datas", datas);
    }

    /** Another user reads the chat with the logged-in user (their client marks it read). */
    public synchronized void readBy(String cid, String uid) {
        String reader = cid + "_" + uid;
        long last = 0;
        for (MsgRec m : messages) {
            if (m.groupId == 0 && (reader.equals(m.toKey) && loginKey().equals(m.fromKey))) {
                last = Math.max(last, m.serId);
            }
        }
        readMarks.put(reader + "|u" + loginKey(), last);
    }

    /** The connection to the IM server breaks (code: the engine's disconnect reason). */
    public void disconnect(int code) {
        try {
            notice(SdkNoticeCode.kNotiConnectLoginStatusReport, new JSONObject().put("type", 4).put("disconnect_code", code));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // region reminders

    /** Per user: do-not-disturb and quiet-time settings by conversation ("time" for the quiet hours). */
    private final Map<String, Map<String, JSONObject>> reminders = new ConcurrentHashMap<>();

    private static String remindKey(JSONObject r) {
        int type = r.optInt("session_type");
        if (type == 100) {
            return "time";
        }
        if (r.optLong("group_id") != 0) {
            return "g" + r.optLong("group_id");
        }
        JSONObject u = r.optJSONObject("user");
        return u == null ? "s" + r.optLong("group") : "u" + u.optString("cid") + "_" + u.optString("uid");
    }

    private JSONObject setRemind(JSONObject req) throws JSONException {
        JSONObject r = req.optJSONObject("reminder");
        if (r == null) {
            return error(ERR_PARAM, "no reminder");
        }
        reminders.computeIfAbsent(loginKey(), k -> new LinkedHashMap<>()).put(remindKey(r), r);
        return ok();
    }

    private JSONObject remindList() throws JSONException {
        JSONArray datas = new JSONArray();
        Map<String, JSONObject> mine = reminders.get(loginKey());
        if (mine != null) {
            for (JSONObject r : mine.values()) {
                datas.put(r);
            }
        }
        return ok().put("datas", datas);
    }

    /** 1 when the conversation notifies, 0 when it is set to do-not-disturb. */
    private int reminderOf(String conversation) {
        Map<String, JSONObject> mine = reminders.get(loginKey());
        JSONObject r = mine == null ? null : mine.get(conversation);
        return r == null ? 1 : r.optInt("reminder", 1);
    }

    // endregion

    // region group extras

    private final Map<String, Integer> appPush = new ConcurrentHashMap<>();
    private final Map<String, Long> groupTokens = new ConcurrentHashMap<>();
    /** Per message: emoji to the users who reacted with it. */
    private final Map<Long, Map<String, List<String>>> reactions = new ConcurrentHashMap<>();

    /** My anonymous name in each asked group (the same name every time). */
    private JSONObject anonymous(JSONObject req) throws JSONException {
        JSONArray datas = new JSONArray();
        JSONArray ids = req.optJSONArray("group_ids");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                GroupRec g = groups.get(ids.optLong(i));
                if (g == null || !g.roles.containsKey(loginKey())) {
                    return error(ERR_NO_RIGHT, "not in group " + ids.optLong(i));
                }
                int n = new ArrayList<>(g.roles.keySet()).indexOf(loginKey()) + 1;
                datas.put(new JSONObject().put("group_id", g.id).put("name", "匿名成员" + n));
            }
        }
        return ok().put("datas", datas);
    }

    /** A share token of a group (members only). */
    private JSONObject groupToken(JSONObject req) throws JSONException {
        GroupRec g = groups.get(req.optLong("group_id"));
        if (g == null || !g.roles.containsKey(loginKey())) {
            return error(ERR_NO_RIGHT, "not in group");
        }
        String token = "gt" + g.id + "x" + Math.abs((g.id * 31 + g.createTime) % 100000);
        groupTokens.put(token, g.id);
        return ok().put("token", token).put("qrcode", token);
    }

    /** Joins with a share token; without a valid token the join is refused. */
    private JSONObject joinGroup(JSONObject req) throws JSONException {
        long groupId = req.optLong("group_id");
        GroupRec g = groups.get(groupId);
        if (g == null) {
            return error(ERR_EMPTY, "no group");
        }
        if (g.roles.containsKey(loginKey())) {
            return error(1212, "already a member");
        }
        Long tokenGroup = groupTokens.get(req.optString("token"));
        if (tokenGroup == null || tokenGroup != groupId) {
            return error(ERR_NO_RIGHT, "invalid share token");
        }
        g.roles.put(loginKey(), 1);
        return ok().put("flag", 0);
    }

    /** Reacts with an emoji; the same emoji again takes the reaction back. */
    private JSONObject emojiReply(JSONObject req) throws JSONException {
        MsgRec m = find(String.valueOf(req.optLong("msgid")));
        if (m == null) {
            return error(ERR_EMPTY, "no message");
        }
        String emoji = req.optString("emoji");
        Map<String, List<String>> byEmoji = reactions.computeIfAbsent(m.serId, k -> new LinkedHashMap<>());
        List<String> users = byEmoji.computeIfAbsent(emoji, k -> new ArrayList<>());
        if (!users.remove(loginKey())) {
            users.add(loginKey());
        }
        if (users.isEmpty()) {
            byEmoji.remove(emoji);
        }
        return ok().put("msgid", m.serId).put("emoji", emoji);
    }

    private JSONObject emojiReplies(JSONObject req) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray ids = req.optJSONArray("msgids");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                Map<String, List<String>> byEmoji = reactions.get(ids.optLong(i));
                if (byEmoji == null) {
                    continue;
                }
                for (Map.Entry<String, List<String>> e : byEmoji.entrySet()) {
                    JSONArray users = new JSONArray();
                    for (String k : e.getValue()) {
                        users.put(users.length(), users(k));
                    }
                    list.put(new JSONObject().put("emoji", e.getKey()).put("users", users).put("total", e.getValue().size()));
                }
            }
        }
        return ok().put("source", req.optJSONObject("source")).put("msgids", ids).put("list", list);
    }

    private JSONObject users(String key) throws JSONException {
        String[] p = key.split("_");
        return new JSONObject().put("cid", p[0]).put("uid", p[1]);
    }

    // endregion

    // region search

    /** Colleagues and my groups whose name contains the keyword. */
    private JSONObject searchSession(JSONObject req) throws JSONException {
        String keyword = req.optString("keyword");
        JSONArray found = new JSONArray();
        for (UserRec u : users.values()) {
            if (!keyword.isEmpty() && u.name.contains(keyword)) {
                found.put(new JSONObject().put("user", u.json()).put("name", u.name).put("pinyin", u.name));
            }
        }
        JSONArray foundGroups = new JSONArray();
        for (GroupRec g : groups.values()) {
            if (!keyword.isEmpty() && g.name.contains(keyword) && g.roles.containsKey(loginKey())) {
                foundGroups.put(new JSONObject().put("group_id", g.id).put("name", g.name).put("user_num", g.roles.size()));
            }
        }
        return ok().put("users", found).put("groups", foundGroups);
    }

    // endregion

    /** Per user and conversation: page size of the paged local history. */
    private final Map<String, Integer> historyPageSizes = new ConcurrentHashMap<>();

    private JSONObject initLocalHistory(JSONObject req) throws JSONException {
        String c = conversationOfRequest(req);
        int size = Math.max(1, req.optInt("page_size", 20));
        historyPageSizes.put(loginKey() + "|" + c, size);
        int total = conversationMessages(c).size();
        return ok().put("total_page", (total + size - 1) / size).put("pagesize", size);
    }

    /** Page page_index (from 1, oldest first) of the history, oldest message first. */
    private JSONObject localPage(JSONObject req) throws JSONException {
        String c = conversationOfRequest(req);
        int size = req.optInt("page_size");
        if (size <= 0) {
            size = historyPageSizes.getOrDefault(loginKey() + "|" + c, 20);
        }
        int index = Math.max(1, req.optInt("page_index", 1));
        List<MsgRec> all = conversationMessages(c);
        JSONArray datas = new JSONArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            datas.put(messageJson(all.get(i)));
        }
        return ok().put("datas", datas).put("end_flag", index * size < all.size() ? 1 : 0);
    }

    // region sessions

    private int unread(String conversation) {
        Long mark = readMarks.get(loginKey() + "|" + conversation);
        int n = 0;
        for (MsgRec m : conversationMessages(conversation)) {
            if (!m.fromKey.equals(loginKey()) && (mark == null || m.serId > mark)) {
                n++;
            }
        }
        return n;
    }

    /** The home conversation list: one session per chat with messages, newest first. */
    private JSONObject sessions() throws JSONException {
        Map<String, MsgRec> last = new LinkedHashMap<>();
        for (MsgRec m : messages) {
            if (m.withdrawn) {
                continue;
            }
            boolean mine = m.groupId != 0 ? groups.containsKey(m.groupId) && groups.get(m.groupId).roles.containsKey(loginKey())
                    : loginKey().equals(m.fromKey) || loginKey().equals(m.toKey);
            if (mine) {
                String c = m.conversationOf(loginKey());
                Long deleted = deletedUpTo.get(loginKey() + "|" + c);
                if (deleted == null || m.serId > deleted) {
                    last.put(c, m);
                }
            }
        }
        List<MsgRec> latest = new ArrayList<>(last.values());
        latest.sort((a, b) -> Long.compare(b.serId, a.serId));
        JSONArray datas = new JSONArray();
        for (MsgRec m : latest) {
            String c = m.conversationOf(loginKey());
            JSONObject info = new JSONObject()
                    .put("session_id", c)
                    .put("unread_count", unread(c))
                    .put("update_tm", m.time)
                    .put("last_msgid", String.valueOf(m.serId))
                    .put("title", m.msg)
                    .put("top_status", tops.getOrDefault(loginKey() + "|" + c, 0))
                    .put("reminder", reminderOf(c));
            String name;
            if (m.groupId != 0) {
                GroupRec g = groups.get(m.groupId);
                info.put("session_type", 2).put("group_id", m.groupId);
                name = g.name;
            } else {
                UserRec other = users.get(c.substring(1));
                info.put("session_type", 1).put("fuser", other.json());
                name = other.name;
            }
            datas.put(new JSONObject().put("info", info).put("name", name).put("title", name));
        }
        return ok().put("datas", datas);
    }

    private String conversationOfSession(JSONObject session) {
        if (session == null) {
            return "";
        }
        if (session.optInt("type") == 1) {
            return "g" + session.optLong("group_id");
        }
        JSONObject u = session.optJSONObject("user");
        return u == null ? "" : "u" + u.optString("cid") + "_" + u.optString("uid");
    }

    /** flag 1: top status; 2: mark read; 3: mark unread. */
    private JSONObject sessionStatus(JSONObject req) throws JSONException {
        String c = conversationOfSession(req.optJSONObject("session"));
        switch (req.optInt("flag")) {
            case 1:
                tops.put(loginKey() + "|" + c, req.optInt("top_status"));
                break;
            case 2:
                long last = 0;
                for (MsgRec m : conversationMessages(c)) {
                    last = Math.max(last, m.serId);
                }
                readMarks.put(loginKey() + "|" + c, last);
                break;
            case 3:
                readMarks.remove(loginKey() + "|" + c);
                break;
            default:
                return error(ERR_PARAM, "unknown flag");
        }
        return ok().put("read_count", unread(c));
    }

    private JSONObject deleteSession(JSONObject req) throws JSONException {
        String c = conversationOfSession(req);
        long last = 0;
        for (MsgRec m : conversationMessages(c)) {
            last = Math.max(last, m.serId);
        }
        deletedUpTo.put(loginKey() + "|" + c, last);
        return ok();
    }

    // endregion

    // region groups

    private JSONObject groupJson(GroupRec g) throws JSONException {
        String[] host = g.hostKey.split("_");
        JSONObject json = new JSONObject()
                .put("group_id", g.id)
                .put("name", g.name)
                .put("type", g.type)
                .put("announce", g.announce)
                .put("avatar", g.avatar)
                .put("host_cid", host[0])
                .put("host_uid", host[1])
                .put("user_num", g.roles.size())
                .put("create_time", g.createTime)
                .put("state", 0);
        Integer role = g.roles.get(loginKey());
        json.put("role", role == null ? 0 : role);
        return json;
    }

    private JSONObject createGroup(JSONObject req) throws JSONException {
        GroupRec g = new GroupRec(nextGroupId.getAndIncrement());
        g.type = req.optInt("type");
        g.hostKey = loginKey();
        g.roles.put(loginKey(), 3);
        JSONArray members = req.optJSONArray("users");
        StringBuilder names = new StringBuilder();
        UserRec me = users.get(loginKey());
        names.append(me == null ? loginUid : me.name);
        if (members != null) {
            for (int i = 0; i < members.length(); i++) {
                JSONObject u = members.getJSONObject(i);
                String k = u.optString("cid") + "_" + u.optString("uid");
                if (!users.containsKey(k)) {
                    return error(ERR_PARAM, "unknown user " + k);
                }
                if (!g.roles.containsKey(k)) {
                    g.roles.put(k, 1);
                    names.append("、").append(users.get(k).name);
                }
            }
        }
        String name = req.optString("name");
        g.name = name.isEmpty() ? names.toString() : name;
        groups.put(g.id, g);
        return ok().put("group_id", String.valueOf(g.id)).put("name", g.name).put("type", g.type);
    }

    private JSONObject groupInfo(JSONObject req) throws JSONException {
        JSONArray datas = new JSONArray();
        JSONArray ids = req.optJSONArray("group_ids");
        if (ids == null) {
            ids = req.optJSONArray("groups");
        }
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                GroupRec g = groups.get(ids.optLong(i));
                if (g != null) {
                    datas.put(new JSONObject().put("groupinfo", groupJson(g)));
                }
            }
        }
        return ok().put("datas", datas);
    }

    private JSONObject groupList() throws JSONException {
        JSONArray details = new JSONArray();
        for (GroupRec g : groups.values()) {
            if (g.roles.containsKey(loginKey())) {
                details.put(groupJson(g));
            }
        }
        return ok().put("details", details);
    }

    private JSONObject memberList(JSONObject req) throws JSONException {
        GroupRec g = groups.get(req.optLong("group_id"));
        if (g == null) {
            return error(ERR_EMPTY, "no group");
        }
        int num = req.optInt("page_size");
        int start = num > 0 ? (Math.max(1, req.optInt("page_num")) - 1) * num : 0;
        JSONArray datas = new JSONArray();
        int i = 0;
        for (Map.Entry<String, Integer> e : g.roles.entrySet()) {
            if (i++ < start) {
                continue;
            }
            if (num > 0 && datas.length() == num) {
                break;
            }
            UserRec u = users.get(e.getKey());
            datas.put(new JSONObject().put("cid", u.cid).put("uid", u.uid).put("name", u.name)
                    .put("role_type", e.getValue()));
        }
        boolean last = num == 0 || start + datas.length() >= g.roles.size();
        return ok().put("group_id", g.id).put("total_num", g.roles.size()).put("end_flag", last ? 1 : 0).put("datas", datas);
    }

    private JSONObject changeMembers(JSONObject req, boolean add) throws JSONException {
        GroupRec g = groups.get(req.optLong("group_id"));
        if (g == null) {
            return error(ERR_EMPTY, "no group");
        }
        Integer myRole = g.roles.get(loginKey());
        if (myRole == null || (!add && myRole < 2)) {
            return error(ERR_NO_RIGHT, "no right");
        }
        JSONArray list = req.optJSONArray("users");
        JSONArray results = new JSONArray();
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject u = list.getJSONObject(i);
                String k = u.optString("cid") + "_" + u.optString("uid");
                int ret = 0;
                if (!users.containsKey(k)) {
                    ret = ERR_PARAM;
                } else if (add) {
                    g.roles.putIfAbsent(k, 1);
                } else if (k.equals(g.hostKey)) {
                    ret = ERR_NO_RIGHT;
                } else {
                    g.roles.remove(k);
                }
                results.put(new JSONObject().put("user", new JSONObject().put("cid", u.optString("cid"))
                        .put("uid", u.optString("uid"))).put("ret", new JSONObject().put("ret", ret)));
            }
        }
        return ok().put("group_id", g.id).put("type", g.type).put("results", results);
    }

    /** Another member invites users; the logged-in member hears it as a server notice. */
    public synchronized void inviteByOther(long groupId, String cid, String uid, String... inviteeKeys) {
        GroupRec g = groups.get(groupId);
        if (g == null || !g.roles.containsKey(cid + "_" + uid)) {
            throw new IllegalArgumentException("inviter is not a member");
        }
        try {
            JSONArray invitees = new JSONArray();
            for (String k : inviteeKeys) {
                g.roles.putIfAbsent(k, 1);
                invitees.put(users(k));
            }
            if (g.roles.containsKey(loginKey())) {
                notice(SdkNoticeCode.kNotiInviteToGroup, new JSONObject().put("group_id", String.valueOf(groupId))
                        .put("inviter", users(cid + "_" + uid)).put("invitee", invitees));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject exitGroup(long groupId) throws JSONException {
        GroupRec g = groups.get(groupId);
        if (g == null || !g.roles.containsKey(loginKey())) {
            return error(ERR_EMPTY, "not in group");
        }
        if (loginKey().equals(g.hostKey)) {
            return error(ERR_NO_RIGHT, "the host can not leave; hand over or dissolve the group");
        }
        g.roles.remove(loginKey());
        return ok();
    }

    private JSONObject destroyGroup(long groupId) throws JSONException {
        GroupRec g = groups.get(groupId);
        if (g == null) {
            return error(ERR_EMPTY, "no group");
        }
        if (!loginKey().equals(g.hostKey)) {
            return error(ERR_NO_RIGHT, "only the host may dissolve the group");
        }
        groups.remove(groupId);
        return ok();
    }

    private JSONObject modifyGroup(JSONObject req) throws JSONException {
        GroupRec g = groups.get(req.optLong("group_id"));
        if (g == null || !g.roles.containsKey(loginKey())) {
            return error(ERR_NO_RIGHT, "not in group");
        }
        if (req.has("name") && !req.optString("name").isEmpty()) {
            g.name = req.optString("name");
        }
        if (req.has("announce") && !req.isNull("announce")) {
            g.announce = req.optString("announce");
        }
        return ok();
    }

    private JSONObject isMember(JSONObject req) throws JSONException {
        JSONArray datas = new JSONArray();
        JSONArray ids = req.optJSONArray("group_ids");
        if (ids == null) {
            ids = req.optJSONArray("groups");
        }
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                GroupRec g = groups.get(ids.optLong(i));
                datas.put(new JSONObject().put("group_id", ids.optLong(i))
                        .put("ret", g != null && g.roles.containsKey(loginKey()) ? 1 : 0));
            }
        }
        return ok().put("datas", datas);
    }

    // endregion

    // region forward

    /** Forwards stored messages to users and groups: as one chat record (type 0, kind 17, the app's merged forward) or one by one (type 1). */
    private JSONObject forward(JSONObject req) throws JSONException {
        List<MsgRec> sources = new ArrayList<>();
        JSONArray ids = req.optJSONArray("msgids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            MsgRec m = find(ids.optString(i));
            if (m == null || m.withdrawn) {
                return error(ERR_EMPTY, "no message " + ids.optString(i));
            }
            sources.add(m);
        }
        if (sources.isEmpty()) {
            return error(ERR_PARAM, "no messages");
        }
        List<String> toUsers = new ArrayList<>();
        JSONArray us = req.optJSONArray("users");
        for (int i = 0; us != null && i < us.length(); i++) {
            String k = us.getJSONObject(i).optString("cid") + "_" + us.getJSONObject(i).optString("uid");
            if (!users.containsKey(k)) {
                return error(ERR_PARAM, "unknown user " + k);
            }
            toUsers.add(k);
        }
        List<Long> toGroups = new ArrayList<>();
        JSONArray gs = req.optJSONArray("group_ids");
        for (int i = 0; gs != null && i < gs.length(); i++) {
            GroupRec g = groups.get(gs.optLong(i));
            if (g == null || !g.roles.containsKey(loginKey())) {
                return error(ERR_NO_RIGHT, "not a member of group " + gs.optLong(i));
            }
            toGroups.add(g.id);
        }
        List<String[]> bodies = new ArrayList<>();
        if (req.optInt("type") == 0) {
            JSONArray record = new JSONArray();
            for (MsgRec m : sources) {
                record.put(String.valueOf(m.serId));
            }
            String body = req.optString("msg", "");
            bodies.add(new String[]{body.isEmpty() ? new JSONObject().put("title", req.optString("from_title"))
                    .put("msgids", record).toString() : body, "17"});
        } else {
            for (MsgRec m : sources) {
                bodies.add(new String[]{m.msg, String.valueOf(m.kind)});
            }
        }
        JSONArray out = new JSONArray();
        for (String[] b : bodies) {
            for (String to : toUsers) {
                out.put(messageJson(store(loginKey(), to, 0, null, b[0], Integer.parseInt(b[1]))));
            }
            for (Long g : toGroups) {
                out.put(messageJson(store(loginKey(), null, g, null, b[0], Integer.parseInt(b[1]))));
            }
        }
        return ok().put("msgs", out);
    }

    // endregion
}
