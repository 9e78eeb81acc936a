/*
 * Runs the in-call screen for both multi-party conferences and one-to-one calls, turning
 * conference SDK callbacks into view changes and user input into SDK calls. initData fetches the
 * SDK service objects from CommonFactory, and initView then attaches Handlers to them, so initData
 * has to run first. Later callbacks arrive on confHandler, audioHandler and asHandler, through
 * onCallParentView from the fragments, and as EventBus MessageEvents in Event. A page change goes
 * from switchFragment through shareSetHandler or delaySkipHandler to switchFt, which swaps
 * fragments in one transaction and records the page in curPage, the value most other methods
 * branch on. Desktop sharing streams encoded frames from ScreenCapturePresenter to the share SDK,
 * audio output follows headset and Bluetooth broadcasts, and exit posts a delayed leave or close
 * and waits for video drawing to stop before message 999 finishes the activity.
 */
package com.draritec.conference.ui.activity.inconf;

import android.animation.Animator;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.draritec.conference.ConferenceApplication;
import com.draritec.conference.animation.Techniques;
import com.draritec.conference.animation.YoYo;
import com.draritec.conference.localDataCommon.LocalCommonFactory;
import com.draritec.conference.ui.activity.inconf.fragment.ConfASFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfDsFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfVideoFragment;
import com.draritec.conference.ui.activity.inconf.view.ConfAttendersView;
import com.draritec.conference.ui.activity.inconf.view.ConfInfoView;
import com.draritec.conference.ui.activity.inconf.view.ConfSettingView;
import com.draritec.conference.ui.activity.inconf.view.video.VideoSyncView;
import com.draritec.conference.ui.activity.inconf.view.vp.ADSAdapter;
import com.draritec.conference.ui.activity.inconf.view.vp.ADSViewPager;
import com.draritec.conference.ui.activity.preconf.ActHome;
import com.draritec.conference.ui.notice.MediaService;
import com.draritec.conference.ui.tools.NoDoubleClickListener;
import com.draritec.conference.ui.view.CallattDialog;
import com.draritec.conference.ui.view.ExitDialog;
import com.draritec.conference.ui.view.PopIndex5;
import com.draritec.conference.ui.view.PromptDialog;
import com.draritec.conference.ui.view.SubtitleView;
import com.draritec.conference.ui.view.WifiDialog;
import com.draritec.conference.utils.PublicWay;
import com.draritec.conference.utils.SharedPreferencesUrls;
import com.draritec.hongshantongphone.ConfAPI;
import com.draritec.hongshantongphone.FileUtils;
import com.draritec.hongshantongphone.PreferenceHelp;
import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.ScreenCapturePresenter;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.draritec.hongshantongphone.floatView.float_view.LastWindowInfo;
import com.hd.screencapture.callback.ScreenCaptureStreamCallback;
import com.hd.screencapture.help.ScreenCaptureState;
import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConfManageCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.transfer.Config;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.conference.util.MessageEvent;
import com.prirozo.conference.util.ToastUtil;
import com.prirozo.conference.util.Utils;
import com.prirozo.conference.video.VideoCommon;
import es.dmoral.toasty.Toasty;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Together with BaseActivity, these interfaces supply the overridden callbacks below, such as
 * fragment requests in onCallParentView, doByReq, onShare and closeShare, encoded capture output
 * in videoHeaderByte and videoContentByte, and permission results in granted and denied.
 */
