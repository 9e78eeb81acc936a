/*
 * Meeting contract that keeps a joining flag behind a getter and setter, apart from the
 * isInMeeting query. It also covers SDK setup on the Application, leaving a room by id, logging
 * out, and a single call that starts and joins a meeting at once.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.app.Application;

import com.zalmevel.app.util.callback.CommonCallback;

import org.json.JSONObject;

public interface IVideoMeetingService {

    public boolean getIsJoinningMeeting();

    public void setIsJoinningMeeting(boolean isJoinningMeeting);

    public void getMethodString(String jsMethodName);

    void initTencentSdk(Application context);

    boolean isInMeeting();

    void leaveMeeting(String roomId);

    /**
     * Takes the whole join state in one call: a JSONObject, account and signature strings, room
     * data, a password and four booleans for audio, video, mic mute and speaker output. The
     * outcome comes back through CommonCallback rather than a return value.
     */
    void initAndJoinMeeting(JSONObject object, Activity activity, String accountId, String userName, String userSig, String meetId, String roomName,
                            String passWord, String txLiveId, boolean audioSwitch, boolean videoSwitch, boolean micMute, boolean speakerOutput, CommonCallback callBack);

    void logOutMeeting();
}
