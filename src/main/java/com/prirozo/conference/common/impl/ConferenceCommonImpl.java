/*
 * Keeps the state of the current meeting as engine callbacks report it: the cloud-recording flag,
 * live state, layout, conference mode and the last transparent data received. Commands go straight
 * to ConfCtrlService. Results reach the UI in two ways: handler messages through send, which are
 * lost while no handler is set, and sticky EventBus posts through post. Some fields are refreshed
 * by a command and then corrected by a later callback: cloudRecording changes only when a record
 * callback arrives, never when begin or stop is called.
 */
package com.prirozo.conference.common.impl;

import android.os.Message;
import android.util.Log;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.confctrl.ConfCtrlService;
import com.prirozo.conference.confctrl.ConferenceCommon;
import com.prirozo.conference.transfer.Config;
import com.prirozo.conference.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

/**
 * The meeting in progress. Engine callbacks go to the handler of the screen that set it:
 * 3001 join result (arg1), 3005 leave (obj = reason code), 3007 call attention (obj = key state,
 * arg1 press time, arg2 press count), 3009 cloud recording result (obj = Boolean). Subtitles,
 * layout, share privilege and remote requests/replies are posted on EventBus as MessageEvent
 * types 2, 7, 0, 22 and 23.
 */
public class ConferenceCommonImpl extends BaseCommon implements ConferenceCommon {

    private static final String TAG = "DrariTec.SDK";

    public static final int JOIN_RESULT = 3001;
    public static final int LEAVE = 3005;
    public static final int CALL_ATT = 3007;
    public static final int CLOUD_RECORD = 3009;

    /** Subtitle received before the meeting screen showed it. */
    public String mSubTitle;

    /**
     * Created with this object, so a new Config comes with each component that CommonFactory
     * builds after clear().
     */
    private final Config config = new Config();
    /**
     * Starts as an empty string rather than null, and is emptied again on join and reset, so
     * readers need no null check.
     */
    private String lastRecvData = "";
    private boolean cloudRecording;
    /**
     * Initial live state until updateLiveState or OnLiveState replaces it.
     */
    private int liveState = 2;
    /**
     * Last layout reported by onUserLayout; 0 until the engine sends one. beginCloudRecord records
     * with this value.
     */
    private int layout;
    private boolean confMode;

