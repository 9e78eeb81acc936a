package com.draritec.conference.ui.activity.inconf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hd.screencapture.callback.ScreenCaptureStreamCallback;
import com.draritec.conference.ConferenceApplication;
import com.draritec.conference.localDataCommon.LocalCommonFactory;
import com.draritec.conference.ui.activity.inconf.fragment.ConfASFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfDsFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfVideoFragment;
import com.draritec.conference.ui.activity.inconf.view.ConfAttendersView;
import com.draritec.conference.ui.activity.inconf.view.ConfInfoView;
import com.draritec.conference.ui.activity.inconf.view.ConfSettingView;
import com.draritec.conference.ui.activity.inconf.view.vp.ADSViewPager;
import com.draritec.conference.ui.activity.preconf.ActHome;
import com.draritec.conference.ui.view.ExitDialog;
import com.draritec.conference.ui.view.PopIndex5;
import com.draritec.conference.ui.view.PromptDialog;
import com.draritec.conference.ui.view.WifiDialog;
import com.draritec.conference.utils.PublicWay;
import com.draritec.hongshantongphone.FileUtils;
import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.ScreenCapturePresenter;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.draritec.hongshantongphone.floatView.float_view.LastWindowInfo;
import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.transfer.Config;

import org.greenrobot.eventbus.EventBus;

public class ConferenceActivity extends BaseActivity implements ConfDsFragment.FragmentInteraction, ScreenCaptureStreamCallback, BaseActivity.RequestPermissionCallBack {

    private BroadcastReceiver breceiver;
    private Handler confHandler;
    private ADSViewPager vpCtrl;
    private UserCommonImpl userCommon;
    private ConferenceCommonImpl confCommon;

    private ShareDtCommonImpl asCommon;

    private AudioCommonImpl audioCommon;
    private AudioManager audioManager;
    private ScreenCapturePresenter screenCapturePresenter;
    public boolean isJump2Img;
    public boolean isShare;
    public int position = 1;
    private PopIndex5 popIndex5;

    private ConfAttendersView fragAtt;
    private ConfASFragment fragAs;
    private ConfDsFragment fragDs;
    private ConfVideoFragment fragVideo;
    private ConfInfoView fragInfo;
    private ConfSettingView fragSetting;

    private ImageView ivIndex2;
    private ImageView ivIndex3;
    private ImageView ivIndex4;
    private ImageView ivIndex5;
    private TextView tvIndex2;
    private TextView tvIndex3;
    private TextView tvIndex4;
    private TextView tvIndex5;
    private ImageView ivVsAdd;
    private ImageView ivDsAdd;
    private Button btnCameraRotate;


    public int netHabit = 0;//网络使用习惯：1.audio,2.video
    private int curPage = 0;

    private boolean isHaveStoped = false;


    private ImageView ivCamera;
    private TextView tvCamera;


