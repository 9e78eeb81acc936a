package com.prirozo.conference.host;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.chat.ChatService;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.confctrl.callback.ConfCallback;
import com.prirozo.conference.confctrl.jni.ConfCtrlJni;
import com.prirozo.conference.domain.MessageBean;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the meeting engine behind ConfCtrlJni (libAndroidAdapter.so and the meeting
 * server): a Robolectric shadow that keeps one meeting in memory and reports to the CallbackManager
 * given at confInit, as the engine does: join result, roster (the first to join is host), roles,
 * hand-up, layout, recording, live state, and leave (0 left, 40300 meeting ended, 40500 removed),
 * and the other attendees' chat messages (through the chat channel, ChatService).
 * Tests act as the other attendees with the static helpers (remoteJoin, remoteLeave, ...).
 */
@Implements(ConfCtrlJni.class)
public class ShadowConfCtrlJni {

    public static final int LEAVE_SELF = 0;
    public static final int LEAVE_FORCED = 40500;
    public static final int LEAVE_ENDED = 40300;

    private static CallbackManager callbackManager;
    private static String userName;
    private static int selfId;
    private static int nextId = 100;
    private static boolean joined;
    private static boolean failNextJoin;
    private static final Map<Integer, String> names = new LinkedHashMap<>();
    private static final Map<Integer, Integer> roles = new LinkedHashMap<>();
    private static int layout;
    private static boolean recording;
    private static int liveState = 2;
    private static String lastTransparent;
    private static int[] lastCallReason;

    @Resetter
    public static void reset() {
        callbackManager = null;
        userName = null;
        selfId = 0;
        nextId = 100;
        joined = false;
        failNextJoin = false;
        names.clear();
        roles.clear();
        layout = 0;
        recording = false;
        liveState = 2;
        lastTransparent = null;
        lastCallReason = null;
    }

    private static ConfCallback cb() {
        return callbackManager.getConfCallback();
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded
    }

