/*
 * Declares the conference events an implementer must handle: leaving and joining, raw requests and
 * responses that carry several ints and a JSON string, roster, role and privilege changes,
 * recording, network speed, subtitles, hand raising, layout and H323 support. Every method returns
 * void and takes plain values, so any effect of an event comes from the implementer's own side
 * effects. onInviteH323Response and onConferenceSupportH323 are both overloaded, and an
 * implementing class must define every variant.
 */
package com.prirozo.conference.confctrl.callback;

public interface ConfCallback {
    void onConferenceLeave(int reason);

    void onJoinConference(int result);

    void onRequest(int wHead, int wHigh, int wLow, int dwId, int dwSize, String strJson);

    void onResponse(int wHead, int wHigh, int wLow, int dwId, int dwErrorCode, String strJson);

    void onRosterUpdate(int action, int uid, String name, int role);

    void onUserRole(int uid, int role);

    void onUpdateUserPriviledge(int uid, boolean bHasPriviledge);

    void onBeginRecordFailed(boolean bBegin);

    void onNetworkSpeed(int nSpeed, int nGoodSpeed, int nBadSpeed);

    /**
     * bSucc is a boxed Boolean, unlike the other flags here, so it can arrive as null and unboxing
     * it would throw NullPointerException.
     */
    void onInvitePhoneConfirm(String strResult, Boolean bSucc);

    void onCallAtt(boolean bKeyState, int nPressTime, int nPressCount);

    void onTransparentRecvData(byte[] buff, int size);

    void onRecordStateResponse(int nRet, boolean bInRecorde);

    void onRecordStopRequest(long szParm1, long szParm2);

    void onSubtitles(boolean bShow, String strText);

    void onFirstJoin(boolean bFirstJoin);

    void onInviteH323Response(int nRet);

    void onConferenceSupportH323(boolean nSupport, int nH323Number);

    void onHandUp(int nUserID, boolean bHandUp);

    void onRemoveUser(int userId, int role);

    void OnLiveState(int nState);

    void OnConfFlag(int nFlag);

    void onUserViewState(int bHidden);

    void onUserLayout(int nLayout);

    void onAsPriviledge(boolean bHasPriviledge);

    void onVideoAdaptive(boolean bFlag);

    void onConfMode(boolean nMode);

    void onInviteH323Response(int nRet, String strName, String strIP, String strGUID);

    void onConferenceSupportH323(boolean nSupport, int nVideoWidth, int nVideoHeight, int nFrameRate, int nStartPort, int nEndPort);

    void onRecordNotify(boolean bBegin);
}
