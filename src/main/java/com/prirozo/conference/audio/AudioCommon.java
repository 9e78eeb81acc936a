/*
 * Declares the audio side of a meeting as one contract: commands that return an int (creating and
 * destroying the voice engine with a Context, starting and stopping send and receive, volume,
 * opening or closing a user's audio) and on-prefixed notifications that deliver device state,
 * speaker, PCM and codec changes.
 */
package com.prirozo.conference.audio;

import android.content.Context;

/** Operations of the conference SDK component; AudioCommonImpl implements them. */
public interface AudioCommon {
    void onOpenAudioConfirm(boolean state);

    void onUpdateDeviceStatus(int deviceState, boolean mute, boolean isMyself);

    int createVoe(Context context);

    int destroyVoe();

    int startSend();

    int stopSend();

    int startReceive();

    int stopReceive();

    int setSpeakerVolume(int volume);

    int openAudio(int userId);

    int closeAudio(int userId);

    void subscribeLocalPCMData(boolean isSub);

    void onLocalPcmData(byte[] data, int length);

    void onActiveSpeaker(int userId, boolean isCameraUserID, boolean isSelf);

    void onAudioParamChanged(int srate, int bitrate, int echoStatus, int gainStatus);

    void onMaxVoice(int maxVoice);

    void onSyncVoipCodec(int type);

}

