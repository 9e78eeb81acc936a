/*
 * Implements ConfCallback by forwarding most events to a ConferenceCommon or UserCommon taken from
 * CommonFactory, and by posting roster, network-speed and hand-raise changes as sticky
 * MessageEvents on the default EventBus. The static CallbackManager.IS_LEAVED flag gates most
 * forwards: onConferenceLeave sets it and only a successful onJoinConference clears it, so events
 * arriving between a leave and the next successful join are dropped. CallbackManager.IS_RECORDING
 * is reset on join and leave and updated from record state responses. Roster updates unpack one
 * int mask into a role code and a device flag before handing a UserBean to UserCommon.
 */
package com.prirozo.conference.confctrl.callback;

import android.util.Log;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.confctrl.ConferenceCommon;
import com.prirozo.conference.confctrl.UserCommon;
import com.prirozo.conference.domain.UserBean;
import com.prirozo.conference.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class ConfCallbackImpl implements ConfCallback {

    /**
     * Captured once in the constructor, and every forward except the roster, role and privilege
     * ones goes through it.
     */
    private ConferenceCommon conferenceCommon;
    private UserCommon userCommon;

    /**
     * Both commons are read once here. userCommon may still be null at this point, which is why
     * the roster and role callbacks fetch it again through userCommon().
     */
    public ConfCallbackImpl() {
        super();
        this.conferenceCommon = CommonFactory.getInstance().getConferenceCommon();
        this.userCommon = CommonFactory.getInstance().getUserCommon();
    }

    @Override
    public void onConferenceLeave(int reason) {
        //调用离开会议
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED) {
            CallbackManager.IS_LEAVED = true;
            CallbackManager.IS_RECORDING = false;
            conferenceCommon.onLeaveConference(reason);
        }
    }

    @Override
    public void onJoinConference(int result) {
        // Only result 0 reopens the gate, so a failed join leaves IS_LEAVED unchanged, but
        // IS_RECORDING is still reset and the result is forwarded in both cases.
        if (result == 0) {
            CallbackManager.IS_LEAVED = false;
        }
        CallbackManager.IS_RECORDING = false;
        conferenceCommon.onJoinConference(result);
    }

    @Override
    public void onRequest(int wHead, int wHigh, int wLow, int dwId, int dwSize, String strJson) {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED) {
            conferenceCommon.onRequest(wHead, wHigh, wLow, dwId, dwSize, strJson);
        }
    }

    @Override
    public void onResponse(int wHead, int wHigh, int wLow, int dwId, int dwErrorCode, String strJson) {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED) {
            conferenceCommon.onResponse(wHead, wHigh, wLow, dwId, dwErrorCode, strJson);
        }
    }

    @Override
    public void onRosterUpdate(int action, int uid, String name, int role) {

        Log.d("DrariTec.SDK", "callback onRosterUpdate " + "action=" + action + " uid=" + uid + " name=" + name + " role=" + role);
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED) {
            UserBean user = new UserBean();
            user.setUid(uid);
            user.setUsername(name);
            // Role bits are tested in this order and the first match wins: bit 1 gives role 1, bit
            // 4 gives role 2, bit 16 gives role 4, and role 0 needs the low three bits (mask 7)
            // all clear. Example: 0x105 has bit 1, so the role is 1 even though bit 4 is also set.
            // A mask of 2 matches none of these branches, so setRole is never called.
            if (((role & 1) == 1)) {
                user.setRole(1);
            } else if (((role & 4) == 4)) {
                user.setRole(2);
            } else if (((role & 16) == 16)) {
                user.setRole(4);
            } else if (((role & 7) == 0)) {
                //说明是参与者
                user.setRole(0);
            }

            // Device bits share the same int, and the first one found in this order (0x40000
            // first, then 0x100 up through 0x800000) becomes the device, so only one device flag
            // is kept. Example: 0x105 lacks 0x40000 but has 0x100, so the device is 0x100. If none
            // of the listed bits is set, setDevice is not called.
            if (((role & 0x40000) == 0x40000)) {
                Log.d("DrariTec.Debug", "callback onRosterUpdate device = DEVICE_HIDEATTENDEE");
                user.setDevice(0x40000);
            } else if (((role & 0x100) == 0x100)) {
                Log.d("DrariTec.Debug", "callback onRosterUpdate device = DEVICE_MOBILE");
                user.setDevice(0x100);
            } else if (((role & 0x200) == 0x200)) {
                Log.d("DrariTec.Debug", "callback onRosterUpdate device = DEVICE_PC");
                user.setDevice(0x200);
            } else if (((role & 0x400) == 0x400)) {
                Log.d("DrariTec.Debug", "callback onRosterUpdate device = DEVICE_SUPERVISOR");
                user.setDevice(0x400);
            } else if (((role & 0x800) == 0x800)) {
                user.setDevice(0x800);
            } else if (((role & 0x1000) == 0x1000)) {
                user.setDevice(0x1000);
            } else if (((role & 0x2000) == 0x2000)) {
                user.setDevice(0x2000);
            } else if (((role & 0x4000) == 0x4000)) {
                Log.d("DrariTec.Debug", "callback onRosterUpdate device = DEVICE_H323");
                user.setDevice(0x4000);
            } else if (((role & 0x8000) == 0x8000)) {
                Log.d("DrariTec.Debug", "callback onRosterUpdate device = DEVICE_TELEPHONE");
                user.setDevice(0x8000);
            } else if (((role & 0x10000) == 0x10000)) {
                Log.d("DrariTec.Debug", "callback onRosterUpdate device = DEVICE_DVR");
                user.setDevice(0x10000);
            } else if (((role & 0x20000) == 0x20000)) {
                user.setDevice(0x20000);
            } else if (((role & 0x100000) == 0x100000)) {
                Log.d("DrariTec.Debug", "callback onRosterUpdate device = DEVICE_MEETINGBOX");
                user.setDevice(0x100000);
            } else if (((role & 0x400000) == 0x400000)) {
                Log.d("DrariTec.Debug", "callback onRosterUpdate device = DEVICE_CLOUDRECORD");
                user.setDevice(0x400000);
            } else if (((role & 0x800000) == 0x800000)) {
                Log.d("DrariTec.Debug", "callback onRosterUpdate device = DEVICE_APPLET");
                user.setDevice(0x800000);
            }

            userCommon().onRosterInfoUpdate(user, action);

            // The roster event carries only its type (20) and no user fields.
            MessageEvent mg = new MessageEvent();
            mg.setType(20);
            EventBus.getDefault().postSticky(mg);
        }
    }

    /**
     * Fetches userCommon again, then falls back to a new UserCommonImpl, so the roster and role
     * updates always have a receiver.
     */
    private UserCommon userCommon() {
        if (userCommon == null) {
            userCommon = CommonFactory.getInstance().getUserCommon();
        }
        if (userCommon == null) {
            userCommon = new UserCommonImpl();
        }
        return userCommon;
    }

    @Override
    public void onRemoveUser(int userId, int role) {
    }

    @Override
    public void onUserRole(int uid, int role) {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED) {
            userCommon().onChangeUserRole(uid, role);
        }
    }

    @Override
    public void onUpdateUserPriviledge(int uid, boolean bHasPriviledge) {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED) {
            userCommon().onUpdateUserPriviledge(uid, bHasPriviledge);
        }
    }

    @Override
    public void onBeginRecordFailed(boolean bBegin) {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED) {
            if (bBegin) {
                // bBegin says which operation failed: true reports a failed start and false a
                // failed stop.
                conferenceCommon.onBeginRecordFailed();
            } else {
                conferenceCommon.onEndRecordFailed();
            }
        }
    }

    //网速监测回调
    @Override
    public void onNetworkSpeed(int nSpeed, int nGoodSpeed, int nBadSpeed) {

        Log.d("DrariTec.Net", "onNetworkSpeed: nSpeed=" + nSpeed + "; nGoodSpeed=" + nGoodSpeed + "; nBadSpeed=" + nBadSpeed);

        MessageEvent mg = new MessageEvent();
        mg.setType(13);
        // netStatus stays 0 while nSpeed is at or below nGoodSpeed. Above that, nSpeed up to and
        // including nBadSpeed gives 1, and anything higher gives 2, because equality with
        // nBadSpeed is already taken by the first inner test. Example with nGoodSpeed 100 and
        // nBadSpeed 300: 50 gives 0, 300 gives 1, 301 gives 2.
        int netStatus = 0;
        if (nSpeed > nGoodSpeed) {
            if (nSpeed > nGoodSpeed && nSpeed <= nBadSpeed) {
                netStatus = 1;
            } else if (nSpeed >= nBadSpeed) {
                netStatus = 2;
            }
        }
        mg.setNetStatus(netStatus);
        // Unlike most callbacks, this is posted whether or not IS_LEAVED is set, and posting it
        // sticky lets a subscriber that registers later still receive the latest MessageEvent.
        EventBus.getDefault().postSticky(mg);
    }


    @Override
    public void onInvitePhoneConfirm(String strResult, Boolean bSucc) {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED) {
            conferenceCommon.onInvitePhoneConfirm(strResult, bSucc);
        }
    }

    @Override
    public void onCallAtt(boolean bKeyState, int nPressTime, int nPressCount) {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED) {
            conferenceCommon.onCallAtt(bKeyState, nPressTime, nPressCount);
        }
    }

    @Override
    public void onTransparentRecvData(byte[] buff, int size) {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED) {
            // The forward takes size first and the buffer second, the reverse of this callback's
            // order.
            conferenceCommon.onTransparentRecvData(size, buff);
        }

    }


    @Override
    public void onRecordStateResponse(int nRet, boolean bInRecorde) {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED) {
            // The flag is stored before forwarding, so code reached from onRecordStateResponse
            // already reads the new recording state.
            CallbackManager.IS_RECORDING = bInRecorde;
            conferenceCommon.onRecordStateResponse(nRet, bInRecorde);
        }

    }

    @Override
    public void onRecordStopRequest(long szParm1, long szParm2) {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED) {
            conferenceCommon.onRecordStopRequest(szParm1, szParm2);
        }
    }

    @Override
    public void onSubtitles(boolean bShow, String strText) {
        Log.d("DrariTec.Subtitles", "ConfCallbackImpl.onSubtitles: bShow=" + bShow + ";strText=" + strText);
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED) {
            conferenceCommon.onSubtitles(bShow, strText);
        }
    }

    @Override
    public void onFirstJoin(boolean bFirstJoin)
    {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED)
        {
            conferenceCommon.onFirstJoin(bFirstJoin);
        }
    }


    @Override
    public void onInviteH323Response(int nRet) {

    }

    @Override
    public void onInviteH323Response(int nRet, String strName, String strIP, String strGUID) {

    }


    @Override
    public void onConferenceSupportH323(boolean nSupport, int nH323Number) {
    }

    @Override
    public void onConferenceSupportH323(boolean bEnable, int nVideoWidth, int nVideoHeight, int nFrameRate, int nStartPort, int nEndPort)
    {
    }

    //nUserID发起
    //nUserID放下举手
    @Override
    public void onHandUp(int nUserID, boolean bHandUp) {
        Log.d("DrariTec.Hand", "onHandUp: userid=" + nUserID + "; handUp=" + bHandUp);
        // Hand-raise changes skip the IS_LEAVED gate and go out as a sticky type 24 event carrying
        // the user id and whether the hand is raised (true) or lowered.
        MessageEvent mg = new MessageEvent();
        mg.setType(24);
        mg.setUserID(nUserID);
        mg.setHandUp(bHandUp);
        EventBus.getDefault().postSticky(mg);
    }

    @Override
    public void OnLiveState(int nState)
    {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED)
        {
            conferenceCommon.OnLiveState(nState);
        }
    }

    @Override
    public void OnConfFlag(int nFlag)
    {
    }

    @Override
    public void onUserViewState(int bHidden)
    {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED)
        {
            conferenceCommon.onUserViewState(bHidden);
        }
    }

    @Override
    public void onUserLayout(int nLayout)
    {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED)
        {
            conferenceCommon.onUserLayout(nLayout);
        }
    }

    @Override
    public void onAsPriviledge(boolean bHasPriviledge)
    {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED)
        {
            conferenceCommon.onAsPriviledge(bHasPriviledge);
        }
    }

    @Override
    public void onVideoAdaptive(boolean bFlag)
    {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED)
        {
            conferenceCommon.onVideoAdaptive(bFlag);
        }
    }

    @Override
    public void onConfMode(boolean nMode)
    {
        //已经离开会议不再执行
        if (!CallbackManager.IS_LEAVED)
        {
            conferenceCommon.onConfMode(nMode);
        }
    }

    @Override
    public void onRecordNotify(boolean bBegin)
    {
        // While in the conference, both start and end notifications are forwarded; after leaving,
        // only a start still reaches onBeginRecordSuc and an end is dropped.
        if (!CallbackManager.IS_LEAVED)
        {
            if (bBegin)
                conferenceCommon.onBeginRecordSuc();
            else
                conferenceCommon.onEndRecordSuc();
        }
        else
        {
            if (bBegin) {
                conferenceCommon.onBeginRecordSuc();
            }
        }
    }

}
