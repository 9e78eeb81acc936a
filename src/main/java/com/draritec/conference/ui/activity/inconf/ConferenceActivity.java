package com.draritec.conference.ui.activity.inconf;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hd.screencapture.callback.ScreenCaptureStreamCallback;
import com.draritec.conference.ConferenceApplication;
import com.draritec.conference.animation.YoYo;
import com.draritec.conference.ui.activity.inconf.fragment.ConfASFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfDsFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfVideoFragment;
import com.draritec.conference.ui.activity.inconf.view.ConfAttendersView;
import com.draritec.conference.ui.activity.inconf.view.ConfInfoView;
import com.draritec.conference.ui.activity.inconf.view.ConfSettingView;
import com.draritec.conference.ui.activity.inconf.view.vp.ADSAdapter;
import com.draritec.conference.ui.activity.inconf.view.vp.ADSViewPager;
import com.draritec.conference.ui.view.CallattDialog;
import com.draritec.conference.ui.view.PopIndex5;
import com.draritec.conference.ui.view.PromptDialog;
import com.draritec.conference.ui.view.SubtitleView;
import com.draritec.conference.ui.view.WifiDialog;
import com.draritec.hongshantongphone.PreferenceHelp;
import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.ScreenCapturePresenter;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConfManageCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.transfer.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class ConferenceActivity extends BaseActivity implements
		ConfDsFragment.FragmentInteraction, ScreenCaptureStreamCallback,BaseActivity.RequestPermissionCallBack  {

	private static final String TAG = "DrariTec.Debug";
	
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

	
	private AudioManager audioManager;
	private ConferenceCommonImpl confCommon;
	private Handler confHandler;
	private ShareDtCommonImpl asCommon;
	private Handler asHandler;
	private UserCommonImpl userCommon;
	private AudioCommonImpl audioCommon;
	private Handler audioHandler;
	private ConfManageCommonImpl confManageCommon;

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

	private PopIndex5 popIndex5;
	
	private ADSViewPager vpCtrl;
	
	private ADSAdapter vpAdapter;

	private List<Fragment> vpFragments;
	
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

	private Thread timerThread;

	private boolean isRunPage;

	private String mResult2;

	/**
	 * Layout sizes below are given in units of a 1125 by 2436 design canvas. For example,
	 * PORTRAIT_TOP 591 / 2436 ≈ 0.2426, the same value as mPortraitSizeRatio.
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
	public int netHabit = 0;
	private boolean isSwitching = false;
	/** 1:VS 2:DS 3:AS 4:DS&VS 5:AS&VS */
	private int curPage = 0;
	/**
	 * Set once the conference has been stopped, so that stop handling is not run twice.
	 */
	private boolean isHaveStoped = false;
	public int position = 1;
	private int state = -1;
	private PreferenceHelp help;
	private Config config;
	private final int animationDuration = 200;
	private boolean isConnWifi = true;

	private PromptDialog requestVideoDialog = null, requestAudioDialog = null;
	
	private int bottomHeight = 0;
	
	private PowerManager.WakeLock mWakeLock = null;
	
	private WifiDialog wifidialog;
	
	public boolean isJump2Img = false;
	
	public boolean isWaitingCloudCallback = false;
	
	/**
	 * Tracks whether screen capture is active for this activity. It is separate from the public
	 * isShare flag.
	 */
	private boolean bAS = false;
	public boolean isShare = false;
	/**
	 * 录屏需要存储
	 */
	private File _fr = null;
	private FileOutputStream _out = null;
	
	private boolean isMerge = false;
	private boolean isWriteFile = false;
	private boolean checkEmptyDoc = false;
	
	/** 本地保存的 sps pps 信息*/
	private byte[] spsPpsInfo = null;
	private boolean stopedOnPause = false;
	
	
	/** 当前模式 */
	private int curModel = 0;
	private int type = 0;
	private int bujuType = 0;
		
	//animations for top and bottom bars
	private  YoYo.YoYoString animationTop = null;
	private  YoYo.YoYoString animationBottom = null;
	
	///////////////////////

	private boolean mDidAudioSend = false;
	private boolean mConfConnecting = false;
	private long mConfStartTime = 0;
	private boolean mConfDisconnected = false;
	private int mRemoteUserCount = 0;
	/**
	 * Counts video streams the cloud sends to this client.
	 */
	private int mRemoteSyncVideoCount = 0; // 云端发给我的视频流个数
	/**
	 * When true, local video is pushed to the conference automatically.
	 */
	private boolean mAutoSyncLocalVideo = false; // 是否需要自动投送本地视频
	private boolean mAccepting = false;
	private boolean mMicOnConfirmed = false;
	private boolean mAutoStartSendAudio = false;
	
	/** 自己的Video尺寸占据屏幕的比例*/
	private float mPortraitSizeRatio = 0.2426f;
	/** 请求打开视频、音频过程中的类型标识符*/
	private int requestType = -1;

	/**
	 * Chooses the layout from the local user's role. If there is no user component or no self user
	 * yet, it falls back to layout -100 and returns early, so hideLoading() is skipped in that
	 * case only.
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
				
				// Layout 8 is kept only while there is no screen share. Once a share exists, or
				// for any other bujuType, the view is reset with -100.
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
					// The camera is re-acquired only when the video fragment is present and not
					// empty.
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
	  * Applies the page change first, then posts message 20 so that all three fragments refresh
	  * their views afterwards.
	  */
	 Handler setPageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				changeDSAS(msg.what);
				doSetHandler.sendEmptyMessage(20);
			}
		};
		
	private int curLeftPage = 1;

	private Timer timer = null;
	private TimerTask task = null;

	private boolean switchToChat = false;

	private boolean passiveLeave = false;

	private int toastMessageId = -1;

	private int micVolume = -1;

	private Intent mediaIntent = null;

	private boolean showControlByTouch = false;

	public boolean audioChecked = false;

	private Bitmap mInviteeFace = null, mInviterFace = null;

	private boolean isConfJoined = false;

	private boolean handsFree = true;

	private ConferenceBean mConfBean = new ConferenceBean();

	private boolean exitConf = false;
	
	private float screenRatio = 0;
	
	/**
	 * Static, so the preview size is shared by every instance and outlives this activity.
	 */
	public static int pWidth;
	public static int pHeight;
	
	/**
	 * -2 marks that the audio mode has not been saved yet.
	 */
	private int mAudioMode = -2; // Uninitialized
	/**
	 * -2 marks that the volume control mode has not been saved yet.
	 */
	private int mVolumeControlMode = -2; // Uninitialized
	
	private boolean mShowWifiDialog = false;
	
	private int requestData2 = 0;
	
	/**
	 * Pending messages are cleared first, so a burst of refresh requests collapses into one pass.
	 * All three fragments must already exist, because none of them is null-checked here.
	 */
	Handler doSetHandler = new Handler(){
		public void handleMessage(Message msg) {
			doSetHandler.removeCallbacksAndMessages(null);
			 fragVideo.doSetView();
			 fragAs.doSetView();
			 fragDs.doSetView();
		};
	};
	Handler shareSetHandler = new Handler(){
		public void handleMessage(Message msg) {
			// For any page other than screen share, the pager is hidden and the switch is deferred
			// through delaySkipHandler.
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
	 * A request for the page already shown is ignored. After switching to page 3, it posts back to
	 * shareSetHandler with 3, which takes the page-3 branch and so cannot loop back here.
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
	
	private int curOriInfo = Configuration.ORIENTATION_PORTRAIT;	
	
	Handler wifiHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Only the Wi-Fi interface is checked. Any state other than CONNECTED, including
			// connecting, shows the Wi-Fi dialog.
			ConnectivityManager cm = (ConnectivityManager) ConferenceActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(NetworkInfo.State.CONNECTED != info.getState()) {
				// wifi未连接
				showWifiDialog();
			} else {
				// The video-meeting flag is set once, on the first connected check, so
				// updateWifiOrNet() and the warning toast do not repeat while Wi-Fi stays up.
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
	
	int homeCount = 0;
	
	private boolean isBlueOn = false;
	
	/**
	 * Routes call audio to the Bluetooth SCO headset and turns the loudspeaker off, in that order.
	 */
	Handler buletHandler = new Handler (){
		@Override
		public void handleMessage(android.os.Message msg) {
			audioManager.setBluetoothScoOn(true);
			audioManager.setSpeakerphoneOn(false); 
		};
	};
	
	private boolean keepRecording = false;
	
	/**
	 * Posts one tick per second until keepRecording is cleared. An interrupt is only logged and
	 * does not end the loop, so clearing the flag is the only way to stop it.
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
	 * Each tick flips the record-time bar between shown and hidden, so it blinks with a two-second
	 * period. Message -1 forces it hidden, for example once recording stops.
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

	int uid = 0;
	
	private SubtitleView mSubtitleView;
}
