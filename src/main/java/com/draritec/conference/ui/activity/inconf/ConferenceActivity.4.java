package com.draritec.conference.ui.activity.inconf;

import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hd.screencapture.callback.ScreenCaptureStreamCallback;
import com.draritec.conference.ConferenceApplication;
import com.draritec.conference.ui.activity.inconf.fragment.ConfDsFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfVideoFragment;
import com.draritec.conference.ui.activity.inconf.view.vp.ADSViewPager;
import com.draritec.conference.ui.tools.NoDoubleClickListener;
import com.draritec.conference.ui.view.SubtitleView;
import com.draritec.conference.utils.PublicWay;
import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;

/**
 * 主会议界面
 */
public class ConferenceActivity extends BaseActivity implements
		ConfDsFragment.FragmentInteraction, ScreenCaptureStreamCallback,
		BaseActivity.RequestPermissionCallBack {
	private ConferenceCommonImpl confCommon;
	private UserCommonImpl userCommon;
	private AudioCommonImpl audioCommon;

	private View viewRoot; // 上下菜单状态控制的外框布局
	private ADSViewPager vpCtrl; // 控制页面轮转的容器
	private FrameLayout flCtrl; // 控制View挂载的框架布局
	private RelativeLayout rlTopBar; // 菜单顶栏（加人、结束会议）
	private RelativeLayout rlIMTopBar;
	private TextView tvTitle;
	private TextView tvIMTitle;
	private ImageView ivAttAdd; // 加人
	private ImageView ivVsAdd; // 视频排队加人
	private ImageView ivDsAdd; // 文档排队加人
	private TextView tvConfTime; // 会议时间，从会议开始到结束
	private TextView tvConfFinish;
	private TextView tvReturnVideo;
	private Button btnCameraRotate;
	private LinearLayout llRecordTime; // 录制开始时间，从开始到结束
	private TextView tvRecordTime;
	private LinearLayout llBottomBar; // 底部菜单条（视图切换按钮）
	private LinearLayout llIndex1; // 参会人员列表按钮
	private LinearLayout llIndex2; // 视频按钮
	private LinearLayout llIndex3; // 文档按钮
	private LinearLayout llIndex4; // 聊天信息按钮
	private LinearLayout llIndex5; // 更多按钮
	private ImageView ivIndex1; // 底部视图切换按钮图标
	private ImageView ivIndex2;
	private ImageView ivIndex3;
	private ImageView ivIndex4;
	private ImageView ivIndex5;
	private TextView tvIndex1; // 底部视图切换按钮文字
	private TextView tvIndex2;
	private TextView tvIndex3;
	private TextView tvIndex4;
	private TextView tvIndex5;
	private LinearLayout llMic; // 麦克风
	private LinearLayout llSpeaker; // 扬声器
	private LinearLayout llCamera; // 摄像头
	private LinearLayout llHangup; // 挂断按钮
	private LinearLayout llHangup2;
	private LinearLayout llAccept; // 接听按钮
	private TextView tvHangup2;
	private ImageView ivMic; // 麦克风按钮图标
	private TextView tvMic;
	private ImageView ivCamera; // 摄像头按钮图标
	private TextView tvCamera;
	private ImageView ivSpeaker; // 扬声器按钮图标
	private TextView tvSpeaker;
	private ImageView ivFace;
	private TextView tvProfileName;
	private TextView tvProfileText;
	private ImageView ivWaiting;
	private ImageView ivAccept; // 接听
	private ImageView ivHangup; // 挂断
	private ImageView ivHangup2;
	private ImageView ivCameraSwitch;
	private SubtitleView mSubtitleView; // 会议字幕
	private ConfVideoFragment fragVideo;
	private ConfDsFragment fragDs;

	private AudioManager audioManager;
	private int curPage = 0; // 当前下方tab
	private boolean checkEmptyDoc; // 是否检查空文档
	private boolean exitConf = false;
	private boolean mMicOnConfirmed = false;
	private boolean handsFree = false; // 是否扬声器外放
	private float screenRatio;

	@Override
	@SuppressWarnings("deprecation")
	protected void initView() {
		Log.d("DrariTec.Debug", "ConferenceActivity.initView");
		VideoCommonImpl VC = (VideoCommonImpl) CommonFactory.getInstance().getVideoCommon();
		VC.enableSvc(false, 0, 0);
		if (Build.VERSION.SDK_INT >= 23) {
			if(isP2PChat()){
				ConferenceApplication.setStatusBarColor(ConferenceActivity.this, getColor(R.color.chat_bg));
			}else{
				ConferenceApplication.setStatusBarColor(ConferenceActivity.this, getColor(R.color.black));
			}
		}
		// Screen values must be set here, before any size or margin below is computed from
		// getCorrectedScreenWidth.
		getScreenWidthHeight();
		// 初始化控件定义
		viewRoot = findViewById(R.id_2.view_root);
		vpCtrl = (ADSViewPager) findViewById(R.id_2.vp_inconf_ctrl);
		flCtrl = (FrameLayout) findViewById(R.id_2.fl_inconf_ctrl);
		rlTopBar = (RelativeLayout) findViewById(R.id_2.rl_inconf_ctrl_top);
		rlIMTopBar = (RelativeLayout) findViewById(R.id_2.rl_inconf_ctrl_im_top);
		tvTitle = (TextView) findViewById(R.id_2.tv_inconf_ctrl_title);
		tvIMTitle = (TextView) findViewById(R.id_2.tv_inconf_ctrl_im_top_title);
		tvReturnVideo = (TextView) findViewById(R.id_2.tv_inconf_ctrl_returnvideo);
		btnCameraRotate = (Button) findViewById(R.id_2.btnChangeCamera);
		tvConfFinish = (TextView) findViewById(R.id_2.tv_inconf_ctrl_conffinish);
		ivAttAdd = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_att_add);
		ivVsAdd = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_vs_add);
		ivDsAdd = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_ds_add);
		llRecordTime = (LinearLayout) findViewById(R.id_2.ll_inconf_ctrl_record);
		tvRecordTime = (TextView) findViewById(R.id_2.tv_inconf_ctrl_recordtime);
		llBottomBar = (LinearLayout) findViewById(R.id_2.ll_inconf_ctrl_bottom);
		llIndex1 = (LinearLayout) findViewById(R.id_2.ll_inconf_ctrl_index_1);
		llIndex2 = (LinearLayout) findViewById(R.id_2.ll_inconf_ctrl_index_2);
		llIndex3 = (LinearLayout) findViewById(R.id_2.ll_inconf_ctrl_index_3);
		llIndex4 = (LinearLayout) findViewById(R.id_2.ll_inconf_ctrl_index_4);
		llIndex5 = (LinearLayout) findViewById(R.id_2.ll_inconf_ctrl_index_5);
		ivIndex1 = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_index_1);
		ivIndex2 = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_index_2);
		ivIndex3 = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_index_3);
		ivIndex4 = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_index_4);
		ivIndex5 = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_index_5);
		tvIndex1 = (TextView) findViewById(R.id_2.tv_inconf_ctrl_index_1);
		tvIndex2 = (TextView) findViewById(R.id_2.tv_inconf_ctrl_index_2);
		tvIndex3 = (TextView) findViewById(R.id_2.tv_inconf_ctrl_index_3);
		tvIndex4 = (TextView) findViewById(R.id_2.tv_inconf_ctrl_index_4);
		tvIndex5 = (TextView) findViewById(R.id_2.tv_inconf_ctrl_index_5);
		llMic = (LinearLayout) findViewById(R.id_2.ll_inconf_ctrl_mic);
		llSpeaker = (LinearLayout) findViewById(R.id_2.ll_inconf_ctrl_speaker);
		llCamera = (LinearLayout) findViewById(R.id_2.ll_inconf_ctrl_camera);
		llHangup = (LinearLayout) findViewById(R.id_2.ll_inconf_ctrl_hangup);
		llHangup2 = (LinearLayout) findViewById(R.id_2.ll_inconf_ctrl_hangup2);
		llAccept = (LinearLayout) findViewById(R.id_2.ll_inconf_ctrl_accept);
		tvHangup2 = (TextView) findViewById(R.id_2.tv_inconf_ctrl_hangup2);
		ivMic = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_mic);
		tvMic = (TextView) findViewById(R.id_2.tv_inconf_ctrl_mic);
		ivCamera = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_camera);
		tvCamera = (TextView) findViewById(R.id_2.tv_inconf_ctrl_camera);
		ivSpeaker = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_speaker);
		tvSpeaker = (TextView) findViewById(R.id_2.tv_inconf_ctrl_speaker);
		ivFace = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_profile_picture);
		tvProfileName = (TextView) findViewById(R.id_2.tv_inconf_ctrl_profile_name);
		tvProfileText = (TextView) findViewById(R.id_2.tv_inconf_ctrl_profile_text);
		ivWaiting = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_profile_waiting);
		tvConfTime = (TextView) findViewById(R.id_2.tv_inconf_ctrl_time);
		ivAccept = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_accept);
		ivHangup = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_hangup);
		ivHangup2 = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_hangup2);
		ivCameraSwitch = (ImageView) findViewById(R.id_2.iv_inconf_ctrl_camera_switch);
		// 0.17422222 equals 196/1125, the same 196 design units used for llCameraWidth, so each
		// round icon matches the camera button width. With a corrected width of 1080 this gives
		// 188 px for both sides.
		int iconWidth = (int) (getCorrectedScreenWidth()*0.17422222f);
		int iconHeight = iconWidth;
		adjustButtonSize(ivHangup2, iconWidth, iconHeight, true);
		adjustButtonSize(ivHangup, iconWidth, iconHeight, true);
		adjustButtonSize(ivAccept, iconWidth, iconHeight, true);
		adjustButtonSize(ivMic, iconWidth, iconHeight, true);
		adjustButtonSize(ivSpeaker, iconWidth, iconHeight, true);
		adjustButtonSize(ivCamera, iconWidth, iconHeight, true);
		// The camera switch icon sits in a RelativeLayout, so its flag is false; the other icons
		// use LinearLayout params.
		adjustButtonSize(ivCameraSwitch, (int)getRealDistance(155), (int)getRealDistance(136), false);
		adjustLayoutPosition(llMic, 0, 0, (int)getRealDistance(791), (int)getRealDistance(517));
		adjustLayoutPosition(llSpeaker, 0, 0, 0, (int)getRealDistance(517));
		adjustLayoutPosition(llCamera, (int)getRealDistance(791), 0, 0, (int)getRealDistance(517));
		adjustLayoutPosition(llHangup, 0, 0, (int)getRealDistance(796), (int)getRealDistance(128));
		adjustLayoutPosition(llAccept, (int)getRealDistance(796), 0, 0, (int)getRealDistance(128));
		adjustLayoutPosition(llHangup2, 0, 0, 0, (int)getRealDistance(135));
		adjustCameraSwitchPosition(ivCameraSwitch, (int)getRealDistance(791), 0, 0, 0);
		adjustPortraitPosition((int)getRealDistance(591));
		
		// One listener serves every control and dispatches on view id; NoDoubleClickListener
		// filters repeated taps before onNoDoubleClick runs.
		NoDoubleClickListener clickListener = new NoDoubleClickListener() {

			@Override
			protected void onNoDoubleClick(View v) {
				int vid = v.getId();
				// The first bottom tab and the mic button share one path, so both toggle the
				// microphone the same way.
				if (vid == R.id_2.ll_inconf_ctrl_index_1
						|| vid == R.id_2.ll_inconf_ctrl_mic) { // 麦克风开关
					// Once exitConf is set, mic and camera taps are ignored so no audio or video
					// is started while leaving.
					if(exitConf)
						return;
					if(audioCommon.isMICWork()){
						// mMicOnConfirmed, not the icon, decides the direction: when it is set,
						// sending stops, otherwise sending starts. If the mic does not work, only
						// a toast is shown.
						if(mMicOnConfirmed){
							audioCommon.stopSend();
						}
						else{
							audioCommon.startSend();
						}
					}
					else
						showShortToast(R.string.audiodisable);
				} else if (vid == R.id_2.ll_inconf_ctrl_index_2
						|| vid == R.id_2.ll_inconf_ctrl_camera) { // 视频界面
					if(exitConf)
						return;
					// A tap on the video tab from another page only switches to page 2; the camera
					// toggles only when page 2 is already showing.
					if (curPage != 2) {
						switchFragment(2);
					} else {
						// Only the host or a user with video preview privilege may toggle the
						// camera; anyone else gets a toast.
						if(((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).isHost()
								|| ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).isVideoPreviewPriviledge()){
							if(fragVideo.isLocalVideoSynced()){
								// If disabling the camera throws IllegalStateException, the method
								// returns before closing, syncing or changing any icon, so the UI
								// still shows the camera as on.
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
								// In a P2P chat the on and off toasts are not shown; the icons and
								// text still change.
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
				} else if (vid == R.id_2.ll_inconf_ctrl_index_3) { // 文档界面
					// Switching to the document page arms checkEmptyDoc; a second tap on the
					// already shown page opens the share menu instead.
					if (curPage != 3) {
						switchFragment(3);
						checkEmptyDoc = true;
					} else {
						// Only a user with AS privilege or the host sets layout 3 before the share
						// menu opens; others still get the menu.
						if ((userCommon != null && userCommon.isASPriviledge())
								|| ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).isHost()) {
							if(confCommon != null){
								confCommon.setLayout(3, 0);
								Log.d("DrariTec.Debug", ">>>>>>setLayout: ConferenceCommon.COMPONENT_TYPE_DS");
							}
						}
						fragDs.onShowShareMenu();
					}
				} else if (vid == R.id_2.ll_inconf_ctrl_index_4) { // 聊天信息界面
					switchFragment(4);
				} else if (vid == R.id_2.ll_inconf_ctrl_index_5) { // 更多界面
					showIndex5Pop(v);
				}
				else if (vid == R.id_2.tv_inconf_ctrl_conffinish) { // 结束会议
					showExitDialog();
				}
				else if (vid == R.id_2.tv_inconf_ctrl_returnvideo) { // 返回视频主界面
					switchFragment(2);
				}
				else if (vid == R.id_2.btnChangeCamera) { // 切换摄像头
					fragVideo.rotateCamera();
				}
				else if (vid == R.id_2.iv_inconf_ctrl_camera_switch) { // 切换摄像头
					fragVideo.rotateCamera();
				}
				else if (vid == R.id_2.ll_inconf_ctrl_speaker) { // 扬声器外放
					switchAudioMode();
				}
				else if (vid == R.id_2.ll_inconf_ctrl_accept) { // 接听，不做处理
					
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

		mSubtitleView = (SubtitleView) findViewById(R.id_2.subtitle_view);
		mSubtitleView.setVisibility(View.GONE);

		initAudioFilter();
		initReceiver();
		initHandler();
		initIndexFrame();
		initRecord();
		restartHideBarTimer();
		PublicWay.setConfActivity(this);

		// The stored subtitle is shown once and then set to null, so the activity does not show it
		// again the next time this runs.
		if(confCommon != null && confCommon.mSubTitle!=null && !confCommon.mSubTitle.isEmpty()){
			mSubtitleView.setText(confCommon.mSubTitle);
			mSubtitleView.setVisibility(View.VISIBLE);
			confCommon.mSubTitle = null;
		}
		initUIForChat();
		
	}
	
	/**
	 * When screenRatio is below 16:9 the width is derived from SCREEN_WIDTH. For example,
	 * SCREEN_WIDTH 1920 gives 1920 / 1.7778 = 1080. Otherwise SCREEN_HEIGHT is used directly. A
	 * screenRatio still at 0 takes the first branch.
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
		return (int) (per1125/1125f*getCorrectedScreenWidth());
	}
	
	/**
	 * The view's parent must be a RelativeLayout or the cast throws. Only values greater than zero
	 * are written, so passing 0 leaves that margin as it already is.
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
	 * measure(0, 0) measures with UNSPECIFIED specs, so the measured height of tvHangup2 is its
	 * content size and is available before the first layout pass.
	 */
	private void adjustCameraSwitchPosition(View layout, int left, int top, int right, int bottom){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
		llCamera.measure(0, 0);
		ivCameraSwitch.measure(0, 0);
		tvHangup2.measure(0, 0);
		float llCameraWidth = getRealDistance(196);
		// 在摄像头按钮区域内居中
		left = left + (int)((llCameraWidth-getRealDistance(155))/2);
		// The bottom margin lifts the icon above the label height of tvHangup2, plus half the gap
		// between the 196-unit button and the 136-unit icon.
		int switchBottom = tvHangup2.getMeasuredHeight() + bottom + (int)((llCameraWidth-getRealDistance(136))/2);
		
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
	 * isLinearLayout must match the real parent type. A wrong flag makes the LayoutParams cast
	 * throw ClassCastException.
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
	
	@SuppressWarnings("deprecation")
	private void switchAudioMode(){
		if(!handsFree){
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			ivSpeaker.setImageResource(R.drawable.volume_on);
			tvSpeaker.setText(R.string.volume_on);
		}
		else{
	        // From Honeycomb on, MODE_IN_COMMUNICATION is the mode for VoIP-style calls; older
	        // systems only have MODE_IN_CALL.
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
	 * Bounds are inclusive on all four edges and use the measured size, so a view that has not
	 * been measured yet reports zero width and height. A non-clickable view never counts as hit.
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
}
