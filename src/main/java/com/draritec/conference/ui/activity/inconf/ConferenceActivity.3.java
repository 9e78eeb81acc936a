package com.draritec.conference.ui.activity.inconf;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.screencapture.callback.ScreenCaptureStreamCallback;
import com.draritec.conference.ConferenceApplication;
import com.draritec.conference.ui.activity.inconf.fragment.ConfDsFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfVideoFragment;
import com.draritec.conference.ui.activity.preconf.ActHome;
import com.draritec.conference.ui.view.PopIndex5;
import com.draritec.hongshantongphone.ConfAPI;
import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.DocCommonImpl;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.transfer.Config;

/**
 * 会议主界面，底部按钮以及基本会议操作控制，类似于操作中心
 */
public class ConferenceActivity extends BaseActivity implements ConfDsFragment.FragmentInteraction,
		ScreenCaptureStreamCallback, BaseActivity.RequestPermissionCallBack {

	private  LinearLayout llCamera;// 视频

	private boolean mAutoStartSendAudio; // 是否已自动开启过音频
	private boolean mAutoSyncLocalVideo;
	private boolean mMicOnConfirmed;
	private boolean passiveLeave;
	private int toastMessageId;
	public boolean isWaitingCloudCallback = false;
	private PopIndex5 popIndex5;

	private ImageView ivMic;
	private TextView tvMic;
	private ImageView ivIndex1;
	private TextView tvIndex1;

	private ConferenceCommonImpl confCommon;
	private UserCommonImpl userCommon;
	private AudioCommonImpl audioCommon;
	private ShareDtCommonImpl asCommon;
	private Handler confHandler;
	private Handler asHandler;
	private Handler audioHandler;

	private long mConfStartTime = 0;
	private TextView tvConfTime;
	private int mRemoteUserCount;
	private ConfVideoFragment fragVideo;
	private ConfDsFragment fragDs;

	/**
	 * 初始化audiocommon消息，音频回调帮助类
	 */
	private void initAudioHandler() {
		audioHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1: // MIC_ON
						// With no audioCommon, isClickUsed is still set so the click is not left
						// marked as pending.
						if (audioCommon == null) {
							AudioCommonImpl.isClickUsed = true;
							return;
						}

						Log.d("DrariTec.Audio", "AudioCommon.MIC_ON: ENABLE");
						// MIC_ON only updates the UI once recording is actually running. If it is
						// not recording yet, tryStartSend() is called and the handler returns
						// without setting isClickUsed, so the UI change waits for a later MIC_ON.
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
							// This mirrors MIC_ON. While still recording, stopSend() is called and
							// the handler returns, and the "off" UI is applied only on a MIC_OFF
							// that arrives after recording has stopped.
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

						// The permission grant is the trigger for auto-starting media. Both
						// auto-start methods guard themselves with their own flags, so a repeated
						// MIC_ENABLE does not start sending twice.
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
						// arg1 carries the value used to highlight the loudest video; it is
						// ignored in P2P chat.
						if (fragVideo != null && !isP2PChat())
							fragVideo.highlightVideobyMaxVoice(msg.arg1);
				}
			}
		};

		audioCommon.setHandler(audioHandler);
	}

	/*
	 * 自动发起自己视频
	 */
	private void autoStartSendVideo() {
		// The flag is set even when the condition below is false, so auto video is attempted at
		// most once per activity. The delayed performClick reuses the camera button's own click
		// path.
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
		// mAutoStartSendAudio is also set by MIC_ON, so once the mic has been confirmed on, the
		// delayed auto start is skipped.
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

		// This is set whether or not a send was scheduled, so a later call will not retry.
		mAutoStartSendAudio = true;
	}

	private void initASHandler() {//初始化AS屏幕共享的回调信息
		asHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				switch (msg.what) {
					case 1: {
						// The handler is detached before switching to fragment 3, so later share
						// messages do not switch fragments again.
						asCommon.setHandler(null);
						switchFragment(3);
						Log.d("DrariTec.Debug", ".ShareDtCommon.INIT_BROWSER");
						break;
					}
					// This case has no break; it is the last case, so it falls out of the switch.
					case 3: {
						asCommon.setHandler(null);
						switchFragment(3);
						Log.d("DrariTec.Debug", ".ShareDtCommon.START_SHARE_DT");
					}
				}
			}
		};
		// The subscription mode is set before the handler is attached.
		asCommon.subscribeWithMode(1);
		asCommon.setHandler(asHandler);

	}

	private void initConfHandler() {
		confHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 999: {//退出会议
						// homeCount makes the return to home, or the SDK/schema completion notice,
						// happen at most once even if 999 arrives again; finish() still runs every
						// time.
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
					case 2000: {//刷新时间
						if (isP2PChat()) {
							// Elapsed time is split into h:m:s. For example, 3,725,000 ms gives
							// hour 1, minute (3725 - 60) = 2 and second 3725 - 3600 - 120 = 5,
							// shown as "01:02:05".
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

							// The clock re-arms itself every 900 ms only while at least one remote
							// user is present, so it stops ticking when the count drops to zero.
							// The interval is under one second so the displayed second does not
							// skip.
							if (mRemoteUserCount >= 1)
							confHandler.sendEmptyMessageDelayed(
									2000, 900);
						}

						break;
					}
					case 3005: {
						passiveLeave = true;
						// msg.obj is cast straight to Integer, so this message must carry a boxed
						// int; a code other than 40500, 40300 or 40100 leaves toastMessageId at
						// its previous value.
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

					case 3007: {
						// msg.obj must be a Boolean; arg1 and arg2 are passed to the dialog only
						// when it is being shown.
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
					case 3009:{//云录制结果回调
						// Clearing the waiting flag comes before the null check, so even an empty
						// result ends the wait.
						isWaitingCloudCallback = false;
						if(msg == null || msg.obj == null)
							return;

						// Success starts timer 1 and notifies both fragments. Failure stops the
						// timer and only notifies the video fragment.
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
		// The handler is registered after the annotation flag is reset, so messages handled from
		// here on see the reset state.
		confCommon.setHandler(confHandler);
	}


	int homeCount=0;
	private void BacktoURL() {
		try {
			Uri uri = Uri.parse(Config.BackURL);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// Any failure, such as no activity able to handle the URI, is caught and only printed.
			it.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			startActivity(it);
		} catch (Exception ef) {
			ef.printStackTrace();
		}
	}
}
