// Stand-in for the IM server behind the native IM SDK: users, groups, messages, sessions and read
// state kept in memory. Answers the engine's requests (by SdkOpCode) with the JSON the library's
// parsers read, and pushes notices (SdkNoticeCode) to the logged-in client: a message another user
// sends arrives as a server notice. The imlib block at the end keeps system messages, topics,
// reminders, pinned and +1 messages, attention, attendance, notification switches, forwarded chat
// records and sensitive words, serves advanced message search, the server's web pages by link type and the assistant's answers.
package com.zalmevel.app.imlib.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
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
        /** The file id of their avatar (the backend's data: avatar.path), 0 for none. */
        public long headPic;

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
        /** Its avatar: the file the backend stand-in serves under this id (one of its data's icons). */
        public String avatar = "avatar-group";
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
    /** Per user: messages the user deleted from her own history ("user|server id"). */
    private final java.util.Set<String> deletedMsgs = ConcurrentHashMap.newKeySet();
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

    /**
     * Back to the seed data: the teams, people and system-message groups of the backend's data set
     * (stubs/host/data/backend-data.json), no groups, no messages.
     */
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
        deviceExtends = null;
        reminders.clear();
        groupTokens.clear();
        reactions.clear();
        resetImlibExtras();
        signals.clear();
        otherTeamKeys.clear();
        loginCid = null;
        loginUid = null;
        tokenUrl = null;
        tokenBody = null;
        loggedIn = false;
        networkUp = true;
        resetImkitExtras();
        seed();
    }

    /** The backend's team and its other teams, with their people; the external contacts' teams; the system-message groups and types. */
    private void seed() {
        try {
            JSONObject data = new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                    System.getProperty("user.dir"), "stubs/host/data/backend-data.json")), StandardCharsets.UTF_8));
            JSONObject tenant = data.getJSONObject("tenant");
            String cid = tenant.getString("cid");
            corps.put(cid, tenant.getString("tenantName"));
            for (String list : new String[]{"users", "externals"}) {
                JSONArray people = data.getJSONArray(list);
                for (int i = 0; i < people.length(); i++) {
                    JSONObject u = people.getJSONObject(i);
                    addUser(u.optString("imCid", cid), u.getString("id"), u.getString("name")).headPic = u.getJSONObject("avatar").optLong("path");
                    corps.putIfAbsent(u.optString("imCid", cid), u.getString("team")); // an external's own team, found from outside it
                    if (u.has("mobile")) {
                        contacts.put(u.optString("imCid", cid) + "_" + u.getString("id"), new String[]{u.getString("mobile"), u.optString("email")});
                    }
                }
            }
            JSONArray others = data.getJSONArray("otherTenants");
            for (int i = 0; i < others.length(); i++) {
                JSONObject team = others.getJSONObject(i);
                corps.put(team.getString("cid"), team.getString("tenantName"));
                JSONArray members = team.getJSONArray("members");
                for (int j = 0; j < members.length(); j++) {
                    JSONObject m = members.getJSONObject(j);
                    addUser(team.getString("cid"), m.getString("id"), m.getString("name"));
                    if (m.has("person")) {
                        samePerson(cid + "_" + m.getString("person"), team.getString("cid") + "_" + m.getString("id"));
                    }
                }
            }
            JSONObject typeNames = data.getJSONObject("sysTypes");
            JSONArray sys = data.getJSONArray("sysGroups");
            for (int i = 0; i < sys.length(); i++) {
                JSONObject g = sys.getJSONObject(i);
                sysGroups.put(g.getLong("group"), g);
                JSONArray types = g.getJSONArray("typesIds");
                for (int j = 0; j < types.length(); j++) {
                    JSONObject type = typeNames.getJSONObject(types.getString(j));
                    sysTypes.add(new Object[]{g.getLong("group"), types.getLong(j), type.getString("name"), type.getString("url")});
                }
            }
        } catch (java.io.IOException | JSONException e) {
            throw new IllegalStateException("backend data set not readable", e);
        }
    }

    public synchronized UserRec addUser(String cid, String uid, String name) {
        UserRec u = new UserRec(cid, uid, name);
        users.put(u.key(), u);
        return u;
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
                deviceExtends = req.optString("extends");
                return ok();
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
            case kOPSyncMsgEmojiReplyByPage:
                return emojiReplyUsers(req);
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
                return topicOf(req, createGroup(req));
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
            case kOPSetGroupOnOff:
                return setGroupSwitch(req);
            case kOPSetMaxNum:
                return setGroupMaxNum(req);
            case kOPSetGroupAdmin:
                return setGroupAdmin(req);
            case kOPGetSingleMsgReadStatus:
            case kOPGetGroupMsgReadStatus:
                return readStatus(req);
            case kOPGetGroupMsgReadDetail:
                return groupReadDetail(req);
            case kOPSearchSession:
                return searchSession(req);
            case kOPSearchMsg:
                return searchMessages(req);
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
                return sysGroupInfo(req);
            // call signalling (callkit)
            case kOPTransportTech:
            case kOPGroupTransportTech:
            case kOPSendStrongRemindMsg:
            case kOPGetAppKey:
            case kOPGetCallId:
                return callSignal(op, req);
            case kOPSearchAdvance:
                return searchAdvance(req);
            case kOPCheckJoinGroup:
                return checkJoin(req);
            case kOPGetGroupStatus:
                return groupStatus(req);
            case kOPGetGroupAdmin:
                return groupAdminList(req);
            default:
                return imlibExtras(op, req);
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
        deliverPending();
        JSONObject data = new JSONObject().put("host", "im.stand-in").put("users", new JSONArray());
        return ok().put("cid", loginCid).put("uid", loginUid)
                .put("im_server_host", "127.0.0.1")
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
                    String[] contact = contacts.get(rec.key());
                    datas.put(new JSONObject().put("user", rec.json()).put("name", rec.name).put("pinyin", rec.name)
                            .put("mobile", contact == null ? "" : contact[0]).put("head_pic", rec.headPic));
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
        m.msg = fromKey.equals(loginKey()) ? msg : signed(fromKey, msg);
        m.kind = kind;
        m.time = System.currentTimeMillis() / 1000L;
        messages.add(m);
        // the sender has read it
        readMarks.put(fromKey + "|" + m.conversationOf(fromKey), m.serId);
        return m;
    }

    /** The body names its sender (scid, suid, sname), as the sender's own app writes it. */
    private String signed(String fromKey, String msg) {
        UserRec u = users.get(fromKey);
        try {
            return new JSONObject(msg).put("scid", fromKey.split("_")[0]).put("suid", fromKey.split("_")[1])
                    .put("sname", u == null ? "" : u.name).toString();
        } catch (JSONException e) {
            return msg; // not a JSON body
        }
    }

    private JSONObject send(JSONObject req, boolean group) throws JSONException {
        if (!networkUp) {
            return error(10001, "network down");
        }
        String msg = req.optString("msg");
        if (msg.isEmpty()) {
            return error(ERR_PARAM, "empty message");
        }
        JSONObject refused = sensitive(msg);
        if (refused != null) {
            return refused;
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
        return deliver(cid, uid, store(cid + "_" + uid, loginKey(), 0, null, msgJson, 1));
    }

    /** Another user forwards the logged-in user messages (bodies) he sent her as one chat record, as his copy does. */
    public synchronized MsgRec recordFrom(String cid, String uid, String... msgJsons) throws JSONException {
        List<MsgRec> picked = new ArrayList<>();
        for (String msg : msgJsons) {
            picked.add(store(cid + "_" + uid, loginKey(), 0, null, msg, 1));
        }
        String[] me = loginKey().split("_");
        JSONObject sc = new JSONObject().put("st", new JSONObject().put("v", "")).put("f", 0).put("c", me[0]).put("u", me[1]);
        return deliver(cid, uid, store(cid + "_" + uid, loginKey(), 0, null, recordBody(cid + "_" + uid, picked, sc), 17));
    }

    private MsgRec deliver(String cid, String uid, MsgRec m) {
        try {
            String[] me = loginKey().split("_");
            notice(SdkNoticeCode.kNotiSendSingleMsg, new JSONObject()
                    .put("data", messageJson(m))
                    .put("fuser", new JSONObject().put("cid", cid).put("uid", uid))
                    .put("tuser", new JSONObject().put("cid", me[0]).put("uid", me[1]))
                    .put("secret_token", "")
                    .put("remind", reminderOf(m.conversationOf(loginKey())))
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
            if (mine && m.conversationOf(loginKey()).equals(conversation) && !deletedMsgs.contains(loginKey() + "|" + m.serId)) {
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
        String kind = req.optInt("kind") == 0 ? null : String.valueOf(req.optInt("kind"));
        for (int i = all.size() - 1; i >= 0; i--) {
            MsgRec m = all.get(i);
            if (m.serId >= start || m.serId <= end || (kind != null && !kind.equals(bodyType(m.msg)))) {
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

    /** The message type of a body ("type": 1 text, 2 image, 4 file...), the kind a typed history asks for. */
    private static String bodyType(String msg) {
        try {
            return new JSONObject(msg).optString("type");
        } catch (JSONException e) {
            return "";
        }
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
        if (m == null) {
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
        // the message becomes the recall notice the sender's client built (type 10)
        m.withdrawn = true;
        m.msg = req.optString("msg", m.msg);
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

    /** A member of a group reads everything in it so far. */
    public synchronized void readInGroup(long groupId, String cid, String uid) {
        long last = 0;
        for (MsgRec m : messages) {
            if (m.groupId == groupId) {
                last = Math.max(last, m.serId);
            }
        }
        readMarks.put(cid + "_" + uid + "|g" + groupId, last);
    }

    /** Who of a group has read one of its messages (type 1: read, 2: unread, 0: both), a page at a time. */
    private JSONObject groupReadDetail(JSONObject req) throws JSONException {
        MsgRec m = find(req.optString("msgid"));
        GroupRec g = m == null ? null : groups.get(m.groupId);
        if (g == null) {
            return error(ERR_EMPTY, "no group message");
        }
        JSONArray read = new JSONArray();
        JSONArray unread = new JSONArray();
        for (String k : g.roles.keySet()) {
            if (k.equals(m.fromKey)) {
                continue;
            }
            Long mark = readMarks.get(k + "|g" + g.id);
            boolean done = mark != null && mark >= m.serId;
            (done ? read : unread).put(new JSONObject().put("user", users(k)).put("status", done ? 1 : 0).put("time", m.time));
        }
        int type = req.optInt("type");
        JSONArray all = type == 1 ? read : type == 2 ? unread : new JSONArray();
        if (type == 0) {
            for (int i = 0; i < read.length(); i++) all.put(read.get(i));
            for (int i = 0; i < unread.length(); i++) all.put(unread.get(i));
        }
        int size = Math.max(1, req.optInt("page_size", 50));
        int start = (Math.max(1, req.optInt("page_num", 1)) - 1) * size;
        JSONArray datas = new JSONArray();
        for (int i = start; i < Math.min(all.length(), start + size); i++) {
            datas.put(all.get(i));
        }
        return ok().put("datas", datas).put("read_count", read.length()).put("unread_count", unread.length())
                .put("end_flag", start + size >= all.length() ? 1 : 0);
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
    /** The device details the client last gave (its push token among them). */
    public volatile String deviceExtends;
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
        drawGroupQr(g, token);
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
        // without a token: a group CheckJoinGroup offered (1217); with one: the group it was shared for
        Long tokenGroup = groupTokens.get(req.optString("token"));
        if (!req.optString("token").isEmpty() && (tokenGroup == null || tokenGroup != groupId)) {
            return error(ERR_NO_RIGHT, "invalid share token");
        }
        g.roles.put(loginKey(), 1);
        return ok().put("flag", 0);
    }

    /** The reactions to a message: emoji to the users (keys) who reacted with it. */
    public Map<String, List<String>> reactions(long serId) {
        return reactions.getOrDefault(serId, new LinkedHashMap<>());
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
        // the message tells its readers whether it has reactions ("cm")
        m.msg = new JSONObject(m.msg).put("cm", byEmoji.isEmpty() ? "0" : "1").toString();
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

    /** One page of the users who reacted to a message with one emoji (start counts from 1). */
    private JSONObject emojiReplyUsers(JSONObject req) throws JSONException {
        Map<String, List<String>> byEmoji = reactions.get(req.optLong("msgid"));
        String emoji = req.optString("user_emoji");
        List<String> all = byEmoji == null || !byEmoji.containsKey(emoji) ? new ArrayList<>() : byEmoji.get(emoji);
        int start = Math.max(1, req.optInt("user_start", 1)) - 1;
        int end = Math.min(all.size(), start + req.optInt("user_page_size", 50));
        JSONArray users = new JSONArray();
        for (int i = start; i < end; i++) {
            users.put(users(all.get(i)));
        }
        return ok().put("msgid", req.optLong("msgid")).put("source", req.optJSONObject("source"))
                .put("list", new JSONObject().put("emoji", emoji).put("users", users)
                        .put("end_flag", end >= all.size() ? 1 : 0).put("total", all.size()));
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

    /** Messages of the user's chats (or of one chat, "session") holding the keyword, newest first, paged. */
    private JSONObject searchMessages(JSONObject req) throws JSONException {
        String key = req.optString("keyword");
        JSONObject session = req.optJSONObject("session");
        String only = session == null ? null
                : session.optInt("f") == 1 ? "g" + session.optString("g") : "u" + session.optString("c") + "_" + session.optString("u");
        List<MsgRec> hits = new ArrayList<>();
        for (MsgRec m : messages) {
            String c = m.conversationOf(loginKey());
            boolean mine = m.groupId != 0 ? groups.containsKey(m.groupId) && groups.get(m.groupId).roles.containsKey(loginKey())
                    : m.fromKey.equals(loginKey()) || m.toKey.equals(loginKey());
            if (mine && !m.withdrawn && !key.isEmpty() && m.msg.contains(key) && (only == null || only.equals(c))) {
                hits.add(0, m);
            }
        }
        int size = Math.max(1, req.optInt("page_size", 20));
        int from = (Math.max(1, req.optInt("page_num", 1)) - 1) * size;
        JSONArray datas = new JSONArray();
        for (int i = from; i < Math.min(hits.size(), from + size); i++) {
            MsgRec m = hits.get(i);
            UserRec u = users.get(m.fromKey);
            datas.put(new JSONObject().put("msgId", String.valueOf(m.serId)).put("senderName", u == null ? "" : u.name)
                    .put("sender", new JSONObject().put("cid", m.fromKey.split("_")[0]).put("uid", m.fromKey.split("_")[1]))
                    .put("sendTime", m.time).put("content", m.msg).put("display", 0).put("msg", m.msg).put("kind", m.kind));
        }
        return ok().put("datas", datas);
    }

    /** Whether the user may join each group: 1212 already a member, 1238 dissolved (no such group), else 1217 (may join). */
    private JSONObject checkJoin(JSONObject req) throws JSONException {
        JSONArray ids = req.optJSONArray("group_ids");
        JSONArray datas = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            GroupRec g = groups.get(ids.optLong(i));
            int result = g == null ? 1238 : g.roles.containsKey(loginKey()) ? 1212 : 1217;
            datas.put(new JSONObject().put("group_id", ids.optLong(i)).put("result", result));
        }
        return ok().put("datas", datas);
    }

    /** The group a share token was given for, with 1217 (may join) or 1212 (already a member); 1225 for an unknown token, 1238 dissolved. */
    private JSONObject groupStatus(JSONObject req) throws JSONException {
        Long id = groupTokens.get(req.optString("token"));
        GroupRec g = id == null ? null : groups.get(id);
        if (g == null) {
            return error(id == null ? 1225 : 1238, id == null ? "invalid share token" : "dissolved");
        }
        return error(g.roles.containsKey(loginKey()) ? 1212 : 1217, "").put("status", groupJson(g));
    }

    /** Advanced group search: the user's groups whose name holds cond.key (the global search's group section). */
    private JSONObject searchAdvance(JSONObject req) throws JSONException {
        JSONObject cond = req.optJSONObject("cond");
        String key = cond == null ? "" : cond.optString("key");
        if (cond != null && cond.optJSONArray("members") != null && cond.optJSONArray("members").length() > 0) {
            return groupsOfMembersMsg(cond.optJSONArray("members"));
        }
        JSONArray datas = new JSONArray();
        for (GroupRec g : groups.values()) {
            if (!key.isEmpty() && g.name.contains(key) && g.roles.containsKey(loginKey())) {
                datas.put(new JSONObject().put("id", g.id).put("name", g.name).put("type", g.type)
                        .put("avatar", g.avatar).put("num", g.roles.size()).put("create", g.createTime));
            }
        }
        return ok().put("datas", datas);
    }

    // msg: groups of the user whose members are exactly the ones given (the user counted in)
    private JSONObject groupsOfMembersMsg(JSONArray members) throws JSONException {
        java.util.Set<String> wanted = new java.util.HashSet<>();
        wanted.add(loginKey());
        for (int i = 0; i < members.length(); i++) {
            wanted.add(keyOf(members.getJSONObject(i)));
        }
        JSONArray datas = new JSONArray();
        for (GroupRec g : groups.values()) {
            if (g.roles.keySet().equals(wanted)) {
                datas.put(new JSONObject().put("id", g.id).put("name", g.name).put("type", g.type)
                        .put("avatar", g.avatar).put("num", g.roles.size()).put("create", g.createTime));
            }
        }
        return ok().put("datas", datas);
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

    /** The home conversation list: one session per chat with messages (the user's deleted ones left out) and per system-message group with the user's messages, newest first. */
    private JSONObject sessions() throws JSONException {
        Map<String, MsgRec> last = new LinkedHashMap<>();
        for (MsgRec m : messages) {
            boolean mine = m.groupId != 0 ? groups.containsKey(m.groupId) && groups.get(m.groupId).roles.containsKey(loginKey())
                    : loginKey().equals(m.fromKey) || loginKey().equals(m.toKey);
            if (mine && !deletedMsgs.contains(loginKey() + "|" + m.serId)) {
                String c = m.conversationOf(loginKey());
                Long deleted = deletedUpTo.get(loginKey() + "|" + c);
                if (deleted == null || m.serId > deleted) {
                    last.put(c, m);
                }
            }
        }
        List<Object[]> rows = new ArrayList<>(); // {server id of the session's last message, session}
        for (MsgRec m : last.values()) {
            String c = m.conversationOf(loginKey());
            JSONObject info = new JSONObject()
                    .put("session_id", c)
                    .put("unread_count", unread(c))
                    .put("update_tm", m.time)
                    .put("last_msgid", String.valueOf(m.serId))
                    .put("title", m.msg)
                    .put("top_status", tops.getOrDefault(loginKey() + "|" + c, 0))
                    .put("reminder", reminderOf(c));
            String name, avatar;
            if (m.groupId != 0) {
                GroupRec g = groups.get(m.groupId);
                info.put("session_type", 2).put("group_id", m.groupId);
                name = g.name;
                avatar = fileAddress(g.avatar);
            } else {
                UserRec other = users.get(c.substring(1));
                info.put("session_type", 1).put("fuser", other.json());
                name = other.name;
                avatar = other.headPic == 0 ? "" : fileAddress(String.valueOf(other.headPic));
            }
            rows.add(new Object[]{m.serId, new JSONObject().put("info", info).put("name", name).put("title", name).put("avatar", avatar)});
        }
        Map<Long, SysMsgRec> lastSys = new LinkedHashMap<>();
        Map<Long, Integer> unreadSys = new HashMap<>();
        for (SysMsgRec m : mySysMsgs()) {
            lastSys.put(m.group, m);
            unreadSys.merge(m.group, m.read ? 0 : 1, Integer::sum);
        }
        for (SysMsgRec m : lastSys.values()) {
            String name = sysGroups.containsKey(m.group) ? sysGroups.get(m.group).getString("group_name") : "";
            JSONObject info = new JSONObject().put("session_id", "s" + m.group).put("session_type", 4).put("group", m.group)
                    .put("unread_count", unreadSys.get(m.group)).put("update_tm", m.time).put("last_msgid", String.valueOf(m.serId))
                    .put("title", m.msg).put("reminder", 1);
            String icon = sysGroups.containsKey(m.group) ? fileAddress(sysGroups.get(m.group).getString("imgid")) : "";
            rows.add(new Object[]{m.serId, new JSONObject().put("info", info).put("name", name).put("title", name).put("avatar", icon)});
        }
        rows.sort((a, b) -> Long.compare((long) b[0], (long) a[0]));
        JSONArray datas = new JSONArray();
        for (Object[] row : rows) {
            datas.put(row[1]);
        }
        return ok().put("datas", datas);
    }

    /** A session's avatar as the engine gives it: the address of the file on the app's server (the one the token comes from). */
    private String fileAddress(String fileId) {
        return tokenUrl == null ? "" : tokenUrl.replaceFirst("^(https?://[^/]+).*", "$1") + "/api/file/preview/" + fileId;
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
        // the switches set: flag N is bit N from the right of on_off, flag 0 (read receipts) rs_onoff; unset ones keep 1 and 1
        int onOff = 1;
        for (int flag = 1; flag < 32; flag++) {
            Integer set = groupSwitch(g.id, flag);
            onOff = set == null ? onOff : set == 1 ? onOff | 1 << (flag - 1) : onOff & ~(1 << (flag - 1));
        }
        Integer read = groupSwitch(g.id, 0);
        json.put("on_off", onOff).put("rs_onoff", read == null ? 1 : read);
        if (topics.containsKey(g.id)) {
            json.put("mask", 16); // a topic group (GroupInfo.isTopicGroup)
        }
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
        JSONArray kicked = new JSONArray();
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
                    kicked.put(users(k));
                }
                results.put(new JSONObject().put("user", new JSONObject().put("cid", u.optString("cid"))
                        .put("uid", u.optString("uid"))).put("ret", new JSONObject().put("ret", ret)));
            }
        }
        if (kicked.length() > 0) {
            // the group's members hear of the removal, the remover's own client too
            notice(SdkNoticeCode.kNotiKickGroupMember, new JSONObject().put("group_id", String.valueOf(g.id)).put("type", g.type)
                    .put("kicker", users(loginKey())).put("kickee", kicked));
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

    /** Per group and switch kind (flag): the value an owner or admin set (on_off). */
    private final Map<String, Integer> groupSwitches = new ConcurrentHashMap<>();
    private final Map<Long, Long> groupMaxNums = new ConcurrentHashMap<>();

    public Integer groupSwitch(long groupId, int flag) {
        return groupSwitches.get(groupId + ":" + flag);
    }

    public Long groupMaxNum(long groupId) {
        return groupMaxNums.get(groupId);
    }

    private JSONObject setGroupSwitch(JSONObject req) throws JSONException {
        GroupRec g = groups.get(req.optLong("group_id"));
        Integer role = g == null ? null : g.roles.get(loginKey());
        if (role == null || role < 2) {
            return error(ERR_NO_RIGHT, "only the owner or an admin");
        }
        groupSwitches.put(g.id + ":" + req.optInt("flag"), req.optInt("on_off"));
        return ok();
    }

    private JSONObject setGroupMaxNum(JSONObject req) throws JSONException {
        GroupRec g = groups.get(req.optLong("group_id"));
        Integer role = g == null ? null : g.roles.get(loginKey());
        if (role == null || role < 2) {
            return error(ERR_NO_RIGHT, "only the owner or an admin");
        }
        groupMaxNums.put(g.id, req.optLong("max_num"));
        return ok();
    }

    /** The host makes members admins (flag 0) or members again (1), or hands the group over to one (3). */
    private JSONObject setGroupAdmin(JSONObject req) throws JSONException {
        GroupRec g = groups.get(req.optLong("group_id"));
        if (g == null || !loginKey().equals(g.hostKey)) {
            return error(ERR_NO_RIGHT, "only the owner");
        }
        int flag = req.optInt("flag");
        JSONArray users = req.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            String k = users.getJSONObject(i).optString("cid") + "_" + users.getJSONObject(i).optString("uid");
            if (!g.roles.containsKey(k)) {
                return error(ERR_PARAM, "not in group " + k);
            }
            if (flag == 3) {
                g.roles.put(g.hostKey, 1);
                g.hostKey = k;
            }
            g.roles.put(k, flag == 3 ? 3 : flag == 0 ? 2 : 1);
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

    /** The owner (role 3) and admins (role 2) of a group; members only. */
    private JSONObject groupAdminList(JSONObject req) throws JSONException {
        GroupRec g = groups.get(req.optLong("group_id"));
        if (g == null || !g.roles.containsKey(loginKey())) {
            return error(ERR_NO_RIGHT, "not a member of group " + req.optLong("group_id"));
        }
        JSONArray datas = new JSONArray();
        for (Map.Entry<String, Integer> e : g.roles.entrySet()) {
            if (e.getValue() >= 2) {
                String[] k = e.getKey().split("_");
                datas.put(new JSONObject().put("user", new JSONObject().put("cid", k[0]).put("uid", k[1])).put("role", e.getValue()));
            }
        }
        return ok().put("datas", datas);
    }

    // endregion

    // region imlib extras: system messages, topics, strong reminders and DING, pinned and +1
    // messages, attention, attendance, notification switches, advanced message search

    /** A system message (notification centre) of one user. */
    public static final class SysMsgRec {
        public long serId;
        public String fromKey;
        public String toKey;
        public long group;
        public long type;
        public String msg;
        public long time;
        public boolean read;
    }

    /** The system-message groups of the IM server (id to the data's record, as the backend serves it) and their types (group, type, name, page address). */
    private final Map<Long, JSONObject> sysGroups = new LinkedHashMap<>();
    private final List<Object[]> sysTypes = new ArrayList<>();

    private final List<SysMsgRec> sysMsgs = new ArrayList<>();
    /** Topic groups: group id to their ext (source chat and message, desc, status, result). */
    private final Map<Long, JSONObject> topics = new ConcurrentHashMap<>();
    /** Messages made into a topic (server id to {msg, source}); shared topic cards to their topic. */
    private final Map<String, JSONObject> msgTopics = new ConcurrentHashMap<>();
    private final Map<String, Long> sharedTopics = new ConcurrentHashMap<>();
    /** Notices waiting for a user who is not logged in (strong reminders, DING). */
    private final Map<String, List<Object[]>> pendingNotices = new ConcurrentHashMap<>();
    /** Active strong reminders by id (the reminder's msg) to the users they go to. */
    private final Map<String, List<String>> strongReminds = new ConcurrentHashMap<>();
    /** Pinned messages per group: {msgid, user key, time}. */
    private final Map<Long, List<Object[]>> topMsgs = new ConcurrentHashMap<>();
    /** "+1" per message: user key to {count, time}. */
    private final Map<Long, Map<String, long[]>> repeats = new ConcurrentHashMap<>();
    /** Per user and group: the members followed ("*": everybody). */
    private final Map<String, List<String>> attentions = new ConcurrentHashMap<>();
    /** Attendance states (leave, trip, out...) by user. */
    private final Map<String, List<Integer>> checkIns = new ConcurrentHashMap<>();
    /** Per user: {onoff (etype 0), notice (etype 1)} switch bits; a set bit is "off". */
    private final Map<String, int[]> notificationCfg = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> taskReminds = new ConcurrentHashMap<>();

    private void resetImlibExtras() {
        sysMsgs.clear();
        sysGroups.clear();
        sysTypes.clear();
        topics.clear();
        msgTopics.clear();
        sharedTopics.clear();
        pendingNotices.clear();
        strongReminds.clear();
        topMsgs.clear();
        repeats.clear();
        attentions.clear();
        checkIns.clear();
        notificationCfg.clear();
        taskReminds.clear();
        combines.clear();
        sensitiveWords.clear();
    }

    private JSONObject imlibExtras(SdkOpCode op, JSONObject req) throws JSONException {
        switch (op) {
            case kOPGetSysMsg:
                return sysMsgPage(req);
            case kOPGetLocalHistorySysMsg:
                return sysMsgPage(new JSONObject().put("num", Integer.MAX_VALUE));
            case kOPSetSysMsgReadStatus:
                return sysRead(req);
            case kOPSetSysMsgUnReadStatus:
                return sysUnread(req);
            case kOPSendTripartiteApplicationUnReadMsg:
                return ok();
            case kOPGetRelGroupList:
                return relGroupList(req);
            case kOPGetRelGroupInfo:
                return relGroupInfo(req);
            case kOPMsgRelGroup:
                return msgRelGroup(req);
            case kOPMsgRelGroupId:
                return msgRelGroupId(req);
            case kOPModGroupRelInfo:
                return modGroupRelInfo(req);
            case kOPGetEntityGroupInfo:
                return entityGroupInfo(req);
            case kOPSendStrongRemindMsg:
                return strongRemind(req);
            case kOPSendDingMsg:
                return ding(req);
            case KOPSetGroupTopMsg:
                return setTopMsg(req);
            case KOPSyncGroupTopMsg:
                return syncTopMsg(req.optLong("group_id"));
            case kOPCreateRepeatMsg:
            case kOPSyncRepeatMsg:
                return repeatsOf(req);
            case kOPSetRepeatMsg:
                return setRepeat(req);
            case kOPGetGroupUserAttention:
                return attentionList(req);
            case kOPAddUserAttention:
                return attention(req, true);
            case kOPDelUserAttention:
                return attention(req, false);
            case kOPGetCheckInState:
                return checkInStates(req);
            case kOPGetNotificationConfig:
                return notificationConfig();
            // the company's IM settings (CorpConfig: reminder interval, follower filter, group size limit)
            case kOPGetCorpConfig:
                return ok().put("data", new JSONObject().put("wd_tm", 180).put("onoff", 0).put("group_num", 2000));
            case kOPSetNotificationConfig:
                return setNotificationConfig(req);
            case kOPSetTaskSysMsgRemind:
                taskReminds.put(loginKey(), req);
                return ok();
            case kOPGetTaskSysMsgRemind:
                return merge(ok(), taskReminds.get(loginKey()));
            case kOPMsgAdvSearch:
                return msgAdvSearch(req);
            case kOPForwardMsg:
                return forward(req);
            case kOPGetCombineMsg:
                return combined(req);
            // friends across companies (businesskit contacts): relations (friend requests and company info: imkitExtras)
            case kOPGetFriendRelation:
                return friendRelations(req);
            case kOPGetFriendList:
                return friendList(req);
            case kOPEditMsgRequest:
                return editMsgMsg(req);
            default:
                return imkitExtras(op, req);
        }
    }

    private static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        if (from != null) {
            for (java.util.Iterator<String> it = from.keys(); it.hasNext(); ) {
                String k = it.next();
                into.put(k, from.get(k));
            }
        }
        return into;
    }

    private static String keyOf(JSONObject user) {
        return user == null ? "" : user.optString("cid") + "_" + user.optString("uid");
    }

    private boolean isMember(long groupId) {
        GroupRec g = groups.get(groupId);
        return g != null && g.roles.containsKey(loginKey());
    }

    /** Sends a notice now when the user is logged in here, else when the user logs in. */
    private void noticeTo(String userKey, SdkNoticeCode code, JSONObject data) {
        if (loggedIn && userKey.equals(loginKey())) {
            notice(code, data);
        } else {
            pendingNotices.computeIfAbsent(userKey, k -> new ArrayList<>()).add(new Object[]{code, data});
        }
    }

    /** The notices kept for the user who has just logged in. */
    private void deliverPending() {
        List<Object[]> list = pendingNotices.remove(loginKey());
        if (list != null) {
            for (Object[] n : list) {
                notice((SdkNoticeCode) n[0], (JSONObject) n[1]);
            }
        }
    }

    // system messages

    /** A system message for the logged-in user; the client hears it as a server notice. */
    public synchronized SysMsgRec systemMessage(String fromCid, String fromUid, long group, long type, String msgJson) {
        SysMsgRec m = new SysMsgRec();
        m.serId = nextSerId.getAndIncrement();
        m.fromKey = fromCid + "_" + fromUid;
        m.toKey = loginKey();
        m.group = group;
        m.type = type;
        m.msg = msgJson;
        m.time = System.currentTimeMillis() / 1000L;
        sysMsgs.add(m);
        try {
            notice(SdkNoticeCode.kNotiSysMsg, new JSONObject().put("data", sysJson(m)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    private JSONObject sysJson(SysMsgRec m) throws JSONException {
        String[] from = m.fromKey.split("_");
        String[] to = m.toKey.split("_");
        return new JSONObject().put("from_cid", from[0]).put("from_uid", from[1])
                .put("to_cid", to[0]).put("to_uid", to[1])
                .put("ser_msgid", String.valueOf(m.serId)).put("msg", m.msg).put("msgtime", m.time)
                .put("kind", 1).put("read_status", m.read).put("deal_status", 0)
                .put("msg_type", new JSONObject().put("group", m.group).put("type", m.type));
    }

    private List<SysMsgRec> mySysMsgs() {
        List<SysMsgRec> list = new ArrayList<>();
        for (SysMsgRec m : sysMsgs) {
            if (m.toKey.equals(loginKey())) {
                list.add(m);
            }
        }
        return list;
    }

    /** Newest first, older than start_msgid; group 0, type 0 or -1 and read_status 0 (1 read, 2 unread: SysMsgReadType) take all. */
    private JSONObject sysMsgPage(JSONObject req) throws JSONException {
        long group = req.optLong("group");
        long type = req.optLong("type");
        int read = req.optInt("read_status");
        String keyword = req.optString("keyword");
        long start = parse(req.optString("start_msgid"), Long.MAX_VALUE);
        long from = req.optLong("start_time");
        long to = req.optLong("end_time");
        int num = req.optInt("num") <= 0 ? 20 : req.optInt("num");
        List<SysMsgRec> mine = mySysMsgs();
        JSONArray datas = new JSONArray();
        boolean more = false;
        for (int i = mine.size() - 1; i >= 0; i--) {
            SysMsgRec m = mine.get(i);
            if (m.serId >= start || (group != 0 && m.group != group) || (type > 0 && m.type != type)
                    || (read == 1 && !m.read) || (read == 2 && m.read) || (!keyword.isEmpty() && !m.msg.contains(keyword))
                    || (from != 0 && m.time < from) || (to != 0 && m.time > to)) {
                continue;
            }
            if (datas.length() == num) {
                more = true;
                break;
            }
            datas.put(sysJson(m));
        }
        return ok().put("datas", datas).put("end_flag", more ? 0 : 1);
    }

    private JSONArray sysUnreadCounts() throws JSONException {
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (Long g : sysGroups.keySet()) {
            counts.put(g, 0);
        }
        for (SysMsgRec m : mySysMsgs()) {
            counts.put(m.group, counts.getOrDefault(m.group, 0) + (m.read ? 0 : 1));
        }
        JSONArray datas = new JSONArray();
        for (Map.Entry<Long, Integer> e : counts.entrySet()) {
            datas.put(new JSONObject().put("group", e.getKey()).put("count", e.getValue()));
        }
        return datas;
    }

    /** flag 2: a whole group (0: all groups); 3: the listed types of a group; 4: the listed messages. */
    private JSONObject sysRead(JSONObject req) throws JSONException {
        int flag = req.optInt("flag");
        long group = req.optLong("group");
        List<Long> types = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        JSONArray datas = req.optJSONArray("datas");
        for (int i = 0; datas != null && i < datas.length(); i++) {
            JSONObject d = datas.getJSONObject(i);
            types.add(d.optLong("type"));
            JSONArray msgids = d.optJSONArray("msgids");
            for (int j = 0; msgids != null && j < msgids.length(); j++) {
                ids.add(msgids.optString(j));
            }
        }
        if (flag < 2 || flag > 4) {
            return error(ERR_PARAM, "unknown flag " + flag);
        }
        for (SysMsgRec m : mySysMsgs()) {
            boolean inGroup = group == 0 || m.group == group;
            if ((flag == 2 && inGroup) || (flag == 3 && inGroup && types.contains(m.type))
                    || (flag == 4 && ids.contains(String.valueOf(m.serId)))) {
                m.read = true;
            }
        }
        return ok().put("datas", sysUnreadCounts());
    }

    private JSONObject sysUnread(JSONObject req) throws JSONException {
        long group = req.optLong("group");
        JSONArray ids = req.optJSONArray("msgids");
        int count = 0;
        for (SysMsgRec m : mySysMsgs()) {
            for (int i = 0; ids != null && i < ids.length(); i++) {
                if (ids.optString(i).equals(String.valueOf(m.serId))) {
                    m.read = false;
                }
            }
            count += m.group == group && !m.read ? 1 : 0;
        }
        return ok().put("group", group).put("count", count);
    }

    /** api_get_type 1: the groups; 2: all types; 3: the types of the listed groups; 4: the listed types. */
    private JSONObject sysGroupInfo(JSONObject req) throws JSONException {
        int apiType = req.optInt("api_get_type");
        List<Long> list = new ArrayList<>();
        JSONArray asked = req.optJSONArray("list");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            list.add(asked.optLong(i));
        }
        JSONArray groupsJson = new JSONArray();
        JSONArray types = new JSONArray();
        if (apiType == 1) {
            for (JSONObject g : sysGroups.values()) {
                groupsJson.put(new JSONObject(g.toString()).put("i18n_name", g.getString("group_name")));
            }
        }
        for (Object[] t : sysTypes) {
            if (apiType == 2 || (apiType == 3 && list.contains((Long) t[0])) || (apiType == 4 && list.contains((Long) t[1]))) {
                types.put(new JSONObject().put("typeId", t[1]).put("typeName", t[2]).put("i18nName", t[2]).put("url", t[3]));
            }
        }
        return ok().put("groups", groupsJson).put("types", types);
    }

    // topics

    /** A group created with a source chat and message (ext.source) is a topic of that chat. */
    private JSONObject topicOf(JSONObject req, JSONObject created) throws JSONException {
        JSONObject ext = req.optJSONObject("ext");
        if (ext != null && ext.optJSONObject("source") != null && created.optJSONObject("ret").optInt("ret") == 0) {
            long now = System.currentTimeMillis() / 1000L;
            long id = created.optLong("group_id");
            topics.put(id, new JSONObject(ext.toString()).put("group_id", id).put("create_tm", now).put("update_tm", now));
        }
        return created;
    }

    /** The same chat: a group (flag 1) or the pair of users, in either order. */
    private static boolean sameChat(JSONObject a, JSONObject b) {
        if (a.optInt("flag") == 1 || b.optInt("flag") == 1) {
            return a.optInt("flag") == b.optInt("flag") && a.optLong("group_id") == b.optLong("group_id");
        }
        String a1 = keyOf(a.optJSONObject("user"));
        String a2 = keyOf(a.optJSONObject("tuser"));
        String b1 = keyOf(b.optJSONObject("user"));
        String b2 = keyOf(b.optJSONObject("tuser"));
        return (a1.equals(b1) && a2.equals(b2)) || (a1.equals(b2) && a2.equals(b1));
    }

    private JSONObject relInfo(long groupId) throws JSONException {
        return groupJson(groups.get(groupId)).put("ext", topics.get(groupId));
    }

    /** The topics of a chat; sview 1: still talking, 2: ended (ext status 2). */
    private JSONObject relGroupList(JSONObject req) throws JSONException {
        JSONObject source = req.optJSONObject("source");
        int sview = req.optInt("sview");
        JSONObject page = req.optJSONObject("page");
        int size = page == null || page.optInt("size") <= 0 ? 20 : page.optInt("size");
        int num = page == null ? 1 : Math.max(1, page.optInt("num"));
        List<Long> found = new ArrayList<>();
        for (Map.Entry<Long, JSONObject> e : topics.entrySet()) {
            boolean ended = e.getValue().optInt("status") == 2;
            if (groups.containsKey(e.getKey()) && source != null && sameChat(source, e.getValue().getJSONObject("source"))
                    && (sview == 0 || (sview == 1) != ended)) {
                found.add(e.getKey());
            }
        }
        java.util.Collections.sort(found);
        JSONArray infos = new JSONArray();
        for (int i = (num - 1) * size; i < Math.min(found.size(), num * size); i++) {
            infos.put(relInfo(found.get(i)));
        }
        return ok().put("infos", infos).put("total", found.size()).put("end", num * size >= found.size() ? 1 : 0);
    }

    /** For each message source (by its server id smid): the topics made from it. */
    private JSONObject relGroupInfo(JSONObject req) throws JSONException {
        JSONArray sources = req.optJSONArray("source");
        JSONArray datas = new JSONArray();
        for (int i = 0; sources != null && i < sources.length(); i++) {
            JSONObject s = sources.getJSONObject(i);
            JSONArray list = new JSONArray();
            for (Map.Entry<Long, JSONObject> e : topics.entrySet()) {
                JSONObject from = e.getValue().getJSONObject("source");
                if (groups.containsKey(e.getKey()) && !s.optString("smid").isEmpty()
                        && s.optString("smid").equals(from.optString("smid"))) {
                    list.put(relInfo(e.getKey()));
                }
            }
            datas.put(new JSONObject().put("source", s).put("datas", list));
        }
        return ok().put("datas", datas).put("total", datas.length()).put("end", 1);
    }

    /** Marks the message of the source as made into a topic. */
    private JSONObject msgRelGroup(JSONObject req) throws JSONException {
        JSONObject source = req.optJSONObject("source");
        if (source == null || find(source.optString("smid")) == null) {
            return error(ERR_PARAM, "no source message");
        }
        msgTopics.put(source.optString("smid"), req);
        return ok();
    }

    /** A topic's share card (msgid) sent in a chat points at the topic group. */
    private JSONObject msgRelGroupId(JSONObject req) throws JSONException {
        long topic = req.optLong("rel_group_id");
        if (!topics.containsKey(topic)) {
            return error(ERR_PARAM, "no topic " + topic);
        }
        sharedTopics.put(req.optString("msgid"), topic);
        return ok();
    }

    /** mask 2: the name; emask 0x40: desc, 0x80: status, 0x100: result. */
    private JSONObject modGroupRelInfo(JSONObject req) throws JSONException {
        JSONObject info = req.optJSONObject("info");
        long groupId = info == null ? 0 : info.optLong("group_id");
        JSONObject ext = topics.get(groupId);
        if (ext == null || !isMember(groupId)) {
            return error(ERR_NO_RIGHT, "not a member of topic " + groupId);
        }
        int mask = req.optInt("mask");
        int emask = req.optInt("emask");
        JSONObject newExt = info.optJSONObject("ext") == null ? new JSONObject() : info.optJSONObject("ext");
        if ((mask & 2) != 0 && !info.optString("name").isEmpty()) {
            groups.get(groupId).name = info.optString("name");
        }
        if ((emask & 0x40) != 0) {
            ext.put("desc", newExt.optString("desc"));
        }
        if ((emask & 0x80) != 0) {
            ext.put("status", newExt.optInt("status"));
        }
        if ((emask & 0x100) != 0) {
            ext.put("result", newExt.optString("result"));
        }
        ext.put("update_tm", System.currentTimeMillis() / 1000L);
        return ok();
    }

    /** Topic groups with the entity (message) they were made from. */
    private JSONObject entityGroupInfo(JSONObject req) throws JSONException {
        JSONArray ids = req.optJSONArray("group_ids");
        JSONArray datas = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject ext = topics.get(ids.optLong(i));
            if (ext != null) {
                JSONObject source = ext.getJSONObject("source");
                datas.put(new JSONObject().put("group_id", ids.optString(i))
                        .put("entity_id", source.optString("mid", source.optString("smid"))).put("module", "im"));
            }
        }
        return ok().put("datas", datas);
    }

    // strong reminders and DING

    private List<String> targetsOf(JSONArray users, JSONArray groupIds) {
        List<String> keys = new ArrayList<>();
        for (int i = 0; users != null && i < users.length(); i++) {
            String k = keyOf(users.optJSONObject(i));
            if (!keys.contains(k)) {
                keys.add(k);
            }
        }
        for (int i = 0; groupIds != null && i < groupIds.length(); i++) {
            GroupRec g = groups.get(groupIds.optLong(i));
            if (g != null) {
                for (String k : g.roles.keySet()) {
                    if (!keys.contains(k)) {
                        keys.add(k);
                    }
                }
            }
        }
        keys.remove(loginKey());
        return keys;
    }

    /** op_type 0 sends the reminder msg to the users and groups; 1 cancels the reminder with this id. */
    private JSONObject strongRemind(JSONObject req) throws JSONException {
        int opType = req.optInt("op_type");
        String msg = req.optString("msg");
        List<String> to = opType == 1 ? strongReminds.remove(msg) : targetsOf(req.optJSONArray("users"), req.optJSONArray("group_id"));
        if (to == null || to.isEmpty()) {
            return error(ERR_PARAM, opType == 1 ? "no reminder " + msg : "no one to remind");
        }
        if (opType == 0) {
            strongReminds.put(remindId(msg), to);
        }
        String[] me = loginKey().split("_");
        for (String k : to) {
            noticeTo(k, SdkNoticeCode.kNotiSendStrongRemindMsg, new JSONObject()
                    .put("user", new JSONObject().put("cid", me[0]).put("uid", me[1]))
                    .put("op_type", opType).put("dev", req.optInt("dev")).put("msg", msg));
        }
        return ok();
    }

    /** A reminder's id: its notice's id (a call's channel), or the whole msg when it has none. */
    private static String remindId(String msg) {
        com.zalmevel.app.imlib.sdk.param.RemindDataValue v = msg.startsWith("{") ? com.zalmevel.app.imlib.sdk.param.RemindMsg.getRemindDataValueFromMsg(msg) : null;
        return v == null || v.id.isEmpty() ? msg : v.id;
    }

    /** Another user's copy of the app sends the logged-in user a strong reminder (a call's invite), active until cancelled. */
    public void remindFrom(String cid, String uid, String msg) throws JSONException {
        strongReminds.put(remindId(msg), new ArrayList<>(java.util.Collections.singletonList(loginKey())));
        notice(SdkNoticeCode.kNotiSendStrongRemindMsg, new JSONObject().put("user", new JSONObject().put("cid", cid).put("uid", uid))
                .put("op_type", 0).put("dev", 1).put("msg", msg));
    }

    /** Whether a strong reminder still rings for the user. */
    public boolean reminded(String userKey) {
        return strongReminds.values().stream().anyMatch(to -> to.contains(userKey));
    }

    /** A DING on my message: the users and group members named get a reminder of it. */
    private JSONObject ding(JSONObject req) throws JSONException {
        MsgRec m = find(req.optString("msgid"));
        if (m == null || !m.fromKey.equals(loginKey())) {
            return error(ERR_PARAM, "no message of mine " + req.optString("msgid"));
        }
        JSONObject obj = req.optJSONObject("obj");
        List<String> to = obj == null ? new ArrayList<>() : targetsOf(obj.optJSONArray("users"), obj.optJSONArray("group_ids"));
        if (to.isEmpty()) {
            return error(ERR_PARAM, "no one to remind");
        }
        String[] me = loginKey().split("_");
        for (String k : to) {
            noticeTo(k, SdkNoticeCode.kNotiGetDingMsgRemind, new JSONObject().put("msg", req.optString("msg"))
                    .put("fuser", new JSONObject().put("cid", me[0]).put("uid", me[1]))
                    .put("group_id", m.groupId).put("msgid", String.valueOf(m.serId)));
        }
        return ok().put("ser_msgid", String.valueOf(nextSerId.getAndIncrement()));
    }

    // pinned and +1 messages

    /** type 1 pins a message of the group, 2 takes it off. */
    private JSONObject setTopMsg(JSONObject req) throws JSONException {
        long groupId = req.optLong("group_id");
        String msgid = req.optString("msgid");
        MsgRec m = find(msgid);
        if (!isMember(groupId)) {
            return error(ERR_NO_RIGHT, "not in group");
        }
        if (m == null || m.groupId != groupId || m.withdrawn) {
            return error(ERR_PARAM, "no message " + msgid + " in the group");
        }
        List<Object[]> pinned = topMsgs.computeIfAbsent(groupId, k -> new ArrayList<>());
        pinned.removeIf(p -> p[0].equals(msgid));
        long now = System.currentTimeMillis() / 1000L;
        if (req.optInt("type") == 1) {
            pinned.add(0, new Object[]{msgid, loginKey(), now});
        }
        return ok().put("group_id", groupId).put("type", req.optInt("type")).put("msgid", msgid)
                .put("info", new JSONObject().put("user", users(loginKey())).put("update_tm", now).put("msgid", msgid));
    }

    private JSONObject syncTopMsg(long groupId) throws JSONException {
        if (!isMember(groupId)) {
            return error(ERR_NO_RIGHT, "not in group");
        }
        JSONArray datas = new JSONArray();
        JSONArray infos = new JSONArray();
        for (Object[] p : topMsgs.getOrDefault(groupId, new ArrayList<>())) {
            MsgRec m = find((String) p[0]);
            if (m != null && !m.withdrawn) {
                datas.put(messageJson(m));
                infos.put(new JSONObject().put("user", users((String) p[1])).put("update_tm", p[2]).put("msgid", p[0]));
            }
        }
        return ok().put("group_id", groupId).put("datas", datas).put("infos", infos);
    }

    private JSONObject repeatsOf(JSONObject req) throws JSONException {
        long msgId = parse(req.optString("msg_id"), -1);
        JSONArray infos = new JSONArray();
        for (Map.Entry<String, long[]> e : repeats.getOrDefault(msgId, new LinkedHashMap<>()).entrySet()) {
            UserRec u = users.get(e.getKey());
            infos.put(new JSONObject().put("user", users(e.getKey())).put("count", e.getValue()[0])
                    .put("userInfo", users(e.getKey()).put("name", u == null ? "" : u.name).put("avatarInfo",
                            u == null || u.headPic == 0 ? null : new JSONObject().put("avatar", fileAddress(String.valueOf(u.headPic)))))
                    .put("latest_tm", e.getValue()[1]));
        }
        return ok().put("msg_id", req.optString("msg_id")).put("group_id", req.optString("group_id"))
                .put("op_type", 0).put("user_info", infos);
    }

    /** op_type 1 adds my "+1", 2 takes back mine, 3 takes back the whole card. */
    private JSONObject setRepeat(JSONObject req) throws JSONException {
        MsgRec m = find(req.optString("msg_id"));
        if (m == null || m.groupId == 0 || m.groupId != parse(req.optString("group_id"), -1)) {
            return error(ERR_PARAM, "no group message " + req.optString("msg_id"));
        }
        if (!isMember(m.groupId)) {
            return error(ERR_NO_RIGHT, "not in group");
        }
        Map<String, long[]> byUser = repeats.computeIfAbsent(m.serId, k -> new LinkedHashMap<>());
        switch (req.optInt("op_type")) {
            case 1:
                addRepeat(m.serId, loginKey());
                break;
            case 2:
                byUser.remove(loginKey());
                break;
            case 3:
                byUser.clear();
                break;
            default:
                return error(ERR_PARAM, "unknown op_type");
        }
        return ok().put("ser_msgid", String.valueOf(m.serId));
    }

    /** Another member's copy adds its "+1" to the card (its SetRepeatMsg with op_type 1). */
    public synchronized void repeatBy(String cid, String uid, MsgRec card) {
        addRepeat(card.serId, cid + "_" + uid);
    }

    private void addRepeat(long serId, String userKey) {
        long[] count = repeats.computeIfAbsent(serId, k -> new LinkedHashMap<>()).computeIfAbsent(userKey, k -> new long[2]);
        count[0]++;
        count[1] = System.currentTimeMillis() / 1000L;
    }

    // attention and attendance

    private JSONObject attentionList(JSONObject req) throws JSONException {
        String groupId = req.optString("group_id");
        if (!isMember(parse(groupId, -1))) {
            return error(ERR_NO_RIGHT, "not in group");
        }
        JSONArray fuser = new JSONArray();
        List<String> followed = attentions.getOrDefault(loginKey() + "|" + groupId, new ArrayList<>());
        for (String k : followed.contains("*") ? groups.get(parse(groupId, -1)).roles.keySet() : followed) {
            if (!k.equals(loginKey())) {
                fuser.put(users(k));
            }
        }
        return ok().put("data", new JSONArray().put(new JSONObject().put("group_id", groupId).put("fuser", fuser)
                .put("fcontent", new JSONArray()).put("end", 0)));
    }

    /** flag 1 follows (or stops following) the users, 2 everybody in the group. */
    private JSONObject attention(JSONObject req, boolean add) throws JSONException {
        String groupId = req.optString("group_id");
        GroupRec g = groups.get(parse(groupId, -1));
        if (g == null || !g.roles.containsKey(loginKey())) {
            return error(ERR_NO_RIGHT, "not in group");
        }
        List<String> keys = new ArrayList<>();
        if (req.optInt("flag") == 2) {
            keys.add("*");
        }
        JSONArray list = req.optJSONArray("users");
        for (int i = 0; req.optInt("flag") == 1 && list != null && i < list.length(); i++) {
            String k = keyOf(list.optJSONObject(i));
            if (!g.roles.containsKey(k)) {
                return error(ERR_PARAM, k + " is not in the group");
            }
            keys.add(k);
        }
        List<String> followed = attentions.computeIfAbsent(loginKey() + "|" + groupId, k -> new ArrayList<>());
        for (String k : keys) {
            followed.remove(k);
            if (add) {
                followed.add(k);
            }
        }
        return ok();
    }

    /** Attendance of a colleague (AttendStateEnum codes) as the check-in system reports it. */
    public void setCheckInState(String cid, String uid, Integer... types) {
        checkIns.put(cid + "_" + uid, java.util.Arrays.asList(types));
    }

    private JSONObject checkInStates(JSONObject req) throws JSONException {
        JSONArray asked = req.optJSONArray("users");
        JSONArray datas = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            List<Integer> types = checkIns.get(keyOf(asked.optJSONObject(i)));
            if (types != null) {
                datas.put(new JSONObject().put("user", asked.optJSONObject(i)).put("types", new JSONArray(types)));
            }
        }
        return ok().put("datas", datas);
    }

    // notification switches

    private JSONObject notificationConfig() throws JSONException {
        int[] cfg = notificationCfg.getOrDefault(loginKey(), new int[2]);
        return ok().put("cfg", new JSONObject().put("onoff", String.valueOf(cfg[0])).put("notice", String.valueOf(cfg[1])));
    }

    /** etype 0: the general switches (onoff), 1: which messages notify (notice); cfg type n is bit n. */
    private JSONObject setNotificationConfig(JSONObject req) throws JSONException {
        int etype = req.optInt("etype");
        JSONArray list = req.optJSONArray("cfg");
        if ((etype != 0 && etype != 1) || list == null) {
            return error(ERR_PARAM, "bad notification config");
        }
        int[] cfg = notificationCfg.computeIfAbsent(loginKey(), k -> new int[2]);
        for (int i = 0; i < list.length(); i++) {
            int bit = 1 << (list.getJSONObject(i).optInt("type") - 1);
            cfg[etype] = "1".equals(list.getJSONObject(i).optString("value")) ? cfg[etype] | bit : cfg[etype] & ~bit;
        }
        return ok();
    }

    // advanced message search

    /** The text of a message body (its parts' "t"), or the body itself when it is not JSON. */
    private static String textOf(String msg) {
        try {
            JSONArray dt = new JSONObject(msg).optJSONArray("dt");
            StringBuilder text = new StringBuilder();
            for (int i = 0; dt != null && i < dt.length(); i++) {
                JSONObject txt = dt.getJSONObject(i).optJSONObject("txt");
                if (txt != null) {
                    text.append(txt.optString("t")).append(txt.optString("v")).append('\n');
                }
            }
            return text.toString();
        } catch (JSONException e) {
            return msg;
        }
    }

    /** My chats with messages whose text has the key (from the senders, in the time span), by chat with the count. */
    private JSONObject msgAdvSearch(JSONObject req) throws JSONException {
        JSONObject cond = req.optJSONObject("cond") == null ? new JSONObject() : req.optJSONObject("cond");
        String key = cond.optString("key");
        List<String> senders = new ArrayList<>();
        JSONArray s = cond.optJSONArray("senders");
        for (int i = 0; s != null && i < s.length(); i++) {
            senders.add(keyOf(s.optJSONObject(i)));
        }
        JSONObject span = cond.optJSONObject("send_tm");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            MsgRec m = messages.get(i);
            boolean mine = m.groupId != 0 ? isMember(m.groupId) : loginKey().equals(m.fromKey) || loginKey().equals(m.toKey);
            if (!mine || m.withdrawn || (!key.isEmpty() && !textOf(m.msg).contains(key))
                    || (!senders.isEmpty() && !senders.contains(m.fromKey))
                    || (span != null && span.optLong("begin") != 0 && m.time < span.optLong("begin"))
                    || (span != null && span.optLong("end") != 0 && m.time > span.optLong("end"))) {
                continue;
            }
            counts.merge(m.conversationOf(loginKey()), 1, Integer::sum);
        }
        JSONObject page = req.optJSONObject("page");
        int size = page == null || page.optInt("size") <= 0 ? 20 : page.optInt("size");
        int num = page == null ? 1 : Math.max(1, page.optInt("num"));
        List<String> chats = new ArrayList<>(counts.keySet());
        JSONArray datas = new JSONArray();
        for (int i = (num - 1) * size; i < Math.min(chats.size(), num * size); i++) {
            String c = chats.get(i);
            JSONObject item = new JSONObject().put("count", counts.get(c)).put("seq", i);
            if (c.startsWith("g")) {
                GroupRec g = groups.get(Long.parseLong(c.substring(1)));
                item.put("type", 1).put("group", new JSONObject().put("id", g.id).put("name", g.name)
                        .put("avatar", g.avatar).put("onoff", 0).put("mark", 0));
            } else {
                UserRec u = users.get(c.substring(1));
                item.put("type", 0).put("user", u.json()).put("userName", u.name).put("secret", "0");
            }
            datas.put(item);
        }
        return ok().put("datas", datas).put("total", chats.size()).put("end", num * size >= chats.size() ? 1 : 0);
    }

    // forwarding

    /** Combined chat records: record id to the ids of the messages in it. */
    private final Map<String, List<String>> combines = new ConcurrentHashMap<>();

    /**
     * type 0 sends each target one chat record (a type 17 message listing the messages) that
     * GetCombineMsg opens; type 1 copies each message to each target, signed by its forwarder.
     */
    private JSONObject forward(JSONObject req) throws JSONException {
        List<MsgRec> picked = new ArrayList<>();
        JSONArray ids = req.optJSONArray("msgids");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            MsgRec m = find(ids.optString(i));
            boolean mine = m != null && (m.groupId != 0 ? isMember(m.groupId) : loginKey().equals(m.fromKey) || loginKey().equals(m.toKey));
            if (!mine || m.withdrawn) {
                return error(ERR_PARAM, "no message " + ids.optString(i));
            }
            picked.add(m);
        }
        List<Object[]> targets = new ArrayList<>();
        JSONArray toUsers = req.optJSONArray("users");
        for (int i = 0; toUsers != null && i < toUsers.length(); i++) {
            String k = keyOf(toUsers.optJSONObject(i));
            if (!users.containsKey(k)) {
                return error(ERR_PARAM, "unknown user " + k);
            }
            targets.add(new Object[]{k, 0L});
        }
        JSONArray toGroups = req.optJSONArray("group_ids");
        for (int i = 0; toGroups != null && i < toGroups.length(); i++) {
            if (!isMember(toGroups.optLong(i))) {
                return error(ERR_NO_RIGHT, "not a member of group " + toGroups.optLong(i));
            }
            targets.add(new Object[]{null, toGroups.optLong(i)});
        }
        if (picked.isEmpty() || targets.isEmpty()) {
            return error(ERR_PARAM, "nothing to forward");
        }
        List<Object[]> bodies = new ArrayList<>(); // body and kind
        if (req.optInt("type") == 0) {
            JSONObject fromUser = req.optJSONObject("from_user");
            JSONObject sc = new JSONObject().put("st", new JSONObject().put("v", req.optString("from_title")));
            if (fromUser != null) {
                sc.put("f", 0).put("c", fromUser.optString("cid")).put("u", fromUser.optString("uid"));
            } else {
                sc.put("f", 1).put("g", String.valueOf(req.optLong("from_group_id")));
            }
            bodies.add(new Object[]{recordBody(loginKey(), picked, sc), 17});
        } else {
            for (MsgRec m : picked) {
                bodies.add(new Object[]{signed(loginKey(), m.msg), m.kind});
            }
        }
        JSONArray msgs = new JSONArray();
        for (Object[] t : targets) {
            for (Object[] body : bodies) {
                msgs.put(messageJson(store(loginKey(), (String) t[0], (Long) t[1], null, (String) body[0], (Integer) body[1])));
            }
        }
        return ok().put("msgs", msgs);
    }

    /** The body of a chat record (type 17) that the user sends of the messages, kept for GetCombineMsg; sc tells the chat they came from. */
    private String recordBody(String fromKey, List<MsgRec> picked, JSONObject sc) throws JSONException {
        String recordId = "r" + nextSerId.getAndIncrement();
        List<String> record = new ArrayList<>();
        JSONArray cb = new JSONArray();
        for (MsgRec m : picked) {
            record.add(String.valueOf(m.serId));
            UserRec from = users.get(m.fromKey);
            // each line its message's type (t) and what the summary shows of it: a file's or place's name, an entity's name and type (mt)
            JSONObject body = new JSONObject(m.msg), line = new JSONObject();
            JSONObject d = body.optJSONArray("dt") == null ? new JSONObject() : body.getJSONArray("dt").optJSONObject(0);
            String t = body.optString("type", "1");
            if (t.equals("4") || t.equals("5")) {
                line.put("vv", t.equals("4") ? d.getJSONObject("file").optString("nm") : d.getJSONObject("location").optString("name"));
            } else if (t.equals("8")) {
                line.put("vv", d.getJSONObject("entity").optString("nm")).put("mt", d.getJSONObject("entity").optString("etype"));
            } else {
                line.put("vv", textOf(m.msg).trim());
            }
            cb.put(line.put("t", t).put("n", from == null ? "" : from.name)
                    .put("scid", m.fromKey.split("_")[0]).put("suid", m.fromKey.split("_")[1]));
        }
        combines.put(recordId, record);
        return signed(fromKey, new JSONObject().put("type", "17").put("dt", new JSONArray()
                .put(new JSONObject().put("txt", new JSONObject().put("cb", cb).put("sc", sc.put("id", recordId))))).toString());
    }

    /** The messages of a chat record after start_msgid, num of them newest first (as the app reads a page); end_flag 0 while more follow. */
    private JSONObject combined(JSONObject req) throws JSONException {
        List<String> record = combines.get(req.optString("msgid"));
        if (record == null) {
            return error(ERR_EMPTY, "no chat record " + req.optString("msgid"));
        }
        int num = req.optInt("num") <= 0 ? 20 : req.optInt("num");
        int from = record.indexOf(req.optString("start_msgid")) + 1;
        JSONArray datas = new JSONArray();
        for (int i = Math.min(record.size(), from + num) - 1; i >= from; i--) {
            datas.put(messageJson(find(record.get(i))));
        }
        return ok().put("datas", datas).put("end_flag", from + num < record.size() ? 0 : 1);
    }

    // msg: editing a sent message (its sender gives it new content, e.g. a file turned into a document)
    private JSONObject editMsgMsg(JSONObject req) throws JSONException {
        MsgRec m = find(req.optString("msgid"));
        if (m == null || m.withdrawn) {
            return error(ERR_EMPTY, "no message " + req.optString("msgid"));
        }
        if (!m.fromKey.equals(loginKey())) {
            return error(ERR_NO_RIGHT, "only the sender may edit");
        }
        if (req.optString("msg").isEmpty()) {
            return error(ERR_PARAM, "empty message");
        }
        m.msg = req.optString("msg");
        return ok();
    }

    // sensitive words

    private final List<String> sensitiveWords = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A word the server's content control refuses in messages. */
    public void addSensitiveWord(String word) {
        sensitiveWords.add(word);
    }

    /** Error 1511 with the words found (comma separated), or null when the text is clean. */
    private JSONObject sensitive(String msg) {
        List<String> found = new ArrayList<>();
        String text = textOf(msg);
        for (String w : sensitiveWords) {
            if (text.contains(w)) {
                found.add(w);
            }
        }
        return found.isEmpty() ? null : error(1511, String.join(",", found));
    }

    // friends across companies

    public void addCorp(String cid, String name) {
        corps.put(cid, name);
    }

    /** A user of another team who is the logged-in user's friend (each asked the other). */
    public synchronized void addFriend(String cid, String uid, String name) {
        String key = addUser(cid, uid, name).key();
        friendTexts.put(loginKey() + "|" + key, "");
        friendTexts.put(key + "|" + loginKey(), "");
    }

    /** The logged-in user's friends, page_size of them after last_user (from the first when last_user is none of them). */
    private JSONObject friendList(JSONObject req) throws JSONException {
        List<UserRec> friends = new ArrayList<>();
        for (UserRec u : users.values()) {
            if (friendTexts.containsKey(loginKey() + "|" + u.key()) && friendTexts.containsKey(u.key() + "|" + loginKey())) {
                friends.add(u);
            }
        }
        int from = 0;
        for (int i = 0; i < friends.size(); i++) {
            if (friends.get(i).key().equals(keyOf(req.optJSONObject("last_user")))) {
                from = i + 1;
            }
        }
        JSONArray datas = new JSONArray();
        for (int i = from; i < Math.min(friends.size(), from + req.optInt("page_size")); i++) {
            datas.put(new JSONObject().put("user", friends.get(i).json()).put("relation", 2));
        }
        return ok().put("datas", datas);
    }

    /** 1 for a colleague of the logged-in user's company, 0 for anyone else (no friends are kept). */
    private JSONObject friendRelations(JSONObject req) throws JSONException {
        JSONArray datas = new JSONArray();
        JSONArray asked = req.optJSONArray("users");
        for (int i = 0; asked != null && i < asked.length(); i++) {
            JSONObject u = asked.getJSONObject(i);
            int relation = loginCid != null && loginCid.equals(u.optString("cid")) ? 1 : 0;
            datas.put(new JSONObject().put("user", new JSONObject().put("cid", u.optString("cid")).put("uid", u.optString("uid")))
                    .put("relation", relation));
        }
        return ok().put("datas", datas);
    }

    // endregion

    // region imkit extras: other teams, external contacts and friend requests, global group search

    /** Team names by cid; contacts (mobile, email) by user key. */
    private final Map<String, String> corps = new ConcurrentHashMap<>();
    private final Map<String, String[]> contacts = new ConcurrentHashMap<>();
    /** Friend requests: "from|to" to the request's text. */
    private final Map<String, String> friendTexts = new ConcurrentHashMap<>();

    private void resetImkitExtras() {
        corps.clear();
        contacts.clear();
        friendTexts.clear();
        groupQrs.clear();
    }

    /** A user of another team whom users of other teams can find by mobile or email. */
    public synchronized void addContact(String cid, String uid, String name, String mobile, String email) {
        addUser(cid, uid, name);
        contacts.put(cid + "_" + uid, new String[]{mobile, email});
    }

    /** The text of a friend request one user sent another, or null. */
    public String friendRequest(String fromKey, String toKey) {
        return friendTexts.get(fromKey + "|" + toKey);
    }

    /** A group another user hosts; outsideSearch: found by users of other teams (switch 2 on). */
    public synchronized GroupRec addGroup(String hostKey, String name, boolean outsideSearch) {
        GroupRec g = new GroupRec(nextGroupId.getAndIncrement());
        g.name = name;
        g.hostKey = hostKey;
        g.roles.put(hostKey, 3);
        groups.put(g.id, g);
        if (outsideSearch) {
            groupSwitches.put(g.id + ":2", 1);
        }
        return g;
    }

    /** Group QR images (PNG) by share token: the file id under which the file server serves them. */
    private final Map<String, byte[]> groupQrs = new ConcurrentHashMap<>();

    public byte[] groupQr(String token) {
        return groupQrs.get(token);
    }

    /** The QR of a group share as the scanner reads it: {"groupShare": {group, inviter, shareToken}}. */
    private void drawGroupQr(GroupRec g, String token) throws JSONException {
        UserRec me = users.get(loginKey());
        String content = new JSONObject().put("groupShare", new JSONObject().put("groupId", g.id)
                .put("groupName", g.name).put("inviterCid", loginCid).put("inviterUid", loginUid)
                .put("inviterName", me == null ? "" : me.name).put("shareToken", token)).toString();
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(content,
                    com.google.zxing.BarcodeFormat.QR_CODE, 300, 300,
                    java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(),
                    java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            groupQrs.put(token, png.toByteArray());
        } catch (com.google.zxing.WriterException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject imkitExtras(SdkOpCode op, JSONObject req) throws JSONException {
        switch (op) {
            case kOPSearchUserRelationInfo:
                return searchUsers(req);
            case kOPApplyFriend:
                friendTexts.put(loginKey() + "|" + keyOf(req.optJSONObject("user")), req.optString("mark"));
                return ok();
            case kOPGetCorpInfo:
                return corpInfo(req);
            case kOPSearchGlobalGroup:
                return searchGlobalGroup(req);
            case kOPGetOtherSessionList:
                return otherTeamSessions();
            case kOPGetLink:
                return link(req);
            case kOPGetXiaoeFaq:
                return faq(req);
            case KOPBatDelMsg:
                return batDelMsg(req);
            default:
                return error(ERR_EMPTY, "not served by the stand-in: " + op.name());
        }
    }

    /** The user deletes the messages msgids, or with none every message of the chat source names, from her own history. */
    private JSONObject batDelMsg(JSONObject req) throws JSONException {
        JSONArray ids = req.optJSONArray("msgids");
        JSONObject source = req.optJSONObject("source");
        if ((ids == null || ids.length() == 0) && source != null) {
            for (MsgRec m : conversationMessages(conversationOfRequest(source))) {
                deletedMsgs.add(loginKey() + "|" + m.serId);
            }
        }
        for (int i = 0; ids != null && i < ids.length(); i++) {
            deletedMsgs.add(loginKey() + "|" + parse(ids.optString(i), -1));
        }
        notice(SdkNoticeCode.kNotiBatDelMsg, req); // the user's clients hear of it
        return ok();
    }

    /** Users of the named team whose mobile (flag 0) or email (flag 1) is the one asked; relation 2: already friends. */
    private JSONObject searchUsers(JSONObject req) throws JSONException {
        int flag = req.optInt("flag");
        String wanted = flag == 0 ? req.optString("mobile") : req.optString("email");
        JSONArray datas = new JSONArray();
        for (Map.Entry<String, String[]> e : contacts.entrySet()) {
            UserRec u = users.get(e.getKey());
            String corp = corps.get(u.cid);
            if (flag <= 1 && e.getValue()[flag].equalsIgnoreCase(wanted) && corp != null && corp.equals(req.optString("corp"))) {
                boolean friends = friendTexts.containsKey(loginKey() + "|" + u.key())
                        && friendTexts.containsKey(u.key() + "|" + loginKey());
                datas.put(new JSONObject().put("user", u.json()).put("name", u.name).put("corp_name", corp)
                        .put("relation", friends ? 2 : 0));
            }
        }
        return ok().put("datas", datas);
    }

    private JSONObject corpInfo(JSONObject req) throws JSONException {
        JSONArray asked = req.optJSONArray("corps");
        JSONArray datas = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            String name = corps.get(asked.optString(i));
            if (name != null) {
                datas.put(new JSONObject().put("cid", asked.optString(i)).put("name", name));
            }
        }
        return ok().put("datas", datas);
    }

    /**
     * Groups whose name holds cond.name or whose id is cond.group_id, that the user may find: searchable
     * outside their team (switch 2 on), or in the user's own team unless its team search is off (switch 4
     * set to 1). By id after start_id, page_number at a time; each with its host, team and discovery token.
     */
    private JSONObject searchGlobalGroup(JSONObject req) throws JSONException {
        JSONObject cond = req.optJSONObject("cond");
        String name = cond == null ? "" : cond.optString("name");
        long exactId = cond == null ? 0 : cond.optLong("group_id");
        long startId = req.optLong("start_id");
        int num = req.optInt("page_number") <= 0 ? 20 : req.optInt("page_number");
        JSONArray datas = new JSONArray();
        boolean more = false;
        for (GroupRec g : groups.values()) {
            String hostCid = g.hostKey.split("_")[0];
            boolean visible = Integer.valueOf(1).equals(groupSwitch(g.id, 2))
                    || (hostCid.equals(loginCid) && !Integer.valueOf(1).equals(groupSwitch(g.id, 4)));
            boolean hit = (!name.isEmpty() && g.name.contains(name)) || (exactId != 0 && g.id == exactId);
            if (g.id <= startId || !visible || !hit) {
                continue;
            }
            if (datas.length() == num) {
                more = true;
                break;
            }
            String token = "gt" + g.id + "x" + Math.abs((g.id * 31 + g.createTime) % 100000);
            groupTokens.put(token, g.id);
            UserRec host = users.get(g.hostKey);
            datas.put(new JSONObject().put("group_info", groupJson(g).put("token", token).put("corp_id", hostCid))
                    .put("user_name", host == null ? "" : host.name).put("team_name", corps.getOrDefault(hostCid, ""))
                    .put("flag_join", g.roles.containsKey(loginKey()) ? 1 : 0));
        }
        return ok().put("datas", datas).put("flag", more ? 1 : 0);
    }

    // endregion

    // region call signalling (callkit)

    /** A call signal one user sent another: a transport message (kind "transport") or a strong remind. */
    public static final class SignalRec {
        public String fromKey;
        public String toKey;
        public String kind;
        public int type;
        public String content;
    }

    private final List<SignalRec> signals = new ArrayList<>();
    private final AtomicLong nextCallId = new AtomicLong(1);

    /** The call signals sent so far, in order. */
    public synchronized List<SignalRec> signals() {
        return new ArrayList<>(signals);
    }

    private void addSignal(String toKey, String kind, int type, String content) {
        SignalRec s = new SignalRec();
        s.fromKey = loginKey();
        s.toKey = toKey;
        s.kind = kind;
        s.type = type;
        s.content = content;
        signals.add(s);
    }

    private JSONObject callSignal(SdkOpCode op, JSONObject req) throws JSONException {
        switch (op) {
            case kOPTransportTech: {
                JSONObject to = req.optJSONObject("user");
                String toKey = to == null ? "" : to.optString("cid") + "_" + to.optString("uid");
                if (!users.containsKey(toKey)) {
                    return error(ERR_PARAM, "unknown user " + toKey);
                }
                addSignal(toKey, "transport", req.optInt("type"), req.optString("content"));
                return ok();
            }
            case kOPGroupTransportTech: {
                // relayed to each member of the group but the sender
                GroupRec g = groups.get(req.optLong("group_id"));
                if (g == null) {
                    return error(ERR_PARAM, "unknown group " + req.optLong("group_id"));
                }
                for (String key : g.roles.keySet()) {
                    if (!key.equals(loginKey())) {
                        addSignal(key, "transport", req.optInt("type"), req.optString("content"));
                    }
                }
                return ok();
            }
            case kOPSendStrongRemindMsg: {
                JSONArray to = req.optJSONArray("users");
                if (req.optInt("op_type") == 1 || to == null) {
                    // cancelling a reminder: addressed to the user's own devices
                    addSignal(loginKey(), "remind-cancel", 1, req.optString("msg"));
                    return strongRemind(req);
                }
                for (int i = 0; i < to.length(); i++) {
                    JSONObject u = to.getJSONObject(i);
                    addSignal(u.optString("cid") + "_" + u.optString("uid"), "remind", 0, req.optString("msg"));
                }
                return strongRemind(req);
            }
            case kOPGetAppKey:
                return ok().put("key", "key-" + loginKey() + "-" + System.currentTimeMillis()).put("mid", 1).put("appId", "rtc-app-" + loginCid);
            default: // kOPGetCallId
                return ok().put("id", "call-" + nextCallId.getAndIncrement());
        }
    }

    /** Another user sends a call signal (transport message) to the logged-in user. */
    public void signalFrom(String cid, String uid, String content) {
        try {
            notice(SdkNoticeCode.kNotiTransportTech, new JSONObject().put("content", content)
                    .put("fuser", new JSONObject().put("cid", cid).put("uid", uid)).put("flag", 1));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // region bk: one person's accounts in several teams (GetCorpSessionList)

    /** user key -> the same person's user keys in other teams */
    private final Map<String, List<String>> otherTeamKeys = new ConcurrentHashMap<>();

    /** The two users are one person in two teams: each sees the other's team among its other teams. */
    public synchronized void samePerson(String key, String otherKey) {
        otherTeamKeys.computeIfAbsent(key, k -> new ArrayList<>()).add(otherKey);
        otherTeamKeys.computeIfAbsent(otherKey, k -> new ArrayList<>()).add(key);
    }

    /** A single-chat message between two users, neither of whom need be logged in here. */
    public synchronized MsgRec messageBetween(String fromKey, String toKey, String msgJson) {
        return store(fromKey, toKey, 0, null, msgJson, 1);
    }

    /** One session (type 8) per other team of the logged-in person: the unread single messages of its account there and the latest one; and those accounts. */
    private JSONObject otherTeamSessions() throws JSONException {
        JSONArray datas = new JSONArray();
        JSONArray accounts = new JSONArray();
        for (String k : otherTeamKeys.getOrDefault(loginKey(), new ArrayList<>())) {
            UserRec u = users.get(k);
            int unread = 0;
            MsgRec last = null;
            for (MsgRec m : messages) {
                if (m.groupId != 0 || !(k.equals(m.toKey) || k.equals(m.fromKey))) {
                    continue;
                }
                last = m;
                Long mark = readMarks.get(k + "|" + m.conversationOf(k));
                if (k.equals(m.toKey) && (mark == null || mark < m.serId)) {
                    unread++;
                }
            }
            String team = corps.getOrDefault(u.cid, "");
            JSONObject info = new JSONObject().put("session_id", "t" + u.cid).put("session_type", 8)
                    .put("fuser", u.json()).put("tcid", u.cid).put("tuid", u.uid).put("unread_count", unread).put("reminder", 1)
                    .put("update_tm", last == null ? 0 : last.time)
                    .put("last_msgid", last == null ? "" : String.valueOf(last.serId))
                    .put("title", last == null ? "" : last.msg);
            datas.put(new JSONObject().put("info", info).put("name", team).put("title", team).put("team_name", team)
                    .put("sub_title", last == null ? "" : textOf(last.msg)));
            accounts.put(u.json());
        }
        return ok().put("datas", datas).put("other_corp_users", accounts);
    }

    // endregion

    // region the IM server's web pages and the assistant's answers

    /** Pages by link type: 1 adding a question and answer, 2 a group's statistics helper, 4 the assistant. */
    private static final Map<Integer, String> LINKS = Map.of(1, "/mobile/im/faq/add.html", 2, "/mobile/im/statistics.html",
            4, "/mobile/im/assistant.html");
    /** The assistant's known questions, by a word that asks them. */
    private static final Map<String, String> FAQS = Map.of("报销", "报销怎么提交？", "请假", "请假找谁审批？");

    /** The page of the link type, with the request's param as its query. */
    private JSONObject link(JSONObject req) throws JSONException {
        String page = LINKS.get(req.optInt("linkType"));
        if (page == null) {
            return error(ERR_PARAM, "no page of link type " + req.optInt("linkType"));
        }
        StringBuilder url = new StringBuilder(page);
        JSONObject param = req.optJSONObject("param");
        for (java.util.Iterator<String> k = param == null ? java.util.Collections.emptyIterator() : param.keys(); k.hasNext(); ) {
            String name = k.next();
            url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=')
                    .append(java.net.URLEncoder.encode(param.optString(name), StandardCharsets.UTF_8));
        }
        return ok().put("url", url.toString());
    }

    /** The known questions a message asks; total 0 when it asks none. */
    private JSONObject faq(JSONObject req) throws JSONException {
        for (Map.Entry<String, String> f : FAQS.entrySet()) {
            if (req.optString("content").contains(f.getKey())) {
                return ok().put("total", 1).put("question", f.getValue()).put("icon_title", "小e")
                        .put("view", LINKS.get(4) + "?q=" + java.net.URLEncoder.encode(f.getValue(), StandardCharsets.UTF_8));
            }
        }
        return ok().put("total", 0);
    }

    // endregion
}
