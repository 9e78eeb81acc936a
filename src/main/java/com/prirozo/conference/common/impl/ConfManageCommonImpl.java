/*
 * Bridges the conference-management service and an IConfManage listener: request methods forward
 * straight to ConfManageService, and the service's result callbacks come back here. JSON payloads
 * for the conference list, conference info and configuration are parsed into beans or flags before
 * being handed to the listener. Every callback checks the listener for null, so with the
 * no-argument constructor all results are dropped until setiConfManage supplies one. Successful
 * joins also clear the global CallbackManager.IS_LEAVED flag.
 */
package com.prirozo.conference.common.impl;

import com.prirozo.conference.callback.CallbackManager;
import com.prirozo.conference.confmanage.ConfManageCommon;
import com.prirozo.conference.confmanage.IConfManage;
import com.prirozo.conference.confmanage.jni.ConfManageService;
import com.prirozo.conference.domain.ConferenceBean;
import com.prirozo.conference.domain.InviteeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议管理业务实现类
 */
public class ConfManageCommonImpl extends BaseCommon implements ConfManageCommon {
    private ConfManageService confManageService;
    /**
     * Receiver of every result callback; while null, callbacks still do their parsing but notify
     * nobody.
     */
    private IConfManage iConfManage = null;


    public ConfManageCommonImpl() {
        if (confManageService == null) {
            confManageService = ConfManageService.getInstance();
        }

    }

    public ConfManageCommonImpl(IConfManage confManage) {
        if (confManageService == null) {
            confManageService = ConfManageService.getInstance();
        }
        this.iConfManage = confManage;
    }


    @Override
    public int initSDK() {
        return confManageService.initSDK();
    }

    @Override
    public int exitSDK() {
        return confManageService.exitSDK();
    }

    @Override
    public int setSite(String site) {
        return confManageService.setSite(site);
    }

    @Override
    public int login(String uid, String session) {
        return confManageService.login(uid, session);
    }

    @Override
    public int logout() {
        return confManageService.logout();
    }

    @Override
    public void getConfList() {
        confManageService.getConfList();
    }

    @Override
    public int joinConf(String confId, String uid, String userName) {
        return confManageService.joinConf(confId, uid, userName);
    }

    @Override
    public void onSetSite(int state) {
        if (iConfManage != null) {
            iConfManage.onSetSite(state);
        }
    }

    @Override
    public void onLogin(int state) {
        if (iConfManage != null) {
            iConfManage.onLogin(state);
        }
    }

