package com.draritec.conference.ui.activity.inconf;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hd.screencapture.callback.ScreenCaptureStreamCallback;
import com.hd.screencapture.help.ScreenCaptureState;
import com.draritec.conference.ConferenceApplication;
import com.draritec.conference.ui.activity.inconf.fragment.ConfASFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfDsFragment;
import com.draritec.conference.ui.activity.inconf.fragment.ConfVideoFragment;
import com.draritec.conference.ui.activity.inconf.view.ConfInfoView;
import com.draritec.conference.ui.activity.inconf.view.video.VideoSyncView;
import com.draritec.conference.ui.activity.preconf.ActHome;
import com.draritec.conference.ui.notice.MediaService;
import com.draritec.conference.ui.view.CallattDialog;
import com.draritec.hongshantongphone.FileUtils;
import com.draritec.hongshantongphone.PreferenceHelp;
import com.draritec.hongshantongphone.R;
import com.draritec.hongshantongphone.ScreenCapturePresenter;
import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.draritec.hongshantongphone.floatView.float_view.LastWindowInfo;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.common.impl.ConferenceCommonImpl;
import com.prirozo.conference.common.impl.ShareDtCommonImpl;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.util.ToastUtil;
import com.prirozo.conference.util.Utils;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Set;

public class ConferenceActivity extends BaseActivity implements ConfDsFragment.FragmentInteraction, ScreenCaptureStreamCallback, BaseActivity.RequestPermissionCallBack {
    private AudioCommonImpl audioCommon;

    private AudioManager audioManager;
    private UserCommonImpl userCommon;
    private ConfVideoFragment fragVideo;
    private ConfDsFragment fragDs;

    private LinearLayout llBottomBar;

    private ConfASFragment fragAs;

    private ConfInfoView fragInfo;
    private ImageView ivWaiting;
    private CallattDialog callattDialog;
    private BroadcastReceiver breceiver;

    public int position = 1;

    private int state = -1;//耳机状态

    private boolean mDidAudioSend;

    private ConferenceCommonImpl confCommon;
    private PreferenceHelp help;
    private ScreenCapturePresenter screenCapturePresenter;
    public boolean isShare;
    private boolean isMerge;
    private byte[] spsPpsInfo;
    private Intent mediaIntent;
    private boolean isBlueOn;

    /**
     * Stops the waiting animation, lets both fragments prepare to exit, and then waits for
     * software drawing to finish. run() is called directly, not start(), so the wait blocks the
     * calling thread.
     */
    private void waitVideo4Exit() {
        AnimationDrawable anim = (AnimationDrawable) ivWaiting.getBackground();
        if (anim.isRunning()) {
            anim.stop();
        }

        fragVideo.preExit();
        fragDs.preExit();
        new VideoSyncStop().run();
    }

    /**
     * Polls every 50 ms until VideoSyncView.isSoftDrawing is false, then posts message 999 to
     * confHandler. If drawing never ends, this never returns.
     */
    class VideoSyncStop extends Thread {
        @Override
        public void run() {
            while (VideoSyncView.isSoftDrawing) {
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            confHandler.sendEmptyMessage(999);
        }

    }

    /**
     * If a non-empty AS fragment is visible, a share is already running, so only a toast appears.
     * Otherwise any float window and its saved state are cleared before the window type is set to
     * 12 and permission is requested.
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
     * Stores SPS followed by PPS as one array. Key frames are sent after it. closeShare clears it,
     * so a new capture must deliver a fresh header before any frame is sent.
     */
    @Override
    public void videoHeaderByte(byte[] sps, byte[] pps) {
        spsPpsInfo = Utils.byteMerger(sps, pps);
        isMerge = true;
    }

