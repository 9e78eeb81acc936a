package com.prirozo.conference.confmanage.jni;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConfManageCommonImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the meeting SDK's management channel (JNI, libAndroidAdapter.so) and the meeting
 * management server behind it. It keeps the site, the login and the meetings in memory and answers
 * through ConfManageCommonImpl's callbacks, as the engine does: a site must be set before login,
 * and login before any meeting call. The last request and response sent are kept.
 */
public class ConfManageService {

    public static final int OK = 0;
    public static final int ERR_NO_SITE = 10001;
    public static final int ERR_NOT_LOGGED_IN = 10002;
    public static final int ERR_NO_CONF = 10003;

    private static ConfManageService instance;

    private boolean inited;
    private String site;
    private String uid;
    private int nextConfId = 1000;
    private final Map<String, JSONObject> confs = new LinkedHashMap<>();
    private final List<int[]> requests = new ArrayList<>();
    private final List<int[]> responses = new ArrayList<>();

    public static synchronized ConfManageService getInstance() {
        if (instance == null) {
            instance = new ConfManageService();
        }
        return instance;
    }

    private ConfManageCommonImpl common() {
        return (ConfManageCommonImpl) CommonFactory.getInstance().getConfManageCommon();
    }

    public int initSDK() { inited = true; return OK; }

    public int exitSDK() { inited = false; uid = null; return OK; }

    public int setSite(String site) {
        int state = (inited && site != null && !site.isEmpty()) ? OK : ERR_NO_SITE;
        this.site = state == OK ? site : null;
        common().onSetSite(state);
        return state;
    }

    public int login(String uid, String session) {
        int state = site == null ? ERR_NO_SITE : (uid == null || uid.isEmpty() ? ERR_NOT_LOGGED_IN : OK);
        this.uid = state == OK ? uid : null;
        common().onLogin(state);
        return state;
    }

    public int logout() { uid = null; return OK; }

    public String getSite() { return site; }

    public String getUid() { return uid; }

    private JSONObject conf(String confId) {
        JSONObject c = confs.get(confId);
        if (c == null) {
            c = new JSONObject();
            try {
                c.put("confId", confId);
                c.put("confName", confId);
                c.put("conferencePattern", 1);
            } catch (JSONException ignored) {
            }
            confs.put(confId, c);
        }
        return c;
    }

    public void getConfList() {
        if (uid == null) { common().onGetConfList(ERR_NOT_LOGGED_IN, ""); return; }
        JSONObject o = new JSONObject();
        try {
            o.put("result", 0);
            o.put("isMyself", 1);
            o.put("confInfo", new JSONArray(confs.values()));
        } catch (JSONException ignored) {
        }
        common().onGetConfList(OK, o.toString());
    }

    public int joinConf(String confId, String uid, String userName) {
        if (this.uid == null) { common().onJoinConf(ERR_NOT_LOGGED_IN, ""); return ERR_NOT_LOGGED_IN; }
        if (confId == null || confId.isEmpty()) { common().onJoinConf(ERR_NO_CONF, ""); return ERR_NO_CONF; }
        common().onJoinConf(OK, conf(confId).toString());
        return OK;
    }

    public int joinConfAsHost(String confId, String uid, String userName) {
        return joinConf(confId, uid, userName);
    }

    public void getConfInfo(String confId) {
        JSONObject o = confs.get(confId);
        if (o == null) { common().onGetConferenceInfo(ERR_NO_CONF, ""); return; }
        try {
            JSONObject r = new JSONObject(o.toString());
            r.put("result", 0);
            common().onGetConferenceInfo(OK, r.toString());
        } catch (JSONException ignored) {
        }
    }

    public void createConf(String uid, String subject, int type, int flag, long scheduleId, long endTime, int maxMem, int regUsers) {
        if (this.uid == null) { common().onScheduleConf(ERR_NOT_LOGGED_IN, ""); return; }
        String id = String.valueOf(nextConfId++);
        try {
            conf(id).put("confName", subject).put("maxUsers", maxMem);
        } catch (JSONException ignored) {
        }
        common().onScheduleConf(OK, id);
    }

    public void createConfPrivate(String uid, String subject, int type, int flag, long endTime, int maxMem, long startTime, int regUsers,
                                  String invited, String invitedLoginName, String invitedMail) {
        createConf(uid, subject, type, flag, 0L, endTime, maxMem, regUsers);
    }

    public void createConfCustom(String uid, String subject, int flag, int type, boolean pwd, long startTime, long endTime, int maxMem, int regUsers,
                                 String invited, String invitedLoginName, String invitedMail) {
        createConf(uid, subject, type, flag, 0L, endTime, maxMem, regUsers);
    }

    public void updateUserDeviceInfo(String sysVersion) { common().onUpdateUserDeviceInfo(uid == null ? ERR_NOT_LOGGED_IN : OK); }

    public void getRecentInvitees() { common().onGetRecentInvitees(uid == null ? ERR_NOT_LOGGED_IN : OK, "[]"); }

    public void inviteAttendees(String uidList) { common().onInviteAttendees(uid == null ? ERR_NOT_LOGGED_IN : OK); }

    public void getConferenceCfg() {
        common().onGetConferenceCfg(OK, "{\"result\":0,\"pwdRequired\":\"false\",\"controlStrict\":\"false\"}");
    }

    public void getIMOrgaztion(String uid) { common().onGetIMOrgniztion(OK, "[]"); }

    public synchronized void request(int callType, int fromUid, int fromDeviceId, int fromModelID, int toUid, String token) {
        requests.add(new int[]{callType, fromUid, fromDeviceId, fromModelID, toUid});
    }

    public synchronized void response(int callType, int replyType, int fromUid, int fromDeviceId, int fromModelID, String token) {
        responses.add(new int[]{callType, replyType, fromUid, fromDeviceId, fromModelID});
    }

    public synchronized int[] getLastRequest() { return requests.isEmpty() ? null : requests.get(requests.size() - 1); }

    public synchronized int[] getLastResponse() { return responses.isEmpty() ? null : responses.get(responses.size() - 1); }
}