    /**
     * With no handler the message is simply dropped, not queued, so callbacks that arrive before a
     * screen sets its handler are never seen.
     */
    private void send(int what, int arg1, int arg2, Object obj) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, arg2, obj);
            handler.sendMessage(msg);
        }
    }

    /**
     * Sticky events are kept per event class, and every type here is a MessageEvent, so each post
     * replaces the previously kept one whatever its type; a subscriber registering later receives
     * only the latest.
     */
    private static void post(MessageEvent event) {
        EventBus.getDefault().postSticky(event);
    }

    public Config getConfig() {
        return config;
    }

    @Override
    public int joinConference(String confId, String userName, int role) {
        // Clears values of the previous meeting before joining; mSubTitle, layout and liveState
        // are left as they were.
        lastRecvData = "";
        cloudRecording = false;
        return ConfCtrlService.getInstance().joinConf(confId, userName, role);
    }

    @Override
    public void leaveConference() {
        ConfCtrlService.getInstance().leaveConf();
    }

    @Override
    public void closeConference() {
        ConfCtrlService.getInstance().closeConference();
    }

    @Override
    public int getLiveState() {
        return liveState;
    }

    @Override
    public int updateLiveState(int state) {
        // Stored before the service call and kept whatever the call returns.
        liveState = state;
        return ConfCtrlService.getInstance().updateLiveState(state);
    }

    public void setLayout(int big, int small) {
        ConfCtrlService.getInstance().setLayout(big, small);
    }

    public void callReson(int reqCode, int reason) {
        ConfCtrlService.getInstance().callReson(true, reqCode, reason);
    }

    public String getLastRecvData() {
        return lastRecvData;
    }

    public void transparentSendUserData(String data) {
        ConfCtrlService.getInstance().transparentSendUserData(data);
    }

    public boolean isSupportCloudRecord() {
        return ConfCtrlService.getInstance().isSupportCloudRecord();
    }

    public boolean isCloudRecording() {
        return cloudRecording;
    }

    public void beginCloudRecord() {
        // The flag is not set here; it becomes true only when onBeginRecordSuc arrives.
        ConfCtrlService.getInstance().beginCloudRecord(layout, 1280, 720, 1280);
    }

    public void stopCloudRecord() {
        ConfCtrlService.getInstance().stopCloudRecord();
    }

    public boolean isConfMode() {
        return confMode;
    }

    @Override
    public void onJoinConference(int result) {
        Log.d(TAG, "onJoinConference: " + result);
        send(JOIN_RESULT, result, 0, null);
    }

    @Override
    public void onLeaveConference(int reason) {
        Log.d(TAG, "onLeaveConference: " + reason);
        cloudRecording = false;
        // The reason goes both in arg1 and, boxed, in obj, so a screen can read either.
        send(LEAVE, reason, 0, Integer.valueOf(reason));
    }

    /** A remote attendee asks this one to open mic (type 1) or camera (type 2). */
    @Override
    public void onRequest(int wHead, int wHigh, int wLow, int dwId, int dwSize, String strJson) {
        MessageEvent event = new MessageEvent();
        event.setType(22);
        event.setRequestType(wHead);
        event.setUserID(wHigh);
        event.setChannelID(wLow);
        event.setData2(dwId);
        post(event);
    }

    /** A remote attendee answers this one's request: dwId > 0 means accepted. */
    @Override
    public void onResponse(int wHead, int wHigh, int wLow, int dwId, int dwErrorCode, String strJson) {
        MessageEvent event = new MessageEvent();
        event.setType(23);
        event.setRequestType(wHead);
        event.setUserID(wHigh);
        event.setChannelID(wLow);
        // The id is passed on only when there is no error: dwId 5 with error code 3 gives 0, which
        // reads as refused.
        event.setAcceptSync(dwErrorCode == 0 ? dwId : 0);
        post(event);
    }

    @Override
    public void onBeginRecordFailed() {
        cloudRecording = false;
        send(CLOUD_RECORD, 0, 0, Boolean.FALSE);
    }

    @Override
    public void onEndRecordFailed() {
        // Reports the flag unchanged, so after a failed stop the screen is told recording is still
        // on if it was.
        send(CLOUD_RECORD, 0, 0, Boolean.valueOf(cloudRecording));
    }

    @Override
    public void onBeginRecordSuc() {
        cloudRecording = true;
        send(CLOUD_RECORD, 0, 0, Boolean.TRUE);
    }

    @Override
    public void onEndRecordSuc() {
        cloudRecording = false;
        send(CLOUD_RECORD, 0, 0, Boolean.FALSE);
    }

    @Override
    public void onInvitePhoneConfirm(String strResult, Boolean bSucc) {
    }

    @Override
    public void onCallAtt(boolean bKeyState, int nPressTime, int nPressCount) {
        send(CALL_ATT, nPressTime, nPressCount, Boolean.valueOf(bKeyState));
    }

    @Override
    public void onTransparentRecvData(int size, byte[] buff) {
        // Decodes at most size bytes, capped at the buffer length: size 10 with a 6-byte buffer
        // decodes 6 bytes; a null buffer gives an empty string.
        lastRecvData = buff == null ? "" : new String(buff, 0, Math.min(size, buff.length), StandardCharsets.UTF_8);
    }

    @Override
    public void onRecordStateResponse(int nRet, boolean bInRecorde) {
        // The engine's answer overrides the local flag, whichever way it was set.
        cloudRecording = bInRecorde;
    }

    @Override
    public void onRecordStopRequest(long szParm1, long szParm2) {
        // Goes through the normal stop, so the flag clears only when onEndRecordSuc arrives.
        stopCloudRecord();
    }

    /** Shown at once when the meeting screen listens; kept in mSubTitle for a screen not up yet. */
    @Override
    public void onSubtitles(boolean bShow, String strText) {
        // A hidden subtitle is stored and posted as an empty string, so a screen reading mSubTitle
        // later clears its text instead of showing an old one.
        String text = bShow ? strText : "";
        mSubTitle = text;
        MessageEvent event = new MessageEvent();
        event.setType(2);
        event.setbShow(bShow);
        event.setStrText(text);
        post(event);
    }

    @Override
    public void onFirstJoin(boolean bFirstJoin) {
    }

    @Override
    public void OnLiveState(int nState) {
        liveState = nState;
    }

    @Override
    public void onUserViewState(int bHidden) {
    }

    @Override
    public void onUserLayout(int nLayout) {
        // Stored before posting, so a recording begun right after the layout change uses the new
        // layout.
        layout = nLayout;
        MessageEvent event = new MessageEvent();
        event.setType(7);
        event.setLayType(nLayout);
        post(event);
    }

    @Override
    public void onAsPriviledge(boolean bHasPriviledge) {
        MessageEvent event = new MessageEvent();
        event.setType(0);
        event.setbAS(bHasPriviledge);
        post(event);
    }

    @Override
    public void onVideoAdaptive(boolean bFlag) {
    }

    @Override
    public void onConfMode(boolean nMode) {
        confMode = nMode;
    }

    /** Forgets the state of the last meeting. */
    public void reset() {
        // liveState, layout, confMode and config are not touched; the shared recording flag of
        // CallbackManager is cleared here as well.
        mSubTitle = null;
        lastRecvData = "";
        cloudRecording = false;
        CallbackManager.IS_RECORDING = false;
    }
}