    /**
     * Peer-to-peer chats are always locked to portrait, whatever orientation the caller asks for;
     * every other case passes the request on unchanged.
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

    private WifiDialog wifidialog;
    private int state = -1;
    Handler wifiHandler;

    /**
     * Any open network dialog is cancelled and pending messages are dropped, so repeated network
     * changes lead to one check, 1 s after the last one.
     */
    private void checkNetType() {
        if (wifidialog != null && wifidialog.isShowing()) {
            wifidialog.cancel();
        }
        wifiHandler.removeCallbacksAndMessages(null);
        wifiHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private boolean mShowWifiDialog;

    /**
     * With mShowWifiDialog false, video mode (netHabit 2) is chosen without asking; otherwise the
     * dialog sets 1 for audio or 2 for video. The dialog is 4/5 of the screen width, e.g. 864 px
     * on a 1080 px screen.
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
     * Only the visible page is refreshed: the video page when its own back state allows, or the
     * share page when the pager shows item 0.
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

    @Override
    protected void onResume() {
        super.onResume();

        // Files left by a previous screen capture are removed on each resume; both the path and
        // the absolute path are passed so either form gets deleted.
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

        // The wake lock is created only when onPause has released it, so each resume holds one
        // lock at most and each pause releases it.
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
        // After a stop, position is taken from ActHome.position; the flag is then cleared so a
        // plain pause and resume keeps the current position.
        if (isHaveStoped) {
            this.position = ActHome.position;
        }
        isHaveStoped = false;
        // An orientation change while the activity was in the background is caught here and
        // replayed through onConfigurationChanged, so the margins and fragments match the screen.
        if (curOriInfo != getResources().getConfiguration().orientation) {
            curOriInfo = getResources().getConfiguration().orientation;
            onConfigurationChanged(getResources().getConfiguration());
        }
    }

    private PowerManager.WakeLock mWakeLock;
    private boolean stopedOnPause;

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

        // stopedOnPause records whether the mic was active and recording when the activity went to
        // the background.
        if (audioCommon.isMICWork() && audioCommon.isRecording()) {
            stopedOnPause = true;
        } else {
            stopedOnPause = false;
        }

    }

    private boolean mAccepting;

    private int micVolume;
    private boolean isConfJoined;
    private boolean exitConf;

    @Override
    protected void onDestroy() {

        // Handlers are cleared on the SDK objects before the fields are nulled, so their callbacks
        // no longer reach this destroyed activity; the exit runnable checks audioCommon for null
        // because it may run after this.
        mAccepting = false;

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

        // The application-wide flags and PublicWay's reference are cleared so other screens no
        // longer treat a conference as joined or this activity as live.
        ConferenceApplication.isConfJoined = false;
        ConferenceApplication.isConfActivityLaunched = false;
        PublicWay.setConfActivity(null);


        // The saved stream volume is written back only when it is positive; exit sets it to -1, so
        // after an exit this restore is skipped.
        if (micVolume > 0) {
            setMicVolume(micVolume);
        }

        restoreAudioMode();

        super.onDestroy();
    }

    private int mAudioMode;

    /**
     * 恢复设置
     */
    private void restoreAudioMode() {
        // The AudioManager is fetched again because onDestroy may run before the field is set, and
        // this method dereferences it without a null check.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int curMode = audioManager.getMode();
        Log.d("DrariTec.Audio", "restoreAudioMode: getMode===>" + curMode);
        // mAudioMode -2 means no mode was saved, and the system mode is then left as it is;
        // otherwise the saved mode is put back only when it differs from the current one.
        if (mAudioMode != -2 && curMode != mAudioMode) {
            Log.d("DrariTec.Audio", "restoreAudioMode: " + "setMode===>" + mAudioMode);
            audioManager.setMode(mAudioMode);
        }
        audioManager.setSpeakerphoneOn(false);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    /**
     * Pages 2 to 6 each first let their fragment handle back (page 3 excepted); the exit dialog
     * appears only when that fragment returns true. Other pages ignore back.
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

        // A peer-to-peer chat leaves right away without a dialog.
        boolean p2p = isP2PChat();
        if (p2p) {
            ConferenceActivity.this.exit(true);
            return;
        }
        // Pattern 1 is used when the config or its conference bean is missing.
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
                        // Confirming ends the meeting for a host and only leaves it for anyone
                        // else.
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

    private int curOriInfo;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm1 = getApplicationContext().getResources().getDisplayMetrics();
        int W = dm1.widthPixels;
        int H = dm1.heightPixels;
        // The local copy shadows the field; the field is updated too, so onResume sees this
        // orientation as already handled.
        int curOriInfo = newConfig.orientation;
        this.curOriInfo = curOriInfo;
        if (curOriInfo == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the left margin is the space left after the current width and
            // navigation bar, taken from Screen_H: e.g. 1920 - 1700 - 120 = 100. Other
            // orientations leave the margins unchanged.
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

        // Page 2 re-lays out the full video view; on pages 3 to 6 only the camera preview is
        // turned, along with that page's own fragment.
        if (curPage == 2) {
            fragVideo.changeOrietation(newConfig);
        } else if (curPage == 3) {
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
     * The value read and written here is the STREAM_MUSIC volume, not a microphone level, and flag
     * 0 shows no system volume UI.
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

    private PromptDialog requestVideoDialog;
    private PromptDialog requestAudioDialog;

    /**
     * 退出会议
     *
     * @param isLeave isLeave为true则表示离开会议，否则结束会议。
     */
    public void exit(final boolean isLeave) {
        // exitConf makes exit run once per activity: later calls from the dialog, back press or
        // p2p path return at once, so the delayed close or leave is never posted twice.
        if (exitConf) {
            return;
        } else {
            exitConf = true;
        }
        // micVolume is set to -1 so onDestroy's "micVolume > 0" check fails and the stream volume
        // is not written back after an exit.
        micVolume = -1;
        if (requestVideoDialog != null && requestVideoDialog.isShowing()) {
            requestVideoDialog.hide();
            requestVideoDialog = null;
        }
        if (requestAudioDialog != null && requestAudioDialog.isShowing()) {
            requestAudioDialog.hide();
            requestAudioDialog = null;
        }
        // A running screen share is shut down together with its float window before leaving;
        // onResume closes the float window only when isShare is false.
        if (isShare) {
            closeFloatWindow();
            closeShare();
        }
        LocalCommonFactory.getInstance().getContactDataCommon().getMap().clear();
        if (fragDs != null) {
            fragDs.removePointing();
        }
        // Teardown is deferred 600 ms on the conference handler, so the dialog hides, share close
        // and pointer removal above run first; waitVideo4Exit is called right away and does not
        // wait for this runnable.
        confHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The voice engine is destroyed here only while CallbackManager.IS_LEAVED is
                // false; once it is set, this step is skipped.
                if (!CallbackManager.IS_LEAVED) {
                    if (audioCommon != null) {
                        Log.d("DrariTec.Debug", ">>>>>> audioCommon.destroyVoe");
                        audioCommon.destroyVoe();
                    }
                }

                // isLeave false ends the meeting for everyone with closeConference, and a live
                // state of 0 is then moved to 2; isLeave true only takes this user out with
                // leaveConference.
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

}
