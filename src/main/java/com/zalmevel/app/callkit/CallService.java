/*
 * Runs one audio or video call as a foreground service. onStartCommand takes the first
 * LaunchParams, fills the static member lists and each member's status in AgoraApi, creates the
 * RTC engine, and, when this user is the inviter, joins the channel and sends the invitations. RTC
 * engine callbacks and pass-through IM messages, which arrive as local broadcasts to mReceiver,
 * update member statuses and are passed on to the bound VideoChatListener. The bound call screen
 * drives the call through VideoChatHandlerImpl. Timeouts, the one-second timer and join or leave
 * handling run on mHandler, and every ending path goes through onFinishChat, which tears down the
 * engine and stops the service two seconds later.
 */
package com.zalmevel.app.callkit;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.PermissionUtils;
import com.zalmevel.app.callkit.constant.CallMemberStatus;
import com.zalmevel.app.callkit.constant.CallStatus;
import com.zalmevel.app.callkit.constant.CallStatusPersonReport;
import com.zalmevel.app.callkit.constant.CallStatusReport;
import com.zalmevel.app.callkit.constant.CallType;
import com.zalmevel.app.callkit.constant.ChatFinishType;
import com.zalmevel.app.callkit.model.CallData;
import com.zalmevel.app.callkit.model.LaunchParams;
import com.zalmevel.app.callkit.model.UserAction;
import com.zalmevel.app.callkit.model.UserVolumeInfo;
import com.zalmevel.app.callkit.utils.AgoraApi;
import com.zalmevel.app.callkit.utils.AppLifecycleTracker;
import com.zalmevel.app.callkit.utils.ChatLogger;
import com.zalmevel.app.callkit.utils.LoopMediaPlayer;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.callkit.view.CallActivity;
import com.zalmevel.app.callkit.view.CallMiniWindow;
import com.zalmevel.app.callkit.view.CustomDialogFragment;
import com.zalmevel.app.callkit.widget.floatwindow.IFloatWindow;
import com.zalmevel.app.callkit.widget.floatwindow.PermissionListener;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.audio.AudioModeManger;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AvCallMsgType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.AvCallKey2;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MemberDetail;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.imlib.sdk.param.PushItem;
import com.zalmevel.app.imlib.sdk.param.RemindPush;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.UserInfo;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the call service, it is the click listener and permission listener of the mini
 * float window, and it listens to the tracked activity stack so it can show the float window when
 * no CallActivity is on screen and hide it when one comes back.
 */
