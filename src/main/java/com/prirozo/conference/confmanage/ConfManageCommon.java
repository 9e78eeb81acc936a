/*
 * Declares the pre-meeting side of the SDK. It covers SDK set-up and exit, site choice, login and
 * logout, listing, creating, looking up and joining meetings, invitees, the meeting configuration,
 * and call requests and replies. Commands are paired with on... callbacks that receive an integer
 * state and, where there is one, the raw result text; for example, getConfList answers through
 * onGetConfList.
 */
package com.prirozo.conference.confmanage;

import com.prirozo.conference.domain.InviteeBean;

/** Operations of the conference SDK component; ConfManageCommonImpl implements them. */
public interface ConfManageCommon {
    int initSDK();

    int exitSDK();

    int setSite(String site);

    int login(String uid, String session);

    int logout();

    void getConfList();

    int joinConf(String confId, String uid, String userName);

    void onSetSite(int state);

    void onLogin(int state);

    void onGetConfList(int state, String confId);

    void onScheduleConf(int state, String confId);

    void onJoinConf(int state, String confDetails);

    int joinConfAsHost(String confId, String uid, String userName);

    void getConfInfo(String confId);

    void createConf(String uid, String subject, int maxMem);

    void createConfFix(String uid, String subject, int maxMem, long scheduleid, long scheduledEndTime, int regUsers);

    /**
     * The trailing invitee list is varargs, so callers may pass none, several, or an array of
     * InviteeBean.
     */
    void createConfPrivate(String uid, String subject, int maxMem, long stimeStamp, long scheduledEndTime, int regUsers, InviteeBean... inviteePrivate);

    /**
     * Takes the same times and limits as createConfPrivate, plus the meeting type, a flag and
     * whether a password is required.
     */
    void createConfCustom(String uid, String subject, int type, int flag, boolean ifConfPWD, long stimeStamp, long scheduledEndTime, int regUsers, int maxMem, InviteeBean... inviteeCustom);

    void updateUserDeviceInfo(String sysVersion);

    void getRecentInvitees();

    void inviteAttendees(String uidList);

    void getConferenceCfg();

    /**
     * response answers a call by echoing the caller's uid, device and model ids and the token,
     * together with the reply type.
     */
    void response(int callType, int replyType, int fromUid, int fromDeviceId, int fromModelID, String strToken);

    void request(int callType, int fromUid, int fromDeviceId, int fromModelID, int toUid, String strToken);

    void getIMOrgaztion(String uid);

    void onGetConferenceInfo(int state, String confInfo);

    void onUpdateUserDeviceInfo(int state);

    void onGetRecentInvitees(int state, String getRecent);

    void onInviteAttendees(int state);

    void onGetConferenceCfg(int state, String getConfCfg);

    void onGetIMOrgniztion(int state, String getRecent);

}

