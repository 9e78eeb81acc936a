/*
 * Declares how meeting-management results reach the UI in parsed form. Meetings arrive as
 * ConferenceBean objects or lists of them, and the configuration as two flags. Invitee and
 * organisation results stay raw text.
 */
package com.prirozo.conference.confmanage;

import com.prirozo.conference.domain.ConferenceBean;

import java.util.List;

/**
 * Results of the meeting management calls (site, login, meeting list, join, invitees, config).
 */
public interface IConfManage {

    void onSetSite(int state);

    void onLogin(int state);

    void onGetConfList(int result, int isMyself, List<ConferenceBean> list);

    void onCreateConf(int state, String confId);

    void onJoinConf(int state, ConferenceBean bean);

    void onGetConferenceInfo(int result, ConferenceBean bean);

    void onUpdateUserDeviceInfo(int state);

    void onGetRecentInvitees(int state, String recent);

    void onInviteAttendees(int state);

    void onGetConferenceCfg(int state, boolean pwdRequired, boolean controlStrict);

    void onGetIMOrgniztion(int state, String result);
}