public class CallService extends Service
        implements View.OnClickListener, PermissionListener, AppLifecycleTracker.ActivityStackListener {

    public static final String TAG = CallService.class.getSimpleName();

    /**
     * One 60-second limit used three ways: the window in which a permission grant still starts the
     * service, the invitation timeout for every member still waiting, and the invitee's own time
     * limit to answer.
     */
    private static final long TIME_OUT = 60 * 1000;

    /**
     * The foreground notification is posted under this one id, so each later notify call replaces
     * it rather than adding a second notification.
     */
    public static final int NOTIFICATION_ID = 11;

    public static final String CHANNEL_ID = "eteams_video_chat_service_channel";

    /**
     * Both actions are delivered to mReceiver, registered in onStartCommand; a push message is
     * parsed by processPassThroughMessage, and a restore request reopens the call screen or the
     * incoming-call dialog.
     */
    public static final String ACTION_PUSH_MESSAGE = "com.zalmevel.app.callkit.ACTION_PUSH_MESSAGE";

    public static final String ACTION_RESTORE_CALLING_PANEL = "com.zalmevel.app.callkit.ACTION_RESTORE_CALLING_PANEL";

    public static final String EXTRA_PUSH_FROM_USER = "EXTRA_PUSH_FROM_USER";

    public static final String EXTRA_PUSH_CONTENT = "EXTRA_PUSH_CONTENT";

    public static final String EXTRA_LAUNCH_PARAMS = "EXTRA_LAUNCH_PARAMS";//启动服务的参数

    public static final String EXTRA_LAUNCH_ACTION_TYPE = "EXTRA_LAUNCH_ACTION_TYPE";

    /**
     * These values go to CallActivity through EXTRA_LAUNCH_ACTION_TYPE; inside this class only
     * ACTION_TYPE_CALLING_NORMAL is tested, when mReceiver chooses between reopening the call
     * screen and showing the incoming-call dialog.
     */
    public static final int ACTION_TYPE_CALLING_RECEIVE = -1;

    public static final int ACTION_TYPE_CALLING_NORMAL = 0;

    public static final int ACTION_TYPE_CALLING_ACCEPT = 1;

    public static final int ACTION_TYPE_CALLING_CHANGEVOICE = 2;

    public static final int ACTION_TYPE_CALLING_REJECT = 3;

    /**
     * Static and overwritten by every onStartCommand, even a repeated start whose params are
     * ignored; joinChannelByGetToken sets it back to ACTION_TYPE_CALLING_NORMAL once the user
     * answers.
     */
    public static int mActionType;

    /**
     * The incoming-call dialog created by showTopReceiveDialog; it is dismissed when the starter
     * cancels and when any member times out.
     */
    static CustomDialogFragment dialog;

    /**
     * True only when MeetingHelper.Me equals the inviter in the launch params; it decides who
     * joins the channel at start, who sends the invitations, who changes to CONNECTED on the first
     * remote join, and who writes the call record message.
     */
    private boolean isStarter;

    //是否是多人的情形
    private boolean multiUser;

    /**
     * Once non-null, later starts are ignored. Its fields (callType, mute, handsfree,
     * isCameraCLose, multiUser, memberList, host) are updated while the call runs, so a call
     * screen reopened from these params shows the current state.
     */
    private LaunchParams mLaunchParams;//只包含第一次的参数

    /**
     * Set in the constructor so static callers can reach the running service; nothing shown here
     * sets it back to null.
     */
    static CallService sInstance;

    /**
     * Holds a CallStatus value: INVITING for the inviter, ACCEPTING for the invitee before
     * joining, CONNECTED once someone connects, FINISHED after onFinishChat; isFinishing and the
     * leave-channel checks read it.
     */
    private int status;//当前的状态

    private User starter;

    //type为1是语音，2是视频
    private int mCallType;
    /**
     * Static so the static helpers cancelSendStrongMsg and sendHostFocusOtherToSingle can address
     * the current call's channel without the instance.
     */
    public static String channelId;
    private ChatTarget chatTarget;

    private String token;
    private String appId;
    private String sessionType;

    /**
     * The same list object as mLaunchParams.memberList, Me included; members are removed from it
     * when they refuse, leave, are busy or time out, and added to it by addChatMembers.
     */
    public static ArrayList<User> memberList;

    /**
     * Rebuilt in onStartCommand from memberList minus Me; most transport messages, the invitations
     * and the host commands are sent to this list.
     */
    public static ArrayList<User> memberListExcludeMe;//除了自己以外的成员

    /**
     * Set by the bound call screen through setVideoChatListener and null until then, so each
     * forward to it first checks for null.
     */
    public VideoChatListener mVideoChatListener;

    private VideoChatHandlerImpl mVideoChatHandler;

    /**
     * Kept only so onConnected can remove the invitee's pending answer timeout from mHandler.
     */
    private Runnable acceptTimeOut;

    private AudioModeManger mAudioModeManger;
    private boolean started;

    private IFloatWindow floatWindow;

    public static CallService getInstance() {
        return sInstance;
    }

    public CallService() {
        sInstance = this;
    }

    /**
     * Stays -1 until the engine first reports an audio route; getAudioRoute returns it to the
     * screen.
     */
    private int audioRoute = -1;

    /**
     * Static and created anew by initializeEngine on each start; stopAndDestroy and onDestroy
     * destroy the engine through RtcEngine.destroy.
     */
    public static RtcEngine mRtcEngine;

    /**
     * Engine callbacks: each one resolves the numeric uid to a User through the AgoraApi cache,
     * updates member status or view readiness, and forwards the event to the bound listener.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int current) {
            Log.e("sw10", "onJoinChannelSuccess--uid" + uid + "channelid" + channel);
            // A callback that arrives after the call has finished is dropped, so a finished call
            // cannot move back to CONNECTED.
            if (isFinishing()) {
                return;
            }
            // Maps the local uid to Me so volume and video callbacks carrying that uid resolve to
            // a User.
            AgoraApi.cacheUserWithUid(uid, MeetingHelper.Me);
            AgoraApi.setRemoteViewReady(MeetingHelper.Me, true);

            // The inviter joins at start, while its call is still ringing others, so only the
            // invitee is connected by its own join: it sends the accept message, marks itself
            // connected and cancels its answer timeout through onConnected.
            if (!isStarter) {
                afterJoinChannel();
                sendAcceptMsg();
                status = CallStatus.CONNECTED;
                setMemberStatus(MeetingHelper.Me, CallMemberStatus.MEMBER_CONNECTED);
                notifyStatus();
                onConnected();
            }
            try {
                if (mVideoChatListener != null) // the call screen may not be bound yet
                    mVideoChatListener.onJoinChannelSuccess(channel, uid, current);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] jsonArray, int totalVolume) {
            // Entries with uid 0 are skipped, as are uids with no cached User, and an empty result
            // is not forwarded; for example entries for uids 0, 1001 and 1002 with only 1001
            // cached give a one-element list.
            if (jsonArray != null && jsonArray.length > 0) {
                try {
                    List<UserVolumeInfo> volumeInfoList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length; i++) {
                        AudioVolumeInfo volumeInfo = jsonArray[i];
                        if (volumeInfo.uid != 0) {
                            User user = AgoraApi.getCachedUser(volumeInfo.uid);
                            if (user != null) {
                                volumeInfoList.add(new UserVolumeInfo(user, volumeInfo.volume));
                            }
                        }
                    }
                    if (!volumeInfoList.isEmpty() && mVideoChatListener != null) {
                        mVideoChatListener.onAudioVolumeIndication(volumeInfoList);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            ChatLogger.log("onAudioRouteChanged... " + ChatLogger.getAudioRouteDisplay(routing));
            audioRoute = routing;
            if (mVideoChatListener != null) {
                try {
                    mVideoChatListener.onAudioRouteChanged(routing);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
            ChatLogger.log("onVideoSizeChanged... uid: %d, width: %d, height: %d", uid, width, height);
        }

        @Override
        public void onLocalVideoStateChanged(int localVideoState, int errorReason) {
            super.onLocalVideoStateChanged(localVideoState, errorReason);
        }

        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            ChatLogger.log("onRemoteVideoStateChanged uid: " + uid + ", state: " + ChatLogger.getVideoStateDisplay(state)
                    + ", reason: " + ChatLogger.getVideoReasonDisplay(reason));

            User user = AgoraApi.getCachedUser(uid);
            if (user != null) {
                // State 1 or 2 marks the user's remote view ready and 0 marks it not ready; any
                // other state leaves the flag as it was, but it is still forwarded to the
                // listener.
                if (state == 1 || state == 2) {
                    AgoraApi.setRemoteViewReady(user, true);
                } else if (state == 0) {
                    AgoraApi.setRemoteViewReady(user, false);
                }
                if (mVideoChatListener != null) {
                    try {
                        mVideoChatListener.onRemoteVideoStateChanged(user, state, reason, elapsed);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onConnectionStateChanged(final int state, int reason) {
            if (mVideoChatListener != null) {
                try {
                    mVideoChatListener.onConnectionStateChanged(state, reason);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onConnectionLost() {
            if (mVideoChatListener != null) {
                try {
                    mVideoChatListener.onConnectionLost();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onUserInfoUpdated(int uid, UserInfo userInfo) {
            // Caches the uid for the account's User, then replays the joins that were queued for
            // this uid because the user could not be found; every queued action for that uid is
            // removed, whether or not it was a join.
            User user = AgoraApi.getUserByAccount(userInfo.userAccount);
            AgoraApi.cacheUserWithUid(uid, user);

            ChatLogger.log("sdk#onUserInfoUpdated, uid: " + uid + ", user account: " + userInfo.userAccount);

            // 处理之前因找不到用户而暂存的事件
            final Iterator<UserAction> iterator = actionList.iterator();
            while (iterator.hasNext()) {
                UserAction action = iterator.next();
                if (uid == action.uid) {
                    if ("ACTION_JOIN_IN".equals(action.action)) {
                        CallService.this.onUserJoined(user);
                    }
                    iterator.remove();
                }
            }
        }

        @Override
        public void onUserJoined(int uid, int arg1) {
            Log.e("sw10", "onUserJoined--uid" + uid + "\nelapsed" + arg1);
            // The uid is resolved in three steps: the AgoraApi cache, then the engine's own
            // uid-to-account lookup, and if that also gives no uid or no account the join is
            // queued in actionList until onUserInfoUpdated supplies the account.
            User user = AgoraApi.getCachedUser(uid);
            if (user != null) {
                CallService.this.onUserJoined(user);
            } else {
                UserInfo info = new UserInfo();
                mRtcEngine.getUserInfoByUid(uid, info);
                if (info.uid == 0 || TextUtils.isEmpty(info.userAccount)) {
                    ChatLogger.loge("user joined, cannot find user by uid!");
                    //找不到用户时先记录事件，等用户信息更新后再处理
                    actionList.add(new UserAction(uid, "ACTION_JOIN_IN"));
                } else {
                    ChatLogger.log("user joined, got cached user uid map!");
                    user = AgoraApi.getUserByAccount(info.userAccount);
                    AgoraApi.cacheUserWithUid(uid, user);
                    CallService.this.onUserJoined(user);
                }
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            // Only multi-user video calls mark the member left here; in the other cases this
            // callback only drops the uid mapping, and member status changes come from the
            // transport messages handled in processPassThroughMessage.
            final User user = AgoraApi.getCachedUser(uid);
            if (user != null) {
                Log.e("sw10", "onUserOffline--" + uid + "\n" + MeetingHelper.getUserName(user));
                if (multiUser&&mCallType==CallType.TYPE_VIDEO) {
                    // Posted like onUserJoined, so the member list is changed on one thread and in order.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setMemberStatus(user, CallMemberStatus.MEMBER_LEFT);
                            try {
                                if (mVideoChatListener != null) {
                                    mVideoChatListener.afterPersonLeave(user);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                ChatLogger.loge("user offline, cannot find user by uid!");
            }
            // Runs even when user is null, so the uid mapping is dropped in both branches.
            AgoraApi.deleteUserUid(user, uid);
        }
    };

    /**
     * Restore requests reopen CallActivity for a normal call; for an incoming call the dialog is
     * shown over the app when it is in the foreground, and CallActivity is started when it is in
     * the background.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_RESTORE_CALLING_PANEL.equals(intent.getAction())) {
                if (mActionType == ACTION_TYPE_CALLING_NORMAL) {
                    startCallActivity(mLaunchParams, mActionType);
                } else if (AppActivityManager.getInstance().isForeground()) {
                    showTopReceiveDialog();
                } else {
                    startCallActivity(mLaunchParams, mActionType);
                }
            } else if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
                User from = intent.getParcelableExtra(EXTRA_PUSH_FROM_USER);
                String content = intent.getStringExtra(EXTRA_PUSH_CONTENT);
                processPassThroughMessage(from, content);
            }
        }
    };

    List<UserAction> actionList;
    private Vibrator vibrator;//振动

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder notificationBuilder;

    private Handler mHandler;

    private int chatFinishType;

    private long startTimeInMillis;

    private LoopMediaPlayer loopMediaPlayer;

    private String miniWindowContent;

    private Context mContext;

    private int avCallMsgType;

    private NotificationChannel mNotificationChannel;

    public static void init(Context context) {
        ((Application) context.getApplicationContext())
                .registerActivityLifecycleCallbacks(AppLifecycleTracker.getInstance());
    }

    // 申请权限后启动服务，超过60s不再处理
    public static void launch(Context context, LaunchParams params, int type) {
        // Requests the camera and microphone for video calls and only the microphone for audio. A
        // grant starts the service only within 60 seconds of the request, so a grant given after
        // 75 seconds does nothing; a denial always shows a toast.
        ChatLogger.log("launch member list: " + ChatLogger.getMemberListDisplay(params.memberList));
        PermissionUtils utils = params.callType == CallType.TYPE_VIDEO
                ? PermissionUtils.permission("CAMERA", "MICROPHONE")
                : PermissionUtils.permission("MICROPHONE");
        long start = System.currentTimeMillis();
        utils.callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                if (System.currentTimeMillis() - start < TIME_OUT) {
                    Intent intent = new Intent(context, CallService.class);
                    intent.putExtra(EXTRA_LAUNCH_PARAMS, params);
                    intent.putExtra(EXTRA_LAUNCH_ACTION_TYPE, type);
                    ContextCompat.startForegroundService(context, intent);

                }
            }

            @Override
            public void onDenied() {
                AppToast.toastLong(context, R.string.ck_permission_denied);
                // The starter never sends a refusal; for an invitee the refusal goes out through
                // the static sendRefuseMsg, which needs no running service, and only within the
                // same 60-second window.
                if (params.starter.equals(MeetingHelper.Me)) {//如果我是发起人，不发拒绝消息
                    return;
                }
                if (System.currentTimeMillis() - start < TIME_OUT) {
                    // 超时以后，不通知用户拒绝了
                    sendRefuseMsg(params.channelId, params.memberList); // no service runs yet for a refused call
                }
            }
        }).request();
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, CallService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the stub created in onCreate; the bound screen uses it to control the call.
        return mVideoChatHandler;
    }

    /**
     * The current activity must be a FragmentActivity, as the cast needs its support
     * FragmentManager to show the dialog.
     */
    public void showTopReceiveDialog() {
        FragmentActivity activity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
        dialog = CustomDialogFragment.newInstance(activity, mLaunchParams);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Starting from the tracked top activity keeps the call screen in the app's task; with no
     * tracked activity the service context is used, which needs FLAG_ACTIVITY_NEW_TASK.
     */
    public void startCallActivity(LaunchParams params, int type) {

        Intent intent = createActivityIntent(params, type);
        Activity activity = AppLifecycleTracker.getTopActivity();
        if (activity == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mHandler = new Handler();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        WeaverIMClient.registerNoticeHandler(noticeHandler);
        mVideoChatHandler = new VideoChatHandlerImpl();

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        miniWindowContent = getString(R.string.waiting_for_answer_simple);

        actionList = new ArrayList<>();
        ChatLogger.log("CallService#onCreate: " + DateTimeUtils.getSimpleTimeDisplay(System.currentTimeMillis()));

        // startForeground is called here, straight after creation, as a service started through
        // startForegroundService must enter the foreground soon after it starts.
        initForegroundNotification();
        mAudioModeManger = new AudioModeManger();
    }

    private void initForegroundNotification() {
        // The local channelId hides the static field of the same name; below API 26 it is null and
        // the builder does not use it.
        String channelId = createNotificationChannel();
        notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification_small)//只能使用透明背景的白色图标
                .setContentText(getString(R.string.chatting))
                .setOnlyAlertOnce(true);
        // The first notification only says "chatting"; refreshNotification and
        // refreshNotificationContent later replace its title and text under the same id.
        startForeground(NOTIFICATION_ID, notificationBuilder.build());
    }

    private String createNotificationChannel() {
        String channelId = null;
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = CHANNEL_ID;
            // The channel is created at most once per service instance, with high importance and
            // vibration turned off.
            if (mNotificationChannel == null) {
                mNotificationChannel = new NotificationChannel(CHANNEL_ID, "eteams video chat service",
                        NotificationManager.IMPORTANCE_HIGH);
                mNotificationChannel.enableVibration(false);//不震动
                NotificationManager notificationManager = (NotificationManager) getSystemService(
                        NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mNotificationChannel);
                }
            }
        }
        return channelId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("sw101", "Callservice.Onstartcommand");
        // A null intent is logged and ignored, and START_NOT_STICKY is returned.
        if (intent == null) {
            ChatLogger.loge("intent null ?");
            return START_NOT_STICKY;
        }
        LaunchParams params = intent.getParcelableExtra(EXTRA_LAUNCH_PARAMS);
        mActionType = intent.getIntExtra(EXTRA_LAUNCH_ACTION_TYPE, ACTION_TYPE_CALLING_NORMAL);

        // Only the first launch is used; a repeated start returns here after updating mActionType
        // and before touching any other state.
        if (mLaunchParams != null) {  //只保留第一次的启动参数
            return START_NOT_STICKY;
        }
        mLaunchParams = params;

        mCallType = params.callType;
        channelId = mLaunchParams.channelId;
        chatTarget = mLaunchParams.chatTarget;
        memberList = mLaunchParams.memberList;
        appId = mLaunchParams.appId;
        token = mLaunchParams.token;
        sessionType = mLaunchParams.sessionType;

        // A sessionType of "1" means one-to-one; any other value, null included, means multi-user.
        // The flag is also written into the launch params for CallActivity.
        if ("1".equals(mLaunchParams.sessionType)) {
            mLaunchParams.multiUser = false;
            multiUser = false;
        } else {
            mLaunchParams.multiUser = true;
            multiUser = true;
        }
        memberListExcludeMe = new ArrayList<>();

        starter = mLaunchParams.starter;
        MeetingHelper.Host = mLaunchParams.host;

        // The inviter starts INVITING and joins now; everyone else starts ACCEPTING and joins only
        // after answering.
        if (MeetingHelper.Me.equals(mLaunchParams.inviter)) {
            isStarter = true;
            status = CallStatus.INVITING;
        } else {
            status = CallStatus.ACCEPTING;
        }

        // Every member starts WAITING; Me becomes CONNECTED only on the inviter's side, and Me is
        // kept out of memberListExcludeMe. For members [Me, A, B] on the inviter's side: Me is
        // CONNECTED, A and B are WAITING, and memberListExcludeMe is [A, B].
        for (int i = 0; i < memberList.size(); i++) {
            User user = memberList.get(i);
            setMemberStatus(user, CallMemberStatus.MEMBER_WAITING);
            if (MeetingHelper.isOperationMe(user)) {
                if (isStarter) {
                    setMemberStatus(user, CallMemberStatus.MEMBER_CONNECTED);
                }
            } else {
                memberListExcludeMe.add(user);
            }
        }
        // 这个是悬浮窗文案
        miniWindowContent = getString(R.string.waiting_for_answer_simple);

        // Must follow the list building, as it sends invitations to memberListExcludeMe and starts
        // their timeouts from it.
        initEngineAndJoinChannel();

        // The receiver is registered before restoreCallingPanel sends its broadcast, so mReceiver
        // is there when the broadcast arrives.
        IntentFilter filter = new IntentFilter(ACTION_PUSH_MESSAGE);
        filter.addAction(ACTION_RESTORE_CALLING_PANEL);
        registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        restoreCallingPanel(this);
        // Tapping the notification sends the restore broadcast, which reopens the call screen or
        // the dialog.
        PendingIntent pendingIntent = Utils.getBroadcast(this, 0, new Intent(ACTION_RESTORE_CALLING_PANEL),
                PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        refreshNotification();

        // Gates processPassThroughMessage and tells onDestroy that the receiver needs
        // unregistering.
        started = true;
        AppLifecycleTracker.registerOnTopActivityChangedListener(this);
        return START_NOT_STICKY;
    }

    public Intent createActivityIntent(LaunchParams launchParams, int type) {
        Intent intent = new Intent(this, CallActivity.class);
        intent.putExtra(EXTRA_LAUNCH_PARAMS, launchParams);
        intent.putExtra(EXTRA_LAUNCH_ACTION_TYPE, type);
        return intent;
    }

    /**
     * With exactly one other member the notification names that member and the call is treated as
     * one-to-one from now on; otherwise names are requested for every member, Me included.
     */
    private void refreshNotification() {
        List<User> requestList = new ArrayList<>();
        if (memberListExcludeMe.size() == 1) {
            multiUser = false;
            requestList.add(memberListExcludeMe.get(0));
        } else {
            requestList.addAll(memberList);
        }

        WeaverIMClient.getInstance().getUserInfo(requestList, new ResultCallback<List<UserDetail>>() {
            @Override
            public void onError(ErrorMsg result) {
                ChatLogger.loge("code: " + result.getErrorCode() + ", msg: " + result.getErrorMsg());
            }

            @Override
            public void onSuccess(List<UserDetail> data) {

                StringBuilder stringBuilder = new StringBuilder();
                // Up to four names are joined by '、' and the "and more" text is added whenever
                // there are two or more; for six details the loop stops after four, giving
                // "A、B、C、D" plus that text, and two details give "A、B" plus it. One detail gives
                // the bare name, no details an empty title.
                if (1 < data.size()) {
                    int index = 0;
                    for (UserDetail detail : data) {
                        stringBuilder.append(detail.getName()).append("、");
                        index++;
                        if (3 < index) break;//最多拼接4个名字
                    }
                    if ('、' == stringBuilder.charAt(stringBuilder.length() - 1)) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    stringBuilder.append(getString(R.string.and_more_people));
                } else if (!data.isEmpty()) {
                    UserDetail detail = data.get(0);
                    if (detail != null) {
                        stringBuilder.append(detail.getName());
                    }
                }
                notificationBuilder
                        .setContentText(
                                getString(mCallType == CallType.TYPE_AUDIO ? R.string.request_audio_chatting
                                        : R.string.request_video_chatting))
                        .setContentTitle(stringBuilder.toString());
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);
                if (mNotificationManager != null) {
                    mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());//覆盖
                }
            }
        });
    }

    /**
     * Delivered as a broadcast so the running service handles it in processPassThroughMessage;
     * with no registered receiver the message is not processed.
     */
    public static void processPushMessage(Context context, User from, String content) {
        Intent intent = new Intent(ACTION_PUSH_MESSAGE);
        intent.putExtra(EXTRA_PUSH_FROM_USER, from);
        intent.putExtra(EXTRA_PUSH_CONTENT, content);
        context.sendBroadcast(intent);
    }

    /**
     * Parses the CallData JSON and dispatches on its msgType string; nothing is handled before
     * onStartCommand has finished, and any exception, parse failures included, is caught and
     * logged.
     */
    private void processPassThroughMessage(User user, String text) {
        try {
            Log.e("sw101", "processPassThroughMessage++" + text + "\n");
            CallData callData = GsonUtil.getObject(text, CallData.class);
            if (!started) {
                ChatLogger.loge("service haven't started!");
                return;
            }
            // Type "1" is answered at once with a busy message to the sender's member list,
            // without looking at this call's state.
            if (String.valueOf(1).equals(callData.msgType)) {
                // 回给对方忙线消息
                CallService.sendBusyMsg(callData.channelId, callData.memberList);
            } else if (String.valueOf(2).equals(
                    callData.msgType)) {
                // 自己在其他端处理了
                if (user.equals(MeetingHelper.Me)) {
                    onOtherClientHandled();
                }
            } else if (String.valueOf(31).equals(
                    callData.msgType)) { //发起人取消
                Log.e("sw101", "processPassThroughMessage+111+");
                if (dialog != null) {
                    dialog.dismiss();
                }
                Log.e("sw101", "processPassThroughMessage+111+" + dialog);
                onStarterCancel();
            } else if (String.valueOf(32).equals(
                    callData.msgType)) {
                if (user.equals(MeetingHelper.Me)) {
                    // 自己在其他端处理了
                    onOtherClientHandled();
                } else {
                    onUserRefuse(user);
                }
            } else if (callData.msgType.equals(String.valueOf(4))) {
                onUserLeft(user);
                Log.e("sw10", "CallTransportMsgType.TYPE_HANG_OUT");
            } else if (String.valueOf(5).equals(
                    callData.msgType)) {
                // 切换成语音通话
                if (user.equals(MeetingHelper.Me)) {
                    onOtherClientHandled();
                } else {
                    if (mVideoChatListener != null) {
                        mVideoChatListener.onSwitchAudioCall();
                    }
                    switchAudioCall();
                }
            } else if (String.valueOf(6).equals(
                    callData.msgType)) {
                onUserBusy(user);
            } else if (String.valueOf(41).equals(
                    callData.msgType)) {
                //主持人静音的是我才处理
                if (MeetingHelper.isOperationMe(callData.operatedUser)) {
                    Log.e("sw10", "收到主持人静音消息");
                    onMuteMe(true);
                }
            } else if (String.valueOf(44).equals(
                    callData.msgType)) {
                Log.e("sw10", "收到主持人全部静音消息");
                onMuteMe(true);
            } else if (String.valueOf(45).equals(
                    callData.msgType)) {
                Log.e("sw10", "收到主持人取消全部静音消息");
                onMuteMe(false);
            } else if (String.valueOf(46).equals(
                    callData.msgType)) {
                Log.e("sw10", "收到主持人全关摄像头");
                onCloseCamrea(true);
            } else if (String.valueOf(47).equals(
                    callData.msgType)) {
                Log.e("sw10", "收到主持人取消全关摄像头");
                onCloseCamrea(false);
            } else if (String.valueOf(48).equals(
                    callData.msgType)) {
                receiveFocusMsg(callData.operatedUser);
                Log.e("sw10", "收到主持人关注他");
            } else if (String.valueOf(42).equals(
                    callData.msgType)) {
                Log.e("sw10", "收到主持人换主持人");
                // Type "42" makes the operated user the local host and tells the screen.
                receiveTransferHostMsg(callData.operatedUser);
            } else if (String.valueOf(43).equals(
                    callData.msgType)) {
                // Type "43" makes this user leave only when Me is the operated user, while "49"
                // always does; both end up in leaveAndSendMsgInMeeting, which does nothing unless
                // the call is CONNECTED.
                if (MeetingHelper.isOperationMe(callData.operatedUser)) {
                    //被移除的是本人
                    leaveAndSendMsgInMeeting();
                }

                Log.e("sw10", "收到主持人移除");
            } else if (String.valueOf(49).equals(
                    callData.msgType)) {
                leaveAndSendMsgInMeeting();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 初始化agora引擎并加入频道
    private void initEngineAndJoinChannel() {
        // The engine must exist before configuring it; the inviter then joins with the launch
        // token at once, while the invitee joins later through acceptInvitation. The invitation
        // timeout is started for both roles, the answer timeout only for the invitee, and both
        // ring until onConnected.
        initializeEngine();
        try {
            if (mCallType == CallType.TYPE_VIDEO) {
                setupVideoConfig();
            } else {
                setupAudioConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("sw10", "sw视频初始化异常");
        }

        if (isStarter) {
            joinChannel(channelId, token);

            afterJoinChannel();

            sendInviteMsg(true, memberListExcludeMe, MeetingHelper.Me);
        }
        //启动邀请超时计时器
        mHandler.postDelayed(new InvitationTimeOut(memberListExcludeMe), TIME_OUT);

        if (status == CallStatus.ACCEPTING) {//接听方的接听时间限制
            mHandler.postDelayed(acceptTimeOut = new AcceptTimeOut(), TIME_OUT);
        }

        startVibrateAndRing();//声音

        notifyStatus();
    }

    /**
     * 在mini window 和 activity的切换中 显示/隐藏悬浮窗
     */
    @Override
    public void onAppMoveToBack() {
        showFloatWindow();
    }

    @Override
    public void onAppReturnFromBack() {

    }

    @Override
    public void onTopActivityChanged(Activity topActivity) {
        // Another activity on top shows the float window only when no CallActivity is left
        // anywhere in the tracked stack.
        if (topActivity instanceof CallActivity) {
            hideFloatWindow();
        } else {
            if (chatActivityDead()) {
                showFloatWindow();
            }
        }
    }

    private boolean chatActivityDead() {
        for (Activity activity : AppLifecycleTracker.getActivityList()) {
            if (activity instanceof CallActivity) {
                return false;
            }
        }
        return true;
    }

    private void notifyStatus() {
        if (mVideoChatListener != null) {
            try {
                mVideoChatListener.refreshStatusUI(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initializeEngine() {
        ChatLogger.log("initialize engine...");
        try {
            // A failure to create the engine is rethrown as a RuntimeException, so the service
            // start fails instead of running a call with no engine.
            mRtcEngine = RtcEngine.create(getBaseContext(), appId, mRtcEventHandler);
            ChatLogger.log("RtcEngine init with appId: " + appId);
            mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void setupAudioConfig() {
        mRtcEngine.enableAudio();
        // Turns on the periodic volume reports that feed onAudioVolumeIndication, every 200 ms.
        mRtcEngine.enableAudioVolumeIndication(200, 3, false);
        mRtcEngine.setDefaultAudioRoutetoSpeakerphone(false);//默认听筒
    }

    private void setupVideoConfig() {
        ChatLogger.log("setup Video Config...");

        mRtcEngine.enableVideo();
        mRtcEngine.enableAudioVolumeIndication(200, 3, false);

        // Video is sent at 640x360 and 15 fps in fixed portrait orientation.
        mRtcEngine.setVideoEncoderConfiguration(
                new VideoEncoderConfiguration(
                        VideoEncoderConfiguration.VD_640x360,
                        VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                        0,
                        VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                )
        );
    }

    /**
     * Beauty effects apply only to video calls; the inviter calls this right after its join
     * request, the invitee in onJoinChannelSuccess.
     */
    private void afterJoinChannel() {
        if (mCallType == CallType.TYPE_VIDEO) {//视频通话开启美颜
            mRtcEngine.setBeautyEffectOptions(true, new BeautyOptions(
                    1,
                    0.6F,
                    0.5F,
                    0.1F
            ));
        }
    }

    private void switchAudioCall() {
        mCallType = CallType.TYPE_AUDIO;
        // Kept in the launch params so a reopened call screen opens as an audio call.
        mLaunchParams.callType = mCallType;//启动参数会带入到CallActivity
        mRtcEngine.disableVideo();
        mRtcEngine.enableAudio();
    }

    private void showFloatWindow() {
        ChatLogger.log("showFloatWindow, is finishing: " + isFinishing());
        // On API 23 and up without overlay permission, a broadcast reports the missing permission
        // and no window is shown; otherwise the window is created once, reused, and its text
        // refreshed.
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {//6.0以上需要悬浮窗权限
                // 发广播通知缺少悬浮窗权限
                sendBroadcast(new Intent("com.zalmevel.app.callkit.ACTION_LACK_OVERLAY_PERMISSION"));
                return;
            }

            if (floatWindow == null) {
                floatWindow = CallMiniWindow.show(this, this, this);
            }

            if (!floatWindow.isShowing()) {
                floatWindow.show();
            }
            updateFlowWindowText();
        }
    }

    private void hideFloatWindow() {
        if (floatWindow != null && floatWindow.isShowing()) {
            floatWindow.hide();
        }
    }

    public static void restoreCallingPanel(Context context) {
        context.sendBroadcast(new Intent(ACTION_RESTORE_CALLING_PANEL));
    }

    private void updateFlowWindowText() {
        ChatLogger.log("updateFlowWindowText, floatWindow is null? " + (floatWindow == null));
        if (floatWindow != null) {
            // Shows miniWindowContent: the waiting text until the timer replaces it with the
            // elapsed call time.
            TextView statusTV = floatWindow.getView().findViewById(R.id.text);
            statusTV.setText(miniWindowContent);
        }
    }

    public void joinChannel(String channelId, String token) {
        // Joins with the user account, not a numeric uid, so other clients can map the engine's
        // uid back to a User through AgoraApi.getUserByAccount.
        String account = AgoraApi.getUserAccount(MeetingHelper.Me);
        mRtcEngine.joinChannelWithUserAccount(token, channelId, account);
    }

    /**
     * Used by the invitee on answering: asks the server for a channel key, reporting Me as a
     * member, and joins once the key arrives. An empty key shows a toast and does not join; a
     * server error shows a toast and ends the call.
     */
    public void joinChannelByGetToken(String channelId) {
        AgoraApi.getUserAccount(MeetingHelper.Me);
        List<String> uidList = new ArrayList<>();
        List<MemberDetail> list = new ArrayList();
        list.add(new MemberDetail(MeetingHelper.Me.getUid(),
                2,
                MeetingHelper.Me.getCid()));

        for (User member : memberList) {
            uidList.add(member.getUid());
        }
        WeaverIMClient.getInstance()
                .getAppkeyAndReport(mLaunchParams.starter, channelId, Integer.parseInt(mLaunchParams.sessionType),
                        mCallType,
                        1, mCallType, list,
                        new ResultCallback<AvCallKey2>() {
                            @Override
                            public void onSuccess(AvCallKey2 data) {
                                String token = data.getChannelKey();
                                if (TextUtils.isEmpty(token)) {
                                    AppToast.toastShort(LanguageUtil.getTextFromId("208902", "getChannelKey为空"));
                                } else {
                                    joinChannel(channelId, token);//拿到token后加入agora频道
                                }
                            }

                            @Override
                            public void onError(ErrorMsg result) {
                                AppToast.toastShort(result.getErrorMsg());
                                onFinishChat();
                            }
                        });
        // Runs right after the request is sent, before its answer arrives.
        mActionType = ACTION_TYPE_CALLING_NORMAL;
    }

    /**
     * Posted to mHandler so member changes happen in order on one thread. The inviter's first
     * remote join moves INVITING to CONNECTED and starts the timer; later joins only update the
     * member and the screen.
     */
    private void onUserJoined(final User user) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("sw101",
                        "private void onUserJoined::" + user.toString() + "\n" + memberList
                                .toString() + "\n" + memberListExcludeMe.toString());
                setMemberStatus(user, CallMemberStatus.MEMBER_CONNECTED);
                if (isStarter && status == CallStatus.INVITING) {
                    status = CallStatus.CONNECTED;
                    notifyStatus();
                    onConnected();
                }
                try {
                    if (mVideoChatListener != null) {
                        mVideoChatListener.onUserJoined(user);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 主持人关闭摄像头
     */
    public void onCloseCamrea(boolean isCameraClose) {
        if (mVideoChatListener != null) {
            try {
                mVideoChatListener.onCloseCamrea(isCameraClose); //UI
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (isCameraClose) {
            closeCameraRtcEngine(isCameraClose);
        }
    }

    public void closeCameraRtcEngine(boolean isCameraClose) {
        // Stored in the launch params so a reopened call screen shows the camera state.
        mLaunchParams.isCameraCLose = isCameraClose;
        mRtcEngine.muteLocalVideoStream(isCameraClose);
        Log.e("sw10", "closeCamera---" + isCameraClose);
    }

    /**
     * 主持人静音
     */

    public void onMuteMe(boolean isMute) {
        if (mVideoChatListener != null) {
            try {
                mVideoChatListener.onMuteMe(isMute); //UI
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 别人给我换主持人消息
     */

    private void receiveTransferHostMsg(User user) {
        Log.e("sw10", "receiveTransferHostMsg::" + user);

        // The new host is stored in MeetingHelper.Host, which changeMeeting copies into the launch
        // params and addChatMembers sends with new invitations.
        MeetingHelper.Host = user;
        MeetingHelper.isOperationMe(user);
        if (mVideoChatListener != null) {
            try {
                mVideoChatListener.onhost_transfer(user);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 主持人关注某人消息
     */
    public void receiveFocusMsg(User user) {
        if (mVideoChatListener != null) {
            try {
                mVideoChatListener.onhost_focusOther(user);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void muteRtcEngine(boolean isMute) {
        mLaunchParams.mute = isMute;
        mRtcEngine.muteLocalAudioStream(isMute);
    }

    /**
     * Busy, refusal and leaving share one pattern: set the member status, tell the screen, set the
     * call record type for one-to-one calls and the finish type, then let onUserRefuseOrLeft
     * decide whether the call goes on.
     */
    private void onUserBusy(User user) {
        ChatLogger.log("onUserBusy, user: " + user);
        setMemberStatus(user, CallMemberStatus.MEMBER_BUSY);
        try {
            if (mVideoChatListener != null) {
                mVideoChatListener.onUserBusy(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!multiUser) {
            avCallMsgType = AvCallMsgType.TYPE_BUSYBYPEER;
        }
        chatFinishType = ChatFinishType.TYPE_BUSY_FINISH;
        onUserRefuseOrLeft(user);
    }

    private void onUserRefuse(User user) {
        Log.e("sw10", "onUserRefuse");
        setMemberStatus(user, CallMemberStatus.MEMBER_REFUSE);
        try {
            if (mVideoChatListener != null) {
                mVideoChatListener.onUserRefuse(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!multiUser) {
            avCallMsgType = AvCallMsgType.TYPE_REFUSEBYPEER;
        }
        chatFinishType = ChatFinishType.TYPE_REFUSE_FINISH;
        onUserRefuseOrLeft(user);
    }

    private void onUserLeft(User user) {
        // A user already LEFT is ignored, so a hang-out message after onUserOffline, or a second
        // message, does not run the removal and the finish checks again.
        if (AgoraApi.getUserStatus(user) == CallMemberStatus.MEMBER_LEFT) {
            return;
        }
        setMemberStatus(user, CallMemberStatus.MEMBER_LEFT);
        AgoraApi.setRemoteViewReady(user, false);
        try {
            if (mVideoChatListener != null) {
                mVideoChatListener.onUserLeft(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!multiUser) {
            avCallMsgType = AvCallMsgType.TYPE_NORMAL;
        }
        chatFinishType = ChatFinishType.TYPE_NORMAL_FINISH;
        onUserRefuseOrLeft(user);
    }

    //超时
    private void onUserTimeOut(User user) {
        setMemberStatus(user, CallMemberStatus.MEMBER_TIMEOUT);
        try {
            if (mVideoChatListener != null) {
                mVideoChatListener.onUserTimeOut(user);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dialog != null) {//隐藏接收方的来电dialog
            dialog.dismiss();
        }
        if (!multiUser) {
            chatFinishType = ChatFinishType.TYPE_INVITATION_TIME_OUT;
            avCallMsgType = AvCallMsgType.TYPE_NO_RESPONSE;
        }
        onUserRefuseOrLeft(user);
    }

    /**
     * 成员拒绝、离开或超时后的处理：
     * 多人通话中有效成员不足两人则结束会议，单聊中剩余不足两人则结束通话
     */
    private void onUserRefuseOrLeft(User user) {
        Log.e("sw10", "onUserRefuseOrLeft:" + user.getUid());
        if (memberList.contains(user)) {
            memberList.remove(user);
            memberListExcludeMe.remove(user);
        }
        if (multiUser) {
            if (checkMultiUserValid()) {//至少还有2个人有效
                // Reset so getChatFinishType does not report an ending for a meeting that goes on.
                chatFinishType = 0;
                return;
            } else {//剩余通话中人不到两个
                doWhenLastLeave();
            }
        } else {
            if (memberList.size() < 2) {
                // The channel is left only in INVITING or CONNECTED, as an invitee still in
                // ACCEPTING has not joined it.
                if (status == CallStatus.INVITING
                        || status == CallStatus.CONNECTED) {
                    mRtcEngine.leaveChannel();
                }
                onFinishChat();
            }
        }
    }

    /**
     * Ends a meeting for everyone: leaves the channel if joined, reports the end for the remaining
     * members, sends the end-of-meeting reminder to the others, then finishes locally.
     */
    public void doWhenLastLeave() {
        if (status == CallStatus.INVITING
                || status == CallStatus.CONNECTED) {
            mRtcEngine.leaveChannel();
        }
        sendReport(CallStatusReport.CALLINGEND, memberList, CallStatusPersonReport.DETAILTYPE_EXIT);
        sendHostEndMeeting();
        onFinishChat();
    }

    /**
     * 至少2个呼叫中或者连接中的用户，就可以继续
     */
    private boolean checkMultiUserValid() {
        // Counts members whose status is connected, waiting or camera open or closed; for [Me
        // connected, A waiting, B busy] the count is 2, so the meeting goes on.
        int count = 0;
        for (User user : memberList) {
            int status = AgoraApi.getUserStatus(user);
            if (status == CallMemberStatus.MEMBER_CONNECTED
                    || status == CallMemberStatus.MEMBER_WAITING
                    || status == CallMemberStatus.MEMBER_CAMERAOPEN
                    || status == CallMemberStatus.MEMBER_CAMERACLOSE) {
                count++;
            }
        }
        return count > 1;
    }

    private void setMemberStatus(User user, int status) {
        AgoraApi.setUserStatus(user, status);
    }

    /**
     * Runs once a call connects: records the start time for the timer and the call record, cancels
     * the invitee's answer timeout, stops the ringing, starts the one-second timer and switches
     * the notification text.
     */
    private void onConnected() {
        startTimeInMillis = System.currentTimeMillis();
        if (acceptTimeOut != null) {
            ChatLogger.log("remove accept time out.");
            mHandler.removeCallbacks(acceptTimeOut);
            acceptTimeOut = null;
        }

        stopVibrateAndBeeping();
        timeCounting();

        refreshNotificationContent();
    }

    private void refreshNotificationContent() {
        notificationBuilder
                .setContentText(
                        getString(mCallType == CallType.TYPE_AUDIO ? R.string.audio_chatting :
                                R.string.video_chatting));
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * The task re-posts itself before doing its work, so it runs every second until mHandler is
     * cleared in stopAndDestroy or onDestroy; after 65 seconds it passes an offset of 65 000 ms to
     * the screen and the float window.
     */
    private void timeCounting() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeCounting();//每1秒执行一次本函数
                long offset = System.currentTimeMillis() - startTimeInMillis;
                updateFloatTimeCount(offset);
                try {
                    if (mVideoChatListener != null) {
                        mVideoChatListener.onTimeFly(offset);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, 1000);//1 秒后
    }

    /**
     * Changes the float window text only when a window exists; otherwise the text stays as it was.
     */
    private void updateFloatTimeCount(final long offset) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (floatWindow != null) {
                    miniWindowContent = DateTimeUtils.getDurationDisplay(offset);
                    updateFlowWindowText();
                }
            }
        });
    }

    private void onOtherClientHandled() {
        ChatLogger.log("service onOtherClientHandled...");

        if (mVideoChatListener != null) {
            try {
                mVideoChatListener.onOtherClientHandled();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Sets the finish type before onFinishChat, so getChatFinishType reports that this user
        // handled the call on another client.
        chatFinishType = ChatFinishType.TYPE_OTHER_CLIENT_HANDLED_FINISH;
        onFinishChat();
    }

    private void onStarterCancel() {
        ChatLogger.log("service starter cancel...");
        if (mVideoChatListener != null) {
            try {
                mVideoChatListener.onStarterCancel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        onFinishChat();
    }

    private void notifyChatFinished() {
        if (mVideoChatListener != null) {
            try {
                mVideoChatListener.onChatFinished();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless the call is CONNECTED; otherwise it sets a normal record type, leaves
     * the channel, tells the others and finishes.
     */
    public void leaveAndSendMsgInMeeting() {
        if (status == CallStatus.CONNECTED) {
            avCallMsgType = AvCallMsgType.TYPE_NORMAL;
            mRtcEngine.leaveChannel();
            sendHangOutMsg();
            onFinishChat();
        }
    }

    public void onFinishChat() {
        Log.e("sw10", "onFinishChat");
        // Read before status becomes FINISHED, as the call record message needs to know whether
        // the call had connected.
        boolean connected = status == CallStatus.CONNECTED;
        status = CallStatus.FINISHED;
        // The finish sound plays and the screen is told before teardown, because stopAndDestroy
        // clears mHandler and destroys the engine.
        playChatFinishAudio();
        notifyChatFinished();

        stopAndDestroy();

        // Only the inviter writes a call record, and only if a record type was set; the message
        // itself is sent only for one-to-one calls in private or secret private conversations. The
        // record type is reset and MeetingHelper cleared only inside this branch.
        if (isStarter && avCallMsgType != 0) {
            if (!multiUser && chatTarget != null && (chatTarget.getConversationType() == ConversationType.PRIVATE
                    || chatTarget.getConversationType() == ConversationType.SECRET_PRIVATE)) {
                //只有单聊才发送通话记录消息
                Log.e("sw101", "onFinishChat:" + multiUser);
                long chatDuration = System.currentTimeMillis() - startTimeInMillis;
                Utils.formatTime(chatDuration);
                LanguageUtil.getTextFromId("208767", "通话时长 ");

                MsgObject messageObject;
                // A normal ending carries the call's duration; every other type carries the type
                // and whether the call had connected.
                if (avCallMsgType == AvCallMsgType.TYPE_NORMAL) {
                    messageObject = mCallType == CallType.TYPE_AUDIO
                            ? MsgObject.getAudioChatObjectWithDuration(chatDuration)
                            : MsgObject.getVideoChatObjectWithDuration(chatDuration);
                } else {
                    messageObject = mCallType == CallType.TYPE_AUDIO
                            ? MsgObject.getAudioChatObject(avCallMsgType, connected)
                            : MsgObject.getVideoChatObject(avCallMsgType, connected);
                }

                WeaverIMClient.getInstance()
                        .sendMessage(chatTarget, messageObject,
                                new SendMessageCallback() {
                                    @Override
                                    public void onMessageAction(UIMessage uiMessage) {
                                        // A message that was sent is also broadcast locally so
                                        // open chat screens can show it; errors are ignored.
                                        if (uiMessage.status.isSuccess()) {
                                            WeaverIM.broadcastMessageSend(mContext, chatTarget, uiMessage);
                                        }
                                    }

                                    @Override
                                    public void onError(ErrorMsg result) {
                                    }
                                }
                        );
            }

            avCallMsgType = 0;
            MeetingHelper.clearStatus();//清空状态
        }

    }

    private void stopAndDestroy() {
        // Clearing mHandler stops the timer and every pending timeout; stopSelf is posted after
        // the clearing so it runs 2 seconds later, and onDestroy then does the rest of the
        // cleanup.
        RtcEngine.destroy();

        CallMiniWindow.destroy();
        AppLifecycleTracker.registerOnTopActivityChangedListener(null);
        mHandler.removeCallbacksAndMessages(null);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CallService.this.stopSelf();
            }
        }, 2 * 1000);
    }

    private boolean isFinishing() {
        return status == CallStatus.FINISHED;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatLogger.log("service destroy.");
        stopForeground(true);
        stopVibrateAndBeeping();
        WeaverIMClient.unregisterNoticeHandler(noticeHandler);

        mAudioModeManger.unregister();
        if (started) {//注册过广播才注销
            unregisterReceiver(mReceiver);
            started = false;
        }
        AgoraApi.clearCache();
        RtcEngine.destroy();
        mHandler.removeCallbacksAndMessages(null);

    }

    /**
     * 开始播放振铃
     */
    private void startVibrateAndRing() {
        //参数1：context；param2 id;param3 播放次数，这里是无限循环播放。
        loopMediaPlayer =
                LoopMediaPlayer.create(this, R.raw.audio_call, -1);
    }

    /**
     * Stops the ringing from startVibrateAndRing; the vibrator is never used in this code.
     */
    private void stopVibrateAndBeeping() {
        ChatLogger.log("stop beeping.");
        if (loopMediaPlayer != null) {
            loopMediaPlayer.stopImmediately();
            loopMediaPlayer = null;
        }
    }

    /**
     * 播放结束通话声音
     */
    private void playChatFinishAudio() {
        // The player is created and not kept, so nothing later stops it.
        LoopMediaPlayer.create(this, R.raw.audio_call_finish, 1);//只播放一次
    }

    @Override
    public void onClick(View v) { //悬浮框
        // 悬浮窗被点击后，显示通话界面
        restoreCallingPanel(this);
    }

    private NoticeHandler noticeHandler = new NoticeHandler() {
        @Override
        public void onUserTransportReceived(User fromUser, String message) {


        }
    };

    @Override
    public void onSuccess() {
    }

    /**
     * Called when the float window reports a missing overlay permission; the dialog only shows
     * text, and its positive button does nothing.
     */
    @Override
    public void onFail() {
        new MaterialDialog.Builder(this)
                .title(R.string.float_window_not_permission)
                .positiveText(R.string.allow)
                .content(R.string.float_window_not_permission_desc)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    }
                })
                .show();
    }

    /**
     * The binder stub returned from onBind; the bound call screen registers its listener and sends
     * user actions through it.
     */
    public class VideoChatHandlerImpl extends VideoChatHandler.Stub {

        @Override
        public void setVideoChatListener(VideoChatListener videoChatListener) {
            // A screen that binds after the call has ended is told at once, so it can close.
            mVideoChatListener = videoChatListener;
            if (isFinishing()) {//已经结束的话直接通知界面
                notifyChatFinished();
            }
        }

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public void acceptInvitation() {//接听事件，只有被邀请方有
            joinChannelByGetToken(channelId);
        }

        @Override
        public void handsfree(boolean isSlience) {
            // Stored in the launch params so a reopened screen shows the speaker state.
            mLaunchParams.handsfree = isSlience;
            mRtcEngine.setEnableSpeakerphone(isSlience);
        }

        @Override
        public void switchCamera() {
            mRtcEngine.switchCamera();
        }

        @Override
        public void switchAudioCall() throws RemoteException {
            if (!multiUser) {//单聊的情况
                CallService.this.switchAudioCall();//本端的
                sendSwitchAudioCall();
                mVideoChatListener.onSwitchAudioCall(); // the screen follows, as it does the other side's switch
            }
            if (status == CallStatus.ACCEPTING) {
                joinChannelByGetToken(channelId);
                if (multiUser) {
                    //关闭摄像头
                    closeCameraRtcEngine(true);
                }
            }
        }

        @Override
        public void finishChat() {//结束通话
            if (status == CallStatus.ACCEPTING) {
                // 被邀请方接听前拒绝
                sendRefuseMsg(channelId, memberList);
            } else if (status == CallStatus.INVITING) {
                // 发起方在对方接听前取消
                avCallMsgType = AvCallMsgType.TYPE_CANCEL;
                sendCancelMsg();
            } else if (status == CallStatus.CONNECTED) {
                // 通话中挂断
                avCallMsgType = AvCallMsgType.TYPE_NORMAL;
                mRtcEngine.leaveChannel();
                sendHangOutMsg();
            }
            onFinishChat();
        }

        @Override
        public void mute(boolean isSlience) {
            muteRtcEngine(isSlience);
        }

        @Override
        public void closeOrOpenCamera(boolean isCameraClose) throws RemoteException {
            closeCameraRtcEngine(isCameraClose);
        }

        @Override
        public void minimize() {
            CallService.this.showFloatWindow();
        }

        // 在通话过程中添加成员
        @Override
        public void addChatMembers(List<User> userList) {
            Log.e("sw101", "void addChatMembers:" + memberList.toString() + "//////" + userList.toString());
            memberList.addAll(userList);
            memberListExcludeMe.addAll(userList);
            sendInviteMsg(false, (ArrayList<User>) userList, MeetingHelper.Host);

            for (User user : userList) {
                AgoraApi.setUserStatus(user, CallMemberStatus.MEMBER_WAITING);
            }

            if (mVideoChatListener != null) {
                try {
                    mVideoChatListener.onAddChatMembers(userList);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            mHandler.postDelayed(new InvitationTimeOut(userList), TIME_OUT);
        }

        @Override
        public void disableVideo() {
            mRtcEngine.disableVideo();
        }

        @Override
        public int getAudioRoute() {
            return audioRoute;
        }

        @Override
        public int getChatFinishType() {
            return chatFinishType;
        }

        //切换为多人会议
        @Override
        public void changeMeeting() throws RemoteException {
            // Turns a running call into a meeting and saves the member list and host in the launch
            // params, so a reopened screen opens in meeting mode.
            mLaunchParams.multiUser = true;
            multiUser = true;
            mLaunchParams.memberList = memberList;

            mLaunchParams.host = MeetingHelper.Host;
        }
    }

    /**
     * When run, times out only members still WAITING; those who have connected, refused or been
     * removed are skipped.
     */
    private class InvitationTimeOut implements Runnable {//用户邀请超时

        InvitationTimeOut(List<User> users) {
            inviteList = new ArrayList<>(users);
        }

        private List<User> inviteList;

        @Override
        public void run() {
            for (User user : inviteList) {
                if (AgoraApi.getUserStatus(user) == CallMemberStatus.MEMBER_WAITING) {
                    onUserTimeOut(user);
                }

            }
        }
    }

    private class AcceptTimeOut implements Runnable {//自己收到邀请，超时未接听

        @Override
        public void run() {
            // The invitee did not answer within 60 seconds; the call ends locally with no refusal
            // message sent.
            onFinishChat();
        }
    }

    /*** ---------------------各种各样的消息体封装-----------------------------------------------------*/

    /***
     * 发送邀请消息
     */
    public void sendInviteMsg(final boolean isFirst, ArrayList<User> to, User host) {

        String msgtype = "1";
        if (isFirst) {
            if (to.size() < 2) {
                msgtype = "1";
            } else {
                msgtype = "2";
            }
        } else {
            sendReport(CallStatusReport.INPROGRESS, to, CallStatusPersonReport.DETAILTYPE_ADD);
            msgtype = "2";
        }

        String callData = GsonUtil.toJson(
                CallData
                        .inviteUserMsg(MeetingHelper.Me, memberList, mCallType, channelId, appId, token, host, msgtype));

        JSONObject callDataJSON;//转对象
        try {
            callDataJSON = new JSONObject(callData);
            if (mCallType == CallType.TYPE_VIDEO) {
                // Invitations go out as strong reminders with subtype 0 and text chosen by call
                // type.
                sendStrongMsg(0, LanguageUtil.getTextFromId("159954", "邀请你视频通话"),
                        "103863", callDataJSON, to);
            } else {
                sendStrongMsg(0, LanguageUtil.getTextFromId("159953", "邀请你语音通话"),
                        "103864", callDataJSON, to);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送接听消息
     */
    public void sendAcceptMsg() {
        // The strong reminder for this channel is cancelled on Me's own target, and the accept
        // message goes to memberList, which includes Me, so Me's other clients receive it as well.
        String callData = GsonUtil.toJson(
                CallData.acceptInvitation(channelId));
        JSONObject callDataJSON;//转对象
        try {
            callDataJSON = new JSONObject(callData);
            Log.e("sw101", "sendAcceptMsg: \n" + callData);
            cancelSendStrongMsg(LanguageUtil.getTextFromId("208117", "[未接通话]"), "103860",
                    callDataJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送给所有人，我接听了
        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberList, callData, 1, 0);
    }

    /**
     * 发送拒绝消息
     */
    public static void sendRefuseMsg(String Meetingchannel, List<User> toUsers) {
        AppToast.toastShort(LanguageUtil.getTextFromId("54954", "已拒绝"));
        String callData = GsonUtil.toJson(
                CallData.refuse(Meetingchannel));
        JSONObject callDataJSON = null;
        try {
            callDataJSON = new JSONObject(callData);
            Log.e("sw101", "sendRefuseMsg: \n" + callData);
            cancelSendStrongMsg(Meetingchannel, LanguageUtil.getTextFromId("208117", "[未接通话]"),
                    "103860",
                    callDataJSON);//结束强提醒
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WeaverIMClient.getInstance().sendTransportMsgToUsers(toUsers, callData, 1, 0);
    }

    /**
     * 发送忙线消息
     */
    public static void sendBusyMsg(String Meetingchannel, List<User> fromUser) {
        String callData = GsonUtil.toJson(
                CallData.busy(Meetingchannel));
        ChatLogger.log("sendAcceptMsg: \n" + callData);
        WeaverIMClient.getInstance().sendTransportMsgToUsers(fromUser, callData, 1, 0);
    }

    /**
     * 发起人发送给所有被邀请人，取消了此次邀请
     */
    public void sendCancelMsg() {
        // Reports the whole call as not connected, then sends a strong reminder with subtype 1 to
        // every other member.
        sendReport(CallStatusReport.NOTCONNECTED, memberList, CallStatusPersonReport.DETAILTYPE_EXIT);
        String callData = GsonUtil.toJson(
                CallData.cancel(channelId));
        JSONObject callDataJSON = null;
        try {
            callDataJSON = new JSONObject(callData);
            sendStrongMsg(1, LanguageUtil.getTextFromId("208117", "[未接通话]"),
                    "103860", callDataJSON, memberListExcludeMe);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送切换语音通话消息
     */
    public void sendSwitchAudioCall() {
        String callData = GsonUtil
                .toJson(CallData.switchAudioCall(channelId));
        Log.e("sw101", "sendSwitchAudioCall: \n" + callData);
        JSONObject callDataJSON = null;
        try {
            callDataJSON = new JSONObject(callData);
            cancelSendStrongMsg(LanguageUtil.getTextFromId("208117", "[未接通话]"), "103860",
                    callDataJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberList, callData, 1, 0);
    }

    /**
     * 退出通话
     */
    public void sendHangOutMsg() {
        if (!multiUser) {
            sendReport(CallStatusReport.CALLINGEND, memberList, CallStatusPersonReport.DETAILTYPE_EXIT);
        } else {
            //只上报自己
            ArrayList<User> users = new ArrayList<>();
            users.add(MeetingHelper.Me);
            sendReport(CallStatusReport.INPROGRESS, users, CallStatusPersonReport.DETAILTYPE_EXIT);
        }

        String callData = GsonUtil.toJson(
                CallData.hangout(channelId));
        ChatLogger.log("sendHangOutMsg: \n" + callData);

        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberListExcludeMe, callData, 1, 1);
    }

    //主持人操作静音
    public static void sendHostMuteMsg(String channelId, User operatedUser, User host) {
        String callData = GsonUtil
                .toJson(CallData.hostMute(channelId, operatedUser, host));
        ChatLogger.log("sendHostMuteMsg: \n" + callData);
        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberListExcludeMe, callData, 1, 0);
    }

    //主持人全部静音
    public static void sendHostMuteAllMsg(String channelId) {
        String callData = GsonUtil
                .toJson(CallData.hostMuteAll(channelId));
        ChatLogger.log("sendHostMuteMsg: \n" + callData);
        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberListExcludeMe, callData, 1, 0);
    }

    //主持人取消全部静音
    public static void sendHostcancelMuteAll(String channelId) {
        String callData = GsonUtil
                .toJson(CallData.hostcancelMuteAll(channelId));
        ChatLogger.log("sendHostMuteMsg: \n" + callData);
        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberListExcludeMe, callData, 1, 0);
    }

    //主持人关闭所有成员摄像头
    public static void sendHostcloseCameraAll(String channelId) {
        String callData = GsonUtil
                .toJson(CallData.hostcloseCameraAll(channelId));
        ChatLogger.log("sendHostMuteMsg: \n" + callData);
        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberListExcludeMe, callData, 1, 0);
    }

    //主持人取消关闭所有成员摄像头
    public static void sendHostcancelCloseCameraAll(String channelId) {
        String callData = GsonUtil
                .toJson(CallData.hostcancelCloseCameraAll(channelId));
        ChatLogger.log("sendHostMuteMsg: \n" + callData);
        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberListExcludeMe, callData, 1, 0);
    }

    //主持人关注其他参与者
    public static void sendHostFocusOther(String channelId, User operatedUser) {
        String callData = GsonUtil
                .toJson(CallData.hostfocusOther(channelId, operatedUser));
        ChatLogger.log("sendHostMuteMsg: \n" + callData);
        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberListExcludeMe, callData, 1, 0);
    }

    //主持人关注其他参与者，只发给单个用户
    public static void sendHostFocusOtherToSingle(User operatedUser, User Toser) {
        // Uses the static channelId of the current call, as no channel is passed in.
        String callData = GsonUtil
                .toJson(CallData.hostfocusOther(channelId, operatedUser));
        ArrayList<User> list = new ArrayList<>();
        list.add(Toser);
        WeaverIMClient.getInstance().sendTransportMsgToUsers(list, callData, 1, 0);
    }

    //主持人结束会议
    public void sendHostEndMeeting() {
        // Sent by doWhenLastLeave when fewer than two active members remain; the reminder goes to
        // every other member with subtype 1.
        String callData = GsonUtil
                .toJson(CallData.hostendMeeting(channelId));
        Log.e("sw101", "sendHostEndMeeting: \n" + callData);
        JSONObject callDataJSON = null;
        try {
            callDataJSON = new JSONObject(callData);
            String content = "[" + LanguageUtil.getTextFromId("160029", "通话结束") + "]";
            sendStrongMsg(1, content, "175090",
                    callDataJSON, memberListExcludeMe);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //主持人操作换主持人
    public void sendHostTransfer(String channelId, User operatedUser) {
        // The local host and the screen change first, then the transfer is sent to memberList, Me
        // included.
        MeetingHelper.Host = operatedUser;
        if (mVideoChatListener != null) {
            try {
                mVideoChatListener.onhost_transfer(operatedUser);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        String callData = GsonUtil
                .toJson(CallData.hostTransfer(channelId, operatedUser, operatedUser));
        ChatLogger.log("sendHostMuteMsg: \n" + callData);
        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberList, callData, 1, 0);
    }

    //主持人移除参会人
    public static void sendPersonRemove(String channelId, User operatedUser) {
        String callData = GsonUtil
                .toJson(CallData.hostRemove(channelId, operatedUser));
        ChatLogger.log("sendHostMuteMsg: \n" + callData);
        WeaverIMClient.getInstance().sendTransportMsgToUsers(memberListExcludeMe, callData, 1, 0);
    }

    //服务是否在运行
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (CallService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    //主持人 点击其他人头像
    public void showOperationMenuCLickPerson(ArrayList<String> menu, final Context mContext, final User operatedUser,
            final int callType, final String channelId) {

        String titleText = MeetingHelper.getUserName(operatedUser);
        EMobileDialog dialog = new EMobileDialog(mContext, 8);
        // When Config.and_screenshot is "1", FLAG_SECURE blocks screenshots of the dialog.
        if ("1".equals(Config.and_screenshot)) {//是否防截图
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setListData(menu)
              .setTitleText(titleText).setListItemSize(16).setListItemGravity(Gravity.CENTER)
              .showConfirmButton(false)
              .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                  @Override
                  public void onClick(int position, String item) {
                      if (position == 0) {//是自己就直接静音，否则发消息让别人静音
                          if (MeetingHelper.isOperationMe(operatedUser)) {
                              onMuteMe(true);
                          } else {
                              sendHostMuteMsg(channelId, operatedUser, MeetingHelper.Me);
                          }
                      } else if (position == 1) {
                          if (callType == CallType.TYPE_AUDIO) {//语音通话
                              sendHostTransfer(channelId, operatedUser);
                          } else {//视频通话
                              receiveFocusMsg(operatedUser);
                              sendHostFocusOther(channelId, operatedUser);
                          }
                      } else if (position == 2) {
                          if (callType == CallType.TYPE_AUDIO) {//语音通话
                              sendPersonRemove(channelId, operatedUser);
                          } else {//视频通话
                              sendHostTransfer(channelId, operatedUser);
                          }
                      } else if (position == 3) {
                          sendPersonRemove(channelId, operatedUser);
                      }
                  }
              }).show();
    }

    //点击自己的头像
    public void showOperationMenuCLickMe(ArrayList<String> menu, final Context mContext, final User operatedUser,
            final int callType, final String channelId) {

        String titleText = MeetingHelper.getUserName(operatedUser);
        EMobileDialog dialog = new EMobileDialog(mContext, 8);
        if ("1".equals(Config.and_screenshot)) {//是否防截图
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setListData(menu)
              .setTitleText(titleText).setListItemSize(16).setListItemGravity(Gravity.CENTER)
              .showConfirmButton(false)
              .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                  @Override
                  public void onClick(int position, String item) {
                      if (position == 0) {

                          onMuteMe(true);
                      } else if (position == 1) {
                          receiveFocusMsg(operatedUser);
                      } else if (position == 2) {
                          receiveFocusMsg(operatedUser);
                          sendHostFocusOther(channelId, operatedUser);
                      }
                  }
              }).show();
    }

    //上报接口
    public void sendReport(int type, List<User> toUsers, int detailType) {
        try {
            List<MemberDetail> memberDetailReport = new ArrayList<>();
            for (User user : toUsers) {
                memberDetailReport.add(new MemberDetail(user.getUid(), detailType, user.getCid()));
            }
            WeaverIMClient.getInstance()
                    .upLoadVideoReport(channelId, Integer.parseInt(sessionType), mCallType, type, memberDetailReport,
                            new Callback() {
                                @Override
                                public void onSuccess() {
                                    Log.e("sw10", "upLoadVideoReport上报成功");
                                }

                                @Override
                                public void onError(ErrorMsg result) {
                                }
                            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    //发送强提醒消息
    public void sendStrongMsg(int subtype, String tips, String code, JSONObject callDataJSON, ArrayList<User> memberList) {
        List<ChatTarget> targets = new ArrayList<>();
        for (User user : memberList) {
            targets.add(ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid()));
        }
        WeaverIMClient.getInstance()
                .SendVideoMeetingStrongRemindMsg(subtype, MeetingHelper.getUserName(MeetingHelper.Me), tips, code,
                        callDataJSON.toString(),
                        targets, new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(ErrorMsg result) {
                            }
                        });
    }

    //取消此次通话的强提醒
    public static void cancelSendStrongMsg(String tips, String code, JSONObject callDataJSON) {
        cancelSendStrongMsg(channelId, tips, code, callDataJSON);
    }

    /**
     * The cancel targets only Me, so it clears the reminder on Me's own clients. If building the
     * push items throws, remindPush stays null and the cancel is still sent.
     */
    private static void cancelSendStrongMsg(String channel, String tips, String code, JSONObject callDataJSON) {
        List<ChatTarget> toUsers = new ArrayList<>();
        toUsers.add(ChatTarget.getSingleMsgTarget(MeetingHelper.Me.getCid(), MeetingHelper.Me.getUid()));

        RemindPush remindPush = null;
        try {
            PushItem pushItem = new PushItem(code, tips);
            PushItem AndroidItem = new PushItem(tips);

            remindPush = new RemindPush(pushItem, AndroidItem);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WeaverIMClient.getInstance().CancelStrongRemindMsgInVideoMeeting(channel, remindPush, new Callback() {
            @Override
            public void onSuccess() {
                Log.e("sw101", "2取消提醒成功");

            }

            @Override
            public void onError(ErrorMsg result) {
                Log.e("sw101", "2取消提醒失败");

            }
        });
    }

}
