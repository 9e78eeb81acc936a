package com.draritec.conference.ui.activity.inconf;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hd.screencapture.callback.ScreenCaptureStreamCallback;
import com.draritec.conference.ConferenceApplication;
import com.draritec.conference.ui.activity.inconf.fragment.ConfASFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfDsFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfVideoFragment;
import com.draritec.conference.ui.view.PromptDialog;
import com.draritec.conference.utils.SharedPreferencesUrls;
import com.draritec.hongshantongphone.ConfAPI;
import com.draritec.hongshantongphone.PreferenceHelp;
import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.ScreenCapturePresenter;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConfManageCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * 主界面，会议视频，共享等界面包含在fragment中
 * 包含:菜单，底部条，纯音频界面于此类
 */

public class ConferenceActivity extends BaseActivity implements
		ConfDsFragment.FragmentInteraction, ScreenCaptureStreamCallback,
		BaseActivity.RequestPermissionCallBack {
	public boolean isShare;

	private boolean isWriteFile;
	private File _fr;
	private FileOutputStream _out;
	private ScreenCapturePresenter screenCapturePresenter;

	private int curModel;
	private int type;
	private int bujuType;

	private UserCommonImpl userCommon;

	private RelativeLayout rlTopBar;
	private RelativeLayout rlIMTopBar;
	private TextView tvIMTitle;
	private LinearLayout llBottomBar;
	private LinearLayout llMic;
	private LinearLayout llSpeaker;
	private LinearLayout llCamera;
	private ImageView ivWaiting;
	private ImageView ivCameraSwitch;
	private ImageView ivFace;
	private TextView tvProfileName;
	private TextView tvProfileText;
	private LinearLayout llHangup;
	private LinearLayout llHangup2;
	private LinearLayout llAccept;
	private TextView tvConfTime;

	private boolean mAccepting;
	private AudioCommonImpl audioCommon;
	private AudioManager audioManager;

	private float mPortraitSizeRatio;
	private ShareDtCommonImpl asCommon;

	private boolean showControlByTouch;

	private ConferenceCommonImpl confCommon;
	private ConfManageCommonImpl confManageCommon;
	private ConfASFragment fragAs;
	private ConfDsFragment fragDs;
	private ConfVideoFragment fragVideo;
	private PreferenceHelp help;
	private boolean exitConf;
	private int mAudioMode;
	private boolean mShowWifiDialog;

	// 模式: 1 视频, 2 桌面共享, 3 附件共享, 4 桌面共享+视频, 5 附件共享+视频, -100 自动选择
	public void setView(int uiModel) {

		/** 判断共享是否以开始 **/
		if (isShare) {
			return;
		}
		/** 判断视频开启状态 **/
		if (!ConferenceApplication.isVideoMeeting) {
			return;
		}

		// 以下三个标志为 true 表示对应的 fragment 为空
		boolean isAttacheShare;
		boolean isVideoEnpty;
		boolean isDesktopShare;
		boolean isCallConf;
		// type 3 or 5 marks a call conference; in most branches below that forces the
		// desktop-share fragment to count as empty, so a call conference never picks a
		// desktop-share mode from this check.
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
			if (fragDs == null || fragDs.isEmpty() || isCallConf) {
				isDesktopShare = true;
			} else {
				isDesktopShare = false;
			}
			if (fragAs == null || fragAs.isEmpty()) {
				isAttacheShare = true;
			} else {
				isAttacheShare = false;
			}
			// The "flag" preference is consumed here: it is reset to false after one use, so only
			// the next setView call after it is set takes this branch, and later calls fall
			// through to the role-based rules.
			SharedPreferencesUrls.getInstance().putBoolean("flag", false);
		} else {
			if (userCommon.getSelf().getRole() == 1
					|| userCommon.getSelf().getRole() == 2) {
				// Only for role 1 or 2 with bujuType 3 does a call conference still count its
				// desktop-share fragment as non-empty; every other role or layout treats a call
				// conference as having no desktop share.
				if ( bujuType == 3) {
					if (fragDs == null || fragDs.isEmpty()) {
						isDesktopShare = true;
					} else {
						isDesktopShare = false;
					}
				} else {
					if (fragDs == null || fragDs.isEmpty() || isCallConf) {
						isDesktopShare = true;
					} else {
						isDesktopShare = false;
					}
				}

			} else {
				if (fragDs == null || fragDs.isEmpty() || isCallConf) {
					isDesktopShare = true;
				} else {
					isDesktopShare = false;
				}
			}
			if (fragAs == null || fragAs.isEmpty()) {
				isAttacheShare = true;
			} else {
				isAttacheShare = false;
			}

		}

		/** 自动选择模式 **/
		if (-100 == uiModel) {
			// userCommon is fetched again if it or its self user is missing, but the flag
			// computation above already called userCommon.getSelf(), so this refresh only helps
			// when getSelf() was non-null there.
			if (userCommon == null || userCommon.getSelf() == null)
				userCommon = (UserCommonImpl) CommonFactory.getInstance()
						.getUserCommon();
			// Priority in auto mode: attachment share first, then desktop share, then plain video.
			// Video presence only decides between the share-only mode (3 or 2) and the
			// share-plus-video mode (5 or 4).
			if (isVideoEnpty) {
				if (!isAttacheShare) {
					uiModel = 3;
					if (userCommon.getSelf().getRole() == 1
							|| userCommon.getSelf().getRole() == 2) {
						bujuType = 2;
					} else {
						// -10086 is the layout value given to every role other than 1 and 2 in
						// auto mode; roles 1 and 2 get 2, 3 or 8 to match the chosen mode.
						bujuType = -10086;
					}
				} else {
					if (!isDesktopShare) {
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
				if (!isAttacheShare) {
					uiModel = 5;
					if (userCommon.getSelf().getRole() == 1
							|| userCommon.getSelf().getRole() == 2) {
						bujuType = 2;
					} else {
						bujuType = -10086;
					}
				} else {
					if (!isDesktopShare) {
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
			// Repeats the plain-video result for the case where neither share is present; the
			// branches above already reach uiModel 1 then, so this only restates bujuType for that
			// case.
			if (isAttacheShare && isDesktopShare) {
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
			// Here uiModel arrives as a layout type, not a mode: layout 3 maps to desktop share
			// (mode 2 or 4) and layout 2 to attachment share (mode 3 or 5), the reverse of their
			// numbers as modes. Layout 8 becomes mode 1. For example, layout 3 with video present
			// gives mode 4.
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
		case 1:
			Log.d("DrariTec.Debug", ">>>>>ActConf.setView: MODEL_VS");
			break;
		case 2:
			Log.d("DrariTec.Debug", ">>>>>ActConf.setView: MODEL_DS");
			break;
		case 3:
			Log.d("DrariTec.Debug", ">>>>>ActConf.setView: MODEL_AS");
			break;
		case 4:
			Log.d("DrariTec.Debug", ">>>>>ActConf.setView: MODEL_DS_VS");
			break;
		case 5:
			Log.d("DrariTec.Debug", ">>>>>ActConf.setView: MODEL_AS_VS");
			break;
		default:
			break;
		}

	}

	@Override
	protected int getLayoutResId() {
		// Registering in getLayoutResId ties EventBus registration to layout inflation, so it runs
		// once per activity creation; registering this instance a second time would make EventBus
		// throw.
		EventBus.getDefault().register(this);// register EventBus
		return R.layout.conference_phone;
	}

	private PromptDialog requestVideoDialog, requestAudioDialog;

	// 请求开启视频
	private void showRequestVideoDialog(final int type, final int requestData2,
			final int userId, final int channelId) {
		Log.d("DrariTec.Request", "showRequestDialog: type = " + type);
		Log.d("DrariTec.Request", "showRequestDialog: userId = " + userId);
		Log.d("DrariTec.Request", "showRequestDialog: channelId = "
				+ channelId);
		Log.d("DrariTec.Request", "showRequestDialog: requestData2 = "
				+ requestData2);

		// Each dialog is created once and reused; a request that arrives while it is showing is
		// dropped rather than queued, so only the first pending request is answered.
		if (requestVideoDialog == null) {
			requestVideoDialog = new PromptDialog(this);
		}
		if (requestVideoDialog.isShowing()) {
			return;
		}
		// type 1 selects the audio prompt text and any other type the video prompt; the same type
		// is sent back unchanged in response().
		if (type == 1) {// 语音要求
			requestVideoDialog.setContent(getResources().getString(
					R.string.hst_request_audio));
		} else {// 要求视频
			requestVideoDialog.setContent(getResources().getString(
					R.string.hst_request_video));
		}

		// Not cancelable, so the user must press yes or no and a response (1 accept, 0 refuse) is
		// always sent if confManageCommon exists.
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
							confManageCommon.response(type, userId, channelId,
									1, requestData2, "");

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

							confManageCommon.response(type, userId, channelId,
									0, requestData2, "");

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
							confManageCommon.response(type, userId, channelId,
									1, requestData2, "");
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

							confManageCommon.response(type, userId, channelId,
									0, requestData2, "");
						}

					}
				});
		requestAudioDialog.show();
	}

	@Override
	protected void initData() {// 初始化数据
		Log.d("DrariTec.Debug", "ConferenceActivity.initData())");
		// Saves the current audio mode before the conference changes it, so it can be restored
		// later from mAudioMode.
		saveAudioMode(); // save prev audio mode
		// Dialogs are cleared so a recreated activity builds new ones bound to this instance
		// instead of reusing ones made with an older context.
		requestVideoDialog = null;
		requestAudioDialog = null;
		exitConf = false;
		floatWindowType = 10;

		// 保持屏幕常亮
		final Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// With the wifi prompt enabled, video is on only while wifi is connected; otherwise video
		// is always on. getNetworkInfo(TYPE_WIFI) returns null on devices without wifi, which
		// would throw here.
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
		asCommon = (ShareDtCommonImpl) CommonFactory.getInstance()
				.getSdCommon();
		confManageCommon = (ConfManageCommonImpl) CommonFactory.getInstance()
				.getConfManageCommon();

		screenCapturePresenter = new ScreenCapturePresenter(this);

		help = new PreferenceHelp(this);

		if (isWriteFile) {
			// If opening the file fails, _out stays null and the error is only printed.
			_fr = new File("/sdcard/screen.src");
			try {
				_out = new FileOutputStream(_fr);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		initAudio();

		// Registers this activity to receive the results of permission requests made through
		// BaseActivity.
		setmRequestPermissionCallBack(this);
	}

	private void saveAudioMode() {
		audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);

		mAudioMode = audioManager.getMode();

		Log.d("DrariTec.Audio", "saveAudioMode.getMode===>" + mAudioMode);
	}

	private void adjustPortraitPosition(int topMargin) {

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivFace.getLayoutParams();
		// 正方形头像
		lp.width = lp.height = (int) (mPortraitSizeRatio * getCorrectedScreenWidth());
		lp.topMargin = topMargin;
		ivFace.setLayoutParams(lp);
	}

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

		// Type 2 hides the whole call interface and returns before the role branches and the video
		// refresh at the end.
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

		if (role == 0) {
			ivWaiting.setBackgroundResource(R.anim.im_waiting);
			// The cast assumes R.anim.im_waiting inflates to an AnimationDrawable;
			// setOneShot(false) keeps the waiting animation looping until stopped.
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

			// calleeName() must not return null, or length() throws; an empty name hides both the
			// portrait and the name.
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
			// The incoming side that still has to accept shows only hang-up and accept; mAccepting
			// records that this state is active.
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
				// The GONE call just above is overridden here, so llHangup ends up visible.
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

		// Reached only for conference types 4 and 5, after the call interface is set up, so the
		// video view is redrawn with the new layout.
		onCallParentView("action_refreshvideo", null);
	}

	private void initHandler() {
		// Conference, audio and share handlers are set up in this order.
		initConfHandler();
		initAudioHandler();
		initASHandler();
	}

}
