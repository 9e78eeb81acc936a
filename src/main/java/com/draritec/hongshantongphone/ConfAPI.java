/*
 * The module's singleton facade, holding both the login session and the parameters of the join in
 * progress. joinConf stores the parameters, then stops early for a missing login, missing camera
 * or microphone permission (PermissionActivity, resumed by onPermissionsGranted), or the answer
 * screen (AcceptActivity, resumed by joinConfAfterAccept). doJoin resets module state and asks the
 * manage layer to join. Its onJoinConf callback starts the conference join with joinHandler, whose
 * JOIN_RESULT leads to onJoinResult opening ConferenceActivity. Every failure goes through fail.
 * leaveConf and notifyConfCompleted end the meeting and report to the callback and the notify
 * handler.
 */
package com.draritec.hongshantongphone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.draritec.conference.ConferenceApplication;
import com.draritec.conference.utils.PublicWay;
import com.draritec.conference.ui.activity.PermissionActivity;
import com.draritec.conference.ui.activity.inconf.AcceptActivity;
import com.draritec.conference.ui.activity.inconf.ConferenceActivity;
import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.ConfManageCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.confmanage.IConfManage;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Entry point of the meeting module for the host app: site, login, join (with the permission
 * prompt and, for an incoming 1:1 call, the answer screen), leave, and the 1:1 call details the
 * meeting screens show. Join results also go to the notify handler: 1 joined, 2 failed (arg1 the
 * code), 3 the meeting ended.
 */
public class ConfAPI implements IConfManage {

    private static final String TAG = "ConfAPI.debug";

    /**
     * Values for confType. The default is a meeting.
     */
    public static final int CONF_TYPE_MEETING = 2;
    public static final int CONF_TYPE_P2P_AUDIO = 4;
    public static final int CONF_TYPE_P2P_VIDEO = 5;

    public static final int NOTIFY_JOINED = 1;
    public static final int NOTIFY_JOIN_FAILED = 2;
    public static final int NOTIFY_COMPLETED = 3;

    /**
     * Codes this class raises itself through fail. Other codes passed to onFailure come from the
     * engine unchanged.
     */
    public static final int ERR_PERMISSION = -2;
    public static final int ERR_NOT_LOGGED_IN = -3;

    /** Told how a join ends: joined, failed, or (later) the meeting is over. */
    public interface ConfCallback {
        void onSuccess();

        void onFailure(int code, String message);

        void onCompleted();
    }

    private static ConfAPI instance;

    private Context context;
    private String site;
    private String account;
    private String loginName;
    private boolean loggedIn;

    private String confId;
    private String confPwd;
    private String displayName;
    private String userName;
    private int confType = CONF_TYPE_MEETING;
    private int role;
    private String peerName;
    private Bitmap peerPicture;
    private boolean showAccept;
    private ConfCallback confCallback;
    /**
     * True only while the permission screen is open for a join, so permission results that arrive
     * outside a join are ignored.
     */
    private boolean joining;
    private boolean inConf;

    private Handler notifyHandler;

