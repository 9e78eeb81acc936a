/*
 * Wraps the AudioService engine for the conference layer: engine lifecycle, send/receive, volume
 * and per-user open/close calls pass through to the service. Some engine callbacks become numbered
 * messages on the handler inherited from BaseCommon or go to the user layer through CommonFactory,
 * while others only log or do nothing. While enabled is false, the six lifecycle and send/receive
 * calls return 0 without touching the service. The static flags isMICOn and didStartSend are
 * shared by every instance and change as a side effect of createVoe, startSend and stopSend.
 */
package com.prirozo.conference.common.impl;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.prirozo.conference.audio.AudioCommon;
import com.prirozo.conference.audio.AudioService;
import com.prirozo.conference.common.CommonFactory;

/**
 * 音频业务实现类
 */
public class AudioCommonImpl extends BaseCommon implements AudioCommon {

    /**
     * Checked by createVoe, destroyVoe, startSend, stopSend, startReceive and stopReceive; the
     * other pass-through calls ignore it.
     */
    private boolean enabled = true;//false:音频不可用， true:正常
    private AudioService audioService;
    public static boolean isClickUsed = true;
    private boolean isMICWork = false;

    /**
     * Static and set by createVoe (false), startSend (true) and stopSend (false); isRecording
     * reports this value rather than asking the engine.
     */
    public static boolean isMICOn;//“麦克风”按钮处于开启状态
    /**
     * Set true by startSend; no method here resets it.
     */
    public static boolean didStartSend;//是否开始发送音频数据
    public static boolean isPCopenMic;//是否PC端已开麦克风


    public AudioCommonImpl() {
        if (audioService == null) {
            audioService = AudioService.getInstance();
        }
    }

    /**
     * 麦克风是否正在录制
     */
    public boolean isRecording() {
        return isMICOn;
    }

    /**
     * 麦克风是否正常工作
     */
    public boolean isMICWork() {
        return isMICWork;
    }

    /**
     * 设置麦克风是否正常工作
     *
     * @param isMICWork
     */
    public void setMICWork(boolean isMICWork) {

        Log.d("DrariTec", ">>>>>> setMICWork isMICWork = " + isMICWork);

        // The 52/53 message goes out only when the flag actually changes, while 51/50 below goes
        // out on every call; e.g. from false, setMICWork(true) sends 52 then 51, and a repeated
        // setMICWork(true) sends only 51.
        if (this.isMICWork != isMICWork && handler != null) {
            if (isMICWork) {
                handler.sendEmptyMessage(52);
            } else {
                handler.sendEmptyMessage(53);
            }

        }
        // The field is updated even with no handler, so a later call compares against the latest
        // value.
        this.isMICWork = isMICWork;

        if (handler != null) {
            if (isMICWork) {
                handler.sendEmptyMessage(51);
            } else {
                handler.sendEmptyMessage(50);
            }
        }
    }


    /**
     * 音频类软终端操作结果回调
     *
     * @param state
     */
    @Override
    public void onOpenAudioConfirm(boolean state) {
        Log.d("DrariTec", " ======> onOpenAudioConfirm state = " + state);
        // A true result is posted as message 1 and false as 0; with no handler the result is
        // dropped.
        if (state) {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        }else {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 语音设备状态的改变
     *
     * @param deviceState 设备类型 (0：Mic( 麦克风 )，1: speaker( 扬声器 )，2: camera( 摄像头 ))
     * @param mute        设备是否禁用
     * @param isMyself    当前设备是否属于你
     */
    @Override
    public void onUpdateDeviceStatus(int deviceState, boolean mute, boolean isMyself) {
        // Passed unchanged to the user layer's onChangeAudioState; nothing is cached here.
        CommonFactory.getInstance().getUserCommon().onChangeAudioState(deviceState, mute, isMyself);
    }

    public void onErrMsg(int code) {
        // Only code 0x01 is acted on, as message 101; every other code is ignored.
        if (code == 0x01) {


            if (handler != null) {
                handler.sendEmptyMessage(101);
            }
        }
    }

    public void setVolume(int value) {
        setSpeakerVolume(value);
    }

    @Override
    public int createVoe(Context context) {
        if (!enabled) return 0;
        // Reset before the engine is created, so a fresh engine is reported as not recording.
        isMICOn = false;
        Log.d("DrariTec.Audio", ">>>>>AudioCommon.createVoe");
        return audioService.createVoe(context);
    }

    @Override
    public int destroyVoe() {
        if (!enabled) {
            return 0;//audio disabled
        }
        Log.d("DrariTec.Audio", ">>>>>AudioCommon.destroyVoe");
        return audioService.destroyVoe();
    }

    @Override
    public int startSend() {
        if (!enabled) {
            return 0;//audio disabled
        }
        isMICOn = true;
        didStartSend = true;
        Log.d("DrariTec.Audio", ">>>>>AudioCommon.startSend");
        // Passes the fixed argument 6 to the service; the flags above are already set and stay set
        // whatever the call returns.
        return audioService.startSend(6);
    }

    @Override
    public int stopSend() {
        if (!enabled) {
            return 0;//audio disabled
        }
        isMICOn = false;
        Log.d("DrariTec.Audio", ">>>>>AudioCommon.stopSend");
        return audioService.stopSend();
    }

    @Override
    public int startReceive() {
        if (!enabled) {
            return 0;//audio disabled
        }
        Log.d("DrariTec.Audio", ">>>>>AudioCommon.startReceive");
        return audioService.startReceive();
    }

    @Override
    public int stopReceive() {
        if (!enabled) {
            return 0;//audio disabled
        }
        Log.d("DrariTec.Audio", ">>>>>AudioCommon.stopReceive");
        return audioService.stopReceive();
    }

    @Override
    public int setSpeakerVolume(int volume) {
        return audioService.setSpeakerVolume(volume);
    }

    @Override
    public int openAudio(int userId) {
        Log.d("DrariTec.Audio", ">>>>>>openAudio: userId=" + userId);
        return audioService.openAudio(userId);
    }

    @Override
    public int closeAudio(int userId) {
        Log.d("DrariTec.Audio", ">>>>>>closeAudio: userId=" + userId);
        return audioService.closeAudio(userId);
    }

    @Override
    public void subscribeLocalPCMData(boolean isSub) {
        Log.d("DrariTec.Audio", ">>>>>>subscribeLocalPCMData: isSub=" + isSub);
        audioService.subscribeLocalPCMData(isSub);
    }

    @Override
    public void onLocalPcmData(byte[] data, int length) {
        //本地pcm音频数据
        Log.d("DrariTec.Audio", ">>>>>>onLocalPcmData: length=" + length);
    }

    @Override
    public void onActiveSpeaker(int userId, boolean isCameraUserID, boolean isSelf) {

    }

    @Override
    public void onAudioParamChanged(int srate, int bitrate, int echoStatus, int gainStatus) {
    }

    @Override
    public void onMaxVoice(int maxVoice) {
        // The peak level travels in arg1 of a message whose what is 0x29A, so the receiver reads
        // it from arg1.
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 0x29A;
            message.arg1 = maxVoice;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onSyncVoipCodec(int type) {
    }
}
