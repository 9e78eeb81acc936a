/*
 * Declares per-attendee work, keyed by the numeric participant id. Callbacks report roster changes
 * and each participant's mic, audio, video, role and privilege state. Commands read the own id,
 * change a user's role, or raise and lower a hand.
 */
package com.prirozo.conference.confctrl;

import com.prirozo.conference.domain.UserBean;

/** Operations of the conference SDK component; UserCommonImpl implements them. */
public interface UserCommon {
    void onRosterInfoUpdate(UserBean userBean, int action);

    void onChangeAudioState(int participantId, boolean mutedOfMic, boolean muteOfAudio);

    void onChangeVideoState(int participantId, boolean muteOfVideo);

    void isHaveVideo(int participantId, boolean noVideo);

    void onChangeUserRole(int participantId, int role);

    void onUpdateUserPriviledge(int priviledgeName, boolean enabled);

    int getOwnID();

    void setUser2Host(int userId);

    void handUp(int userid, boolean isHandUp);

    void userRole2Presentor(int userId);

    void userRole2Assistant(int userId);

    void userRole2Attendee(int userId);

}