    @Override
    public void onGetConfList(int state, String confId) {
        // A nonzero state skips parsing and reports (state, -1, null), so listeners get a null
        // list only from this branch.
        if (state == 0) {
            List<ConferenceBean> list = new ArrayList<>();
            // These defaults survive a JSON parse failure, so malformed text still reaches the
            // listener as result -1, isMyself -1 and an empty list.
            int result = -1, isMyself = -1;
            try {
                JSONObject object = new JSONObject(confId);
                result = object.optInt("result", -1);
                // Example: {"result":0,"isMyself":1,"confInfo":[{...},{...}]} yields
                // onGetConfList(0, 1, list of up to two beans); a nonzero result is passed on with
                // isMyself -1 and an empty list.
                if (result == 0) {
                    isMyself = object.optInt("isMyself", -1);
                    // optJSONArray returns null when "confInfo" is missing; the list then stays
                    // empty.
                    JSONArray array = object.optJSONArray("confInfo");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        ConferenceBean bean = ConferenceBean.fromJson(array.optJSONObject(i));
                        // Entries for which fromJson returns null are skipped rather than stopping
                        // the loop.
                        if (bean != null) {
                            list.add(bean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (iConfManage != null) {
                iConfManage.onGetConfList(result, isMyself, list);
            }
        } else {
            if (iConfManage != null) {
                iConfManage.onGetConfList(state, -1, null);
            }
        }
    }

    @Override
    public void onScheduleConf(int state, String confId) {
        // The schedule result is reported through the listener's onCreateConf.
        if (iConfManage != null) {
            iConfManage.onCreateConf(state, confId);
        }
    }

    @Override
    public void onJoinConf(int state, String confDetails) {
        // The details are parsed whatever the state, so a failed join still passes on whatever
        // bean fromJsonDetail returns.
        ConferenceBean bean = ConferenceBean.fromJsonDetail(confDetails);
        if (state == 0) {
            // Cleared before the listener runs, so its onJoinConf already sees IS_LEAVED as false;
            // on failure the flag is left as it was.
            CallbackManager.IS_LEAVED = false;
        }
        if (iConfManage != null) {
            iConfManage.onJoinConf(state, bean);
        }
    }

    public IConfManage getiConfManage() {
        return iConfManage;
    }

    public void setiConfManage(IConfManage iConfManage) {
        this.iConfManage = iConfManage;
    }

    @Override
    public int joinConfAsHost(String confId, String uid, String userName) {
        return confManageService.joinConfAsHost(confId, uid, userName);
    }

    @Override
    public void getConfInfo(String confId) {
        confManageService.getConfInfo(confId);

    }

    @Override
    public void createConf(String uid, String subject, int maxMem) {
        // Matched against createConfFix's call, the fixed values sit where it passes the schedule
        // id (0L), end time (120L) and registered users (15); only uid, subject and maxMem come
        // from the caller.
        confManageService.createConf(uid, subject, 0, 1, 0L, 120L, maxMem, 15);
    }

    @Override
    public void createConfFix(String uid, String subject, int maxMem, long scheduleid, long scheduledEndTime, int regUsers) {
        // Same call as createConf except 1 in the third argument and the caller's schedule id, end
        // time and registered-user count.
        confManageService.createConf(uid, subject, 1, 1, scheduleid, scheduledEndTime, maxMem, regUsers);
    }

    /**
     * 安排私有会议
     *
     * @param uid            当前用户id
     * @param subject        会议主题
     * @param maxMem         会议人数
     * @param regUsers       注册人数
     * @param inviteePrivate 受邀人员
     */
    @Override
    public void createConfPrivate(String uid, String subject, int maxMem, long stimeStamp, long scheduledEndTime, int regUsers, InviteeBean... inviteePrivate) {
        // Each invitee adds its name, uid and email to three parallel strings, each value followed
        // by ';', so invitees A and B give "A;B;"; no invitees give empty strings, and a null
        // field appends the text "null".
        StringBuffer invitedObject = new StringBuffer();
        StringBuffer invitedloginName = new StringBuffer();
        StringBuffer invitedmail = new StringBuffer();
        for (InviteeBean bean : inviteePrivate) {
            invitedObject.append(bean.getName()).append(";");
            invitedloginName.append(bean.getUid()).append(";");
            invitedmail.append(bean.getEmail()).append(";");
        }
        confManageService.createConfPrivate(uid, subject, 1, 1, scheduledEndTime, maxMem, stimeStamp, regUsers, invitedObject.toString(), invitedloginName.toString(), invitedmail.toString());

    }

    @Override
    public void createConfCustom(String uid, String subject, int type, int flag, boolean ifConfPWD, long stimeStamp, long scheduledEndTime, int regUsers, int maxMem, InviteeBean... inviteeCustom) {
        // Builds the invitee strings the same way as createConfPrivate; the caller's type, flag
        // and ifConfPWD go to the service, with flag passed before type.
        StringBuffer invitedObject = new StringBuffer();
        StringBuffer invitedloginName = new StringBuffer();
        StringBuffer invitedmail = new StringBuffer();
        for (InviteeBean bean : inviteeCustom) {
            invitedObject.append(bean.getName()).append(";");
            invitedloginName.append(bean.getUid()).append(";");
            invitedmail.append(bean.getEmail()).append(";");
        }
        confManageService.createConfCustom(uid, subject, flag, type, ifConfPWD, stimeStamp, scheduledEndTime, maxMem, regUsers, invitedObject.toString(), invitedloginName.toString(), invitedmail.toString());

    }


    @Override
    public void updateUserDeviceInfo(String sysVersion) {
        confManageService.updateUserDeviceInfo(sysVersion);

    }

    @Override
    public void getRecentInvitees() {
        confManageService.getRecentInvitees();

    }

    @Override
    public void inviteAttendees(String uidList) {
        confManageService.inviteAttendees(uidList);
    }

    @Override
    public void getConferenceCfg() {
        confManageService.getConferenceCfg();

    }

    @Override
    public void response(int callType, int replyType, int fromUid, int fromDeviceId, int fromModelID, String strToken) {
        confManageService.response(callType, replyType, fromUid, fromDeviceId, fromModelID, strToken);
    }

    @Override
    public void request(int callType, int fromUid, int fromDeviceId, int fromModelID, int toUid, String strToken) {
        confManageService.request(callType, fromUid, fromDeviceId, fromModelID, toUid, strToken);
    }

    @Override
    public void getIMOrgaztion(String uid) {
        confManageService.getIMOrgaztion(uid);
    }

    @Override
    public void onGetConferenceInfo(int state, String confInfo) {
        // Outcomes: a nonzero state gives (state, null); result 0 gives the parsed detail bean;
        // any other result gives that result with an empty new ConferenceBean; malformed JSON
        // gives -1 with the empty bean.
        if (state == 0) {
            ConferenceBean conferenceBean = new ConferenceBean();
            int result = -1;
            try {
                JSONObject object = new JSONObject(confInfo);
                result = object.optInt("result", -1);
                if (result == 0) {
                    // Unlike onJoinConf, this passes the parsed JSONObject to fromJsonDetail
                    // rather than the raw string.
                    conferenceBean = ConferenceBean.fromJsonDetail(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (iConfManage != null) {
                iConfManage.onGetConferenceInfo(result, conferenceBean);
            }
        } else {
            if (iConfManage != null) {
                iConfManage.onGetConferenceInfo(state, null);
            }
        }
    }

    @Override
    public void onUpdateUserDeviceInfo(int state) {
        if (iConfManage != null) {
            iConfManage.onUpdateUserDeviceInfo(state);
        }
    }

    @Override
    public void onGetRecentInvitees(int state, String getRecent) {
        // The raw JSON string is forwarded without parsing, as in onGetIMOrgniztion.
        if (iConfManage != null) {
            iConfManage.onGetRecentInvitees(state, getRecent);
        }
    }

    @Override
    public void onInviteAttendees(int state) {
        if (iConfManage != null) {
            iConfManage.onInviteAttendees(state);
        }
    }

    @Override
    public void onGetConferenceCfg(int state, String getConfCfg) {
        // Both flags default to false and become true only when the field's string form is exactly
        // "true", so the JSON boolean true or the string "true" count, while "TRUE" or a missing
        // field do not.
        boolean pwdRequired = false;
        boolean controlStrict = false;
        if (state == 0) {
            try {
                JSONObject object = new JSONObject(getConfCfg);
                int result = object.optInt("result", -1);
                if (result == 0) {
                    String sPWD = object.optString("pwdRequired", "false");
                    String controlRes = object.optString("controlStrict", "false");
                    pwdRequired = sPWD.equals("true") ? true : false;
                    controlStrict = controlRes.equals("true") ? true : false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (iConfManage != null) {
            // The listener gets the callback state, not the parsed result, so a nonzero result
            // arrives as state 0 with both flags false.
            iConfManage.onGetConferenceCfg(state, pwdRequired, controlStrict);
        }
    }

    @Override
    public void onGetIMOrgniztion(int state, String getRecent) {
        if (iConfManage != null) {
            iConfManage.onGetIMOrgniztion(state, getRecent);
        }
    }


}
