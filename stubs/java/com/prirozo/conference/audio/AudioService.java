package com.prirozo.conference.audio;

import android.content.Context;

import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.AudioCommonImpl;
import com.prirozo.conference.confctrl.ConfCtrlService;

/**
 * Stand-in for the meeting SDK's voice engine (JNI, libAndroidAdapter.so). It records no sound; it
 * keeps the engine state and reports it back the way the engine does: the mic works once the
 * engine is created, and sending or stopping is confirmed to AudioCommon and to the roster.
 */
public class AudioService {

    private static AudioService instance;

    private boolean created;
    private boolean sending;
    private boolean receiving;
    private int speakerVolume = 255;

    public static synchronized AudioService getInstance() {
        if (instance == null) {
            instance = new AudioService();
        }
        return instance;
    }

    private AudioCommonImpl common() {
        return (AudioCommonImpl) CommonFactory.getInstance().getAudioCommon();
    }

    public int createVoe(Context context) {
        created = true;
        common().setMICWork(true);
        return 0;
    }

    public int destroyVoe() {
        created = false;
        sending = false;
        receiving = false;
        return 0;
    }

    public int startSend(int codec) {
        if (!created) {
            return -1;
        }
        sending = true;
        common().onOpenAudioConfirm(true);
        common().onUpdateDeviceStatus(ConfCtrlService.getInstance().getSelfID(), true, true);
        return 0;
    }

    public int stopSend() {
        sending = false;
        common().onOpenAudioConfirm(false);
        common().onUpdateDeviceStatus(ConfCtrlService.getInstance().getSelfID(), true, false);
        return 0;
    }

    public int startReceive() {
        receiving = true;
        return 0;
    }

    public int stopReceive() {
        receiving = false;
        return 0;
    }

    public int setSpeakerVolume(int volume) {
        speakerVolume = volume;
        return 0;
    }

    public int openAudio(int userId) {
        return 0;
    }

    public int closeAudio(int userId) {
        return 0;
    }

    public void subscribeLocalPCMData(boolean isSub) {
    }

    public boolean isSending() {
        return sending;
    }

    public boolean isReceiving() {
        return receiving;
    }

    public int getSpeakerVolume() {
        return speakerVolume;
    }
}
