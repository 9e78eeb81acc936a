package com.draritec.conference.ui.activity.inconf;

import android.animation.Animator;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hd.screencapture.callback.ScreenCaptureStreamCallback;
import com.draritec.conference.animation.Techniques;
import com.draritec.conference.animation.YoYo;
import com.draritec.conference.ui.activity.inconf.fragment.ConfASFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfDsFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfVideoFragment;
import com.draritec.conference.ui.activity.inconf.view.ConfAttendersView;
import com.draritec.conference.ui.activity.inconf.view.video.VideoSyncView;
import com.draritec.conference.ui.view.SubtitleView;
import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.ScreenCapturePresenter;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.draritec.hongshantongphone.floatView.float_view.LastWindowInfo;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.util.FileUtil;
import com.prirozo.conference.util.MessageEvent;
import com.prirozo.conference.video.VideoCommon;

import es.dmoral.toasty.Toasty;
import java.util.Timer;
import java.util.TimerTask;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Conference screen. It implements ConfDsFragment.FragmentInteraction, receives the screen-capture
 * stream callback and handles permission results. It switches pages via curPage, shows and hides
 * the top and bottom bars with animation, and handles the bus events in Event().
 */
public class ConferenceActivity extends BaseActivity implements ConfDsFragment.FragmentInteraction,
		ScreenCaptureStreamCallback, BaseActivity.RequestPermissionCallBack {

	private AudioCommonImpl audioCommon;
	private ConferenceCommonImpl confCommon;
	private Handler confHandler;
	private ConfASFragment fragAs;
	private ConfAttendersView fragAtt;
	private ConfDsFragment fragDs;
	private ConfVideoFragment fragVideo;
	private ImageView ivCameraSwitch;
	private LinearLayout llBottomBar;
	private LinearLayout llCamera;
	private LinearLayout llMic;
	private LinearLayout llSpeaker;
	private SubtitleView mSubtitleView;
	private RelativeLayout rlTopBar;
	private ScreenCapturePresenter screenCapturePresenter;
	private Thread timerThread;
	private UserCommonImpl userCommon;
	private int curPage = 0;
	private boolean bAS;
	public boolean isShare = false;
	private YoYo.YoYoString animationTop;
	private YoYo.YoYoString animationBottom;
	private int requestType;
	public Handler setViewHandler;
	private Timer timer;
	private TimerTask task;
	private Intent mediaIntent;
	private int requestData2;
	private boolean keepRecording;
	Runnable recordTimerRun;
	Handler recordTimeHandler;
	int uid;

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

		// Any running bar animation is stopped first, so old listeners do not act on the bars
		// after this slide starts. The pivot values are the same as in the slide-in calls.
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
							// Hiding the top bar drops the subtitle's top margin, so the subtitle
							// moves up into the freed space.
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
						// The subtitle is pushed below the shown top bar only once the slide has
						// ended.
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

	private void changeBars() {
		if (isP2PChat()) {
			// In P2P chat the speaker, mic and camera controls toggle together. The bars below are
			// left to the orientation and page rule.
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
		// On pages whose bars stay shown, taps do not toggle them.
		if ((getOrientationState() == 1 && curPage != 2) || (getOrientationState() == 2 && curPage != 2 && curPage != 3))
			return;

		if (rlTopBar.getVisibility() == View.VISIBLE) {
			hideBarsWithAnimation();
			setFrag4changeBars(false);
			// When bars are hidden by tap, the task and timer are cancelled and set to null, so a
			// pending auto-hide cannot fire later.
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

	private void setFrag4changeBars(boolean show) {
		// Only the video page (2) and the share page (3) are told about bar changes. The share
		// page forwards the change to both of its fragments.
		if (curPage == 2) {
			fragVideo.onChangeBars(show);
		} else if (curPage == 3) {
			fragDs.onChangeBars(show);
			fragAs.onChangeBars(show);
		}
	}

	private void hideBars() {
		rlTopBar.setVisibility(View.GONE);
		llBottomBar.setVisibility(View.GONE);
	}

	private void showBars() {
		// The bars animate in only if at least one is gone. The hide timer is restarted in either
		// case.
		if (rlTopBar.getVisibility() == View.GONE || llBottomBar.getVisibility() == View.GONE) {
			showBarsWithAnimation();
		}
		restartHideBarTimer();
	}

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

	private void startTiming(int type) {
		if (type == 1) {
			// Type 1 starts the timer thread only on page 2 or 3. keepRecording keeps a second
			// thread from being started while one is already running.
			if ((curPage == 2 || curPage == 3) && !keepRecording) {
				keepRecording = true;
				timerThread = new Thread(recordTimerRun);
				timerThread.start();
			}
		} else if (type == 2) {
			// Type 2 ignores the page, so callers such as setRecordingShow must check the page
			// first. It still never starts a second thread.
			if (keepRecording) {
				return;
			}
			keepRecording = true;
			timerThread = new Thread(recordTimerRun);
			timerThread.start();
		} else {
			if (curPage == 2 || curPage == 3) {
				// Any other type does not start a thread. It only asks recordTimeHandler for a
				// single update (message 0), and only on page 2 or 3.
				recordTimeHandler.sendEmptyMessage(0);
			}
		}
	}

	private void stopTiming(int type) {
		// Clearing the flag lets the running timer loop end. Message -1 tells the handler the
		// timer has stopped. The type argument is ignored.
		keepRecording = false;
		recordTimeHandler.sendEmptyMessage(-1);
	}

	private void setRecordingShow() {
		// Nothing changes unless a cloud recording is running. The timer shows only on the share
		// page (3) or the video page (2) when its inner page is 1.
		if (confCommon != null && confCommon.isCloudRecording()) {
			if ((curPage == 2 && fragVideo.getCurPage() == 1) || curPage == 3) {
				startTiming(2);
			} else {
				stopTiming(2);
			}
		}
	}

	/**
	 * This subscriber is sticky, so the last event of each type is delivered again when the
	 * activity registers. Handlers must tolerate replay, so fragments and views may still be null
	 * here.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void Event(final MessageEvent messageEvent) {
		switch (messageEvent.getType()) {
			case 0:
				bAS = messageEvent.isbAS();
				if (fragDs != null) {
					fragDs.setbAS(bAS);
				}
				// Losing the AS state while sharing this device's screen stops the share. The
				// order is: stop the SDK desktop share, reset its screen info to zeros, stop local
				// capture, then stop the media service if it was started.
				if (!bAS) {
					if (isShare) {
						((ShareDtCommonImpl)CommonFactory.getInstance().getSdCommon()).stopDesktopShare();
						((ShareDtCommonImpl)CommonFactory.getInstance().getSdCommon()).setScreenInfo(0,0, 0);
                        screenCapturePresenter.stopCapture();

                        isShare = false;

                        if (mediaIntent != null) {
							stopService(mediaIntent);
						}
					}
				}
				break;
			case 11:
				// Type 11 means the share was stopped from the PC side. The float window and its
				// saved position are cleared before the share is closed, so a later share does not
				// reopen the old window.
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
				// A null or empty text hides the subtitle view instead of showing an empty bar.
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
				// The request fields are saved to members before posting to the UI thread. The
				// Runnable reads those members, so a newer type 22 or 23 event arriving first
				// overwrites them.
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

						// A positive acceptSync means the other side accepted. Anything else is a
						// rejection and shows a toast, but only if the user is still known to
						// userCommon.
						if (messageEvent.getAcceptSync() > 0) {
							if (requestType == 2) {
								if (fragVideo != null) {
									// Request type 1 on the video fragment means a sync request,
									// so the channel is synced. Any other type opens the remote
									// video for viewing.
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
				int userID = messageEvent.getUserID();
				boolean handUp = messageEvent.isHandUp();
				Log.d("DrariTec.Hand", "onHandUp: handUp = " + handUp);
				UserBean user = userCommon.getUser(userID);
				// The list is refreshed only when the hand-up state actually changes and the
				// attendee view is attached. Repeated or unknown-user events cost nothing.
				if (user != null && user.isHandUp() != handUp) {
					user.setHandUp(handUp);
					if (fragAtt != null && fragAtt.isAdded()) {
						fragAtt.refreshList();
					}
				}
				break;

			case 7:
				int layType = messageEvent.getLayType();
				// Layout 3 switches non-hosts to the share page and layout 8 to the video page.
				// Hosts keep their own page.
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
				if (screenCapturePresenter != null) {
					// Key frames are only requested while local capture is running. Otherwise the
					// event is dropped.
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
				VideoCommonImpl videoCommon = (VideoCommonImpl) CommonFactory.getInstance().getVideoCommon();
				// A positive speaker id selects speaker mode. If the video fragment does not exist
				// yet, the id is stored in preferences; when the fragment exists, the stored value
				// is cleared to -1.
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
							// The max-voice view is applied after 1.5 s. fragVideo is checked
							// again inside the Runnable because it can change in that time.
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
					// A speaker id of 0, or a negative id other than -1, returns the video
					// fragment to the camera view.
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

	/**
	 * Waits until VideoSyncView is no longer soft-drawing, checking every 50 ms, then sends
	 * message 999 to confHandler. If drawing never ends, the thread never exits.
	 */
	class VideoSyncStop extends Thread {

		@Override
		public void run() {
			boolean bExit = true;
			while (bExit) {
				if (VideoSyncView.isSoftDrawing) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					bExit = false;
				}

			}
			confHandler.sendEmptyMessage(999);
		}

	}
}
