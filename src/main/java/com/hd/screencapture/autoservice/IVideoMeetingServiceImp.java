package com.hd.screencapture.autoservice;

import android.app.Activity;
import android.app.Application;

import com.draritec.hongshantongphone.ConfAPI;
import com.zalmevel.app.util.autoservice.IVideoMeetingService;
import com.zalmevel.app.util.callback.CommonCallback;

import org.json.JSONObject;

/**
 * The meeting service of the host app, over VideoMeetingHelper and the meeting module (ConfAPI).
 * Registered in META-INF/services.
 */
public class IVideoMeetingServiceImp implements IVideoMeetingService {

    private final VideoMeetingHelper helper = VideoMeetingHelper.getInstance();

    @Override
    public boolean getIsJoinningMeeting() {
        return VideoMeetingHelper.IS_JOINNING_MEETING;
    }

    @Override
    public void setIsJoinningMeeting(boolean isJoinningMeeting) {
        VideoMeetingHelper.IS_JOINNING_MEETING = isJoinningMeeting;
    }

    /** The kind of meeting asked for by the last remind (createAudioMeeting, multiVideoMeeting...). */
    @Override
    public void getMethodString(String jsMethodName) {
        helper.method = jsMethodName;
    }

    @Override
    public void initTencentSdk(Application context) {
        ConfAPI.getInstance().init(context);
        helper.initHstMeetingSdk(context);
    }

    @Override
    public boolean isInMeeting() {
        return helper.isInMeeting();
    }

    @Override
    public void leaveMeeting(String roomId) {
        helper.leaveMeeting();
    }

    /**
     * The values are handed to VideoMeetingHelper.initHongshanMeeting in the order given: its
     * callers (PreCallActivity) pass them in that method's order (login url, password, account,
     * meeting code, name, meeting password, invite url, camera, speaker, mic, face beauty).
     */
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void initAndJoinMeeting(JSONObject object, Activity activity, String accountId, String userName, String userSig, String meetId,
                                   String roomName, String passWord, String txLiveId, boolean audioSwitch, boolean videoSwitch,
                                   boolean micMute, boolean speakerOutput, final CommonCallback callBack) {
        VideoMeetingHelper.IS_JOINNING_MEETING = true;
        helper.initHongshanMeeting(object, activity, accountId, userName, userSig, meetId, roomName, passWord, txLiveId,
                audioSwitch, videoSwitch, micMute, speakerOutput, new CommonCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        VideoMeetingHelper.IS_JOINNING_MEETING = false;
                        if (callBack != null) callBack.onSuccess(o);
                    }

                    @Override
                    public void onFail(Object o) {
                        VideoMeetingHelper.IS_JOINNING_MEETING = false;
                        if (callBack != null) callBack.onFail(o);
                    }
                });
    }

    @Override
    public void logOutMeeting() {
        if (helper.isInMeeting()) {
            helper.leaveMeeting();
        }
        ConfAPI.getInstance().logout();
    }
}