    @Implementation
    protected static int confInit(CallbackManager callback, byte[] contents, int nLen) {
        callbackManager = callback;
        try {
            JSONObject o = new JSONObject(new String(contents, 0, nLen, StandardCharsets.UTF_8));
            userName = o.optString("userName");
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }

    @Implementation
    protected static int joinConf(byte[] contents, int nLen) {
        if (callbackManager == null) {
            return -1;
        }
        if (failNextJoin) {
            failNextJoin = false;
            cb().onJoinConference(40100);
            return 0;
        }
        selfId = nextId++;
        joined = true;
        int role = roles.containsValue(1) ? 0 : 1;
        names.put(selfId, userName);
        roles.put(selfId, role);
        cb().onJoinConference(0);
        for (Map.Entry<Integer, String> e : names.entrySet()) {
            cb().onRosterUpdate(0, e.getKey(), e.getValue(), roleBits(roles.get(e.getKey())));
        }
        sendPrivileges(role);
        return 0;
    }

    /** The meeting's rights for this device: a host has all; others chat, talk and show video. */
    private static void sendPrivileges(int role) {
        boolean host = role == 1;
        for (int p : new int[]{1, 2, 3, 4}) {
            cb().onUpdateUserPriviledge(p, true);
        }
        for (int p : new int[]{5, 6, 9, 10, 12, 13}) {
            cb().onUpdateUserPriviledge(p, host);
        }
        cb().onAsPriviledge(host);
    }

    private static int roleBits(int role) {
        int bits = 0x100; // a mobile device
        if (role == 1) bits |= 1;
        else if (role == 2) bits |= 4;
        else if (role == 4) bits |= 16;
        return bits;
    }

    private static void leave(int reason) {
        if (!joined) {
            return;
        }
        joined = false;
        names.remove(selfId);
        roles.remove(selfId);
        cb().onConferenceLeave(reason);
    }

    @Implementation
    protected static int leaveConf() {
        leave(LEAVE_SELF);
        return 0;
    }

    @Implementation
    protected static int closeConference() {
        names.clear();
        roles.clear();
        if (joined) {
            joined = false;
            cb().onConferenceLeave(LEAVE_ENDED);
        }
        return 0;
    }

    @Implementation
    protected static int getSelfID() {
        return selfId;
    }

    private static void setRole(int uid, int role) {
        if (!roles.containsKey(uid)) {
            return;
        }
        if (role == 1) {
            for (Map.Entry<Integer, Integer> e : roles.entrySet()) {
                if (e.getValue() == 1 && e.getKey() != uid) {
                    e.setValue(0);
                    cb().onUserRole(e.getKey(), 0);
                    if (e.getKey() == selfId) {
                        sendPrivileges(0);
                    }
                }
            }
        }
        roles.put(uid, role);
        cb().onUserRole(uid, role);
        if (uid == selfId) {
            sendPrivileges(role);
        }
    }

    @Implementation
    protected static void userRole2Host(int userID) {
        setRole(userID, 1);
    }

    @Implementation
    protected static void userRole2Presentor(int userID) {
        setRole(userID, 2);
    }

    @Implementation
    protected static void userRole2Assistant(int userID) {
        setRole(userID, 4);
    }

    @Implementation
    protected static void userRole2Attendee(int userID) {
        setRole(userID, 0);
    }

    @Implementation
    protected static void handUp(int uid, boolean bHandUp) {
        cb().onHandUp(uid, bHandUp);
    }

    @Implementation
    protected static int kickUser(int userID) {
        if (userID == selfId) {
            leave(LEAVE_FORCED);
            return 0;
        }
        remoteLeave(userID);
        return 0;
    }

    @Implementation
    protected static int setUserName(int uid, byte[] contents, int nlen) {
        if (!names.containsKey(uid)) {
            return -1;
        }
        String name = new String(contents, 0, nlen, StandardCharsets.UTF_8);
        names.put(uid, name);
        cb().onRosterUpdate(2, uid, name, roleBits(roles.get(uid)));
        return 0;
    }

    @Implementation
    protected static void setLayout(int ltBig, int ltSmall) {
        layout = ltBig;
        cb().onUserLayout(ltBig);
    }

    @Implementation
    protected static void transparentSendUserData(byte[] content, int nLen) {
        lastTransparent = new String(content, 0, nLen, StandardCharsets.UTF_8);
    }

    @Implementation
    protected static void callReson(boolean bEnable, int firstShow, int micShow) {
        lastCallReason = new int[]{firstShow, micShow};
    }

    @Implementation
    protected static boolean IsSupportCloudRecord() {
        return true;
    }

    @Implementation
    protected static void beginCloudRecord(int l, int w, int h, int ww) {
        recording = true;
        cb().onRecordNotify(true);
    }

    @Implementation
    protected static void stopCloudRecord() {
        recording = false;
        cb().onRecordNotify(false);
    }

    @Implementation
    protected static int getLiveState() {
        return liveState;
    }

    @Implementation
    protected static int updateLiveState(int state) {
        liveState = state;
        cb().OnLiveState(state);
        return 0;
    }

    // the other attendees, driven by tests

    /** Another attendee joins; returns its id. */
    public static int remoteJoin(String name) {
        int id = nextId++;
        names.put(id, name);
        roles.put(id, 0);
        if (joined) {
            cb().onRosterUpdate(0, id, name, roleBits(0));
        }
        return id;
    }

    public static void remoteLeave(int uid) {
        if (names.remove(uid) == null) {
            return;
        }
        Integer role = roles.remove(uid);
        if (joined) {
            cb().onRosterUpdate(1, uid, "", roleBits(role == null ? 0 : role));
        }
    }

    /** Another attendee writes in the meeting chat: to everyone, or privately to this device. */
    public static void remoteChat(int from, boolean toAll, String text) {
        MessageBean m = new MessageBean();
        m.setUid(toAll ? 0 : from);
        m.setFromUid(from);
        m.setName(names.get(from));
        m.setPublic(toAll);
        m.setComeMeg(true);
        m.setMessage(text);
        m.setDate(new SimpleDateFormat("HH:mm", Locale.US).format(new Date()));
        ChatService.getInstance().deliver(CommonFactory.getInstance().getChatCommon(), m);
    }

    /** Another attendee starts sharing a desktop. */
    public static void remoteShareStart() {
        com.prirozo.conference.common.CommonFactory.getInstance().getSdCommon().onRemoteShareStart();
    }

    /** The desktop share of another attendee (a PC) stops. */
    public static void remoteShareStop() {
        com.prirozo.conference.common.CommonFactory.getInstance().getSdCommon().onRemoteShareStop();
    }

    /** The host (another attendee) ends the meeting. */
    public static void remoteEnd() {
        closeConference();
    }

    public static void failNextJoin() {
        failNextJoin = true;
    }

    public static boolean isJoined() { return joined; }
    public static int getLayout() { return layout; }
    public static boolean isRecording() { return recording; }
    public static String getLastTransparent() { return lastTransparent; }
    public static int[] getLastCallReason() { return lastCallReason; }
    public static int getRole(int uid) { Integer r = roles.get(uid); return r == null ? -1 : r; }
    public static ConfCallback callback() { return cb(); }
}
