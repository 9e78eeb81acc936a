/*
 * Wraps the native conference engine in one shared object whose methods pass their arguments
 * straight to the matching ConfCtrlJni call. Strings are first turned into UTF-8 bytes and passed
 * with an explicit length. Joining is the only call with more than one step: it builds a JSON
 * description of the meeting and starts the engine with it and the CallbackManager singleton. It
 * joins only when that start returned 0, and later engine results come back through that callback
 * manager.
 */
package com.prirozo.conference.confctrl;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.confctrl.jni.ConfCtrlJni;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Conference control over the engine's native bindings (ConfCtrlJni): join, leave, roles, hand-up,
 * layout, recording, live state and transparent data. The engine answers through the
 * CallbackManager handed to it at confInit.
 */
public class ConfCtrlService {

    /**
     * Created lazily. getInstance is synchronized, so two threads asking at once still share one
     * object.
     */
    private static ConfCtrlService instance;

    public static synchronized ConfCtrlService getInstance() {
        if (instance == null) {
            instance = new ConfCtrlService();
        }
        return instance;
    }

    /**
     * Null becomes an empty array, so callers can always pass b.length. The length is the byte
     * count, not the character count: "é" gives 2.
     */
    private static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    /** Starts the engine for a meeting and joins it; the result comes back as onJoinConference. */
    public int joinConf(String confId, String userName, int role) {
        // The same JSON text, holding confId, userName and role, serves as both the start-up
        // parameters and the join parameters.
        JSONObject o = new JSONObject();
        try {
            o.put("confId", confId);
            o.put("userName", userName);
            o.put("role", role);
        } catch (JSONException ignored) {
        }
        byte[] b = bytes(o.toString());
        // confInit must succeed before joinConf. A nonzero code is returned to the caller
        // unchanged, and no join is attempted.
        int r = ConfCtrlJni.confInit(CallbackManager.getInstance(), b, b.length);
        if (r != 0) {
            return r;
        }
        return ConfCtrlJni.joinConf(b, b.length);
    }

    public int leaveConf() {
        return ConfCtrlJni.leaveConf();
    }

    public int closeConference() {
        return ConfCtrlJni.closeConference();
    }

    public int getSelfID() {
        return ConfCtrlJni.getSelfID();
    }

    public void userRole2Host(int userId) {
        ConfCtrlJni.userRole2Host(userId);
    }

    public void userRole2Presentor(int userId) {
        ConfCtrlJni.userRole2Presentor(userId);
    }

    public void userRole2Assistant(int userId) {
        ConfCtrlJni.userRole2Assistant(userId);
    }

    public void userRole2Attendee(int userId) {
        ConfCtrlJni.userRole2Attendee(userId);
    }

    public void handUp(int userId, boolean handUp) {
        ConfCtrlJni.handUp(userId, handUp);
    }

    public int setUserName(int userId, String userName) {
        // A null name is sent as zero bytes rather than failing.
        byte[] b = bytes(userName);
        return ConfCtrlJni.setUserName(userId, b, b.length);
    }

    public int kickUser(int userId) {
        return ConfCtrlJni.kickUser(userId);
    }

    public void setLayout(int big, int small) {
        ConfCtrlJni.setLayout(big, small);
    }

    public void transparentSendUserData(String data) {
        byte[] b = bytes(data);
        ConfCtrlJni.transparentSendUserData(b, b.length);
    }

    public void callReson(boolean enable, int firstShow, int micShow) {
        ConfCtrlJni.callReson(enable, firstShow, micShow);
    }

    public boolean isSupportCloudRecord() {
        return ConfCtrlJni.IsSupportCloudRecord();
    }

    public void beginCloudRecord(int layout, int outWidth, int outHeight, int wndWidth) {
        ConfCtrlJni.beginCloudRecord(layout, outWidth, outHeight, wndWidth);
    }

    public void stopCloudRecord() {
        ConfCtrlJni.stopCloudRecord();
    }

    public int getLiveState() {
        return ConfCtrlJni.getLiveState();
    }

    public int updateLiveState(int state) {
        return ConfCtrlJni.updateLiveState(state);
    }
}