    /**
     * Checks whether an encoded H.264 buffer starts a NAL unit of type 7 (SPS), 8 (PPS) or 5 (IDR
     * slice). It accepts both the 4-byte start code 00 00 00 01 and the 3-byte 00 00 01. Arrays
     * shorter than 5 bytes are never key frames, which also keeps the data[4] read in range.
     */
    private boolean isKeyFrame(byte[] data) {
        if (data.length < 5)
            return false;

        if (data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1) {
            // The low five bits of the byte after the start code hold the NAL unit type. For
            // example, 0x65 & 0x1F = 5 (IDR) and 0x67 & 0x1F = 7 (SPS).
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
     * Copies info.size bytes out of the codec buffer, so the buffer position advances even when
     * the frame is then dropped because no SPS/PPS header has arrived yet.
     */
    private void sendEncodedFrameEx(ByteBuffer outputBuffer, MediaCodec.BufferInfo info, int width, int height, byte[] spsPpsInfo) {
        byte[] outData = new byte[info.size];
        outputBuffer.get(outData);

        if (spsPpsInfo == null)
            return;

        // On a key frame the stored SPS/PPS header goes out first and the frame after it, both
        // marked with the last flag true. A receiver can then start decoding at any key frame.
        // Other frames go out with that flag false.
        if (isKeyFrame(outData)) {
            if ((ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon() != null) {
                ShareDtCommonImpl sdCommon = (ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon();
                sdCommon.sendScreenData(width, height, 24, spsPpsInfo, spsPpsInfo.length, true, true);
            }
            if ((ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon() != null) {
                ShareDtCommonImpl sdCommon = (ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon();
                sdCommon.sendScreenData(width, height, 24, outData, outData.length, true, true);
            }
        } else {
            if ((ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon() != null) {
                ShareDtCommonImpl sdCommon = (ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon();
                sdCommon.sendScreenData(width, height, 24, outData, outData.length, true, false);
            }
        }
    }

    /**
     * Frames that arrive before videoHeaderByte has stored the merged SPS/PPS are dropped, because
     * a receiver cannot decode them without the header. Width and height are read from the
     * presenter on every send.
     */
    @Override
    public void videoContentByte(byte[] data) {
        if (spsPpsInfo == null)
            return;

        if (isKeyFrame(data)) {
            if ((ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon() != null) {
                ShareDtCommonImpl sdCommon = (ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon();
                sdCommon.sendScreenData(screenCapturePresenter.getWidth(), screenCapturePresenter.getHeight(), 24, spsPpsInfo, spsPpsInfo.length, true, true);
            }
            if ((ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon() != null) {
                ShareDtCommonImpl sdCommon = (ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon();
                sdCommon.sendScreenData(screenCapturePresenter.getWidth(), screenCapturePresenter.getHeight(), 24, data, data.length, true, true);
            }
        } else {
            if ((ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon() != null) {
                ShareDtCommonImpl sdCommon = (ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon();
                sdCommon.sendScreenData(screenCapturePresenter.getWidth(), screenCapturePresenter.getHeight(), 24, data, data.length, true, false);
            }
        }
    }

    /**
     * Only CANCEL and FAILED tear the share down, and only while isShare is set. A repeated
     * failure callback therefore does nothing.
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
     * Runs after permission is granted. The media service is started before capture, and the
     * desktop share is opened with the configured FPS before isShare is set and capture starts.
     */
    @Override
    public void granted() {
        mediaIntent = new Intent(this, MediaService.class);
        startService(mediaIntent);
        ShareDtCommonImpl sdCommon = (ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon();
        sdCommon.startDesktopShare(help.getFPS(), 20);
        Log.d("DrariTec.Debug", "screenshare FPS::" + help.getFPS());
        isShare = true;
        screenCapturePresenter.startCapture();
    }

    /**
     * Brings the first running task whose top activity's package starts with this app's package
     * name to the front. The move only happens on Android Q and above; on older versions this
     * always returns false. getRunningTasks is capped at 100 entries.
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
     * Clears the share in the SDK and zeroes the screen info, stops capture, and deletes the
     * capture file and its folder. It then brings this task back to the front and drops the
     * SPS/PPS header, so later frames are ignored until a new header arrives.
     */
    @Override
    public void closeShare() {
        ((ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon()).stopDesktopShare();
        ((ShareDtCommonImpl) CommonFactory.getInstance().getSdCommon()).setScreenInfo(0, 0, 0);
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
     * Refreshes role-dependent UI. If this user is now host, audio opening is confirmed
     * automatically, and then recording permission is checked again.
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
     * The video handler is set up again before super.onRestart. The app restart is posted to the
     * bottom bar so that it runs after the view is attached again.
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

    private boolean isHaveStoped = false;

    @Override
    protected void onStop() {
        super.onStop();
        isHaveStoped = true;
        // Saves the current position so that ActHome can restore it.
        ActHome.position = position;
    }

    public void getPrivilege() {
        getAudioPrivilege();
    }

    /**
     * Audio sending starts automatically only when this is not a P2P chat.
     */
    private void getAudioPrivilege() {
        Log.d("DrariTec.Audio", "getAudioPrivilege");
        if (!isP2PChat()) {
            autoStartSendAudio();
        }
    }

    /**
     * Records the headset state: 1 if wired, SCO or A2DP output is on, 0 otherwise. Switching to
     * MODE_IN_COMMUNICATION routes audio as a voice call.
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

    private void tryStartSend() {
        audioCommon.startSend();
        mDidAudioSend = true;
    }

    /**
     * The dialog is created once. Its width is 4/5 of the shorter screen side, for example
     * 1080x1920 gives 864. A new request is ignored while the dialog is showing.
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
     * Request 3008 is handled only for the host. For ACTION_USER_ADD the last received data is
     * resent through a recursive call, or a channel transfer is triggered if nothing has been
     * received. Any other string is sent as transparent user data.
     */
    @Override
    public void doByReq(int reqcode, Object obj) {
        if (reqcode == R.id_2.ll_inconf_ctrl_bottom) {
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

    private void initReceiver() {
        breceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {// 网络状态改变时
                    checkNetType();
                } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    // The extra defaults to 2, which matches neither branch below, so a plug event
                    // without a state leaves the routing unchanged.
                    state = intent.getIntExtra("state", 2);
                    Log.i("BroadcastReceiver", "BroadcastReceiver ConnectivityManager.ACTION_HEADSET_PLUG " + state);
                    if (state == 0) {
                        audioManager.setSpeakerphoneOn(true);
                    } else if (state == 1) {
                        // Receiving is restarted so that playback moves to the headset.
                        audioCommon.stopReceive();
                        audioCommon.startReceive();
                        // A headset without a microphone stops sending. With a microphone, sending
                        // is restarted only if the mic works and recording is active.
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
                    // This local state shadows the headset-state field, so Bluetooth events never
                    // change the field.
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
                    // When neither SCO nor A2DP is on, the SCO update itself decides the route: 1
                    // means connected, so audio goes to Bluetooth, and 0 means disconnected, so
                    // audio goes back to the speaker. Otherwise Bluetooth output is forced.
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

        // The Bluetooth connection and SCO update actions are registered only below API 26. On
        // newer systems only the adapter on/off changes reach this receiver.
        if (Build.VERSION.SDK_INT < 26) {
            intFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            intFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        }
        registerReceiver(breceiver, intFilter);
    }


    /**
     * From API 18 on, this counts devices connected to the GATT server profile. Below 18 it calls
     * hidden methods by reflection, and any reflection failure is treated as not connected.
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
            BluetoothAdapter bluetoothAdapter1 = BluetoothAdapter.getDefaultAdapter();
            //获取连接状态
            try {
                Class<BluetoothAdapter> bluetoothAdapterClass = BluetoothAdapter.class;
                Method method = bluetoothAdapterClass.getDeclaredMethod("getConnectionState");//得到其对应的Method对象
                method.setAccessible(true);//获取私有的方法
                int state = (int) method.invoke(bluetoothAdapter1);
                //返回的属性值
                if (BluetoothProfile.STATE_CONNECTED == state) {
                    //连接上后得到已连接上设备
                    Set<BluetoothDevice> set = bluetoothAdapter1.getBondedDevices();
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
     * A host in a conference that supports cloud recording keeps the recording. In every other
     * case an active cloud recording is stopped.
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
        // When this user loses the host role while a recording is running, the video fragment's
        // recording and the conference's cloud recording are both stopped before initRecord checks
        // again.
        if (!userCommon.isHost() && confCommon.isCloudRecording()) {
            if (fragVideo != null) {
                fragVideo.stopCloudRecord(0);
            }
            confCommon.stopCloudRecord();
        }
        initRecord();
    }
}