    /**
     * Bound to the main looper, so onJoinResult, starting the meeting screen and the callbacks run
     * on the main thread, whatever thread sent the result.
     */
    private final Handler joinHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what are ignored.
            if (msg.what == ConferenceCommonImpl.JOIN_RESULT) {
                onJoinResult(msg.arg1);
            }
        }
    };

    public static synchronized ConfAPI getInstance() {
        if (instance == null) {
            instance = new ConfAPI();
        }
        return instance;
    }

    private ConfManageCommonImpl manage() {
        // Re-registers this object as the IConfManage receiver on every use, so onJoinConf arrives
        // here even if another receiver was set in between.
        ConfManageCommonImpl m = (ConfManageCommonImpl) CommonFactory.getInstance().getConfManageCommon();
        if (m.getiConfManage() != this) {
            m.setiConfManage(this);
        }
        return m;
    }

    /** Gives the module the app's context (the host app does it at start). */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Points the module at a meeting site; false when the site cannot be used. */
    public boolean initSite(String url, Activity activity) {
        // When an activity is given, its application context replaces the one from init.
        if (activity != null) {
            context = activity.getApplicationContext();
        }
        ConfManageCommonImpl m = manage();
        m.initSDK();
        int state = m.setSite(url);
        // A failed setSite leaves site null, so getSite is null after a refused site.
        site = state == 0 ? url : null;
        return state == 0;
    }

    /** Forgets the login of an earlier session. */
    public void clearLoginCookie() {
        // The engine logout is called only after a successful login, but the local fields are
        // cleared in every case.
        if (loggedIn) {
            manage().logout();
        }
        loggedIn = false;
        account = null;
        loginName = null;
    }

    public boolean login(String account, String password, String name) {
        int state = manage().login(account, password);
        // A failed login also ends an earlier logged-in state. The old account and name are not
        // cleared here.
        loggedIn = state == 0;
        if (loggedIn) {
            this.account = account;
            this.loginName = name;
        }
        return loggedIn;
    }

    public void logout() {
        clearLoginCookie();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getSite() {
        return site;
    }

    /**
     * Joins a meeting. confType 2 meeting, 4 1:1 audio, 5 1:1 video; role 0 caller, 1 callee.
     * With showAccept the answer screen comes first and the join waits for joinConfAfterAccept.
     */
    public void joinConf(String confId, String confPwd, String displayName, int confType, int role, String userName,
                         String peerName, Bitmap peerPicture, String backUrl, boolean showAccept, ConfCallback callback) {
        this.confId = confId;
        this.confPwd = confPwd;
        // Falls back from the given name to the login name, then the account. With null and null,
        // an account of "acc1" becomes the display name.
        this.displayName = displayName != null ? displayName : (loginName != null ? loginName : account);
        this.confType = confType;
        this.role = role;
        this.userName = userName;
        // Without a peer name, the peer is shown under userName.
        this.peerName = peerName != null ? peerName : userName;
        this.peerPicture = peerPicture;
        this.showAccept = showAccept;
        this.confCallback = callback;
        // BackURL is a shared static. A null backUrl keeps the value an earlier join set.
        if (backUrl != null) {
            com.prirozo.conference.transfer.Config.BackURL = backUrl;
        }
        // The parameters are stored before these checks, so getters show the requested join even
        // when it is refused.
        if (!loggedIn) {
            fail(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (!hasPermissions()) {
            // Set before the screen opens. onPermissionsGranted or onPermissionsDenied then
            // continues or fails this join.
            joining = true;
            start(PermissionActivity.class);
            return;
        }
        if (showAccept) {
            start(AcceptActivity.class);
            return;
        }
        doJoin();
    }

    /** The answer screen's "accept". */
    public void joinConfAfterAccept() {
        doJoin();
    }

    private boolean hasPermissions() {
        // With no context the check passes. start then does nothing either, so an answer-screen
        // join with no context goes no further.
        if (context == null) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted " + perms);
        if (!joining) {
            return;
        }
        // A grant may cover only one of the two permissions. The join continues once both are
        // held; until then joining stays true.
        if (hasPermissions()) {
            joining = false;
            if (showAccept) {
                start(AcceptActivity.class);
            } else {
                doJoin();
            }
        }
    }

    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsDenied " + perms);
        if (joining) {
            joining = false;
            // The failure message lists the denied permissions.
            fail(ERR_PERMISSION, "permission denied: " + perms);
        }
    }

    private void start(Class<?> cls) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        // Needed because context is an application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void doJoin() {
        // Leftovers of an earlier meeting are dropped before joining: the sticky MessageEvent, the
        // factory's objects and the registered callbacks. This keeps the new meeting from
        // receiving the previous meeting's state.
        EventBus.getDefault().removeStickyEvent(MessageEvent.class);
        CommonFactory.getInstance().clear();
        CallbackManager.getInstance().reset();
        manage().joinConf(confId, account, userName);
    }

    @Override
    public void onJoinConf(int state, ConferenceBean bean) {
        // A nonzero state from the manage layer is passed to onFailure as the error code.
        if (state != 0) {
            fail(state, "join refused");
            return;
        }
        // The bean and the handler are set before joinConference, so the engine has the meeting's
        // details and JOIN_RESULT reaches joinHandler.
        ConferenceCommonImpl conf = (ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon();
        conf.getConfig().setMyConferenceBean(bean);
        conf.setHandler(joinHandler);
        int r = conf.joinConference(confId, displayName, role);
        // A nonzero immediate return fails now. Zero means the outcome comes later as JOIN_RESULT.
        if (r != 0) {
            fail(r, "join failed");
        }
    }

    private void onJoinResult(int result) {
        if (result != 0) {
            fail(result, "join failed");
            return;
        }
        // The flags are set before the screen starts and the callback runs, so both see the
        // meeting as joined.
        inConf = true;
        ConferenceApplication.isConfJoined = true;
        start(ConferenceActivity.class);
        if (confCallback != null) {
            confCallback.onSuccess();
        }
        notifyHandler(NOTIFY_JOINED, 0);
    }

    private void fail(int code, String message) {
        Log.d(TAG, "join failed: " + code + " " + message);
        // The callback is kept, so a later notifyConfCompleted can still call onCompleted on it.
        inConf = false;
        if (confCallback != null) {
            confCallback.onFailure(code, message);
        }
        notifyHandler(NOTIFY_JOIN_FAILED, code);
    }

    private void notifyHandler(int what, int arg1) {
        if (notifyHandler != null) {
            // arg1 carries the error code for NOTIFY_JOIN_FAILED and 0 for the other two messages.
            notifyHandler.sendMessage(notifyHandler.obtainMessage(what, arg1, 0));
        }
    }

    /**
     * Leaves the meeting. With the meeting screen up, the screen leaves (and tidies up) itself;
     * otherwise the engine is told directly.
     */
    public void leaveConf() {
        // While the meeting screen is up, an event of type 21 is posted for it to handle. With no
        // screen and no meeting, nothing happens.
        if (PublicWay.getConfActivity() != null) {
            MessageEvent event = new MessageEvent();
            event.setType(21);
            EventBus.getDefault().post(event);
        } else if (inConf) {
            CommonFactory.getInstance().getConferenceCommon().leaveConference();
            notifyConfCompleted();
        }
    }

    /** The meeting screen closed: the meeting is over for this device. */
    public void notifyConfCompleted() {
        inConf = false;
        ConferenceApplication.isConfJoined = false;
        if (confCallback != null) {
            // Cleared before the call, so onCompleted runs at most once per join. NOTIFY_COMPLETED
            // is still sent on every call.
            ConfCallback cb = confCallback;
            confCallback = null;
            cb.onCompleted();
        }
        notifyHandler(NOTIFY_COMPLETED, 0);
    }

    public boolean isInConf() {
        return inConf;
    }

    public Handler getNotifyHandler() {
        return notifyHandler;
    }

    public void setNotifyHandler(Handler handler) {
        this.notifyHandler = handler;
    }

    public int confType() {
        return confType;
    }

    public int role() {
        return role;
    }

    public boolean showAccept() {
        return showAccept;
    }

    public String getConfId() {
        return confId;
    }

    public String callerName() {
        // role 1 means this device is the callee, so the caller is the peer. With role 0 the
        // caller is this user, and callerPicture is null because no picture of this user is kept.
        return role == 1 ? peerName : displayName;
    }

    public Bitmap callerPicture() {
        return role == 1 ? peerPicture : null;
    }

    public String calleeName() {
        // The mirror of callerName. Under role 1 the callee is this user, whose picture is always
        // null.
        return role == 1 ? displayName : peerName;
    }

    public Bitmap calleePicture() {
        return role == 1 ? null : peerPicture;
    }

    // IConfManage results that a join does not wait for

    @Override
    public void onSetSite(int state) {
    }

    @Override
    public void onLogin(int state) {
    }

    @Override
    public void onGetConfList(int result, int isMyself, List<ConferenceBean> list) {
    }

    @Override
    public void onCreateConf(int state, String confId) {
    }

    @Override
    public void onGetConferenceInfo(int result, ConferenceBean bean) {
    }

    @Override
    public void onUpdateUserDeviceInfo(int state) {
    }

    @Override
    public void onGetRecentInvitees(int state, String recent) {
    }

    @Override
    public void onInviteAttendees(int state) {
    }

    @Override
    public void onGetConferenceCfg(int state, boolean pwdRequired, boolean controlStrict) {
    }

    @Override
    public void onGetIMOrgniztion(int state, String result) {
    }
}
