package com.draritec.conference.ui.activity.inconf;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hd.screencapture.callback.ScreenCaptureStreamCallback;
import com.draritec.conference.ConferenceApplication;
import com.draritec.conference.ui.activity.inconf.fragment.ConfASFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfDsFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfVideoFragment;
import com.draritec.conference.ui.activity.inconf.view.vp.ADSViewPager;
import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConfManageCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import java.util.Timer;
import java.util.TimerTask;

public class ConferenceActivity extends BaseActivity
        implements ConfDsFragment.FragmentInteraction, ScreenCaptureStreamCallback, BaseActivity.RequestPermissionCallBack {
	private ADSViewPager vpCtrl;
	private ConfVideoFragment fragVideo;
	private ConfASFragment fragAs;

	private LinearLayout llBottomBar;

	private AudioCommonImpl audioCommon;
	private Button btnCameraRotate;
	private ConferenceCommonImpl confCommon;
	private Handler confHandler;
	private ConfManageCommonImpl confManageCommon;
	private ImageView ivAttAdd;
	private ImageView ivCamera;
	private ImageView ivDsAdd;
	private ImageView ivFace;
	private ImageView ivIndex2;
	private ImageView ivVsAdd;
	private ImageView ivWaiting;
	private RelativeLayout rlIMTopBar;
	private TextView tvCamera;
	private TextView tvConfFinish;
	private TextView tvConfTime;
	private TextView tvProfileName;
	private TextView tvProfileText;
	private TextView tvTitle;
	private UserCommonImpl userCommon;
	private int curPage = 0;
	public boolean isJump2Img;

	public boolean isWaitingCloudCallback;

	private boolean mConfConnecting;
	private long mConfStartTime;
	private boolean mConfDisconnected;
	private int mRemoteUserCount;
	private int mRemoteSyncVideoCount;
	private int requestType;

	private TimerTask task;
	private Timer timer;

	private int curOriInfo;

	@Override
	protected void showBottomBar() {
		llBottomBar.setVisibility(View.VISIBLE);
		tvConfFinish.setVisibility(View.VISIBLE);
	}

	@Override
	protected void hideBottomBar() {
		llBottomBar.setVisibility(View.GONE);
		if (curOriInfo == 1) {
			tvConfFinish.setVisibility(View.INVISIBLE);
		} else {
			tvConfFinish.setVisibility(View.GONE);
		}
	}

	protected void hideBottomBarButFinish() {
		llBottomBar.setVisibility(View.GONE);
		if (curOriInfo == 1) {
			tvConfFinish.setVisibility(View.VISIBLE);
		} else {
			tvConfFinish.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCallParentView(String action, Object data) {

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

		case "action_asstate":
			// Screen-share state changes are handled only while page 3 is current; other pages
			// ignore them.
			if (curPage != 3) {
				return;
			}
			// With nothing being shared, the pager is moved to item 1 and scrolling is locked so
			// item 0 cannot be reached. Once sharing is present, scrolling is unlocked and the
			// view returns to item 0.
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

		case "action_adduser":
			Log.d("MeetingApp.Debug", "UserCommon.ACTION_USER_ADD");
			// 参会人员变动
			if (isP2PChat()) {
				// first is true only when no remote user was counted before this event. It must be
				// captured before mRemoteUserCount is refreshed, or the call start time and timer
				// would never be set.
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
						// The background is cast to AnimationDrawable, so ivWaiting must carry an
						// animation-list background or this cast throws.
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
					// Only the first remote arrival starts the call clock: it records the start
					// time and posts message 2000 after 500 ms. Later arrivals leave the running
					// time untouched.
					if (first) {
						mConfStartTime = System.currentTimeMillis();
						confHandler.sendEmptyMessageDelayed(2000, 500);
						mConfDisconnected = false;
						tvConfTime.setVisibility(View.VISIBLE);
                        rlIMTopBar.setVisibility(View.VISIBLE);
					}
				}
			}
			break;

		case "action_refreshvideo":
			// 远端视频同步变动
			if (isP2PChat()) {
				// This branch mirrors action_adduser, but it also clears mConfConnecting, so a
				// video sync event can end the connecting state on its own.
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
						confHandler.sendEmptyMessageDelayed(2000, 500);
						mConfDisconnected = false;
						tvConfTime.setVisibility(View.VISIBLE);
						rlIMTopBar.setVisibility(View.VISIBLE);
					}
				}
			}
			break;

		case "action_removeuser":
			Log.d("MeetingApp.Debug", "UserCommon.ACTION_USER_REMOVE");
			if (isP2PChat()) {
				mRemoteUserCount = userCommon.existRemoteUsers();
				// In a point-to-point chat, losing the last remote user means the call has ended,
				// so the timer is hidden and the exit dialog is shown.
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
			// Only the host relays transparent-channel data. The ACTION_USER_ADD marker re-sends
			// state to a newcomer, while any other content is forwarded as is.
			if (userCommon.isHost()) {
				String content = (String) data;
				if (content.equals("ACTION_USER_ADD")) {
					// 透传
					if (confCommon != null) {
						// With nothing received yet, the video fragment sends its own state;
						// otherwise the last received payload is replayed with request code 3008.
						if (confCommon.getLastRecvData().equals("")) {
							fragVideo.doTransChannel();
						} else {
							doByReq(3008, confCommon.getLastRecvData());
						}
					}
				} else {
					// This branch does not check confCommon for null, unlike the ACTION_USER_ADD
					// branch above.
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
		case "action_refreshaudio":
			if (userCommon != null) {
				// The host, or either side of a point-to-point chat, sends audio; everyone else
				// stops sending. Both paths set isClickUsed.
				if (userCommon.isHost() || isP2PChat()) {
					tryStartSend();
					AudioCommonImpl.isClickUsed = true;
				} else {
					audioCommon.stopSend();
					AudioCommonImpl.isClickUsed = true;
				}
			}

			break;
		case "action_sync_audio_on":
			// data must be an Integer user id here and in the other sync cases; any other type
			// fails the cast.
			int userId = (int) data;
			// Your own audio is opened directly, while another user's audio is requested through
			// confManageCommon and a toast confirms the request was sent.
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
			// userId reuses the variable declared in the action_sync_audio_on case, since all
			// cases share one switch scope.
			userId = (int) data;
			// The fragment must be attached before it can sync video, so events that arrive before
			// it is added are dropped.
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
	 * Re-arms a 5-second timer that hides the bars. It only runs where auto-hide applies: page 2
	 * in orientation 1, or pages 2 and 3 in orientation 2. On any other page the pending timer is
	 * cancelled and nothing new is scheduled.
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

		// Any earlier task and timer are cancelled first, so repeated calls restart the 5-second
		// countdown rather than stacking hides.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}

		if (task == null) {
			// The task checks the page and orientation again when it fires, because the user may
			// have switched pages during the delay.
			task = new TimerTask() {
				@Override
				public void run() {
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
					

					// The TimerTask runs on the Timer thread, so the view animation is posted back
					// to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideBarsWithAnimation();
						}
					});

					// The task clears the fields and cancels its own timer after firing, so the
					// timer is used once and the next restart builds a fresh one.
					task = null;
					timer.purge();
					timer.cancel();
					timer = null;
				}
			};
		}

		// A new Timer is needed on every call, since a cancelled Timer cannot schedule again.
		timer = new Timer();
		timer.schedule(task, 5000);
	}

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

		// The flag is set before the start or stop request, so further clicks are ignored until
		// the cloud-record callback clears it elsewhere.
		isWaitingCloudCallback = true;
		// This toggles cloud recording. Stopping tells the video fragment first, then stops the
		// recording and the timing with argument 1; starting begins the timing with argument 0
		// before the recording itself.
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
}