@SuppressWarnings("deprecation")
public class ConferenceActivity extends BaseActivity implements
		ConfDsFragment.FragmentInteraction, ScreenCaptureStreamCallback,BaseActivity.RequestPermissionCallBack  {

	private static final String TAG = "DrariTec.Debug";
	
	/**
	 * Message code for the one-to-one call clock on confHandler, not a duration; the handler
	 * reposts it every 900 ms while a remote user is present.
	 */
	private static final int CONF_TIME_UPDATE = 2000;

	/** 默认系统有摄像头的情况下, P2P通话的界面 */
	public static final int MODEL_VS = 1;
	/** 文档共享的界面 */
	public static final int MODEL_DS = 2;
	/** 屏幕共享的界面 */
	public static final int MODEL_AS = 3;
	/** 文档共享 显示 自己 的视频 */
	public static final int MODEL_DS_VS = 4;
	/** 屏幕共享 显示 自己 的视频 */
	public static final int MODEL_AS_VS = 5;

	
	/**
	 * Set in saveAudioMode and fetched again in initAudioFilter and restoreAudioMode; every
	 * speaker, SCO and mode change in this class goes through it.
	 */
	private AudioManager audioManager;
	/**
	 * confCommon, asCommon and audioCommon are fetched in initData, get their Handler in initView,
	 * and are detached and set to null in onDestroy, so code that can run after destruction must
	 * not rely on them.
	 */
	private ConferenceCommonImpl confCommon;
	private Handler confHandler;
	private ShareDtCommonImpl asCommon;
	private Handler asHandler;
	private UserCommonImpl userCommon;
	private AudioCommonImpl audioCommon;
	private Handler audioHandler;
	private ConfManageCommonImpl confManageCommon;

	/**
	 * Registered in initReceiver and unregistered in onDestroy; it watches connectivity, headset
	 * and Bluetooth changes.
	 */
	private BroadcastReceiver breceiver;

	private View viewRoot;

	private FrameLayout flCtrl;

	private RelativeLayout rlTopBar, rlIMTopBar;

	private TextView tvConfFinish, tvReturnVideo, tvIMTitle, tvTitle;

	private TextView tvConfTime, tvRecordTime;

	private LinearLayout llBottomBar, llRecordTime;

	private LinearLayout llMic, llSpeaker, llCamera, llAccept, llHangup,
			llHangup2, llIndex1, llIndex2, llIndex3, llIndex4, llIndex5;

	private ImageView ivMic, ivSpeaker, ivCamera, ivAccept, ivHangup,
			ivHangup2, ivIndex1, ivIndex2, ivIndex3, ivIndex4, ivIndex5,
			ivAttAdd, ivDsAdd, ivVsAdd, ivFace, ivCameraSwitch,ivWaiting;

	private TextView tvMic, tvSpeaker, tvCamera, tvAccept, tvHangup,
			tvHangup2, tvIndex1, tvIndex2, tvIndex3, tvIndex4, tvIndex5;

	/**
	 * Rebuilt on every press of the fifth bottom button; the cloud record callback and
	 * onConfigurationChanged dismiss it when it is showing.
	 */
	private PopIndex5 popIndex5;
	
	/**
	 * Two-page pager built in initIndexFrame, with fragAs at index 0 and fragDs at index 1. It is
	 * visible only while the share page is active. shareSetHandler and the action_asstate case
	 * decide which index shows and whether swiping is allowed.
	 */
	private ADSViewPager vpCtrl;
	
	private ADSAdapter vpAdapter;

	private List<Fragment> vpFragments;
	
	/**
	 * fragVideo and fragAtt are added to the fl_inconf_ctrl frame in initIndexFrame, while
	 * fragInfo and fragSetting are created on first use in switchFt; switchFt hides all four and
	 * then shows the one for the target page.
	 */
	private ConfVideoFragment fragVideo;
	private ConfASFragment fragAs;
	private ConfDsFragment fragDs;
	private ConfAttendersView fragAtt;
	private ConfInfoView fragInfo;
	private ConfSettingView fragSetting;

	private TextView tvProfileName;
	private TextView tvProfileText;

	private FragmentManager fragmentManager;

	private ScreenCapturePresenter screenCapturePresenter;

	/**
	 * Runs recordTimerRun while keepRecording is true; startTiming creates it and stopTiming ends
	 * it by clearing the flag.
	 */
	private Thread timerThread;

	private boolean isRunPage;

	private String mResult2;

	/**
	 * The layout constants below are distances on a design 1125 units wide. getRealDistance scales
	 * them to the corrected screen width; for example, MIC_BOTTOM 517 becomes 517 / 1125 × 1080 =
	 * 496 pixels on a 1080-pixel width.
	 */
	private static final float DESIGN_WIDTH = 1125;
	private static final float DESIGN_HEIGHT = 2436;
	
	private static final float PORTRAIT_TOP = 591;
	private static final float ACCEPT1_LEFT = 796;
	private static final float ACCEPT1_BOTTOM = 128;
	private static final float HANGUP1_RIGHT = 796;
	private static final float HANGUP1_BOTTOM = 128;
	private static final float HANGUP2_BOTTOM = 135;
	private static final float SWITCH_BUTTON_WIDTH = 155;
	private static final float SWITCH_BUTTON_HEIGHT = 136;
	private static final float MIC_RIGHT = 791;
	private static final float MIC_BOTTOM = 517;
	private static final float SPEAKER_BOTTOM = 517;
	private static final float CAMERA_LEFT = 791;
	private static final float CAMERA_BOTTOM = 517;

	private static final float P2P_BUTTON_WIDTH = 196;
	private static final float P2P_BUTTON_HEIGHT = 196;
	
	private Button btnCameraRotate;
	
	private CallattDialog callattDialog;
	private TelephonyManager tpm;
	/**
	 * Stays 0 until a mode is chosen, then becomes 1 for audio only or 2 for video. wifiHandler
	 * shows the warnReVideo toast on a later return to Wi-Fi only when this is non-zero.
	 */
	public int netHabit = 0;
	/**
	 * Set for the duration of switchFt, so a nested call made while the transaction is being set
	 * up returns without switching.
	 */
	private boolean isSwitching = false;
	/** 1:VS 2:DS 3:AS 4:DS&VS 5:AS&VS */
	private int curPage = 0;
	/**
	 * Set in onStop and cleared in onResume. onResume copies ActHome.position back into position
	 * only after a real stop, because onStop wrote position out to ActHome.
	 */
	private boolean isHaveStoped = false;
	public int position = 1;
	/**
	 * Audio output hint. It is 1 when a wired headset or Bluetooth audio was on at startup or a
	 * headset was plugged in, 0 when none was, and otherwise whatever the headset broadcast
	 * carried (2 when its state extra is missing). onResume starts SCO and turns the speaker off
	 * only when it is 1.
	 */
	private int state = -1;
	private PreferenceHelp help;
	private Config config;
	private final int animationDuration = 200;
	private boolean isConnWifi = true;

	private PromptDialog requestVideoDialog = null, requestAudioDialog = null;
	
	private int bottomHeight = 0;
	
	/**
	 * Acquired in onResume only when null, and released and set to null in onPause, so at most one
	 * lock is held and only while the activity is resumed.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	
	private WifiDialog wifidialog;
	
	/**
	 * Set by the action_jump2img request and cleared on the next onPause.
	 */
	public boolean isJump2Img = false;
	
	/**
	 * True from a record button press until the CLOUD_RECORD result arrives on confHandler;
	 * clickRecord ignores presses while it is set.
	 */
	public boolean isWaitingCloudCallback = false;
	
	private boolean bAS = false;
	/**
	 * True from granted() until closeShare, a cancelled or failed capture, or a MessageEvent ends
	 * sharing. While it is set, setView returns early and onResume leaves the floating window
	 * open.
	 */
	public boolean isShare = false;
	/**
	 * 录屏需要存储
	 */
	private File _fr = null;
	/**
	 * Opened over _fr in initData only when isWriteFile is true.
	 */
	private FileOutputStream _out = null;
	
	/**
	 * Set when videoHeaderByte stores the stream header and cleared by closeShare.
	 */
	private boolean isMerge = false;
	private boolean isWriteFile = false;
	/**
	 * Set when the document button opens the share page from another page. switchFt then opens the
	 * share menu once if both the screen-share and document fragments are empty, and clears this
	 * flag.
	 */
	private boolean checkEmptyDoc = false;
	
	/** 本地保存的 sps pps 信息*/
	private byte[] spsPpsInfo = null;
	/**
	 * Records in onPause whether the microphone was working and sending at that moment.
	 */
	private boolean stopedOnPause = false;
	
	
	/** 当前模式 */
	private int curModel = 0;
	/**
	 * setView treats a value of 3 or 5 as a call, and in that case the document fragment counts as
	 * empty.
	 */
	private int type = 0;
	/**
	 * Layout type chosen by setView: 2, 3 or 8 for self roles 1 and 2, and -10086 for other roles.
	 * setViewHandler re-applies it when it is 8 and no screen share is present.
	 */
	private int bujuType = 0;
		
	//animations for top and bottom bars
	private  YoYo.YoYoString animationTop = null;
	/**
	 * Kept so that a running slide can be stopped before the next hide or show animation starts on
	 * the same bar.
	 */
	private  YoYo.YoYoString animationBottom = null;
	
	///////////////////////

	private boolean mDidAudioSend = false;
	private boolean mConfConnecting = false;
	/**
	 * Start time for the call clock, set when the first remote user appears; CONF_TIME_UPDATE
	 * formats the time elapsed since then.
	 */
	private long mConfStartTime = 0;
	private boolean mConfDisconnected = false;
	/**
	 * Remote user count from existRemoteUsers, refreshed by the adduser, refreshvideo and
	 * removeuser actions in a one-to-one call. A change from 0 or less to 1 or more counts as the
	 * call connecting and starts the clock, and the clock reposts itself only while this is 1 or
	 * more.
	 */
	private int mRemoteUserCount = 0;
	private int mRemoteSyncVideoCount = 0; // 云端发给我的视频流个数
	/**
	 * One-shot flag, so autoStartSendVideo schedules at most one automatic camera click per
	 * activity.
	 */
	private boolean mAutoSyncLocalVideo = false; // 是否需要自动投送本地视频
	private boolean mAccepting = false;
	/**
	 * Tracks the microphone state confirmed by the MIC_ON and MIC_OFF messages on audioHandler;
	 * the microphone button stops sending when it is true and starts sending when it is false.
	 */
	private boolean mMicOnConfirmed = false;
	/**
	 * One-shot guard for autoStartSendAudio. MIC_ON also sets it, so once the microphone is
	 * confirmed on, no automatic start is scheduled.
	 */
	private boolean mAutoStartSendAudio = false;
	
	/** 自己的Video尺寸占据屏幕的比例*/
	private float mPortraitSizeRatio = 0.2426f;
	/** 请求打开视频、音频过程中的类型标识符*/
	private int requestType = -1;

	/**
	 * Ignores the message contents and re-evaluates the layout from the current fragments. Without
	 * a known self user it asks setView for the automatic choice. For self roles 1 and 2, with
	 * bujuType 8 and no screen share, it calls fragVideo.retCamera when video holds content and
	 * re-applies bujuType; every other case takes the automatic choice. hideLoading runs on every
	 * path except the missing-user one.
	 */
	public Handler setViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (userCommon == null || userCommon.getSelf() == null) {
				setView(-100);
				return;
			}
			int role = userCommon.getSelf().getRole();
			if (role == 1 || userCommon.getSelf().getRole() == 2) {
				boolean isEmptyAs = false;
				if (null == fragAs || fragAs.isEmpty()) {
					isEmptyAs = true;
				}
				
				if (bujuType == 8 && isEmptyAs) {
					boolean isDsEmpty = false;
					if (null == fragDs || fragDs.isEmpty()) {
						isDsEmpty = true;
					}
					if (!isEmptyAs) {
						bujuType = 2;
					} else if (isDsEmpty){
						bujuType = 8;
					}
					if(fragVideo != null&&!fragVideo.isEmpty()){
						fragVideo.retCamera();
					}
					setView(bujuType);
				} else {
					setView(-100);
				}
			} else {
				if (bujuType == 8
						&& (null == fragAs || fragAs.isEmpty())) {
					setView(8);
				} else {
					setView(-100);
				}
			}
			hideLoading();
		}
	};

	 /**
	  * Passes msg.what to changeDSAS and then asks doSetHandler to refresh all three content
	  * fragments.
	  */
	 Handler setPageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				changeDSAS(msg.what);
				doSetHandler.sendEmptyMessage(20);
			}
		};
		
	private int curLeftPage = 1;

	/**
	 * Auto-hide timer for the top and bottom bars. restartHideBarTimer replaces both fields each
	 * time, and the task clears them after it fires.
	 */
	private Timer timer = null;
	private TimerTask task = null;

	/**
	 * Set when chat is chosen from the more menu while another page is shown. switchFt consumes it
	 * on reaching the attendee page and opens the public chat view there.
	 */
	private boolean switchToChat = false;

	/**
	 * Set when the LEAVE message arrives on confHandler, as opposed to the user choosing to leave.
	 */
	private boolean passiveLeave = false;

	/**
	 * String id picked from the LEAVE code (forceLeave, leave or offlineLeave); other codes keep
	 * the previous value.
	 */
	private int toastMessageId = -1;

	/**
	 * Media volume to put back in onDestroy. Only values above 0 are applied, and exit sets it to
	 * -1.
	 */
	private int micVolume = -1;

	/**
	 * MediaService intent started in granted() and stopped when sharing ends.
	 */
	private Intent mediaIntent = null;

	/**
	 * When true, dispatchTouchEvent toggles the call controls on taps outside them, and
	 * initUIForChat keeps the second hang-up button hidden.
	 */
	private boolean showControlByTouch = false;

	public boolean audioChecked = false;

	private Bitmap mInviteeFace = null, mInviterFace = null;

	private boolean isConfJoined = false;

	/**
	 * Starts true, so the first speaker press switches to communication mode with the speaker off;
	 * switchAudioMode flips it after each press.
	 */
	private boolean handsFree = true;

	private ConferenceBean mConfBean = new ConferenceBean();

	/**
	 * Set once by exit(). Afterwards exit returns at once and the microphone and camera buttons
	 * ignore presses.
	 */
	private boolean exitConf = false;
	
	/**
	 * Long screen side divided by short side, set in getScreenWidthHeight. It is 0 before that,
	 * which makes getCorrectedScreenWidth take its first branch.
	 */
	private float screenRatio = 0;
	
	public static int pWidth;
	public static int pHeight;
	
	/**
	 * -2 means no mode was saved. restoreAudioMode writes the saved mode back only when one was
	 * captured and it differs from the current mode.
	 */
	private int mAudioMode = -2; // Uninitialized
	private int mVolumeControlMode = -2; // Uninitialized
	
	/**
	 * While false, initData always treats the call as a video meeting and showWifiDialog picks
	 * video without asking.
	 */
	private boolean mShowWifiDialog = false;
	
	private int requestData2 = 0;
	
	/**
	 * Drops any queued refresh first, so a burst of requests collapses into one doSetView call on
	 * each of the three content fragments. Those fragments come from initIndexFrame and must exist
	 * before a message arrives.
	 */
	Handler doSetHandler = new Handler(){
		public void handleMessage(Message msg) {
			doSetHandler.removeCallbacksAndMessages(null);
			 fragVideo.doSetView();
			 fragAs.doSetView();
			 fragDs.doSetView();
		};
	};
	/**
	 * Second step of a page change. For any target other than 3 it hides the share pager and
	 * passes the target on to delaySkipHandler. For 3 it picks the pager page: the document page
	 * with swiping locked when no screen share exists; otherwise the page already current if the
	 * screen share has been viewed, or else the screen-share page. Swiping is allowed in both of
	 * those last two cases.
	 */
	Handler shareSetHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what != 3){
				vpCtrl.setVisibility(View.GONE);
				delaySkipHandler.sendEmptyMessage(msg.what);
			}else if(msg.what == 3){//对屏幕共享特殊处理，如果屏幕和文档都有，默认显示屏幕
				if(fragAs.isEmpty()){
					vpCtrl.setCurrentItem(1,false);
					Log.d("DrariTec.DS", "ConfDsFragment.shareSetHandler: fragDs.doShowView as fragAs.isEmpty");
					fragDs.doShowView(true,false);
					vpCtrl.setAllowScroll(false);
				}else{
					if(fragAs.isViewed()){
						int c = vpCtrl.getCurrentItem();
						if(c==0){
							fragAs.doShowView();
							vpCtrl.setAllowScroll(true);
						}else if(c==1){
							fragDs.doShowView(true,false);
							vpCtrl.setAllowScroll(true);
						}
					}else{
						vpCtrl.setCurrentItem(0,false);
						fragAs.doShowView();
						vpCtrl.setAllowScroll(true);
					}
				}
			}
		};
	};
	/**
	 * Switches only when the target differs from curPage. For target 3 it then posts to
	 * shareSetHandler, whose case 3 never posts back here, so the two handlers do not loop.
	 */
	Handler delaySkipHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what != curPage){
				switchFt(msg.what);
				if(msg.what == 3){
					shareSetHandler.sendEmptyMessage(3);
				}
			}
		};
	};
	
	/**
	 * Orientation last applied. onResume compares it with the current configuration and replays
	 * onConfigurationChanged for a rotation that happened while the activity was not resumed.
	 */
	private int curOriInfo = Configuration.ORIENTATION_PORTRAIT;	
	
	/**
	 * Runs one second after a connectivity broadcast, as scheduled by checkNetType. Without Wi-Fi
	 * it goes to showWifiDialog. With Wi-Fi after an audio-only period, it turns video back on and
	 * refreshes the visible page, warning only if a mode had already been chosen.
	 */
	Handler wifiHandler = new Handler(){
		public void handleMessage(Message msg) {
			ConnectivityManager cm = (ConnectivityManager) ConferenceActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(NetworkInfo.State.CONNECTED != info.getState()) {
				// wifi未连接
				showWifiDialog();
			} else {
				if(!ConferenceApplication.isVideoMeeting){
					ConferenceApplication.isVideoMeeting = true;
					updateWifiOrNet();
					if(netHabit != 0){
						showShortToast(R.string.warnReVideo);
					}
				}
			}
		};
	};
	
	/**
	 * Counts 999 messages so the home screen or completion notice happens only for the first one,
	 * while finish() runs for each.
	 */
	int homeCount = 0;
	
	private boolean isBlueOn = false;
	
	/**
	 * Routes call audio to Bluetooth SCO and turns the speakerphone off whenever it receives any
	 * message.
	 */
	Handler buletHandler = new Handler (){
		@Override
		public void handleMessage(android.os.Message msg) {
			audioManager.setBluetoothScoOn(true);
			audioManager.setSpeakerphoneOn(false); 
		};
	};
	
	/**
	 * Declared volatile because recordTimerRun reads it on its own thread while the UI thread sets
	 * and clears it.
	 */
	private volatile boolean keepRecording = false;
	
	/**
	 * Posts message 6 each second while keepRecording is true. recordTimeHandler flips visibility
	 * on every message other than -1, so the record indicator shows for one second and hides for
	 * the next, a two-second blink.
	 */
	Runnable recordTimerRun = new Runnable() {
		@Override
		public void run() {
			while (keepRecording) {
				recordTimeHandler.sendEmptyMessage(6);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * -1 hides the indicator for good; any other code flips it between visible and gone.
	 */
	Handler recordTimeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == -1){
				llRecordTime.setVisibility(View.GONE);
			}else{
				llRecordTime.setVisibility(llRecordTime.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
			}
		}
	};

	/**
	 * Voice-mode user picked in Event case 4; once it is non-zero, no new one is picked.
	 */
	int uid = 0;
	
	private SubtitleView mSubtitleView;

	// 模式: 1 视频, 2 桌面共享, 3 附件共享, 4 桌面共享+视频, 5 附件共享+视频, -100 自动选择
	public void setView(int uiModel) {

		/** 判断共享是否以开始 **/
		if (isShare) {
			// Nothing is re-laid out while this device shares its screen or while the call is
			// audio only.
			return;
		}
		/** 判断视频开启状态 **/
		if (!ConferenceApplication.isVideoMeeting) {
			return;
		}

		// 以下三个标志为 true 表示对应的 fragment 为空
		boolean isAsEmpty;
		boolean isVideoEnpty;
		boolean isDsEmpty;
		boolean isCallConf;
		// Chooses a display mode from which of the video, document and screen-share fragments hold
		// content: 1 for video, 2 or 3 for shared content alone, and 4 or 5 for shared content
		// with video. A value of -100 asks for the automatic choice, while 2, 3 and 8 are layout
		// types converted to modes.
		if (type == 3 || type == 5) {
			isCallConf = true;
		} else {
			isCallConf = false;
		}

		/** 判断视频frgment是否为空 **/
		if (fragVideo == null || fragVideo.isEmpty()) {
			isVideoEnpty = true;
		} else {
			isVideoEnpty = false;
		}

		/** 判断附件和桌面fr是否为空 **/
		if (SharedPreferencesUrls.getInstance().getBoolean("flag", false)) {
			// The "flag" preference acts as a one-shot switch. When set, the emptiness flags are
			// computed the plain way and the preference is cleared, so the next call takes the
			// role-based branch below.
			if (fragDs == null || fragDs.isEmpty() || isCallConf) {
				isDsEmpty = true;
			} else {
				isDsEmpty = false;
			}
			if (fragAs == null || fragAs.isEmpty()) {
				isAsEmpty = true;
			} else {
				isAsEmpty = false;
			}
			SharedPreferencesUrls.getInstance().putBoolean("flag", false);
		} else {
			if (userCommon.getSelf().getRole() == 1
					|| userCommon.getSelf().getRole() == 2) {
				// For self roles 1 and 2 with layout type 3, documents count even in a call of
				// type 3 or 5.
				if ( bujuType == 3) {
					if (fragDs == null || fragDs.isEmpty()) {
						isDsEmpty = true;
					} else {
						isDsEmpty = false;
					}
				} else {
					if (fragDs == null || fragDs.isEmpty() || isCallConf) {
						isDsEmpty = true;
					} else {
						isDsEmpty = false;
					}
				}

			} else {
				if (fragDs == null || fragDs.isEmpty() || isCallConf) {
					isDsEmpty = true;
				} else {
					isDsEmpty = false;
				}
			}
			if (fragAs == null || fragAs.isEmpty()) {
				isAsEmpty = true;
			} else {
				isAsEmpty = false;
			}

		}

		/** 自动选择模式 **/
		if (-100 == uiModel) {
			// In the automatic choice, screen share wins over documents and documents win over
			// plain video. The presence of video picks the 4 or 5 variant. Each choice also
			// records a bujuType of 2, 3 or 8 for roles 1 and 2, or -10086 for other roles.
			if (userCommon == null || userCommon.getSelf() == null)
				userCommon = (UserCommonImpl) CommonFactory.getInstance()
						.getUserCommon();
			if (isVideoEnpty) {
				if (!isAsEmpty) {
					uiModel = 3;
					if (userCommon.getSelf().getRole() == 1
							|| userCommon.getSelf().getRole() == 2) {
						bujuType = 2;
					} else {
						bujuType = -10086;
					}
				} else {
					if (!isDsEmpty) {
						uiModel = 2;
						if (userCommon.getSelf().getRole() == 1
								|| userCommon.getSelf().getRole() == 2) {
							bujuType = 3;
						} else {
							bujuType = -10086;
						}
					} else {
						uiModel = 1;
						if (userCommon.getSelf().getRole() == 1
								|| userCommon.getSelf().getRole() == 2) {
							bujuType = 8;
						} else {
							bujuType = -10086;
						}
					}
				}
			} else {
				if (!isAsEmpty) {
					uiModel = 5;
					if (userCommon.getSelf().getRole() == 1
							|| userCommon.getSelf().getRole() == 2) {
						bujuType = 2;
					} else {
						bujuType = -10086;
					}
				} else {
					if (!isDsEmpty) {
						uiModel = 4;
						if (userCommon.getSelf().getRole() == 1
								|| userCommon.getSelf().getRole() == 2) {
							bujuType = 3;
						} else {
							bujuType = -10086;
						}
					} else {
						uiModel = 1;
						if (userCommon.getSelf().getRole() == 1
								|| userCommon.getSelf().getRole() == 2) {
							bujuType = 8;
						} else {
							bujuType = -10086;
						}
					}
				}
			}
			// Repeats the video-only choice when neither share holds content, so mode 1 and
			// bujuType 8 result whatever video state was seen.
			if (isAsEmpty && isDsEmpty) {
				uiModel = 1;
				if (userCommon.getSelf().getRole() == 1
						|| userCommon.getSelf().getRole() == 2) {
					bujuType = 8;
				} else {
					bujuType = -10086;
				}
			}
			/** 将布局类型转换为模式 **/
		} else {
			// Converts a layout type to a mode: 3 becomes 2 or 4, and 2 becomes 3 or 5, depending
			// on whether video holds content; 8 becomes 1. For example, a request for 3 with an
			// active video fragment yields mode 4.
			if (uiModel == 3) {
				if (isVideoEnpty) {
					uiModel = 2;
				} else {
					uiModel = 4;
				}
			} else if (uiModel == 2) {
				if (isVideoEnpty) {
					uiModel = 3;
				} else {
					uiModel = 5;
				}
			} else if (uiModel == 8) {
				uiModel = 1;
			}

		}

		/** 模式未改变时返回 **/
		if (!isShare && uiModel == curModel) {
			return;
		}

		/** 输出切换后的模式 **/
		switch (uiModel) {
		case MODEL_VS:
			Log.d("DrariTec.Debug", ">>>>>ActConf.setView: MODEL_VS");
			break;
		case MODEL_DS:
			Log.d("DrariTec.Debug", ">>>>>ActConf.setView: MODEL_DS");
			break;
		case MODEL_AS:
			Log.d("DrariTec.Debug", ">>>>>ActConf.setView: MODEL_AS");
			break;
		case MODEL_DS_VS:
			Log.d("DrariTec.Debug", ">>>>>ActConf.setView: MODEL_DS_VS");
			break;
		case MODEL_AS_VS:
			Log.d("DrariTec.Debug", ">>>>>ActConf.setView: MODEL_AS_VS");
			break;
		default:
			break;
		}

	}

	/**
	 * Also registers the activity with EventBus, and onDestroy unregisters it. Because Event
	 * subscribes as sticky, the most recent MessageEvent posted before registration is delivered
	 * as soon as registration completes.
	 */
	@Override
	protected int getLayoutResId() {
		EventBus.getDefault().register(this);// register EventBus
		return R.layout.conference_phone;
	}

	// 请求开启视频
	private void showRequestVideoDialog(final int type, final int requestData2,
			final int userId, final int channelId) {
		Log.d("DrariTec.Request", "showRequestDialog: type = " + type);
		Log.d("DrariTec.Request", "showRequestDialog: userId = " + userId);
		Log.d("DrariTec.Request", "showRequestDialog: channelId = "
				+ channelId);
		Log.d("DrariTec.Request", "showRequestDialog: requestData2 = "
				+ requestData2);

		// The dialog is created once and reused, and a request arriving while it is on screen is
		// dropped without a response. Type 1 shows the audio text and any other type the video
		// text. The dialog cannot be cancelled, so the user must answer; yes or no sends response
		// with 1 or 0 plus the original user, channel and data values.
		if (requestVideoDialog == null) {
			requestVideoDialog = new PromptDialog(this);
		}
		if (requestVideoDialog.isShowing()) {
			return;
		}
		if (type == 1) {// 语音要求
			requestVideoDialog.setContent(getResources().getString(
					R.string.hst_request_audio));
		} else {// 要求视频
			requestVideoDialog.setContent(getResources().getString(
					R.string.hst_request_video));
		}

		requestVideoDialog.setCancelable(false);
		requestVideoDialog
				.setOnResultListener(new PromptDialog.OnResultListener() {
					@Override
					public void doYes() {
						if (confManageCommon != null) {
							// 结果处理
							Log.d("DrariTec.Request",
									"showRequestDialog: response(1) userId = "
											+ userId);
							Log.d("DrariTec.Request",
									"showRequestDialog: response(1) channelId = "
											+ channelId);
							Log.d("DrariTec.Request",
									"showRequestDialog: response(1) requestData2 = "
											+ requestData2);
							confManageCommon.response(type, 1, userId, channelId, requestData2, "");

						}
					}

					@Override
					public void doNo() {
						if (confManageCommon != null) {
							// 结果处理
							Log.d("DrariTec.Request",
									"showRequestDialog: response(0) userId = "
											+ userId);
							Log.d("DrariTec.Request",
									"showRequestDialog: response(0) channelId = "
											+ channelId);
							Log.d("DrariTec.Request",
									"showRequestDialog: response(1) requestData2 = "
											+ requestData2);

							confManageCommon.response(type, 0, userId, channelId, requestData2, "");

						}

					}
				});
		requestVideoDialog.show();
	}

	// 请求开启麦克风
	private void showRequestAudioDialog(final int type, final int requestData2,
			final int userId, final int channelId) {
		Log.d("DrariTec.Request", "showRequestDialog: type = " + type);
		Log.d("DrariTec.Request", "showRequestDialog: userId = " + userId);
		Log.d("DrariTec.Request", "showRequestDialog: channelId = "
				+ channelId);
		Log.d("DrariTec.Request", "showRequestDialog: requestData2 = "
				+ requestData2);

		// Same flow as showRequestVideoDialog but with its own dialog, so an audio request and a
		// video request can be on screen together.
		if (requestAudioDialog == null) {
			requestAudioDialog = new PromptDialog(this);
		}
		if (requestAudioDialog.isShowing()) {
			return;
		}
		if (type == 1) {// 语音要求
			requestAudioDialog.setContent(getResources().getString(
					R.string.hst_request_audio));
		} else {// 要求视频
			requestAudioDialog.setContent(getResources().getString(
					R.string.hst_request_video));
		}

		requestAudioDialog.setCancelable(false);
		requestAudioDialog
				.setOnResultListener(new PromptDialog.OnResultListener() {
					@Override
					public void doYes() {
						if (confManageCommon != null) {
							// 结果处理
							Log.d("DrariTec.Request",
									"showRequestDialog: response(1) userId = "
											+ userId);
							Log.d("DrariTec.Request",
									"showRequestDialog: response(1) channelId = "
											+ channelId);
							Log.d("DrariTec.Request",
									"showRequestDialog: response(1) requestData2 = "
											+ requestData2);
							confManageCommon.response(type, 1, userId, channelId, requestData2, "");
						}
					}

					@Override
					public void doNo() {
						if (confManageCommon != null) {
							// 结果处理
							Log.d("DrariTec.Request",
									"showRequestDialog: response(0) userId = "
											+ userId);
							Log.d("DrariTec.Request",
									"showRequestDialog: response(0) channelId = "
											+ channelId);
							Log.d("DrariTec.Request",
									"showRequestDialog: response(1) requestData2 = "
											+ requestData2);

							confManageCommon.response(type, 0, userId, channelId, requestData2, "");
						}

					}
				});
		requestAudioDialog.show();
	}

	/**
	 * Prepares state before the views exist. It saves the audio mode, keeps the screen on, decides
	 * whether video is used, fetches the SDK objects, builds the capture presenter and creates the
	 * audio engine. initView depends on the objects fetched here.
	 */
	@Override
	protected void initData() {// 初始化数据
		Log.d("DrariTec.Debug", "ConferenceActivity.initData())");
		saveAudioMode(); // save prev audio mode
		requestVideoDialog = null;
		requestAudioDialog = null;
		exitConf = false;
		// onShare later changes this to 12 before asking for the capture permission.
		floatWindowType = 10;

		// 保持屏幕常亮
		final Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// With the Wi-Fi dialog enabled, video starts on only when Wi-Fi is connected; otherwise
		// video is always on.
		if (mShowWifiDialog) {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo.State wifi = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();
			if (NetworkInfo.State.CONNECTED == wifi) {
				ConferenceApplication.isVideoMeeting = true;

			} else {
				ConferenceApplication.isVideoMeeting = false;
			}
		} else {
			ConferenceApplication.isVideoMeeting = true;
		}

		audioCommon = (AudioCommonImpl) CommonFactory.getInstance()
				.getAudioCommon();
		userCommon = (UserCommonImpl) CommonFactory.getInstance()
				.getUserCommon();
		confCommon = (ConferenceCommonImpl) CommonFactory.getInstance()
				.getConferenceCommon();
		asCommon = CommonFactory.getInstance()
				.getSdCommon();
		confManageCommon = (ConfManageCommonImpl) CommonFactory.getInstance()
				.getConfManageCommon();

		screenCapturePresenter = new ScreenCapturePresenter(this);

		help = new PreferenceHelp(this);

		// Debug dump of the raw screen stream, opened only when isWriteFile is set. A failure to
		// open is printed and leaves _out null.
		if (isWriteFile) {
			_fr = new File("/sdcard/screen.src");
			try {
				_out = new FileOutputStream(_fr);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Must follow the CommonFactory lookups above, because it calls createVoe on audioCommon.
		initAudio();

		// Registers this activity as the permission callback, so granted() receives the result of
		// checkPermissionAndShow started in onShare.
		setmRequestPermissionCallBack(this);
	}

	/**
	 * Runs first in initData, before initAudioFilter switches to MODE_IN_COMMUNICATION, so the
	 * captured mode is the one restoreAudioMode puts back in onDestroy.
	 */
	private void saveAudioMode() {
		audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);

		mAudioMode = audioManager.getMode();

		Log.d("DrariTec.Audio", "saveAudioMode.getMode===>" + mAudioMode);
	}

	/**
	 * Makes the avatar square, with a side of mPortraitSizeRatio times the corrected width (for
	 * example, 0.2426 × 1080 = 262 pixels), placed topMargin from the top.
	 */
	private void adjustPortraitPosition(int topMargin) {

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivFace.getLayoutParams();
		// 正方形头像
		lp.width = lp.height = (int) (mPortraitSizeRatio * getCorrectedScreenWidth());
		lp.topMargin = topMargin;
		ivFace.setLayoutParams(lp);
	}

	/**
	 * Sets up the one-to-one call views from ConfAPI. Unknown conference types are treated as 2
	 * and unknown roles as 0; for example, type 7 with role 3 becomes type 2 with role 0. Type 2
	 * hides every call control and the avatar and returns, leaving the conference bars. Other
	 * types hide the conference bars and show call controls according to role. The trailing
	 * action_refreshvideo call applies any remote user already present.
	 */
	private void initUIForChat() {
		int confType = ConfAPI.getInstance().confType();
		int role = ConfAPI.getInstance().role();

		// 会议类型只取 2、5、4，其余按 2 处理；角色 0 为主叫，1 为被叫
		if (confType != 2 && confType != 5 && confType != 4) {
			confType = 2;
		}
		if (role != 0 && role != 1) {
			role = 0;
		}

		Log.d("DrariTec.Debug", "initUIForChat: confType = " + confType);

		if (confType == 2) {
			ivWaiting.setBackgroundResource(R.anim.im_waiting);
			ivWaiting.setVisibility(View.GONE);
			llMic.setVisibility(View.GONE);
			llSpeaker.setVisibility(View.GONE);
			llCamera.setVisibility(View.GONE);
			ivCameraSwitch.setVisibility(View.GONE);
			llHangup2.setVisibility(View.GONE);
			llAccept.setVisibility(View.GONE);
			tvConfTime.setVisibility(View.GONE);
			llHangup.setVisibility(View.GONE);
			ivFace.setVisibility(View.GONE);
			tvProfileName.setVisibility(View.GONE);
			tvProfileText.setVisibility(View.GONE);
			rlIMTopBar.setVisibility(View.GONE);
			return;
		} else {
			rlTopBar.setVisibility(View.GONE);
			rlIMTopBar.setVisibility(View.GONE);
			llBottomBar.setVisibility(View.GONE);
		}

		// Role 0 places the call: it shows the waiting animation, the call controls and the
		// callee's name and picture. The avatar and name are hidden when the callee name is empty.
		if (role == 0) {
			ivWaiting.setBackgroundResource(R.anim.im_waiting);
			AnimationDrawable anim = (AnimationDrawable) ivWaiting.getBackground();
			anim.setOneShot(false);
			anim.start();

			llMic.setVisibility(View.VISIBLE);
			llSpeaker.setVisibility(View.VISIBLE);
			llCamera.setVisibility(View.VISIBLE);
			ivCameraSwitch.setVisibility(View.VISIBLE);
			if (showControlByTouch) {
				llHangup2.setVisibility(View.GONE);
			} else {
				llHangup2.setVisibility(View.VISIBLE);
			}
			tvConfTime.setVisibility(View.GONE);
			llHangup.setVisibility(View.GONE);
			llAccept.setVisibility(View.GONE);

			String uName = ConfAPI.getInstance().calleeName();
			Bitmap headImg = ConfAPI.getInstance().calleePicture();

			if (ivFace != null && headImg != null) {
				ivFace.setImageBitmap(headImg);
			}

			if (uName.length() <= 0) {
				ivFace.setVisibility(View.GONE);
				tvProfileName.setVisibility(View.GONE);
			} else {
				ivFace.setVisibility(View.VISIBLE);
				tvProfileName.setVisibility(View.VISIBLE);
			}
			if (tvProfileName != null) {
				tvProfileName.setText(uName);
			}
			if (tvProfileText != null) {
				tvProfileText.setText(R.string.caller_text);
			}

			tvIMTitle.setText(ConfAPI.getInstance().callerName() + getString(R.string.CallingVideo));
		} else if (role == 1) {
			// Role 1 with the accept prompt shows only accept and hang-up and sets mAccepting;
			// without the prompt, the callee sees the full call controls and the joining text.
			if (ConfAPI.getInstance().showAccept()) {
				mAccepting = true;
				ivWaiting.setBackgroundResource(R.anim.im_waiting);
				AnimationDrawable anim = (AnimationDrawable) ivWaiting.getBackground();
				anim.setOneShot(false);
				anim.start();
				String uName = ConfAPI.getInstance().callerName();
				Bitmap headImg = ConfAPI.getInstance().callerPicture();

				if (ivFace != null && headImg != null) {
					ivFace.setImageBitmap(headImg);
				}
				if (tvProfileName != null) {
					tvProfileName.setText(uName);
				}
				if (tvProfileText != null) {
					tvProfileText.setText(R.string.callee_text);
				}
				llMic.setVisibility(View.GONE);
				llSpeaker.setVisibility(View.GONE);
				llCamera.setVisibility(View.GONE);
				ivCameraSwitch.setVisibility(View.GONE);
				llHangup.setVisibility(View.GONE);
				// The second visibility call wins, so the hang-up button ends up visible.
				llHangup.setVisibility(View.VISIBLE);
				llAccept.setVisibility(View.VISIBLE);
				tvConfTime.setVisibility(View.GONE);
				tvIMTitle.setText(ConfAPI.getInstance().callerName()
						+ getString(R.string.CallingVideo));
			} else {
				ivWaiting.setBackgroundResource(R.anim.im_waiting);
				AnimationDrawable anim = (AnimationDrawable) ivWaiting.getBackground();
				anim.setOneShot(false);
				anim.start();
				String uName = ConfAPI.getInstance().callerName();
				Bitmap headImg = ConfAPI.getInstance().callerPicture();
				if (ivFace != null && headImg != null) {
					ivFace.setImageBitmap(headImg);
				}
				if (tvProfileName != null) {
					tvProfileName.setText(uName);
				}
				if (tvProfileText != null) {
					tvProfileText.setText(R.string.callee_text);
				}
				llMic.setVisibility(View.VISIBLE);
				llSpeaker.setVisibility(View.VISIBLE);
				llCamera.setVisibility(View.VISIBLE);
				ivCameraSwitch.setVisibility(View.VISIBLE);
				if (showControlByTouch) {
					llHangup2.setVisibility(View.GONE);
				} else {
					llHangup2.setVisibility(View.VISIBLE);
				}
				tvConfTime.setVisibility(View.GONE);
				llHangup.setVisibility(View.GONE);
				llAccept.setVisibility(View.GONE);
				tvProfileText.setText(R.string.callee_joining);

				tvIMTitle.setText(ConfAPI.getInstance().callerName()
						+ getString(R.string.CallingVideo));
			}
		}

		onCallParentView("action_refreshvideo", null);
	}

	/**
	 * Attaches a Handler to each SDK object; all of them need the objects fetched in initData.
	 */
	private void initHandler() {
		initConfHandler();
		initAudioHandler();
		initASHandler();
	}

	/**
	 * 初始化audiocommon消息，音频回调帮助类
	 */
	private void initAudioHandler() {
		// Turns audio SDK codes into microphone icons and toasts. MIC_ON and MIC_OFF update the
		// icons only once sending has actually started or stopped. If the state does not yet
		// match, they call tryStartSend or stopSend and return, so the view changes when the SDK
		// reports again. Toasts are skipped in one-to-one calls.
		audioHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1: // MIC_ON
						if (audioCommon == null) {
							// isClickUsed is set when a message finishes or no audio object
							// exists, but not on the early returns that start or stop sending.
							AudioCommonImpl.isClickUsed = true;
							return;
						}

						Log.d("DrariTec.Audio", "AudioCommon.MIC_ON: ENABLE");
						if (audioCommon.isMICWork()) {
							if (!audioCommon.isRecording()) {
								tryStartSend();
								return;
							} else {
								ivIndex1.setImageResource(R.drawable.ic_index_1_enable_on);
								tvIndex1.setTextColor(getResources().getColor(R.color.index_blue));
								ivMic.setImageResource(R.drawable.mic_on);
								tvMic.setText(R.string.mic_on);

								mMicOnConfirmed = true;
								mAutoStartSendAudio = true;
								if (!isP2PChat())
									showShortToast(R.string.audioon);
							}
						} else {
							if (!audioCommon.isRecording()) {
								tryStartSend();
								return;
							}

							Log.d("DrariTec.Audio", ">>>>>>AudioCommon.MIC_ON: DISABLE_ON");

							ivIndex1.setImageResource(R.drawable.ic_index_1_enable_on);
							tvIndex1.setTextColor(getResources().getColor(R.color.index_blue));
							ivMic.setImageResource(R.drawable.mic_on);
							tvMic.setText(R.string.mic_on);

							mAutoStartSendAudio = true;

							mMicOnConfirmed = true;
							if (!isP2PChat())
								showShortToast(R.string.audioon);
						}
						AudioCommonImpl.isClickUsed = true;
						break;

					case 0: // MIC_OFF
						if (audioCommon == null) {
							AudioCommonImpl.isClickUsed = true;
							return;
						}

						Log.d("DrariTec.Audio", "AudioCommon.MIC_OFF");

						if (audioCommon.isMICWork()) {
							if (audioCommon.isRecording()) {
								audioCommon.stopSend();
								return;
							} else {
								Log.d("DrariTec.Debug", ">>>>>>AudioCommon.MIC_OFF: ENABLE_OFF");

								ivIndex1.setImageResource(R.drawable.ic_index_1_disable_off);
								tvIndex1.setTextColor(getResources().getColor(R.color.index_white));
								ivMic.setImageResource(R.drawable.mic_off);
								tvMic.setText(R.string.mic_off);

								mMicOnConfirmed = false;
								if (!isP2PChat())
									showShortToast(R.string.audiooff);
							}
						} else {
							if (audioCommon.isRecording()) {
								audioCommon.stopSend();
								return;
							} else {
								Log.d("DrariTec.Debug", ">>>>>>AudioCommon.MIC_OFF: DISABLE_OFF");

								ivMic.setImageResource(R.drawable.mic_off);
								tvMic.setText(R.string.mic_off);

								mMicOnConfirmed = false;
								if (!isP2PChat())
									showShortToast(R.string.audiooff);
							}
						}
						AudioCommonImpl.isClickUsed = true;
						break;

					// After showing the current sending state, the host or a one-to-one video call
					// schedules the automatic camera start, and a one-to-one audio call schedules
					// the automatic audio start.
					case 51: // MIC_ENABLE
						if (audioCommon == null)
							return;

						Log.d("DrariTec.Audio", "AudioCommon.MIC_ENABLE");

						if (audioCommon.isRecording()) {
							ivIndex1.setImageResource(R.drawable.ic_index_1_enable_on);
							tvIndex1.setTextColor(getResources().getColor(R.color.index_blue));
							ivMic.setImageResource(R.drawable.mic_on);
							tvMic.setText(R.string.mic_on);
						} else {
							ivIndex1.setImageResource(R.drawable.ic_index_1_disable_off);
							tvIndex1.setTextColor(getResources().getColor(R.color.index_white));
							ivMic.setImageResource(R.drawable.mic_off);
							tvMic.setText(R.string.mic_off);
						}

						if (userCommon.isHost() || isP2PVideo())
							autoStartSendVideo();

						if (isP2PAudio())
							autoStartSendAudio();
						break;

					case 50: // MIC_DISABLE
						if (audioCommon == null)
							return;

						Log.d("DrariTec.Audio", "AudioCommon.MIC_DISABLE");

						if (audioCommon != null) {
							if (audioCommon.isRecording()) {
								ivIndex1.setImageResource(R.drawable.ic_index_1_enable_on);
								tvIndex1.setTextColor(getResources().getColor(R.color.index_blue));
								ivMic.setImageResource(R.drawable.mic_on);
								tvMic.setText(R.string.mic_on);
							} else {
								ivIndex1.setImageResource(R.drawable.ic_index_1_disable_off);
								tvIndex1.setTextColor(getResources().getColor(R.color.index_white));
								ivMic.setImageResource(R.drawable.mic_off);
								tvMic.setText(R.string.mic_off);
							}
						}
						break;

					case 52: // MIC_ENABLE_NOTICE
						Log.d("DrariTec.Audio", "AudioCommon.MIC_ENABLE_NOTICE");
						if (!isP2PChat())
							showShortToast(R.string.audio_permission_on);
						break;

					case 53: // MIC_DISABLE_NOTICE
						Log.d("DrariTec.Audio", "AudioCommon.MIC_DISABLE_NOTICE");
						if (!isP2PChat())
							showShortToast(R.string.audio_permission_off);
						break;

					case 101: // MIC_NOPERMISSION
						Log.d("DrariTec.Audio", "AudioCommon.MIC_NOPERMISSION");
						showLongToast(R.string.novoicepermission);
						break;

					//音量波动传递消息
					case 666:
						// Passes arg1 from the volume message to the video fragment's
						// loudest-voice highlight; this is skipped in one-to-one calls.
						if (fragVideo != null && !isP2PChat())
							fragVideo.highlightVideobyMaxVoice(msg.arg1);
				}
			}
		};

		// From here on, audio callbacks arrive through audioHandler on the thread that ran
		// initView, until onDestroy clears the handler.
		audioCommon.setHandler(audioHandler);
	}

	/*
	 * 自动发起自己视频
	 */
	private void autoStartSendVideo() {
		// Runs at most once. One second later it clicks llCamera, which runs the same toggle as a
		// manual press on the video page. It applies to one-to-one video calls, and to hosts
		// outside one-to-one audio calls. The flag is set even when neither applies, so no later
		// attempt follows.
		if (!mAutoSyncLocalVideo) {
			if (isP2PVideo() || (!isP2PAudio() && userCommon.isHost())) {
			Log.d("DrariTec.Auto", "Auto sync local video");
			llCamera.postDelayed(new Runnable() {
				public void run() {
					llCamera.performClick();
				}
			}, 1000);
			}

			mAutoSyncLocalVideo = true;
		}
	}

	/**
	 * 自动开启音频
	 */
	private void autoStartSendAudio() {
		// Runs at most once. Hosts and one-to-one calls get tryStartSend one second later through
		// confHandler; the flag is set whatever the role, so later calls do nothing.
		if (mAutoStartSendAudio) {
			return;
		}

		if (userCommon != null) {
			if (userCommon.isHost() || isP2PChat()) {
				confHandler.postDelayed(new Runnable() {
					public void run() {
						Log.d("DrariTec.Audio", "autoStartSendAudio: ===>tryStartSend");
						tryStartSend();
					}
				}, 1000);
			}
		}

		mAutoStartSendAudio = true;
	}

	/**
	 * Both share-start codes move the user to the share page and detach this handler from
	 * asCommon, so only the first such event switches pages. switchFragment re-attaches it when
	 * the share page is left.
	 */
	private void initASHandler() {//初始化AS屏幕共享的回调信息
		asHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				switch (msg.what) {
					case ShareDtCommonImpl.INIT_BROWSER: {
						asCommon.setHandler(null);
						switchFragment(3);
						Log.d("DrariTec.Debug", ".ShareDtCommon.INIT_BROWSER");
						break;
					}
					case ShareDtCommonImpl.START_SHARE_DT: {
						asCommon.setHandler(null);
						switchFragment(3);
						Log.d("DrariTec.Debug", ".ShareDtCommon.START_SHARE_DT");
					}
				}
			}
		};
		asCommon.subscribeWithMode(1);
		asCommon.setHandler(asHandler);

	}

	/**
	 * Handles conference events: exit completion (999), the call clock, removal from the
	 * conference, attention calls and cloud recording results.
	 */
	private void initConfHandler() {
		confHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 999: {//退出会议
						if (homeCount == 0) {//跳到主界面
							if (ConferenceApplication.getConferenceApp()
									.getSdkMode()
									|| ConferenceApplication.getConferenceApp()
									.isSchemaMode()) {
								ConfAPI.getInstance().notifyConfCompleted();
							} else {
								Intent intent = new Intent(ConferenceActivity.this, ActHome.class);
								startActivity(intent);
							}
							homeCount++;
						}

						finish();
						break;
					}
					// Formats the time since mConfStartTime as hh:mm:ss. For example, 3,725,000 ms
					// gives hour 1, minute 62 − 60 = 2 and second 3725 − 3600 − 120 = 5, so
					// "01:02:05". Reposting every 900 ms, just under a second, keeps each shown
					// second current. When no remote user remains, it stops reposting.
					case CONF_TIME_UPDATE: {//刷新时间
						if (isP2PChat()) {
							long spanTime = System.currentTimeMillis() - mConfStartTime;
							long remainderMinute;
							long remainderSecond;
							long hour = spanTime / (60 * 60 * 1000);
							remainderMinute = (spanTime / (1000 * 60)) - hour * 60;
							remainderSecond = (spanTime / 1000) - hour * 60 * 60 - remainderMinute * 60;
							String converted_time_4_p2p = String.format("%02d:%02d:%02d", hour, remainderMinute, remainderSecond);
							tvConfTime.setText(converted_time_4_p2p);

							if(tvConfTime.getVisibility() == View.GONE)
								tvConfTime.setVisibility(View.VISIBLE);

							if (mRemoteUserCount >= 1)
							confHandler.sendEmptyMessageDelayed(
									CONF_TIME_UPDATE, 900);
						}

						break;
					}
					// msg.obj must be an Integer code. Any of the codes named below picks the
					// toast, and exit(false) runs for every code.
					case ConferenceCommonImpl.LEAVE: {
						passiveLeave = true;
						if ((Integer) (msg.obj) == 40500) {
							// 被强制离会
							toastMessageId = R.string.forceLeave;
						} else if ((Integer) (msg.obj) == 40300) {
							// 会议结束
							toastMessageId = R.string.leave;
						} else if ((Integer) (msg.obj) == 40100) {
							// 离线被自动踢出
							toastMessageId = R.string.offlineLeave;
						}
						exit(false);
						break;
					}

					// msg.obj is a Boolean; true shows the dialog with arg1 as the request code
					// and arg2 as the reason.
					case ConferenceCommonImpl.CALL_ATT: {
						boolean flag = (Boolean) msg.obj;
						if (flag) {
							// 显示提示框
							showCallattDialog(msg.arg1, msg.arg2);
						} else {
							// 撤掉提示框
							hideCallattDialog();
						}
						break;
					}
					// Clears the wait flag first, so the record button works again even when the
					// result object is missing. True starts the blinking indicator and the
					// recording markers in the video and document fragments; false stops the
					// indicator and the video fragment's marker.
					case ConferenceCommonImpl.CLOUD_RECORD:{//云录制结果回调
						isWaitingCloudCallback = false;
						if(msg == null || msg.obj == null)
							return;

						if((Boolean) msg.obj){
							startTiming(1);
							// 更新录制状态
							if (popIndex5 != null && popIndex5.isShowing()) {
								popIndex5.updateRec(true);
								popIndex5.dismiss();
							}
							if(fragVideo != null)
								fragVideo.beginCloudRecord(0);

							if (fragDs != null)
								fragDs.beginCloudRecord();
						}else{
							stopTiming(1);
							// 更新录制状态
							if(popIndex5 != null && popIndex5.isShowing()) {
								popIndex5.updateRec(false);
								popIndex5.dismiss();
							}
							if(fragVideo != null)
								fragVideo.stopCloudRecord(0);
						}
					}
				}
			}
		};
		// 重置批注状态
		DocCommonImpl.isAnnotation = false;
		confCommon.setHandler(confHandler);
	}
	/**
	 * Opens Config.BackURL with a VIEW intent; any failure, such as no app handling the URI, is
	 * printed and ignored.
	 */
	private void BacktoURL() {
		try {
			Uri uri = Uri.parse(Config.BackURL);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(it);
		} catch (Exception ef) {
			ef.printStackTrace();
		}
	}

	/**
	 * Builds and sizes the views, wires the click listener and then runs the initialisers in
	 * dependency order; it expects initData to have fetched the SDK objects.
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected void initView() {
		Log.d("DrariTec.Debug", "ConferenceActivity.initView");
		VideoCommonImpl VC = (VideoCommonImpl) CommonFactory.getInstance().getVideoCommon();
		VC.enableSvc(false, 0, 0);
		// Context.getColor needs API 23, so older devices keep their status bar colour.
		if (Build.VERSION.SDK_INT >= 23) {
			if(isP2PChat()){
				ConferenceApplication.setStatusBarColor(ConferenceActivity.this, getColor(R.color.chat_bg));
			}else{
				ConferenceApplication.setStatusBarColor(ConferenceActivity.this, getColor(R.color.black));
			}
		}
		// Must come before any sizing below, since getCorrectedScreenWidth reads the screen values
		// and the screenRatio set here.
		getScreenWidthHeight();
		// 初始化控件定义
		viewRoot = findViewById(R.id.view_root);
		vpCtrl = (ADSViewPager) findViewById(R.id.vp_inconf_ctrl);
		flCtrl = (FrameLayout) findViewById(R.id.fl_inconf_ctrl);
		rlTopBar = (RelativeLayout) findViewById(R.id.rl_inconf_ctrl_top);
		rlIMTopBar = (RelativeLayout) findViewById(R.id.rl_inconf_ctrl_im_top);
		tvTitle = (TextView) findViewById(R.id.tv_inconf_ctrl_title);
		tvIMTitle = (TextView) findViewById(R.id.tv_inconf_ctrl_im_top_title);
		tvReturnVideo = (TextView) findViewById(R.id.tv_inconf_ctrl_returnvideo);
		btnCameraRotate = (Button) findViewById(R.id.btnChangeCamera);
		tvConfFinish = (TextView) findViewById(R.id.tv_inconf_ctrl_conffinish);
		ivAttAdd = (ImageView) findViewById(R.id.iv_inconf_ctrl_att_add);
		ivVsAdd = (ImageView) findViewById(R.id.iv_inconf_ctrl_vs_add);
		ivDsAdd = (ImageView) findViewById(R.id.iv_inconf_ctrl_ds_add);
		llRecordTime = (LinearLayout) findViewById(R.id.ll_inconf_ctrl_record);
		tvRecordTime = (TextView) findViewById(R.id.tv_inconf_ctrl_recordtime);
		llBottomBar = (LinearLayout) findViewById(R.id.ll_inconf_ctrl_bottom);
		llIndex1 = (LinearLayout) findViewById(R.id.ll_inconf_ctrl_index_1);
		llIndex2 = (LinearLayout) findViewById(R.id.ll_inconf_ctrl_index_2);
		llIndex3 = (LinearLayout) findViewById(R.id.ll_inconf_ctrl_index_3);
		llIndex4 = (LinearLayout) findViewById(R.id.ll_inconf_ctrl_index_4);
		llIndex5 = (LinearLayout) findViewById(R.id.ll_inconf_ctrl_index_5);
		ivIndex1 = (ImageView) findViewById(R.id.iv_inconf_ctrl_index_1);
		ivIndex2 = (ImageView) findViewById(R.id.iv_inconf_ctrl_index_2);
		ivIndex3 = (ImageView) findViewById(R.id.iv_inconf_ctrl_index_3);
		ivIndex4 = (ImageView) findViewById(R.id.iv_inconf_ctrl_index_4);
		ivIndex5 = (ImageView) findViewById(R.id.iv_inconf_ctrl_index_5);
		tvIndex1 = (TextView) findViewById(R.id.tv_inconf_ctrl_index_1);
		tvIndex2 = (TextView) findViewById(R.id.tv_inconf_ctrl_index_2);
		tvIndex3 = (TextView) findViewById(R.id.tv_inconf_ctrl_index_3);
		tvIndex4 = (TextView) findViewById(R.id.tv_inconf_ctrl_index_4);
		tvIndex5 = (TextView) findViewById(R.id.tv_inconf_ctrl_index_5);
		llMic = (LinearLayout) findViewById(R.id.ll_inconf_ctrl_mic);
		llSpeaker = (LinearLayout) findViewById(R.id.ll_inconf_ctrl_speaker);
		llCamera = (LinearLayout) findViewById(R.id.ll_inconf_ctrl_camera);
		llHangup = (LinearLayout) findViewById(R.id.ll_inconf_ctrl_hangup);
		llHangup2 = (LinearLayout) findViewById(R.id.ll_inconf_ctrl_hangup2);
		llAccept = (LinearLayout) findViewById(R.id.ll_inconf_ctrl_accept);
		tvHangup2 = (TextView) findViewById(R.id.tv_inconf_ctrl_hangup2);
		ivMic = (ImageView) findViewById(R.id.iv_inconf_ctrl_mic);
		tvMic = (TextView) findViewById(R.id.tv_inconf_ctrl_mic);
		ivCamera = (ImageView) findViewById(R.id.iv_inconf_ctrl_camera);
		tvCamera = (TextView) findViewById(R.id.tv_inconf_ctrl_camera);
		ivSpeaker = (ImageView) findViewById(R.id.iv_inconf_ctrl_speaker);
		tvSpeaker = (TextView) findViewById(R.id.tv_inconf_ctrl_speaker);
		ivFace = (ImageView) findViewById(R.id.iv_inconf_ctrl_profile_picture);
		tvProfileName = (TextView) findViewById(R.id.tv_inconf_ctrl_profile_name);
		tvProfileText = (TextView) findViewById(R.id.tv_inconf_ctrl_profile_text);
		ivWaiting = (ImageView) findViewById(R.id.iv_inconf_ctrl_profile_waiting);
		tvConfTime = (TextView) findViewById(R.id.tv_inconf_ctrl_time);
		ivAccept = (ImageView) findViewById(R.id.iv_inconf_ctrl_accept);
		ivHangup = (ImageView) findViewById(R.id.iv_inconf_ctrl_hangup);
		ivHangup2 = (ImageView) findViewById(R.id.iv_inconf_ctrl_hangup2);
		ivCameraSwitch = (ImageView) findViewById(R.id.iv_inconf_ctrl_camera_switch);
		// Square icon side from the corrected width; for example, 1080 × 0.17422222 = 188 pixels.
		int iconWidth = (int) (getCorrectedScreenWidth()*0.17422222f);
		int iconHeight = iconWidth;
		adjustButtonSize(ivHangup2, iconWidth, iconHeight, true);
		adjustButtonSize(ivHangup, iconWidth, iconHeight, true);
		adjustButtonSize(ivAccept, iconWidth, iconHeight, true);
		adjustButtonSize(ivMic, iconWidth, iconHeight, true);
		adjustButtonSize(ivSpeaker, iconWidth, iconHeight, true);
		adjustButtonSize(ivCamera, iconWidth, iconHeight, true);
		// The switch button sits in a RelativeLayout, hence false; the other buttons are in
		// LinearLayouts.
		adjustButtonSize(ivCameraSwitch, getRealDistance(SWITCH_BUTTON_WIDTH), getRealDistance(SWITCH_BUTTON_HEIGHT), false);
		adjustLayoutPosition(llMic, 0, 0, getRealDistance(MIC_RIGHT), getRealDistance(MIC_BOTTOM));
		adjustLayoutPosition(llSpeaker, 0, 0, 0, getRealDistance(SPEAKER_BOTTOM));
		adjustLayoutPosition(llCamera, getRealDistance(CAMERA_LEFT), 0, 0, getRealDistance(CAMERA_BOTTOM));
		adjustLayoutPosition(llHangup, 0, 0, getRealDistance(HANGUP1_RIGHT), getRealDistance(HANGUP1_BOTTOM));
		adjustLayoutPosition(llAccept, getRealDistance(ACCEPT1_LEFT), 0, 0, getRealDistance(ACCEPT1_BOTTOM));
		adjustLayoutPosition(llHangup2, 0, 0, 0, getRealDistance(HANGUP2_BOTTOM));
		adjustCameraSwitchPosition(ivCameraSwitch, getRealDistance(CAMERA_LEFT), 0, 0, 0);
		adjustPortraitPosition(getRealDistance(PORTRAIT_TOP));
		
		// One listener for all bottom-bar and call buttons, dispatched on view id. Microphone
		// presses only ask the SDK to start or stop sending, and the icons change later in
		// audioHandler. Camera presses navigate to the video page first and toggle the camera only
		// when already there. The document button works the same way for the share page and its
		// share menu.
		NoDoubleClickListener clickListener = new NoDoubleClickListener() {

			@Override
			protected void onNoDoubleClick(View v) {
				int vid = v.getId();
				if (vid == R.id.ll_inconf_ctrl_index_1
						|| vid == R.id.ll_inconf_ctrl_mic) { // 麦克风开关
					if(exitConf)
						return;
					if(audioCommon.isMICWork()){
						if(mMicOnConfirmed){
							audioCommon.stopSend();
						}
						else{
							audioCommon.startSend();
						}
					}
					else
						showShortToast(R.string.audiodisable);
				} else if (vid == R.id.ll_inconf_ctrl_index_2
						|| vid == R.id.ll_inconf_ctrl_camera) { // 视频界面
					if(exitConf)
						return;
					if (curPage != 2) {
						switchFragment(2);
					} else {
						// Only hosts and users with the video preview privilege may toggle the
						// camera. If disabling the camera throws IllegalStateException, the press
						// is dropped and nothing else changes.
						if(((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).isHost()
								|| ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).isVideoPreviewPriviledge()){
							if(fragVideo.isLocalVideoSynced()){
								try{
									fragVideo.enableCamera(false);
								}
								catch(IllegalStateException e){
									return;
								}
								fragVideo.closeMyVideo();
								fragVideo.syncMyVideo(false);
								btnCameraRotate.setVisibility(View.GONE);
								ivIndex2.setImageResource(R.drawable.ic_index_2_sel_off);
								ivCamera.setImageResource(R.drawable.camera_off);
								tvCamera.setText(R.string.camera_off);
								if(!isP2PChat()){
									showShortToast(R.string.cameraoff);
								}
							}
							else{
								fragVideo.enableCamera(true);
								fragVideo.openMyVideo();
								fragVideo.syncMyVideo(true);
								btnCameraRotate.setVisibility(View.VISIBLE);
								ivIndex2.setImageResource(R.drawable.ic_index_2_sel);
								ivCamera.setImageResource(R.drawable.camera_on);
								tvCamera.setText(R.string.camera_on);
								if(!isP2PChat()){
									showShortToast(R.string.cameraon);
								}
							}
						}
						else
							showShortToast(R.string.videodisable);
					}
				} else if (vid == R.id.ll_inconf_ctrl_index_3) { // 文档界面
					if (curPage != 3) {
						switchFragment(3);
						checkEmptyDoc = true;
					} else {
						// On the share page, a second press sets layout 3 for users with the
						// screen-share privilege or the host, then opens the share menu for
						// everyone.
						if ((userCommon != null && userCommon.isASPriviledge())
								|| ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).isHost()) {
							if(confCommon != null){
								confCommon.setLayout(3, 0);
								Log.d("DrariTec.Debug", ">>>>>>setLayout: ConferenceCommon.COMPONENT_TYPE_DS");
							}
						}
						fragDs.onShowShareMenu();
					}
				} else if (vid == R.id.ll_inconf_ctrl_index_4) { // 聊天信息界面
					switchFragment(4);
				} else if (vid == R.id.ll_inconf_ctrl_index_5) { // 更多界面
					showIndex5Pop(v);
				}
				else if (vid == R.id.tv_inconf_ctrl_conffinish) { // 结束会议
					showExitDialog();
				}
				else if (vid == R.id.tv_inconf_ctrl_returnvideo) { // 返回视频主界面
					switchFragment(2);
				}
				else if (vid == R.id.btnChangeCamera) { // 切换摄像头
					fragVideo.rotateCamera();
				}
				else if (vid == R.id.iv_inconf_ctrl_camera_switch) { // 切换摄像头
					fragVideo.rotateCamera();
				}
				else if (vid == R.id.ll_inconf_ctrl_speaker) { // 扬声器外放
					switchAudioMode();
				}
				else if (vid == R.id.ll_inconf_ctrl_accept) { // 接听，不做处理
					
				}
			}
		};
		
		llIndex1.setOnClickListener(clickListener);
		llIndex2.setOnClickListener(clickListener);
		llIndex3.setOnClickListener(clickListener);
		llIndex4.setOnClickListener(clickListener);
		llIndex5.setOnClickListener(clickListener);
		tvConfFinish.setOnClickListener(clickListener);
		tvReturnVideo.setOnClickListener(clickListener);
		btnCameraRotate.setOnClickListener(clickListener);
		ivCameraSwitch.setOnClickListener(clickListener);
		llMic.setOnClickListener(clickListener);
		llSpeaker.setOnClickListener(clickListener);
		llCamera.setOnClickListener(clickListener);
		llAccept.setOnClickListener(clickListener);

		mSubtitleView = (SubtitleView) findViewById(R.id.subtitle_view);
		mSubtitleView.setVisibility(View.GONE);

		// Order matters here. initAudioFilter sets state before the receiver can change it, and
		// initHandler needs the SDK objects. initIndexFrame creates the fragments that later steps
		// and switchFt use, and restartHideBarTimer reads curPage, which initIndexFrame sets to 2.
		initAudioFilter();
		initReceiver();
		initHandler();
		initIndexFrame();
		initRecord();
		restartHideBarTimer();
		PublicWay.setConfActivity(this);

		// A subtitle stored before the activity started is shown once and then cleared from
		// confCommon.
		if(confCommon != null && confCommon.mSubTitle!=null && !confCommon.mSubTitle.isEmpty()){
			mSubtitleView.setText(confCommon.mSubTitle);
			mSubtitleView.setVisibility(View.VISIBLE);
			confCommon.mSubTitle = null;
		}
		// Runs last because it ends with onCallParentView, which touches the fragments and
		// confHandler.
		initUIForChat();
		
	}
	
	/**
	 * Returns the short side for screens at least as elongated as 16:9, and a width derived from
	 * 16:9 for squarer ones. For example, 2400 × 1080 (ratio 2.22) gives 1080, while 1920 × 1200
	 * (ratio 1.6) gives 1920 / 1.778 = 1080.
	 */
	private int getCorrectedScreenWidth(){
		int width = 0;
		if(screenRatio < 16f/9f){
			width = (int) (ConferenceApplication.SCREEN_WIDTH/(16f/9f));
		}
		else{
			width = ConferenceApplication.SCREEN_HEIGHT;
		}
		return width;
	}
	
	// 按照1125宽度的设计稿换算成实际像素
	private int getRealDistance(float per1125){
		// For example, 196 design units on a corrected width of 1080 give 196 / 1125 × 1080 =
		// 188.16, truncated to 188 pixels.
		return (int) (per1125/DESIGN_WIDTH*getCorrectedScreenWidth());
	}
	
	/**
	 * Sets margins on a view whose parent is a RelativeLayout. Left, right and bottom values of
	 * zero or less leave the current margin untouched, which is how callers skip a side.
	 */
	private void adjustLayoutPosition(View layout, int left, int top, int right, int bottom){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
		if(left>0){
			layoutParams.leftMargin = left;
		}
		if(top>0){
			layoutParams.topMargin = bottom;
		}
		if(right>0){
			layoutParams.rightMargin = right;
		}
		if(bottom>0){
			layoutParams.bottomMargin = bottom;
		}
		layout.setLayoutParams(layoutParams);
	}
	
	/**
	 * Measures the views unconstrained first, so their natural sizes are known before layout. The
	 * switch is centred inside the scaled camera button area. On a 1080 width the area is 188 and
	 * the switch 148 × 130, so left = 759 + 20 = 779 and bottom = hang-up label height + bottom +
	 * 29.
	 */
	private void adjustCameraSwitchPosition(View layout, int left, int top, int right, int bottom){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
		llCamera.measure(0, 0);
		ivCameraSwitch.measure(0, 0);
		tvHangup2.measure(0, 0);
		float llCameraWidth = getRealDistance(P2P_BUTTON_WIDTH);
		// 在摄像头按钮区域内居中
		left = left + (int)((llCameraWidth-getRealDistance(SWITCH_BUTTON_WIDTH))/2);
		int switchBottom = tvHangup2.getMeasuredHeight() + bottom + (int)((llCameraWidth-getRealDistance(SWITCH_BUTTON_HEIGHT))/2);
		
		if(left>0){
			layoutParams.leftMargin = left;
		}
		if(top>0){
			layoutParams.topMargin = bottom;
		}
		if(right>0){
			layoutParams.rightMargin = right;
		}
		if(switchBottom>0){
			layoutParams.bottomMargin = switchBottom;
		}
		layout.setLayoutParams(layoutParams);
	}
	
	/**
	 * The flag must match the parent layout type, since a cast to the other LayoutParams class
	 * throws ClassCastException.
	 */
	private void adjustButtonSize(View button, int width, int height, boolean isLinearLayout){
		if(isLinearLayout){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			button.setLayoutParams(layoutParams);
		}
		else{
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)button.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = height;
			button.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Toggles between loudspeaker in MODE_NORMAL and earpiece in communication mode (MODE_IN_CALL
	 * before API 11), updates the speaker icon, then flips handsFree.
	 */
	@SuppressWarnings("deprecation")
	private void switchAudioMode(){
		if(!handsFree){
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			ivSpeaker.setImageResource(R.drawable.volume_on);
			tvSpeaker.setText(R.string.volume_on);
		}
		else{
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	        	audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	        } else {
	        	audioManager.setMode(AudioManager.MODE_IN_CALL);
	        }
			audioManager.setSpeakerphoneOn(false);
			ivSpeaker.setImageResource(R.drawable.volume_off);
			tvSpeaker.setText(R.string.volume_off);
		}
		handsFree = !handsFree;
	}
	
	/**
	 * Compares raw screen coordinates with the view's on-screen bounds, edges included. A view
	 * that is not clickable never matches, and because measured size is used, a view not yet
	 * measured has zero size.
	 */
	private boolean isTouchPointInView(View view, int x, int y) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int right = left + view.getMeasuredWidth();
		int bottom = top + view.getMeasuredHeight();
		if (view.isClickable() && y >= top && y <= bottom && x >= left
				&& x <= right) {
			return true;
		}
		return false;
	}

    /**
     * Active only when showControlByTouch is set. A press outside all call controls toggles them
     * as a group, using the hang-up icon's visibility as the current state. The event is always
     * passed on, so the views under the finger still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (!showControlByTouch) {

            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            int dx = (int) ev.getRawX(), dy = (int) ev.getRawY();

            boolean inMic = isTouchPointInView(llMic, dx, dy);
            boolean inSpeak = isTouchPointInView(llSpeaker, dx, dy);
            boolean inCamera = isTouchPointInView(llCamera, dx, dy);
            boolean inCameraSwitch = isTouchPointInView(ivCameraSwitch, dx, dy);
            boolean inHangup = isTouchPointInView(ivHangup, dx, dy);

            if (inMic || inSpeak || inCamera || inCameraSwitch || inHangup) {


                return super.dispatchTouchEvent(ev);
            }


            if (ivHangup.getVisibility() == View.VISIBLE) {
                llMic.setVisibility(View.GONE);
                llSpeaker.setVisibility(View.GONE);
                llCamera.setVisibility(View.GONE);
                ivCameraSwitch.setVisibility(View.GONE);

                ivHangup.setVisibility(View.GONE);
            } else {
                llMic.setVisibility(View.VISIBLE);
                llSpeaker.setVisibility(View.VISIBLE);
                llCamera.setVisibility(View.VISIBLE);
                ivCameraSwitch.setVisibility(View.VISIBLE);
                ivHangup.setVisibility(View.VISIBLE);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * get the height of status bar
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework status_bar_height dimension by name and returns 0 when the
        // resource does not exist.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * get the height of navigation bar
     */
    public int getNavigationBarHeight(Context context) {
        // Checks only that the framework config_showNavigationBar resource exists, not its value,
        // then reads navigation_bar_height; it returns 0 when that resource is missing.
        int nbid = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (nbid != 0) {
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * whether the navigation bar is show
     */
    public boolean isNavigationBarShow() {
        // From API 17 it compares the real display height with the usable height, which differ
        // when a navigation bar takes space. Older devices are assumed to have an on-screen bar
        // only when they lack both a menu key and a back key.
        int i = android.os.Build.VERSION.SDK_INT;
        if (i >= 17) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(this).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (menu || back) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * get the width/height of screen
     */
    private void getScreenWidthHeight() {
        // Records screen metrics in ConferenceApplication statics. SCREEN_WIDTH always holds the
        // long side and SCREEN_HEIGHT the short side, whatever the orientation, and Screen_W and
        // Screen_H hold the same values in portrait terms. From API 17 the real metrics include
        // the system bars.
        DisplayMetrics dm = new DisplayMetrics();
        if (android.os.Build.VERSION.SDK_INT >= 17)
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        else {
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        }
        ConferenceApplication.DENSITY = dm.density;
        if (dm.widthPixels > dm.heightPixels) {
            ConferenceApplication.SCREEN_WIDTH = dm.widthPixels;
            ConferenceApplication.SCREEN_HEIGHT = dm.heightPixels;
        } else {
            ConferenceApplication.SCREEN_WIDTH = dm.heightPixels;
            ConferenceApplication.SCREEN_HEIGHT = dm.widthPixels;
        }

        ConferenceApplication.Screen_W = ConferenceApplication.SCREEN_HEIGHT;
        ConferenceApplication.Screen_H = ConferenceApplication.SCREEN_WIDTH;
        // Integer arithmetic divides before multiplying: a 1080 short side gives SUB_VIDEO_W 270
        // and SUB_VIDEO_H 270 / 9 × 16 = 480.
        ConferenceApplication.SUB_VIDEO_W = ConferenceApplication.Screen_W / 4;
        ConferenceApplication.SUB_VIDEO_H = ConferenceApplication.SUB_VIDEO_W / 9 * 16;
        ConferenceApplication.MAIN_VIDEO_W = ConferenceApplication.Screen_W;

        ConferenceApplication.StateBar_H = ConferenceActivity.getStatusBarHeight(this);
        if (isNavigationBarShow()) {
            ConferenceApplication.NavigationBar_H = getNavigationBarHeight(this);
        } else {
            ConferenceApplication.NavigationBar_H = 0;
        }

        ConferenceApplication.Root_W = ConferenceApplication.Screen_W;
        // For example, a 2400 long side with an 80-pixel status bar and no navigation bar gives
        // Root_H 2320, from which MAIN_VIDEO_H subtracts the top and bottom bar heights.
        ConferenceApplication.Root_H = ConferenceApplication.Screen_H - ConferenceApplication.StateBar_H - ConferenceApplication.NavigationBar_H;

        ConferenceApplication.Top_H = getResources().getDimensionPixelOffset(R.dimen.height_6_80);
        ConferenceApplication.Bottom_H = getResources().getDimensionPixelOffset(R.dimen.height_7_80);
        ConferenceApplication.MAIN_VIDEO_H = ConferenceApplication.Root_H - ConferenceApplication.Top_H - ConferenceApplication.Bottom_H;
        Log.d("DrariTec.Debug", "Logo ScreenW=" + ConferenceApplication.Screen_W + " ScreenH=" + ConferenceApplication.Screen_H + " RootW=" + ConferenceApplication.Root_W + " RootH=" + ConferenceApplication.Root_H + " StateH=" + ConferenceApplication.StateBar_H + " KeyH=" + ConferenceApplication.NavigationBar_H + " Density=" + ConferenceApplication.DENSITY + " Top_H=" + ConferenceApplication.Top_H + " Bottom_H=" + ConferenceApplication.Bottom_H);
        Log.d("DrariTec.Debug", "density = " + ConferenceApplication.DENSITY + ", widthPixels = " + ConferenceApplication.SCREEN_WIDTH
                + ", heightPixels = " + ConferenceApplication.SCREEN_HEIGHT);

        // Long side over short side, for example 2400 / 1080 = 2.22; getCorrectedScreenWidth uses
        // it.
        screenRatio = (float) ConferenceApplication.SCREEN_WIDTH / ConferenceApplication.SCREEN_HEIGHT;

    }


    /**
     * initialize IndexFrame:
     * <br>1. define parameter
     * <br>2. initialize ViewPager
     * <br>3. switch to ConfVideoFragment
     * <br>4. set default value
     */
    private void initIndexFrame() {
        // 1. define parameter
        fragmentManager = getSupportFragmentManager();
        vpFragments = new ArrayList<Fragment>();

        // 2. initialize ViewPager
        if (fragDs == null) {
            // The fragments handle the add buttons' clicks themselves, so the listeners are
            // attached as the fragments are created.
            fragDs = new ConfDsFragment(this);
            ivDsAdd.setOnClickListener(fragDs);
        }
        if (fragAs == null) {
            fragAs = new ConfASFragment(this);
        }
        // add in order: 0->Share, 1->Doc
        vpFragments.add(fragAs);
        vpFragments.add(fragDs);
        vpAdapter = new ADSAdapter(fragmentManager, vpFragments);
        vpCtrl.setAdapter(vpAdapter);
        // Hidden until switchFragment targets the share page.
        vpCtrl.setVisibility(View.GONE);

        // 3. switch to ConfVideoFragment
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragVideo == null) {
            fragVideo = new ConfVideoFragment(this);
            ivVsAdd.setOnClickListener(fragVideo);
        }
        ft.add(R.id.fl_inconf_ctrl, fragVideo, "Video");
        if (fragAtt == null) {
            fragAtt = new ConfAttendersView(this);
        }
        ft.add(R.id.fl_inconf_ctrl, fragAtt, "Att");
        // fragAtt is added hidden, so switchFt can later reveal it with a plain show instead of an
        // add.
        ft.hide(fragAtt).show(fragVideo).commit();
        // 4. set default value
        setIndexState(2, true);
        curPage = 2;

        openOrietation();
    }


    /**
     * PopWindow for Index5
     *
     * @param view anchor of the drop-down
     */
    private void showIndex5Pop(View view) {
        // Built anew for each press with the current page; each selection calls back into this
        // activity.
        popIndex5 = new PopIndex5(this, curPage,
                new PopIndex5.OnSelectListener() {
                    @Override
                    public void onSelectInfo() {
                        switchFragment(5);
                    }

                    @Override
                    public void onSelectSetting() {
                        switchFragment(6);
                    }

                    @Override
                    public void onSelectSync() {
                        fragVideo.showVsSyncUI();
                    }

                    @Override
                    public void onSelectRec() {
                        clickRecord();
                    }

                    @Override
                    public void onSelectBroadcast() {
                        // toggle the live state between 2 and 0
                        if (CommonFactory.getInstance().getConferenceCommon().getLiveState() == 2) {
                            Log.d("DrariTec.BCast", "ConferenceActivity: updateLiveState(0) => " + CommonFactory.getInstance().getConferenceCommon().updateLiveState(0));
                        } else {

                            Log.d("DrariTec.BCast", "ConferenceActivity: updateLiveState(2) => " + CommonFactory.getInstance().getConferenceCommon().updateLiveState(2));
                        }
                    }

                    @Override
                    public void onSelectHandUp() {
                        if (userCommon != null) {
                            Log.d("DrariTec.Hand", "userCommon.handUp: userId = " + userCommon.getOwnID());
                            userCommon.handUp(userCommon.getOwnID(), true);
                        }

                    }

                    @Override
                    public void onSelectTakeHostBack() {
                        if (userCommon != null) {
                            userCommon.setUser2Host(userCommon.getOwnID());
                        }
                    }

                    @Override
                    public void onSelectChatting() {
                        // switch to the attenders page first
                        if (fragAtt != null) {
                            if (curPage != 4) {
                                switchFragment(4);
                                switchToChat = true;
                            } else {
                                // already on the attenders page
                                fragAtt.gotoPublishChattingView();
                            }
                        }

                    }
                });
        popIndex5.showAsDropDown(view);

    }


    /**
     * switch frame when click bottombar
     *
     * @param index target page
     */
    public void switchFragment(int index) {

        // Dropping queued navigation messages means only the most recent target is acted on, and
        // one-to-one calls allow only the video page. The switch itself happens on a later handler
        // turn. Leaving the share page re-attaches asHandler and routes through shareSetHandler,
        // which hides the pager. Going to the share page shows the pager on page 0 first. Every
        // other case goes straight to delaySkipHandler.
        shareSetHandler.removeCallbacksAndMessages(null);
        delaySkipHandler.removeCallbacksAndMessages(null);

        if (isP2PChat() && index != 2) {
            return;
        }

        if (curPage == 3 && index != 3) {
            asCommon.setHandler(asHandler);
            fragAs.dohideView();
            shareSetHandler.sendEmptyMessage(index);

        } else if (curPage == 2 && index != 2) {
            fragVideo.doHideView();
            if (index == 3) {
                vpCtrl.setCurrentItem(0);
                vpCtrl.setVisibility(View.VISIBLE);
                delaySkipHandler.sendEmptyMessage(3);

            } else {
                delaySkipHandler.sendEmptyMessage(index);
            }

        } else if (curPage != 3 && index == 3) {
            vpCtrl.setCurrentItem(0);
            vpCtrl.setVisibility(View.VISIBLE);
            delaySkipHandler.sendEmptyMessage(3);

        } else {
            delaySkipHandler.sendEmptyMessage(index);
        }
    }

    /**
     * switch page frame through index
     *
     * @param index target page
     */
    private synchronized void switchFt(int index) {
        /*
        * prevent to switch too frequently.
        * */
        if (isSwitching) return;
        // curPage values used here and elsewhere are 2 video, 3 share, 4 attendees, 5 meeting info
        // and 6 settings; it stays 0 until initIndexFrame sets 2.
        if (curPage == index) return;

        isSwitching = true;
        // Every fragment in the content frame is hidden first and only the target is shown, all in
        // one transaction. The pager fragments are not touched, since shareSetHandler and
        // switchFragment control the pager's visibility.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (fragVideo != null && fragVideo.isAdded())
            ft.hide(fragVideo);

        if (fragAtt != null && fragAtt.isAdded())
            ft.hide(fragAtt);

        if (fragInfo != null && fragInfo.isAdded())
            ft.hide(fragInfo);

        if (fragSetting != null && fragSetting.isAdded())
            ft.hide(fragSetting);

        switch (index) {
            case 2:
                setIndexState(2, false);
                tvTitle.setText(getResources().getString(R.string.videoTitle));
                tvReturnVideo.setVisibility(View.GONE);
                if (fragVideo.isLocalVideoOpened()) {
                    btnCameraRotate.setVisibility(View.VISIBLE);
                }
                if (fragVideo == null) {
                    fragVideo = new ConfVideoFragment(this);
                    ft.add(R.id.fl_inconf_ctrl, fragVideo, "Video");
                } else {
                    ft.show(fragVideo);
                }
                ivVsAdd.setVisibility(View.GONE);
                ivVsAdd.setOnClickListener(fragVideo);
                curPage = 2;
                showBars();

                // Hosts also report layout 8 through setLayout; for non-hosts, Event case 7
                // switches pages on layout types 3 and 8.
                if (((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).isHost()) {
                    if (confCommon != null) {
                        confCommon.setLayout(8, 3);
                        Log.d("DrariTec.Debug", ">>>>>>setLayout: ConferenceCommon.COMPONENT_TYPE_VIDEO");
                    }
                }
                break;

            case 3:
                setIndexState(3, false);
                // The title follows the pager: page 0 shows the screen-share title, and page 1 the
                // document-sharing title.
                tvTitle.setText(getResources().getString(vpCtrl.getCurrentItem() == 0 ? R.string.hs_as_title : R.string.hs_sharing_title));
                tvReturnVideo.setVisibility(View.VISIBLE);
                if (CommonFactory.getInstance().getDocCommon().getPrivateShareDocPriviledge() || ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).isHost()) {
                    if (confCommon != null) {
                        confCommon.setLayout(3, 0);
                        Log.d("DrariTec.Debug", ">>>>>>setLayout: ConferenceCommon.COMPONENT_TYPE_DS");
                    }
                }

                ivDsAdd.setVisibility(View.GONE);
                ivDsAdd.setOnClickListener(fragDs);
                curPage = 3;
                btnCameraRotate.setVisibility(View.GONE);
                if (llBottomBar.getVisibility() == View.GONE || rlTopBar.getVisibility() == View.GONE) {
                    showBarsWithAnimation();
                }
                if (fragAs.isEmpty() && fragDs != null && fragDs.isEmpty() && checkEmptyDoc) {
                    fragDs.onShowShareMenu();
                    checkEmptyDoc = false;
                }
                break;

            case 4:
                setIndexState(4, false);
                tvTitle.setText(getResources().getString(R.string.attenders));
                tvReturnVideo.setVisibility(View.VISIBLE);
                if (fragAtt == null) {
                    fragAtt = new ConfAttendersView(this);
                    ft.add(R.id.fl_inconf_ctrl, fragAtt, "Att");
                } else {
                    ft.show(fragAtt);
                }
                ivAttAdd.setOnClickListener(fragAtt);
                curPage = 4;
                btnCameraRotate.setVisibility(View.GONE);
                if (llBottomBar.getVisibility() == View.GONE || rlTopBar.getVisibility() == View.GONE) {
                    showBarsWithAnimation();
                }

                if (switchToChat) {
                    switchToChat = false;
                    fragAtt.gotoPublishChattingView();
                }

                break;

            case 5:
                setIndexState(5, false);
                tvTitle.setText(getResources().getString(R.string.more_info));
                tvReturnVideo.setVisibility(View.VISIBLE);
                if (fragInfo == null) {
                    fragInfo = new ConfInfoView(this);
                    ft.add(R.id.fl_inconf_ctrl, fragInfo, "Info");
                } else {
                    ft.show(fragInfo);
                }
                curPage = 5;
                btnCameraRotate.setVisibility(View.GONE);
                if (llBottomBar.getVisibility() == View.GONE || rlTopBar.getVisibility() == View.GONE) {
                    showBarsWithAnimation();
                }
                break;

            case 6:
                // Settings sit under the more button, so that tab is highlighted as index 5.
                setIndexState(5, false);
                tvTitle.setText(getResources().getString(R.string.setting_title));
                tvReturnVideo.setVisibility(View.VISIBLE);
                if (fragSetting == null) {
                    fragSetting = new ConfSettingView(this);
                    ft.add(R.id.fl_inconf_ctrl, fragSetting, "Setting");
                } else {
                    ft.show(fragSetting);
                }
                curPage = 6;
                btnCameraRotate.setVisibility(View.GONE);
                if (llBottomBar.getVisibility() == View.GONE || rlTopBar.getVisibility() == View.GONE) {
                    showBarsWithAnimation();
                }
                break;

            default:
                break;
        }
        // Uses commitAllowingStateLoss because handler-driven switches can arrive after the
        // activity state is saved, where commit() would throw IllegalStateException.
        ft.commitAllowingStateLoss();
        isSwitching = false;
        // Re-evaluates the record indicator for the new page.
        setRecordingShow();
    }


    /**
     * One-to-one calls stay in portrait whatever orientation is requested.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (isP2PChat()) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * 设置底部图标状态
     *
     * @param index
     */
    private void setIndexState(int index, boolean isClick) {

        // Highlights the bottom tab for the given index and refreshes the camera icon from whether
        // local video is open. Index 0 clears every highlight, and other unlisted values change
        // nothing. Only the video tab shows the camera rotate button, and only while local video
        // is open.
        switch (index) {


            case 5:
                if (fragVideo.isLocalVideoOpened()) {
                    ivIndex2.setImageResource(R.drawable.ic_index_2_nor);

                    ivCamera.setImageResource(R.drawable.camera_on);
                    tvCamera.setText(R.string.camera_on);
                } else {
                    ivIndex2.setImageResource(R.drawable.ic_index_2_nor_off);

                    ivCamera.setImageResource(R.drawable.camera_off);
                    tvCamera.setText(R.string.camera_off);
                }
                ivIndex3.setImageResource(R.drawable.ic_index_3_nor);
                ivIndex4.setImageResource(R.drawable.ic_index_4_nor);
                ivIndex5.setImageResource(R.drawable.ic_index_5_sel);
                tvIndex2.setTextColor(getResources().getColor(R.color.index_white));
                tvIndex3.setTextColor(getResources().getColor(R.color.index_white));
                tvIndex4.setTextColor(getResources().getColor(R.color.index_white));
                tvIndex5.setTextColor(getResources().getColor(R.color.index_blue));

                ivVsAdd.setVisibility(View.GONE);
                ivDsAdd.setVisibility(View.GONE);

                btnCameraRotate.setVisibility(View.GONE);
                break;

            case 4:
                if (fragVideo.isLocalVideoOpened()) {
                    ivIndex2.setImageResource(R.drawable.ic_index_2_nor);

                    ivCamera.setImageResource(R.drawable.camera_on);
                    tvCamera.setText(R.string.camera_on);
                } else {
                    ivIndex2.setImageResource(R.drawable.ic_index_2_nor_off);

                    ivCamera.setImageResource(R.drawable.camera_off);
                    tvCamera.setText(R.string.camera_off);
                }

                ivIndex3.setImageResource(R.drawable.ic_index_3_nor);
                ivIndex4.setImageResource(R.drawable.ic_index_4_sel);
                ivIndex5.setImageResource(R.drawable.ic_index_5_nor);
                tvIndex2.setTextColor(getResources().getColor(R.color.index_white));
                tvIndex3.setTextColor(getResources().getColor(R.color.index_white));
                tvIndex4.setTextColor(getResources().getColor(R.color.index_blue));
                tvIndex5.setTextColor(getResources().getColor(R.color.index_white));
                ivVsAdd.setVisibility(View.GONE);
                ivDsAdd.setVisibility(View.GONE);

                btnCameraRotate.setVisibility(View.GONE);
                break;

            case 3:
                if (fragVideo.isLocalVideoOpened()) {
                    ivIndex2.setImageResource(R.drawable.ic_index_2_nor);
                    ivCamera.setImageResource(R.drawable.camera_on);
                    tvCamera.setText(R.string.camera_on);
                } else {
                    btnCameraRotate.setVisibility(View.GONE);
                    ivIndex2.setImageResource(R.drawable.ic_index_2_nor_off);

                    ivCamera.setImageResource(R.drawable.camera_off);
                    tvCamera.setText(R.string.camera_off);
                }
                ivIndex3.setImageResource(R.drawable.ic_index_3_sel);
                ivIndex4.setImageResource(R.drawable.ic_index_4_nor);
                ivIndex5.setImageResource(R.drawable.ic_index_5_nor);
                tvIndex2.setTextColor(getResources().getColor(R.color.index_white));
                tvIndex3.setTextColor(getResources().getColor(R.color.index_blue));
                tvIndex4.setTextColor(getResources().getColor(R.color.index_white));
                tvIndex5.setTextColor(getResources().getColor(R.color.index_white));

                ivVsAdd.setVisibility(View.GONE);
                ivDsAdd.setVisibility(View.GONE);
                btnCameraRotate.setVisibility(View.GONE);
                break;

            case 2:
                if (fragVideo.isLocalVideoOpened()) {
                    btnCameraRotate.setVisibility(View.VISIBLE);

                    ivIndex2.setImageResource(R.drawable.ic_index_2_sel);

                    ivCamera.setImageResource(R.drawable.camera_on);
                    tvCamera.setText(R.string.camera_on);
                } else {
                    btnCameraRotate.setVisibility(View.GONE);

                    ivIndex2.setImageResource(R.drawable.ic_index_2_sel_off);

                    ivCamera.setImageResource(R.drawable.camera_off);
                    tvCamera.setText(R.string.camera_off);
                }

                ivIndex3.setImageResource(R.drawable.ic_index_3_nor);
                ivIndex4.setImageResource(R.drawable.ic_index_4_nor);
                ivIndex5.setImageResource(R.drawable.ic_index_5_nor);
                tvIndex2.setTextColor(getResources().getColor(R.color.index_blue));
                tvIndex3.setTextColor(getResources().getColor(R.color.index_white));
                tvIndex4.setTextColor(getResources().getColor(R.color.index_white));
                tvIndex5.setTextColor(getResources().getColor(R.color.index_white));
                break;

            case 0:
                if (fragVideo.isLocalVideoOpened()) {
                    ivIndex2.setImageResource(R.drawable.ic_index_2_nor);
                    ivCamera.setImageResource(R.drawable.camera_on);
                    tvCamera.setText(R.string.camera_on);
                } else {
                    ivIndex2.setImageResource(R.drawable.ic_index_2_nor_off);

                    ivCamera.setImageResource(R.drawable.camera_off);
                    tvCamera.setText(R.string.camera_off);
                }
                ivIndex3.setImageResource(R.drawable.ic_index_3_nor);
                ivIndex4.setImageResource(R.drawable.ic_index_4_nor);
                ivIndex5.setImageResource(R.drawable.ic_index_5_nor);
                tvIndex2.setTextColor(getResources().getColor(R.color.index_white));
                tvIndex3.setTextColor(getResources().getColor(R.color.index_white));
                tvIndex4.setTextColor(getResources().getColor(R.color.index_white));
                tvIndex5.setTextColor(getResources().getColor(R.color.index_white));

                ivVsAdd.setVisibility(View.GONE);
                ivDsAdd.setVisibility(View.GONE);
                btnCameraRotate.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Debounces connectivity broadcasts. Any shown Wi-Fi dialog is cancelled and earlier pending
     * checks are dropped, so a burst of broadcasts leads to a single check one second after the
     * last one.
     */
    private void checkNetType() {
        if (wifidialog != null && wifidialog.isShowing()) {
            wifidialog.cancel();
        }
        wifiHandler.removeCallbacksAndMessages(null);
        wifiHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * The dialog is four fifths of the short screen side wide. Choosing audio sets netHabit to 1
     * and turns video off; choosing video sets netHabit to 2 and turns it on. Without the dialog
     * option, the video choice is made directly.
     */
    private void showWifiDialog() {
        if (mShowWifiDialog) {
            wifidialog = new WifiDialog(this, ConferenceApplication.Screen_W * 4 / 5,
                    new WifiDialog.OnResultListener() {
                        @Override
                        public void doAudio() {
                            ConferenceActivity.this.netHabit = 1;
                            ConferenceApplication.isVideoMeeting = false;
                            updateWifiOrNet();
                        }

                        @Override
                        public void doVideo() {
                            ConferenceActivity.this.netHabit = 2;
                            ConferenceApplication.isVideoMeeting = true;
                            updateWifiOrNet();
                        }
                    });
            wifidialog.show();
        } else {
            this.netHabit = 2;
            ConferenceApplication.isVideoMeeting = true;
            updateWifiOrNet();
        }
    }

    /**
     * Refreshes only the visible page after the audio or video choice. The video page redisplays
     * its view when the fragment's back check allows it, and the share page redisplays the screen
     * share only on pager page 0.
     */
    private void updateWifiOrNet() {
        // 影响到下面2个fragment，更新ui
        if (curPage == 2) {
            if (fragVideo.getOnBackPressed()) {
                fragVideo.doShowView();
            }
            ivVsAdd.setVisibility(View.GONE);
        } else if (curPage == 3) {
            if (vpCtrl.getCurrentItem() == 0) {
                fragAs.doShowView();
            }
        }
    }

    /**
     * Deletes leftover capture files and closes the floating window unless sharing. It then
     * restarts audio reception at volume 255, takes a wake lock and restores audio routing from
     * state.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (screenCapturePresenter.getFile() != null) {
            FileUtils.DeleteFolder(screenCapturePresenter.getFile().getPath());
            FileUtils.DeleteFolder(screenCapturePresenter.getFile().getAbsolutePath());
        }
        if (!isShare) {
            closeFloatWindow();
            LastWindowInfo.getInstance().clear();
        }
        audioCommon.startReceive();
        audioCommon.setVolume(255);

        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
            mWakeLock.acquire();
        }

        // 录音设备切换
        if (state == 1) {
            Log.d("DrariTec.Audio", ">>>>>>setSpeakerphoneOn => false");
            // 如果已经启动蓝牙音频，则不需要重复启动
            if (!audioManager.isBluetoothScoOn()) {
                Log.d("DrariTec.Audio", ">>>>>>startBluetoothSco");
                audioManager.startBluetoothSco();
            }
            audioManager.setSpeakerphoneOn(false);
        } else {
            Log.d("DrariTec.Audio", ">>>>>>setSpeakerphoneOn => true");
            audioManager.setSpeakerphoneOn(true);
        }
        // Takes back the position saved to ActHome in onStop, but only if the activity was
        // actually stopped.
        if (isHaveStoped) {
            this.position = ActHome.position;
        }
        isHaveStoped = false;
        // A rotation that happened while not resumed is replayed here, so the layout margins and
        // fragments catch up.
        if (curOriInfo != getResources().getConfiguration().orientation) {
            curOriInfo = getResources().getConfiguration().orientation;
            onConfigurationChanged(getResources().getConfiguration());
        }
    }

    /**
     * Releases the wake lock taken in onResume and records whether the microphone was sending at
     * the moment of pausing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (isJump2Img) {
            isJump2Img = false;
        }

        if (audioCommon.isMICWork() && audioCommon.isRecording()) {
            stopedOnPause = true;
        } else {
            stopedOnPause = false;
        }

    }

    @Override
    protected void onDestroy() {

        // Handlers are cleared on the SDK objects before the fields are nulled, so their callbacks
        // no longer reach this destroyed activity; the exit runnable keeps its own reference to
        // audioCommon because it may run after this.
        mAccepting = false;
        keepRecording = false;

        EventBus.getDefault().unregister(this);
        if (breceiver != null) {
            unregisterReceiver(breceiver);
        }
        if (audioManager != null) {
            Log.d("DrariTec.Debug", ">>>>>> setSpeakerphoneOn(false)");
            audioManager.setSpeakerphoneOn(false);
        }

        if (audioCommon != null) {
            Log.d("DrariTec.Debug", "ConferenceActivity.audioCommon.destroyVoe");
            audioCommon.setHandler(null);
        }
        if (confCommon != null) {
            confCommon.setHandler(null);
        }
        if (asCommon != null) {
            asCommon.setHandler(null);
        }
        audioCommon = null;
        confCommon = null;
        asCommon = null;
        isConfJoined = false;

        ConferenceApplication.isConfJoined = false;
        ConferenceApplication.isConfActivityLaunched = false;
        PublicWay.setConfActivity(null);


        // Puts the media volume back only if a positive value was saved. exit() sets micVolume to
        // -1, so nothing is restored after an exit.
        if (micVolume > 0) {
            setMicVolume(micVolume);
        }

        restoreAudioMode();

        super.onDestroy();
    }

    /**
     * 恢复设置
     */
    private void restoreAudioMode() {
        // Fetches the audio manager again rather than relying on the field. The saved mode is
        // written back only when one was captured and it differs from the current mode; afterwards
        // the speaker is off and the volume keys control the music stream.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int curMode = audioManager.getMode();
        Log.d("DrariTec.Audio", "restoreAudioMode: getMode===>" + curMode);
        if (mAudioMode != -2 && curMode != mAudioMode) {
            Log.d("DrariTec.Audio", "restoreAudioMode: " + "setMode===>" + mAudioMode);
            audioManager.setMode(mAudioMode);
        }
        audioManager.setSpeakerphoneOn(false);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    /**
     * Back never finishes the activity directly; at most it opens the exit dialog. On pages 2, 4,
     * 5 and 6 the visible fragment's getOnBackPressed decides first, while the share page always
     * opens the dialog.
     */
    @Override
    public void onBackPressed() {
        if (curPage == 2) {
            if (fragVideo.getOnBackPressed()) {
                showExitDialog();
            }
        } else if (curPage == 3) {
            showExitDialog();
        } else if (curPage == 4) {
            if (fragAtt.getOnBackPressed()) {
                showExitDialog();
            }
        } else if (curPage == 5) {
            if (fragInfo.getOnBackPressed()) {
                showExitDialog();
            }
        } else if (curPage == 6) {
            if (fragSetting.getOnBackPressed()) {
                showExitDialog();
            }
        }

    }

    /**
     * 退出Dialog
     */
    private void showExitDialog() {

        // One-to-one calls leave at once without a dialog. Otherwise the conference pattern
        // defaults to 1 when no config is loaded. Yes ends the conference for a host and leaves it
        // for others, while leave always just leaves.
        boolean p2p = isP2PChat();
        if (p2p) {
            ConferenceActivity.this.exit(true);
            return;
        }
        int conferencePattern = 1;

        Config config = confCommon.getConfig();
        if (config != null && config.getMyConferenceBean() != null) {
            conferencePattern = config.getMyConferenceBean().getConferencePattern();
        }
        Log.d("DrariTec.Debug", "showExitDialog: conferencePattern = " + conferencePattern);

        ExitDialog ed = new ExitDialog(
                ConferenceActivity.this, ConferenceApplication.Screen_W * 4 / 5,
                new ExitDialog.OnResultListener() {

                    @Override
                    public void doYes() {
                        if (userCommon.isHost()) {
                            ConferenceActivity.this.exit(false);
                        } else {
                            ConferenceActivity.this.exit(true);
                        }

                    }

                    @Override
                    public void doNo() {
                    }

                    @Override
                    public void doLeave() {
                        ConferenceActivity.this.exit(true);
                    }
                }, userCommon.isHost(), userCommon.existRemoteUsers(), conferencePattern);
        ed.show();
    }

    /**
     * Recomputes the global left and top margins for the new orientation, closes the more menu,
     * shows the bars and restarts the hide timer, then hands the new configuration to the visible
     * page's fragment.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        int W = dm.widthPixels;
        int H = dm.heightPixels;
        int curOriInfo = newConfig.orientation;
        this.curOriInfo = curOriInfo;
        if (curOriInfo == Configuration.ORIENTATION_LANDSCAPE) {
            // The landscape left margin is the long side minus the current width minus the
            // navigation bar; for example, 2400 − 2200 − 120 = 80.
            ConferenceApplication.LEFT_MARGIN = ConferenceApplication.Screen_H - W - ConferenceApplication.NavigationBar_H;
            ConferenceApplication.TOP_MARGIN = ConferenceApplication.StateBar_H;
        } else if (curOriInfo == Configuration.ORIENTATION_PORTRAIT) {
            ConferenceApplication.LEFT_MARGIN = 0;
            ConferenceApplication.TOP_MARGIN = ConferenceApplication.StateBar_H;
        }
        Log.d("DrariTec.Debug", "onConfigurationChanged: >>>Margin =" + ConferenceApplication.LEFT_MARGIN + "," + ConferenceApplication.TOP_MARGIN);
        if (popIndex5 != null && popIndex5.isShowing()) {
            popIndex5.dismiss();
        }

        showBarsWithAnimation();
        setFrag4changeBars(true);
        restartHideBarTimer();

        if (curPage == 2) {
            fragVideo.changeOrietation(newConfig);
        } else if (curPage == 3) {
            // Pages other than video pass the configuration to the video fragment's camera
            // orientation as well as to their own fragment.
            fragVideo.changeCameraOrietation(newConfig);
            fragDs.changeOrietation(newConfig);
            fragAs.changeOrietation(newConfig);
        } else if (curPage == 4) {
            fragVideo.changeCameraOrietation(newConfig);
            fragAtt.changeOrietation(newConfig);
        } else if (curPage == 5) {
            fragVideo.changeCameraOrietation(newConfig);
            fragInfo.changeOrietation(newConfig);
        } else if (curPage == 6) {
            fragVideo.changeCameraOrietation(newConfig);
            fragSetting.changeOrietation(newConfig);
        }
    }

    /**
     * These three methods read and set the STREAM_MUSIC volume; flag 0 keeps the system volume UI
     * hidden.
     */
    public int getMicVolume() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int curVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        Log.d("DrariTec.Debug", ">>>>>> getMicVolume(): " + curVolume);
        return curVolume;
    }

    public void setMicVolume(int volume) {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Log.d("DrariTec.Debug", ">>>>>> setMicVolume(): " + volume);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public void muteMicVolume() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Log.d("DrariTec.Debug", ">>>>>> muteMicVolume(): 0");
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
    }

    /**
     * 退出会议
     *
     * @param isLeave isLeave为true则表示离开会议，否则结束会议。
     */
    public void exit(final boolean isLeave) {
        // Runs once; later calls return at once. Dialogs are hidden and dropped, sharing is
        // stopped and the contact map cleared right away. The SDK teardown runs 600 ms later on
        // confHandler, while the page teardown starts immediately through waitVideo4Exit.
        if (exitConf) {
            return;
        } else {
            exitConf = true;
        }
        micVolume = -1;
        if (requestVideoDialog != null && requestVideoDialog.isShowing()) {
            requestVideoDialog.hide();
            requestVideoDialog = null;
        }
        if (requestAudioDialog != null && requestAudioDialog.isShowing()) {
            requestAudioDialog.hide();
            requestAudioDialog = null;
        }
        if (isShare) {
            closeFloatWindow();
            closeShare();
        }
        LocalCommonFactory.getInstance().getContactDataCommon().getMap().clear();
        if (fragDs != null) {
            fragDs.removePointing();
        }
        final AudioCommonImpl voeCommon = audioCommon;
        confHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The audio engine is destroyed only while CallbackManager.IS_LEAVED is not set.
                // isLeave false closes the conference and, when the live state reads 0, updates it
                // to 2; true only leaves.
                if (!CallbackManager.IS_LEAVED) {
                    if (voeCommon != null) {
                        Log.d("DrariTec.Debug", ">>>>>> audioCommon.destroyVoe");
                        voeCommon.destroyVoe();
                    }
                }

                if (!isLeave) {
                    Log.d("DrariTec.BCast",
                            "ConferenceActivity: closeConference");
                    CommonFactory.getInstance().getConferenceCommon().closeConference();
                    if (CommonFactory.getInstance().getConferenceCommon().getLiveState() == 0) {
                        Log.d("DrariTec.BCast",
                                "ConferenceActivity: updateLiveState(2)");
                        CommonFactory.getInstance().getConferenceCommon().updateLiveState(2);
                    }
                } else {
                    Log.d("DrariTec.BCast",
                            "ConferenceActivity: leaveConference");
                    CommonFactory.getInstance().getConferenceCommon().leaveConference();
                }

            }
        }, 600);
        waitVideo4Exit();

    }

    /**
     * Stops the waiting animation, lets both fragments prepare to exit, and then waits for
     * software drawing to finish. The wait is re-checked on confHandler, so the calling thread is
     * not blocked.
     */
    private void waitVideo4Exit() {
        // initUIForChat sets the im_waiting animation on ivWaiting in every branch, so this cast
        // holds once initView has run.
        AnimationDrawable anim = (AnimationDrawable) ivWaiting.getBackground();
        if (anim.isRunning()) {
            anim.stop();
        }

        fragVideo.preExit();
        fragDs.preExit();
        new VideoSyncStop().run();
    }

    /**
     * Checks again every 50 ms on confHandler until VideoSyncView.isSoftDrawing is false, then
     * posts message 999 to confHandler.
     */
    class VideoSyncStop implements Runnable {
        @Override
        public void run() {
            if (VideoSyncView.isSoftDrawing) {
                confHandler.postDelayed(this, 50);
                return;
            }

            confHandler.sendEmptyMessage(999);
        }

    }

    /**
     * A screen share already shown in fragAs is reported with a toast. Otherwise the floating
     * window is reset, floatWindowType is set to 12 and the capture permission is requested, which
     * ends in granted() or denied().
     */
    @Override
    public void onShare() {
        if (fragAs != null && fragAs.isAdded() && !fragAs.isHidden() && !fragAs.isEmpty()) {
            ToastUtil.showMessage(mContext, getResources().getString(R.string.sharing_already), 5000);
        } else {
            closeFloatWindow();
            LastWindowInfo.getInstance().clear();
            floatWindowType = 12;
            checkPermissionAndShow();
        }

    }

    /**
     * SPS and PPS are joined into one buffer. Until it exists every frame is dropped, and
     * closeShare clears it, so the next share waits for a fresh header.
     */
    @Override
    public void videoHeaderByte(byte[] sps, byte[] pps) {
        spsPpsInfo = Utils.byteMerger(sps, pps);
        isMerge = true;
    }

    /**
     * Checks an H.264 Annex B buffer for a key unit. After a 00 00 00 01 or 00 00 01 start code,
     * the low five bits of the next byte are the NAL type, and 5 (IDR slice), 7 (SPS) or 8 (PPS)
     * count. For example, 00 00 00 01 65 gives 0x65 & 0x1F = 5, which is true, while 0x41 gives 1,
     * which is false. Buffers under five bytes are rejected, which keeps both index checks in
     * range.
     */
    private boolean isKeyFrame(byte[] data) {
        if (data.length < 5)
            return false;

        if (data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1) {
            int nu = data[4] & 0x1F;
            if (nu == 7 || nu == 5 || nu == 8)
                return true;
        }

        if (data[0] == 0 && data[1] == 0 && data[2] == 1) {
            int nu = data[3] & 0x1F;
            if (nu == 7 || nu == 5 || nu == 8)
                return true;
        }

        return false;
    }

    /**
     * Copies info.size bytes out of the codec buffer, advancing its position, and forwards them
     * the same way videoContentByte does, but with the given size. Key frames are preceded by the
     * stored SPS/PPS.
     */
    private void sendEncodedFrameEx(ByteBuffer outputBuffer, MediaCodec.BufferInfo info, int width, int height, byte[] spsPpsInfo) {
        byte[] outData = new byte[info.size];
        outputBuffer.get(outData);

        if (spsPpsInfo == null)
            return;

        if (isKeyFrame(outData)) {
            if (CommonFactory.getInstance().getSdCommon() != null) {
                ShareDtCommonImpl sdCommon = CommonFactory.getInstance().getSdCommon();
                sdCommon.sendScreenData(width, height, 24, spsPpsInfo, spsPpsInfo.length, true, true);
            }
            if (CommonFactory.getInstance().getSdCommon() != null) {
                ShareDtCommonImpl sdCommon = CommonFactory.getInstance().getSdCommon();
                sdCommon.sendScreenData(width, height, 24, outData, outData.length, true, true);
            }
        } else {
            if (CommonFactory.getInstance().getSdCommon() != null) {
                ShareDtCommonImpl sdCommon = CommonFactory.getInstance().getSdCommon();
                sdCommon.sendScreenData(width, height, 24, outData, outData.length, true, false);
            }
        }
    }

    /**
     * Each key frame goes out as two sends, the stored SPS/PPS and then the frame, both flagged as
     * key. Other frames go out alone with the last flag false, and the dimensions come from the
     * capture presenter.
     */
    @Override
    public void videoContentByte(byte[] data) {
        if (spsPpsInfo == null)
            return;

        if (isKeyFrame(data)) {
            if (CommonFactory.getInstance().getSdCommon() != null) {
                ShareDtCommonImpl sdCommon = CommonFactory.getInstance().getSdCommon();
                sdCommon.sendScreenData(screenCapturePresenter.getWidth(), screenCapturePresenter.getHeight(), 24, spsPpsInfo, spsPpsInfo.length, true, true);
            }
            if (CommonFactory.getInstance().getSdCommon() != null) {
                ShareDtCommonImpl sdCommon = CommonFactory.getInstance().getSdCommon();
                sdCommon.sendScreenData(screenCapturePresenter.getWidth(), screenCapturePresenter.getHeight(), 24, data, data.length, true, true);
            }
        } else {
            if (CommonFactory.getInstance().getSdCommon() != null) {
                ShareDtCommonImpl sdCommon = CommonFactory.getInstance().getSdCommon();
                sdCommon.sendScreenData(screenCapturePresenter.getWidth(), screenCapturePresenter.getHeight(), 24, data, data.length, true, false);
            }
        }
    }

    /**
     * A cancelled or failed capture ends an active share through the same steps as the other stop
     * paths.
     */
    @Override
    public void captureState(ScreenCaptureState state) {
        if(state == ScreenCaptureState.CANCEL || state == ScreenCaptureState.FAILED){
            if(isShare){
                closeFloatWindow();
                LastWindowInfo.getInstance().clear();
                closeShare();
                isShare = false;
            }
        }
    }

    /**
     * Starts MediaService and tells the share SDK to start at the preferred frame rate. isShare is
     * set before capture starts, so the frame and capture-state callbacks see it.
     */
    @Override
    public void granted() {
        mediaIntent = new Intent(this, MediaService.class);
        startService(mediaIntent);
        ShareDtCommonImpl sdCommon = CommonFactory.getInstance().getSdCommon();
        sdCommon.startDesktopShare(help.getFPS(), 20);
        Log.d("DrariTec.Debug", "screenshare FPS::" + help.getFPS());
        isShare = true;
        screenCapturePresenter.startCapture();
    }

    /**
     * Searches up to 100 running tasks for the first whose top activity's package starts with this
     * app's package. On API 29 and later it brings that task to the front, with home behind it,
     * when the task is running. Before API 29 it never moves a task and returns false.
     * getRunningTasks is limited on newer platforms to the caller's own tasks.
     */
    public boolean moveToFront(Context context) {
        boolean ret = false;
        if (null == context) {
            return false;
        }
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        if (null == activityManager) {
            return false;
        }
        final List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
        for (final ActivityManager.RunningTaskInfo task : taskList) {
            if (null == task) {
                continue;
            }
            if (task.topActivity == null) {
                continue;
            }
            final String packageName = task.topActivity.getPackageName();
            if (null == packageName || !packageName.startsWith(context.getPackageName())) {
                continue;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (task.isRunning) {
                    Log.d("DrariTec.Debug", "======>moveTaskToFront: " + task.topActivity.getPackageName());
                    ret = true;
                    activityManager.moveTaskToFront(task.taskId, ActivityManager.MOVE_TASK_WITH_HOME);
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Stops sharing in the SDK, zeroes the screen info, stops capture and deletes the capture
     * file. It then brings this task back to the front, clears the stream header and stops
     * MediaService. captureState, Event case 11 and exit all route through it.
     */
    @Override
    public void closeShare() {
        CommonFactory.getInstance().getSdCommon().stopDesktopShare();
        CommonFactory.getInstance().getSdCommon().setScreenInfo(0, 0, 0);
        screenCapturePresenter.stopCapture();
        if(screenCapturePresenter != null && screenCapturePresenter.getFile() != null){
            FileUtils.deleteFile(screenCapturePresenter.getFile());
            FileUtils.DeleteFolder(screenCapturePresenter.getFile().getPath());
            FileUtils.DeleteFolder(screenCapturePresenter.getFile().getAbsolutePath());
        }
        isShare = false;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.moveTaskToFront(getTaskId(), 0);
        spsPpsInfo = null;
        isMerge = false;
        if (mediaIntent != null) {
            stopService(mediaIntent);
        }
    }

    public void onHangupClick(View v) {
        showExitDialog();
    }

    /**
     * Propagates a role change to the fragments; a new host also confirms audio, and recording is
     * re-checked for the new role.
     */
    public void changeSelfRole() {
        if (fragVideo != null) {
            fragVideo.setRoleModify();
        }

        if (fragInfo != null) {
            fragInfo.setInfo();
        }

        if (fragDs != null) {
            fragDs.setRole();
        }

        if (userCommon.isHost()) {
            audioCommon.onOpenAudioConfirm(true);
        }
        changeRecordByRoleModify();
    }

    /**
     * The video handler is re-initialised before super.onRestart, and restartApp is posted to
     * llBottomBar so it runs on a later turn of the main thread.
     */
    @Override
    protected void onRestart() {
        fragVideo.initVideoHandler();
        super.onRestart();
        llBottomBar.post(new Runnable() {
            @Override
            public void run() {
                fragVideo.restartApp();
            }
        });
    }

    /**
     * Saves position to ActHome so onResume can take it back after a stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isHaveStoped = true;
        ActHome.position = position;
    }

    public void getPrivilege() {
        getAudioPrivilege();
    }

    /**
     * Only conferences start audio here; one-to-one calls start it from the camera refresh path.
     */
    private void getAudioPrivilege() {
        Log.d("DrariTec.Audio", "getAudioPrivilege");
        if (!isP2PChat()) {
            autoStartSendAudio();
        }
    }

    /**
     * state 1 marks that a wired headset, Bluetooth SCO or A2DP was on at startup. The
     * communication mode set here is later replaced by the mode saveAudioMode captured.
     */
    private void initAudioFilter() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) {
            state = 1;
        } else {
            state = 0;
        }
        Log.d("DrariTec.Audio", "setMode===>AudioManager.MODE_IN_COMMUNICATION");
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    private void initAudio() {
        Log.d("DrariTec.Audio", "initAudio: createVoe");
        audioCommon.createVoe(getApplicationContext());
    }

    /**
     * Asks the SDK to start sending and records that a send was attempted; the microphone icon
     * changes only when audioHandler receives MIC_ON.
     */
    private void tryStartSend() {
        audioCommon.startSend();
        mDidAudioSend = true;
    }

    /**
     * The dialog is built once, four fifths of the shorter screen side wide. A new request
     * arriving while it is showing is not displayed, and yes passes the request code and reason to
     * callReson.
     */
    public void showCallattDialog(int reqCode, int resson) {
        if (callattDialog == null) {
            int mWidth = ConferenceApplication.SCREEN_WIDTH > ConferenceApplication.SCREEN_HEIGHT ? ConferenceApplication.SCREEN_HEIGHT : ConferenceApplication.SCREEN_WIDTH;
            callattDialog = new CallattDialog(this, mWidth * 4 / 5);
            callattDialog.setClickListener(new CallattDialog.OnResultListener() {

                @Override
                public void doYes(int reqCode, int resson) {
                    ConferenceCommonImpl confCommon = (ConferenceCommonImpl) CommonFactory.getInstance().getConferenceCommon();
                    confCommon.callReson(reqCode, resson);
                }

                @Override
                public void doNo(int reqCode, int resson) {

                }
            });
        }

        if (callattDialog != null && !callattDialog.isShowing()) {
            callattDialog.showATime(reqCode, resson);
        }
    }

    public void hideCallattDialog() {
        if (callattDialog != null && callattDialog.isShowing()) {
            callattDialog.dismiss();
        }
    }

    public void closeLocalCamera() {
        if (null != fragVideo)
            fragVideo.closeLocalCamera();
    }

    public void openLocalCamera() {
        if (null != fragVideo)
            fragVideo.openLocalVideo();
    }

    /**
     * A bottom-bar request sets the bar's visibility from a Boolean. Code 3008 is handled only for
     * hosts: "ACTION_USER_ADD" with no stored data asks the video fragment to start the
     * transparent channel; with stored data, it re-enters with that data so it is sent through
     * transparentSendUserData. Any other string is sent directly.
     */
    @Override
    public void doByReq(int reqcode, Object obj) {
        if (reqcode == R.id.ll_inconf_ctrl_bottom) {
            Boolean isShow = (Boolean) obj;
            if (isShow) {
                llBottomBar.setVisibility(View.VISIBLE);
            } else {
                llBottomBar.setVisibility(View.GONE);
            }
        } else if (reqcode == 3008) {
            if (userCommon.isHost()) {
                String str = (String) obj;

                if (str.equals("ACTION_USER_ADD")) {
                    if (confCommon.getLastRecvData().equals("")) {
                        fragVideo.doTransChannel();
                    } else {
                        doByReq(3008, confCommon.getLastRecvData());
                    }
                } else {
                    confCommon.transparentSendUserData(str);
                }
            }
        }
    }

    /**
     * Re-routes audio in response to connectivity, headset and Bluetooth broadcasts; the Bluetooth
     * connection and SCO actions are registered only below API 26.
     */
    private void initReceiver() {
        breceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {// 网络状态改变时
                    checkNetType();
                } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    // Overwrites the shared state field. 0 means unplugged and turns on the
                    // speaker. 1 means plugged in, which restarts reception and, for a headset
                    // with a microphone, restarts sending if it was active. A missing extra yields
                    // 2 and changes nothing here.
                    state = intent.getIntExtra("state", 2);
                    Log.i("BroadcastReceiver", "BroadcastReceiver ConnectivityManager.ACTION_HEADSET_PLUG " + state);
                    if (state == 0) {
                        audioManager.setSpeakerphoneOn(true);
                    } else if (state == 1) {
                        audioCommon.stopReceive();
                        audioCommon.startReceive();
                        int mic = intent.getIntExtra("microphone", 0);
                        if (mic == 0) {
                            audioCommon.stopSend();
                        }
                        if (mic == 1) {
                            if (audioCommon.isMICWork() && audioCommon.isRecording()) {
                                audioCommon.stopSend();
                                audioCommon.startSend();
                                mDidAudioSend = true;
                            }
                        }
                        audioManager.setSpeakerphoneOn(false);
                    }
                } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    // Connected starts SCO if needed and turns the speaker off; disconnected turns
                    // the speaker back on.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                    switch (state) {
                        case BluetoothAdapter.STATE_CONNECTING:
                            break;
                        case BluetoothAdapter.STATE_CONNECTED:
                            Log.i("BroadcastReceiver", "BroadcastReceiver BluetoothAdapter STATE_CONNECTED1 isBluetoothA2dpOn" + audioManager.isBluetoothA2dpOn() + " isBluetoothScoOn" + audioManager.isBluetoothScoOn());
                            if(!audioManager.isBluetoothScoOn())
                                audioManager.startBluetoothSco();
                            audioManager.setSpeakerphoneOn(false);
                            break;
                        case BluetoothAdapter.STATE_DISCONNECTING:
                            // no need to deal with
                            break;
                        case BluetoothAdapter.STATE_DISCONNECTED:
                            Log.i("BroadcastReceiver", "BroadcastReceiver BluetoothAdapter STATE_DISCONNECTED isBluetoothA2dpOn" + audioManager.isBluetoothA2dpOn() + " isBluetoothScoOn" + audioManager.isBluetoothScoOn());
                            audioManager.setSpeakerphoneOn(true);
                            isBlueOn = false;
                            break;
                        default:
                            break;
                    }

                } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                    int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                    Log.i("BroadcastReceiver", "BroadcastReceiver BluetoothAdapter.ACTION_SCO_AUDIO_STATE_UPDATED " + state + " " + audioManager.isBluetoothScoOn() + " " + audioManager.isBluetoothA2dpOn());
                    // With neither SCO nor A2DP active, the SCO state extra decides; with either
                    // active, the route moves to SCO and off the speaker.
                    if (!audioManager.isBluetoothScoOn() && !audioManager.isBluetoothA2dpOn()) {
                        if (1 == state) {// SCO 已连接
                            if(!audioManager.isBluetoothScoOn())
                                audioManager.startBluetoothSco();
                            audioManager.setSpeakerphoneOn(false);
                        } else if (0 == state) {// SCO 已断开
                            audioManager.setSpeakerphoneOn(true);
                        }
                    } else {
                        if(!audioManager.isBluetoothScoOn())
                            audioManager.startBluetoothSco();
                        audioManager.setSpeakerphoneOn(false);
                    }

                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    Log.i("BroadcastReceiver", "BroadcastReceiver BluetoothAdapter.ACTION_STATE_CHANGED");
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    // Switching Bluetooth off returns audio to the speaker.
                    if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                        Log.i("BroadcastReceiver", "BroadcastReceiver BluetoothAdapter.ACTION_STATE_CHANGED OFF");
                        audioManager.setSpeakerphoneOn(true);
                    }
                }
            }
        };

        IntentFilter intFilter = new IntentFilter();
        intFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 网络状态改变
        intFilter.addAction(Intent.ACTION_HEADSET_PLUG);// 耳机状态改变
        intFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED); // 蓝牙状态改变

        if (Build.VERSION.SDK_INT < 26) {
            intFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            intFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        }
        registerReceiver(breceiver, intFilter);
    }


    /**
     * From API 18 it reports true when any device is connected through the GATT server profile.
     * Earlier versions call getConnectionState and isConnected by reflection, and any reflection
     * failure yields false.
     */
    private boolean isBlueConnected() {

        if (Build.VERSION.SDK_INT >= 18) {

            BluetoothManager bm = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

            List<BluetoothDevice> connectedDevices = bm.getConnectedDevices(BluetoothProfile.GATT_SERVER);
            Log.i("Bluetooth", "BroadcastReceiver connectedDevices.size 18+ " + connectedDevices.size());
            if (connectedDevices.size() > 0) {
                return true;
            }

        } else {
            boolean isCon = false;
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            //获取连接状态
            try {
                Class<BluetoothAdapter> bluetoothAdapterClass = BluetoothAdapter.class;
                Method method = bluetoothAdapterClass.getDeclaredMethod("getConnectionState");//得到其对应的Method对象
                method.setAccessible(true);//获取私有的方法
                int state = (int) method.invoke(bluetoothAdapter);
                //返回的属性值
                if (BluetoothProfile.STATE_CONNECTED == state) {
                    //连接上后得到已连接上设备
                    Set<BluetoothDevice> set = bluetoothAdapter.getBondedDevices();
                    //遍历已连接上设备
                    for (BluetoothDevice device : set) {
                        Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                        method.setAccessible(true);
                        boolean isConnected = (boolean) isConnectedMethod.invoke(device);
                        //判断是否连接
                        if (isConnected) {
                            isCon = true;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return isCon;
        }
        return false;
    }

    /**
     * Hosts whose conference supports cloud recording keep any running recording; everyone else
     * stops one that is in progress.
     */
    private void initRecord() {
        if (userCommon.isHost() && confCommon.isSupportCloudRecord()) {
        } else {
            //非主持人并且当前是录制状态，需要关闭本地录制
            if (CommonFactory.getInstance().getConferenceCommon().isCloudRecording()) {
                CommonFactory.getInstance().getConferenceCommon().stopCloudRecord();
            }
        }
    }

    /**
     * 角色切换时判断是否可以录制
     */
    public void changeRecordByRoleModify() {
        // A user who is no longer host stops the video fragment's and the conference's cloud
        // recording, then initRecord applies the rule for the new role.
        if (!userCommon.isHost() && confCommon.isCloudRecording()) {
            if (fragVideo != null) {
                fragVideo.stopCloudRecord(0);
            }
            confCommon.stopCloudRecord();
        }
        initRecord();
    }

	@Override
	protected void showBottomBar() {
		llBottomBar.setVisibility(View.VISIBLE);
		tvConfFinish.setVisibility(View.VISIBLE);
	}

	/**
	 * Portrait keeps the finish button's space with INVISIBLE; landscape removes it with GONE.
	 */
	@Override
	protected void hideBottomBar() {
		llBottomBar.setVisibility(View.GONE);
		if (curOriInfo == Configuration.ORIENTATION_PORTRAIT) {
			tvConfFinish.setVisibility(View.INVISIBLE);
		} else {
			tvConfFinish.setVisibility(View.GONE);
		}
	}

	/**
	 * Like hideBottomBar, but the finish button stays visible in portrait.
	 */
	protected void hideBottomBarButFinish() {
		llBottomBar.setVisibility(View.GONE);
		if (curOriInfo == Configuration.ORIENTATION_PORTRAIT) {
			tvConfFinish.setVisibility(View.VISIBLE);
		} else {
			tvConfFinish.setVisibility(View.GONE);
		}
	}

	/**
	 * Dispatcher for string actions sent by the fragments and by this class. data carries an
	 * Integer user id for the sync actions and a String for action_transchannel; any other type
	 * fails the cast.
	 */
	@Override
	public void onCallParentView(String action, Object data) {
		// the attendee page follows joins, leaves and chat messages
		if (fragAtt != null && fragAtt.isAdded() && action.matches("action_(adduser|removeuser|newmessage)")) {
			fragAtt.refreshList();
		}

		switch (action) {
		case "action_hidebars":
			hideBars();
			break;

		case "action_changebars":
			changeBars();
			break;

		case "action_showbars":
			showBars();
			break;

		case "action_closecamera":
			closeLocalCamera();
			break;

		case "action_videopage":
			setRecordingShow();
			break;

		case "action_roleupdate":
			changeSelfRole();
			break;

		// Applies only on the share page. With no screen share, the pager is held on the document
		// page with swiping off; with one, swiping is allowed and the pager animates back to the
		// screen page.
		case "action_asstate":
			if (curPage != 3) {
				return;
			}
			if (fragAs.isEmpty()) {
				if (vpCtrl.getCurrentItem() == 0) {
					vpCtrl.setCurrentItem(1, false);
					vpCtrl.setAllowScroll(false);
				} else {
					vpCtrl.setAllowScroll(false);
				}
			} else {
				vpCtrl.setAllowScroll(true);
				if (vpCtrl.getCurrentItem() == 1) {
					vpCtrl.setCurrentItem(0, true);
				}
			}

			break;

		case "action_share2as":
			tvTitle.setText(getResources().getString(R.string.hs_as_title));
			ivDsAdd.setVisibility(View.GONE);
			btnCameraRotate.setVisibility(View.GONE);
			break;

		case "action_share2ds":
			tvTitle.setText(getResources().getString(R.string.hs_sharing_title));
			btnCameraRotate.setVisibility(View.GONE);
			ivDsAdd.setVisibility(View.GONE);
			break;
		case "action_jump2img":
			isJump2Img = true;
			break;
		case "action_setprivilege":
			getPrivilege();
			break;

		case "action_setresolution":
			if (fragVideo != null) {
				fragVideo.setVideoResolution();
			}
			break;

		// Syncs the camera icons with whether local video is open and synced. The rotate button
		// appears only on the video page, and a one-to-one call starts audio automatically once
		// video is confirmed.
		case "action_refreshcamera":
			if (curPage == 2) {
				if (fragVideo.isLocalVideoOpened() && fragVideo.isLocalVideoSynced()) {
					btnCameraRotate.setVisibility(View.VISIBLE);
					ivIndex2.setImageResource(R.drawable.ic_index_2_sel);
					ivCamera.setImageResource(R.drawable.camera_on);
					tvCamera.setText(R.string.camera_on);
					if (isP2PChat()) {
						Log.d("MeetingApp.Audio", "BaseFragment.ACTION_REFRESHCAMERA: autoStartSendAudio");
						autoStartSendAudio();
					}
				} else {
					btnCameraRotate.setVisibility(View.GONE);
					ivIndex2.setImageResource(R.drawable.ic_index_2_sel_off);
					ivCamera.setImageResource(R.drawable.camera_off);
					tvCamera.setText(R.string.camera_off);
				}
			} else {
				if (fragVideo.isLocalVideoOpened() && fragVideo.isLocalVideoSynced()) {
					ivIndex2.setImageResource(R.drawable.ic_index_2_nor);
					ivCamera.setImageResource(R.drawable.camera_on);
					tvCamera.setText(R.string.camera_on);
					if (isP2PChat()) {
						Log.d("MeetingApp.Audio", "BaseFragment.ACTION_REFRESHCAMERA: autoStartSendAudio（2）");
						autoStartSendAudio();
					}
				} else {
					ivIndex2.setImageResource(R.drawable.ic_index_2_nor_off);
					ivCamera.setImageResource(R.drawable.camera_off);
					tvCamera.setText(R.string.camera_off);
				}
			}

			break;

		case "action_openorietation":
			openOrietation();
			break;

		case "action_closeorietation":
			closeOrietation();
			break;

		case "action_priviledge_att":
			if (curPage != 4) {
				return;
			}

			// 特权时候，聊天控件是否显示加号
			if (!isP2PChat()) {
				ivAttAdd.setVisibility(View.VISIBLE);
			}

			((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).isHost();
			break;

		case "action_priviledge_vs":
			if (curPage != 2) {
				return;
			}

			// 隐藏加号
			ivVsAdd.setVisibility(View.GONE);

			break;

		case "action_priviledge_ds":
			// 隐藏加号
			ivDsAdd.setVisibility(View.GONE);

			break;

		// In one-to-one calls, the first remote user (the count going from 0 or less to 1 or more)
		// starts the clock and shows the top bar. Remote video hides the avatar and waiting views;
		// otherwise the avatar stays with the in-chat text.
		case "action_adduser":
			Log.d("MeetingApp.Debug", "UserCommon.ACTION_USER_ADD");
			// 参会人员变动
			if (isP2PChat()) {
				boolean first = false;
				if (mRemoteUserCount <= 0) {
					first = true;
				}
				mRemoteUserCount = userCommon.existRemoteUsers();
				mRemoteSyncVideoCount = ((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getSyncRemoteVideoCount();
				Log.d("MeetingApp.Debug", "BaseFragment.ACTION_ADDUSER: mRemoteUserCount = " + mRemoteUserCount);
				Log.d("MeetingApp.Debug", "BaseFragment.ACTION_ADDUSER: mRemoteSyncVideoCount = " + mRemoteSyncVideoCount);
				if (mRemoteUserCount >= 1) {
					if (mRemoteSyncVideoCount > 0) {
						AnimationDrawable ad = (AnimationDrawable) ivWaiting.getBackground();
						if(ad.isRunning()){//是否正在轮询播放
							ad.stop();
						}
						
						ivFace.setVisibility(View.GONE);
						tvProfileName.setVisibility(View.GONE);
						tvProfileText.setVisibility(View.GONE);
						ivWaiting.setVisibility(View.GONE);
						ConferenceApplication.isConfJoined = true;
					} else {
						ivFace.setVisibility(View.VISIBLE);
						tvProfileName.setVisibility(View.VISIBLE);
						tvProfileText.setVisibility(View.VISIBLE);
						tvProfileText.setText(R.string.in_chat);
						ivWaiting.setVisibility(View.GONE);
						ConferenceApplication.isConfJoined = true;
					}
					if (first) {
						mConfStartTime = System.currentTimeMillis();
						confHandler.sendEmptyMessageDelayed(CONF_TIME_UPDATE, 500);
						mConfDisconnected = false;
						tvConfTime.setVisibility(View.VISIBLE);
                        rlIMTopBar.setVisibility(View.VISIBLE);
					}
				}
			}
			break;

		// Same as action_adduser, and it also clears mConfConnecting.
		case "action_refreshvideo":
			// 远端视频同步变动
			if (isP2PChat()) {
				boolean first = false;
				if (mRemoteUserCount <= 0) {
					first = true;
				}
				mRemoteUserCount = userCommon.existRemoteUsers();
				mRemoteSyncVideoCount = ((VideoCommonImpl) CommonFactory.getInstance().getVideoCommon()).getSyncRemoteVideoCount();
				Log.d("MeetingApp.Debug", "BaseFragment.ACTION_REFRESHVIDEO: mRemoteUserCount = " + mRemoteUserCount);
				Log.d("MeetingApp.Debug", "BaseFragment.ACTION_REFRESHVIDEO: mRemoteSyncVideoCount = " + mRemoteSyncVideoCount);
				Log.d("MeetingApp.Debug", "BaseFragment.ACTION_REFRESHVIDEO: first = " + first);
				if (mRemoteUserCount >= 1) {
					if (mRemoteSyncVideoCount > 0) {
						AnimationDrawable ad = (AnimationDrawable) ivWaiting.getBackground();
						if(ad.isRunning()){//是否正在轮询播放
							ad.stop();
						}

						ivFace.setVisibility(View.GONE);
						tvProfileName.setVisibility(View.GONE);
						tvProfileText.setVisibility(View.GONE);
						ivWaiting.setVisibility(View.GONE);
						ConferenceApplication.isConfJoined = true;
					} else {
						ivFace.setVisibility(View.VISIBLE);
						tvProfileName.setVisibility(View.VISIBLE);
						tvProfileText.setVisibility(View.VISIBLE);
						tvProfileText.setText(R.string.in_chat);
						ivWaiting.setVisibility(View.GONE);
						ConferenceApplication.isConfJoined = true;
					}
					mConfConnecting = false;
					ConferenceApplication.isConfJoined = true;
					if (first) {
						mConfStartTime = System.currentTimeMillis();
						confHandler.sendEmptyMessageDelayed(CONF_TIME_UPDATE, 500);
						mConfDisconnected = false;
						tvConfTime.setVisibility(View.VISIBLE);
						rlIMTopBar.setVisibility(View.VISIBLE);
					}
				}
			}
			break;

		// When the last remote user leaves, the avatar shows the left text and showExitDialog
		// runs, which in a one-to-one call leaves at once.
		case "action_removeuser":
			Log.d("MeetingApp.Debug", "UserCommon.ACTION_USER_REMOVE");
			if (isP2PChat()) {
				mRemoteUserCount = userCommon.existRemoteUsers();
				if (mRemoteUserCount == 0) {
					ivFace.setVisibility(View.VISIBLE);
					tvProfileName.setVisibility(View.VISIBLE);
					tvProfileText.setVisibility(View.VISIBLE);
					tvProfileText.setText(R.string.leaveConference);
					mConfDisconnected = true;
					tvConfTime.setVisibility(View.GONE);
					ConferenceApplication.isConfJoined = false;
					showExitDialog();
				}
			}
			break;

		case "action_transchannel":
			if (userCommon.isHost()) {
				String content = (String) data;
				if (content.equals("ACTION_USER_ADD")) {
					// 透传
					if (confCommon != null) {
						if (confCommon.getLastRecvData().equals("")) {
							fragVideo.doTransChannel();
						} else {
							doByReq(3008, confCommon.getLastRecvData());
						}
					}
				} else {
					confCommon.transparentSendUserData(content);
				}
			}
			break;

		case "action_hidebottom":
			hideBottom();
			break;

		case "action_showbottom":
			showBottom();
			break;

		case "action_showparentbottom":
			showBottomBar();
			break;
		// Hosts and one-to-one calls start sending; everyone else stops.
		case "action_refreshaudio":
			if (userCommon != null) {
				if (userCommon.isHost() || isP2PChat()) {
					tryStartSend();
					AudioCommonImpl.isClickUsed = true;
				} else {
					audioCommon.stopSend();
					AudioCommonImpl.isClickUsed = true;
				}
			}

			break;
		// For this user the microphone is opened directly. For another user a request is sent
		// instead, and its answer arrives as MessageEvent type 23.
		case "action_sync_audio_on":
			int userId = (int) data;
			if (userCommon.isSelf(userId)) {
				if (audioCommon != null) {
					audioCommon.openAudio(userId);
                }
			} else {
				if (confManageCommon != null) {
					requestType = 0;
					Log.d("MeetingApp.Debug", ">>>>>> confManageCommon.request(view): userId = " + userId);
					confManageCommon.request(1, userId, 0, 0, 0, "");
					showShortToast(R.string.hst_request_sent);
				}
			}
			break;
		case "action_sync_audio_off":
			userId = (int) data;
			if (audioCommon != null) {
				audioCommon.closeAudio(userId);
			}
			break;

		case "action_sync_video_on":
			// Video sync goes to the video fragment only when it is attached.
			userId = (int) data;
			if (fragVideo != null && fragVideo.isAdded()) {
				fragVideo.syncVideo(userId, true);
			}
			break;
		case "action_sync_video_off":
			userId = (int) data;
			if (fragVideo != null && fragVideo.isAdded()) {
				fragVideo.syncVideo(userId, false);
			}
			break;

		case "action_showexit":
			showExitDialog();
			break;

		default:
			break;
		}
	}

	
	/**
	 * Auto-hide applies on page 2 in orientation state 1 and on pages 2 and 3 in state 2;
	 * elsewhere the method cancels any timer and returns. Otherwise the old timer is cancelled and
	 * a new one fires once after 5000 ms. It re-checks the page, which may have changed meanwhile,
	 * and hides the bars on the UI thread, since Timer runs its tasks on a background thread.
	 */
	private void restartHideBarTimer() {
		if (getOrientationState() == 1) {
			if (curPage != 2) {
				if (task != null) {
					task.cancel();
					task = null;
				}
				if (timer != null) {
					timer.purge();
					timer.cancel();
					timer = null;
				}
				return;
			}
		} else if (getOrientationState() == 2) {
			if (curPage != 2 && curPage != 3) {
				if (task != null) {
					task.cancel();
					task = null;
				}
				if (timer != null) {
					timer.purge();
					timer.cancel();
					timer = null;
				}
				return;
			}
		}

		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}

		final Timer hideTimer = new Timer();
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					if (getOrientationState() == 1) {
						if (curPage != 2) {
							hideTimer.cancel();
							if (timer == hideTimer) {
								task = null;
								timer = null;
							}
							return;
						}
					} else if (getOrientationState() == 2) {
						if (curPage != 2 && curPage != 3) {
							hideTimer.cancel();
							if (timer == hideTimer) {
								task = null;
								timer = null;
							}
							return;
						}
					}
					

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideBarsWithAnimation();
						}
					});

					// The task cancels its own timer after firing and clears the fields unless a
					// newer timer replaced them, so the next restart builds a fresh one.
					hideTimer.cancel();
					if (timer == hideTimer) {
						task = null;
						timer = null;
					}
				}
			};
		}

		timer = hideTimer;
		timer.schedule(task, 5000);
	}

	/**
	 * Requires the record privilege and ignores presses while the previous result is pending.
	 * Stopping tells the video fragment and the SDK at once and stops the indicator. Starting
	 * flips the indicator once and asks the SDK, whose CLOUD_RECORD result starts the steady
	 * blink.
	 */
	private void clickRecord() {
		// 特权为空或者不具备录制特权时，提示
		if (userCommon == null || !userCommon.isRecordPriviledge()) {
			showShortToast(R.string.no_record_priviledge);
			return;
		}

		// 等待云录制回调期间忽略重复点击
		if (isWaitingCloudCallback) {
			return;
		}

		isWaitingCloudCallback = true;
		if (confCommon.isCloudRecording()) {
			if (fragVideo != null) {
				fragVideo.stopCloudRecord(0);
			}

			confCommon.stopCloudRecord();
			stopTiming(1);
		} else {
			startTiming(0);
			confCommon.beginCloudRecord();
		}

	}

	/**
	 * Slides both bars out over 200 ms, stopping any slide in progress first. When a slide-out
	 * ends on a page without auto-hide, the bar slides straight back in and restarts the timer;
	 * otherwise it is set GONE, and the subtitle moves to the top once the top bar is gone.
	 */
	private void hideBarsWithAnimation() {
		if (isP2PChat()) {
			return;
		}
		if (animationTop != null && animationTop.isRunning()) {
			animationTop.stop();
		}

		if (animationBottom != null && animationBottom.isRunning()) {
			animationBottom.stop();
		}

		animationBottom = YoYo.with(Techniques.SlideOutDown).duration(200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {

						// pages without auto-hiding bars get the bar slid back in
						if (((getOrientationState() == 1 && curPage != 2) || (getOrientationState() == 2) && curPage != 2 && curPage != 3)) {
							animationBottom = YoYo.with(Techniques.SlideInUp).duration(200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
									.interpolate(new AccelerateDecelerateInterpolator())
									.withListener(new Animator.AnimatorListener() {

										@Override
										public void onAnimationStart(Animator animation) {
											llBottomBar.setVisibility(View.VISIBLE);
										}

										@Override
										public void onAnimationEnd(Animator animation) {
											restartHideBarTimer();
										}

										@Override
										public void onAnimationCancel(Animator animation) {

										}

										@Override
										public void onAnimationRepeat(Animator animation) {

										}
									}).playOn(llBottomBar);

							Log.d("DrariTec.Debug", "showBars @ llBottomBar: onAnimationEnd");
						} else {
							llBottomBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				}).playOn(llBottomBar);

		animationTop = YoYo.with(Techniques.SlideOutUp).duration(200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (((getOrientationState() == 1 && curPage != 2) || (getOrientationState() == 2 && curPage != 2 && curPage != 3))) {
							animationTop = YoYo.with(Techniques.SlideInDown).duration(200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
									.interpolate(new AccelerateDecelerateInterpolator())
									.withListener(new Animator.AnimatorListener() {

										@Override
										public void onAnimationStart(Animator animation) {
											rlTopBar.setVisibility(View.VISIBLE);
										}

										@Override
										public void onAnimationEnd(Animator animation) {
											restartHideBarTimer();
										}

										@Override
										public void onAnimationCancel(Animator animation) {

										}

										@Override
										public void onAnimationRepeat(Animator animation) {

										}
									}).playOn(rlTopBar);

							Log.d("DrariTec.Debug", "showBars @ rlTopBar: onAnimationEnd");
						} else {
							rlTopBar.setVisibility(View.GONE);
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSubtitleView.getLayoutParams();
							lp.setMargins(0, 0, 0, 0);
							mSubtitleView.setLayoutParams(lp);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				}).playOn(rlTopBar);
	}

	/**
	 * Slides both bars in. When the bottom bar arrives, the subtitle is pushed below the top bar's
	 * height. The end of each slide restarts the hide timer, and each restart replaces the
	 * previous timer.
	 */
	private void showBarsWithAnimation() {
		if (isP2PChat()) {
			return;
		}
		if (animationTop != null && animationTop.isRunning()) {
			animationTop.stop();
		}

		if (animationBottom != null && animationBottom.isRunning()) {
			animationBottom.stop();
		}

		animationBottom = YoYo.with(Techniques.SlideInUp).duration(200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						llBottomBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSubtitleView.getLayoutParams();
						lp.setMargins(0, getResources().getDimensionPixelSize(R.dimen.height_6_80), 0, 0);
						mSubtitleView.setLayoutParams(lp);
						restartHideBarTimer();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				}).playOn(llBottomBar);

		animationTop = YoYo.with(Techniques.SlideInDown).duration(200).repeat(0).pivot(Float.MAX_VALUE, Float.MAX_VALUE)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
						rlTopBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						restartHideBarTimer();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				}).playOn(rlTopBar);
	}

	/**
	 * One-to-one calls toggle the call controls. On pages without auto-hide the bars stay as they
	 * are. Otherwise a visible top bar triggers a hide with the timer cancelled, so the bars stay
	 * hidden until the next toggle, and a hidden one triggers a show with a fresh timer.
	 */
	private void changeBars() {
		if (isP2PChat()) {
			if (llSpeaker.getVisibility() == View.VISIBLE || llMic.getVisibility() == View.VISIBLE) {
				llSpeaker.setVisibility(View.GONE);
				llMic.setVisibility(View.GONE);
				llCamera.setVisibility(View.GONE);
				ivCameraSwitch.setVisibility(View.GONE);

			} else {
				llSpeaker.setVisibility(View.VISIBLE);
				llMic.setVisibility(View.VISIBLE);
				llCamera.setVisibility(View.VISIBLE);
				ivCameraSwitch.setVisibility(View.VISIBLE);
			}
		}
		if ((getOrientationState() == 1 && curPage != 2) || (getOrientationState() == 2 && curPage != 2 && curPage != 3))
			return;

		if (rlTopBar.getVisibility() == View.VISIBLE) {
			hideBarsWithAnimation();
			setFrag4changeBars(false);
			if (task != null) {
				task.cancel();
				task = null;
			}
			if (timer != null) {
				timer.purge();
				timer.cancel();
				timer = null;
			}

		} else {
			showBarsWithAnimation();
			setFrag4changeBars(true);
			restartHideBarTimer();
		}
	}

	/**
	 * Only the video page's and share page's fragments are told about bar changes.
	 */
	private void setFrag4changeBars(boolean show) {
		if (curPage == 2) {
			fragVideo.onChangeBars(show);
		} else if (curPage == 3) {
			fragDs.onChangeBars(show);
			fragAs.onChangeBars(show);
		}
	}

	/**
	 * Hides both bars at once, without animation, and leaves the timer alone.
	 */
	private void hideBars() {
		rlTopBar.setVisibility(View.GONE);
		llBottomBar.setVisibility(View.GONE);
	}

	/**
	 * Animates only when a bar is hidden, but always restarts the timer.
	 */
	private void showBars() {
		if (rlTopBar.getVisibility() == View.GONE || llBottomBar.getVisibility() == View.GONE) {
			showBarsWithAnimation();
		}
		restartHideBarTimer();
	}

	/**
	 * The bottom bar follows the top bar's visibility.
	 */
	private void showBottom() {
		if (rlTopBar.getVisibility() == View.VISIBLE) {
			llBottomBar.setVisibility(View.VISIBLE);
		} else {
			llBottomBar.setVisibility(View.GONE);
		}
	}

	private void hideBottom() {
		llBottomBar.setVisibility(View.GONE);
	}

	/**
	 * Type 1, from the recording result, starts the blink thread on the video or share page. Type
	 * 2, from setRecordingShow, starts it regardless of page. Any other type flips the indicator
	 * once on those pages. keepRecording limits the blinking to one thread.
	 */
	private void startTiming(int type) {
		if (type == 1) {
			if ((curPage == 2 || curPage == 3) && !keepRecording) {
				keepRecording = true;
				timerThread = new Thread(recordTimerRun);
				timerThread.start();
			}
		} else if (type == 2) {
			if (keepRecording) {
				return;
			}
			keepRecording = true;
			timerThread = new Thread(recordTimerRun);
			timerThread.start();
		} else {
			if (curPage == 2 || curPage == 3) {
				recordTimeHandler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Clearing the flag lets recordTimerRun end after its current one-second sleep, and the -1
	 * message hides the indicator.
	 */
	private void stopTiming(int type) {
		keepRecording = false;
		recordTimeHandler.sendEmptyMessage(-1);
	}

	/**
	 * While a cloud recording runs, the indicator blinks on the share page and on the video page
	 * when the video fragment reports page 1, and stops elsewhere.
	 */
	private void setRecordingShow() {
		if (confCommon != null && confCommon.isCloudRecording()) {
			if ((curPage == 2 && fragVideo.getCurPage() == 1) || curPage == 3) {
				startTiming(2);
			} else {
				stopTiming(2);
			}
		}
	}

	/**
	 * Delivered on the main thread; as a sticky subscriber it also receives the last event posted
	 * before registration. Cases cover sharing state, subtitles, audio and video requests and
	 * answers, raised hands, layouts, key-frame requests and speaker changes.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void Event(final MessageEvent messageEvent) {
		switch (messageEvent.getType()) {
			case 0:
				bAS = messageEvent.isbAS();
				if (fragDs != null) {
					fragDs.setbAS(bAS);
				}
				// When bAS turns false during a share, sharing is stopped in the SDK, the capture
				// and the service, without the file deletion and task move that closeShare also
				// performs.
				if (!bAS) {
					if (isShare) {
						CommonFactory.getInstance().getSdCommon().stopDesktopShare();
						CommonFactory.getInstance().getSdCommon().setScreenInfo(0,0, 0);
                        screenCapturePresenter.stopCapture();

                        isShare = false;

                        if (mediaIntent != null) {
							stopService(mediaIntent);
						}
					}
				}
				break;
			case 11:
				if (isShare) {
					Log.d("DrariTec.Debug", "Event() => stop desktop sharing by PC");
					closeFloatWindow();
					LastWindowInfo.getInstance().clear();
					closeShare();
					isShare = false;
				}
				break;
			case 2:
				String strText = messageEvent.getStrText();
				Log.d("DrariTec.Subtitles", "Event: strText=" + strText);
				// Null or empty text hides the subtitle.
				if (strText != null && strText.length() > 0) {
					mSubtitleView.setText(strText);
					mSubtitleView.setVisibility(View.VISIBLE);
				} else {
					mSubtitleView.setText("");
					mSubtitleView.setVisibility(View.GONE);
				}
				break;
			case 22:
				this.requestType = messageEvent.getRequestType();
				this.requestData2 = messageEvent.getData2();
				Log.d("DrariTec.Request", "onResponse: requestType = " + this.requestType);
				Log.d("DrariTec.Request", "onResponse: requestData2 = " + this.requestData2);
				// runOnUiThread runs the block at once here, because this subscriber already runs
				// on the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 2: video request, 1: audio request
						if (requestType == 2) {
							showRequestVideoDialog(requestType, requestData2, messageEvent.getUserID(), messageEvent.getChannelID());
						} else if (requestType == 1) {
							showRequestAudioDialog(requestType, requestData2, messageEvent.getUserID(), messageEvent.getChannelID());
						}
					}
				});
				break;
			case 23:
				this.requestType = messageEvent.getRequestType();
				Log.d("DrariTec.Request", "onResponse: requestType = " + this.requestType);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// A positive acceptance opens what was asked for. For video, it syncs or
						// views the channel depending on the video fragment's request type; for
						// audio, it opens the user's audio. A refusal shows a centred toast naming
						// the user.
						if (messageEvent.getAcceptSync() > 0) {
							if (requestType == 2) {
								if (fragVideo != null) {
									if (fragVideo.getRequestType() == 1) {
										fragVideo.syncVideo(messageEvent.getChannelID());
									} else {
										fragVideo.viewRemoteVideo(messageEvent.getChannelID());
									}
								}
							} else if (requestType == 1) {
								if (audioCommon != null) {
									audioCommon.openAudio(messageEvent.getUserID());
								}
							}
						} else {
							UserBean userBean = userCommon.getUser(messageEvent.getUserID());
							if (userBean != null) {
								String strReject = userBean.getUsername() + getResources().getString(R.string.hst_reject_video_message);
								if (requestType == 1) {
									strReject = userBean.getUsername() + getResources().getString(R.string.hst_reject_audio_message);
								}
								Toast toast = Toasty.custom(ConferenceActivity.this, strReject, getResources().getDrawable(R.drawable.ic_check_white_24dp),
										getResources().getColor(R.color.black), getResources().getColor(R.color.defaultTextColor), 0, false, true);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}

					}
				});

				break;
			case 21:
				exit(true);
				break;
			case 24:
				// The attendee list refreshes only when the user's hand state actually changed.
				int userID = messageEvent.getUserID();
				boolean handUp = messageEvent.isHandUp();
				Log.d("DrariTec.Hand", "onHandUp: handUp = " + handUp);
				UserBean user = userCommon.getUser(userID);
				if (user != null && user.isHandUp() != handUp) {
					user.setHandUp(handUp);
					if (fragAtt != null && fragAtt.isAdded()) {
						fragAtt.refreshList();
					}
				}
				break;

			case 7:
				// Non-host users follow layout type 3 to the share page and layout type 8 to the
				// video page.
				int layType = messageEvent.getLayType();
				if (layType == 3) {
					if (curPage != 3 && !userCommon.isHost()) {
						Log.d("DrariTec.Debug", "Event() => onUserViewState: switchFragment to share view");
						switchFragment(3);
					}
				} else if (layType == 8){
					if (curPage != 2 && !userCommon.isHost()) {
						Log.d("DrariTec.Debug", "Event() => onUserViewState: switchFragment to video view");
						switchFragment(2);
					}
				}
				break;
			case 20:
				// Asks the capture presenter for a key frame, but only while capture is running.
				if (screenCapturePresenter != null) {
					if (screenCapturePresenter.isCapturing()) {
						Log.d("DrariTec.Debug", "Event() => requestKeyFrame()");
						screenCapturePresenter.requestKeyFrame();
					}
                }
                break;
			case 5:
				messageEvent.getLoopNum();
				break;
			case 4:
				// A positive speaker id selects speaker layout. If the video fragment does not
				// exist yet, the id is stored under curSpeakerId; otherwise it is applied and the
				// stored value is reset to -1. An id of -1 selects voice layout and, only while
				// uid is 0, takes the first sync-map value and passes it to setMaxVoice after 1.5
				// s. Any other value calls retCamera.
				VideoCommonImpl videoCommon = (VideoCommonImpl) CommonFactory.getInstance().getVideoCommon();
				if (messageEvent.getCurSpeakerId() > 0) {
					videoCommon.setCurLayoutMode(VideoCommon.LayoutMode.MODE_SPEAKER);
					if (fragVideo != null) {
						fragVideo.setSpeak(messageEvent.getCurSpeakerId());
						FileUtil.saveSharedPreferences(this, "Conference", "curSpeakerId", -1);
					} else {
						FileUtil.saveSharedPreferences(this, "Conference", "curSpeakerId",  messageEvent.getCurSpeakerId());
					}
				} else if (messageEvent.getCurSpeakerId() == -1) {
					videoCommon.setCurLayoutMode(VideoCommon.LayoutMode.MODE_VOICE);
					for (Integer key : videoCommon.getSyncMap().keySet()) {
						if (uid == 0) {
							uid = (Integer) videoCommon.getSyncMap().get(key);
							setViewHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (fragVideo != null) {
										fragVideo.setMaxVoice(uid);
									}
								}
							}, 1500);
							break;
						}
					}

				} else {
					if (fragVideo != null) {
						fragVideo.retCamera();
					}
				}
				break;
			default:
				break;
		}
	}

	private void changeDSAS(int state) {
	}

	@Override
	public void audioContentByte(byte[] date) {

	}

	@Override
	public void captureTime(long nSpendTime) {
	}

	@Override
	public void denied() {

	}

	public void onMicClick(View view) {
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}
}
