/*
 * Declares the contract between the conference UI and the engine. The on... methods are callbacks
 * carrying engine events: join and leave, raw requests and responses, recording success or
 * failure, subtitles, live state, layout, view and mode changes. The remaining methods are the
 * commands the UI issues.
 */
package com.prirozo.conference.confctrl;

/**
 * The meeting itself: join and leave, layout, recording, live state, subtitles and the engine
 * callbacks about them.
 */
public interface ConferenceCommon {

    void onJoinConference(int result);

    void onLeaveConference(int reason);

    /**
     * A raw protocol message: three header words and an id, then a size (for a request) or an
     * error code (for a response), plus its JSON body.
     */
    void onRequest(int wHead, int wHigh, int wLow, int dwId, int dwSize, String strJson);

    void onResponse(int wHead, int wHigh, int wLow, int dwId, int dwErrorCode, String strJson);

    void onBeginRecordFailed();

    void onEndRecordFailed();

    void onBeginRecordSuc();

    void onEndRecordSuc();

    void onInvitePhoneConfirm(String strResult, Boolean bSucc);

    void onCallAtt(boolean bKeyState, int nPressTime, int nPressCount);

    void onTransparentRecvData(int size, byte[] buff);

    void onRecordStateResponse(int nRet, boolean bInRecorde);

    void onRecordStopRequest(long szParm1, long szParm2);

    void onSubtitles(boolean bShow, String strText);

    void onFirstJoin(boolean bFirstJoin);

    void OnLiveState(int nState);

    void onUserViewState(int bHidden);

    void onUserLayout(int nLayout);

    void onAsPriviledge(boolean bHasPriviledge);

    void onVideoAdaptive(boolean bFlag);

    void onConfMode(boolean nMode);

    int joinConference(String confId, String userName, int role);

    void leaveConference();

    void closeConference();

    int getLiveState();

    int updateLiveState(int state);

    boolean isCloudRecording();

    void beginCloudRecord();

    void stopCloudRecord();
}
