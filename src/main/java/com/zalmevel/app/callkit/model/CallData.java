/*
 * Holds one call-signalling message as a bag of public fields, which
 * VideoMeetingStrongRemindServiceImpl rebuilds from JSON through GsonUtil. Each static factory
 * matches one CallTransportMsgType, sets msgType to the decimal string of that constant and fills
 * only the fields that message needs, so every other field stays null or 0. inviteUserMsg carries
 * the full session (app id, token, members, host). The plain signals carry only the channel. The
 * host-control factories add the host and, where needed, the target user. LaunchParams copies its
 * session fields from an instance, and toString turns one into a log line through ChatLogger.
 */
package com.zalmevel.app.callkit.model;

import com.zalmevel.app.callkit.constant.CallTransportMsgType;
import com.zalmevel.app.callkit.utils.ChatLogger;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.CommonUtils;

import java.util.ArrayList;

/**
 * VideoCallMsg
 */
public class CallData {
    /**
     * channelId
     */
    public String channelId;

    /**
     * All host-control factories except hostTransfer set this from the static MeetingHelper.Me
     * instead of from a parameter.
     */
    public User host;

    /**
     * appId
     */
    public String appId;

    /**
     * token
     */
    public String token;

    /**
     * msgType
     *
     * @see CallTransportMsgType
     */
    public String msgType;

    /**
     * 视频通话还是语音通话
     *
     * @see com.zalmevel.app.callkit.constant.CallType
     */
    public String type;

    /**
     * member list
     */
    public ArrayList<User> memberList;

    /**
     * 发起人
     */
    public User starter;

    /**
     * No factory in this class sets targetGroupId, so it stays 0 unless assigned directly or read
     * from JSON.
     */
    public long targetGroupId;
    /**
     * No factory in this class assigns me; it is filled only by direct assignment or JSON parsing.
     */
    public User me;
    /**
     * The member a host action targets; set by hostMute, hostTransfer, hostRemove and
     * hostfocusOther.
     */
    public User operatedUser;
    /**
     * Only inviteUserMsg sets this here; the LaunchParams constructor that takes a CallData copies
     * it.
     */
    public String sessionType;

    /**
     * Builds the TYPE_INVITE message, the only factory that fills appId, token, starter,
     * memberList and sessionType. type is a CallType int stored as a string, so TYPE_VIDEO becomes
     * "2". memberList is stored by reference, so the caller's list and this message share one
     * object.
     */
    public static CallData inviteUserMsg(User starter, ArrayList<User> memberList, int type,
                                         String channelId, String appId, String token,
                                         User host, String sessionType) {
        CallData callData = new CallData();
        callData.starter = starter;
        callData.memberList = memberList;
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_INVITE);
        callData.type = String.valueOf(type);
        callData.channelId = channelId;
        callData.appId = appId;
        callData.token = token;
        callData.host = host;
        callData.sessionType = sessionType;

        return callData;
    }

    /**
     * The accept, hang-out, refuse, cancel, switch-to-audio and busy factories set only msgType
     * and channelId, so channelId is the only value that ties them to a call.
     */
    public static CallData acceptInvitation(String channelId) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_ACCEPT_INVITATION);
        callData.channelId = channelId;

        return callData;
    }

    public static CallData hangout(String channelId) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_HANG_OUT);
        callData.channelId = channelId;

        return callData;
    }

    public static CallData refuse(String channelId) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_REFUSE);
        callData.channelId = channelId;

        return callData;
    }

    public static CallData cancel(String channelId) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_CANCEL);
        callData.channelId = channelId;

        return callData;
    }

    public static CallData switchAudioCall(String channelId) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_SWITCH_AUDIO_CALL);
        callData.channelId = channelId;

        return callData;
    }

    public static CallData busy(String channelId) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_BUSY);
        callData.channelId = channelId;

        return callData;
    }

    // 主持人功能
    public static CallData hostMute(String channelId, User operatedUser, User me) {
        // Builds TYPE_HOST_MUTE with the target in operatedUser and the host taken from
        // MeetingHelper.Me.
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_HOST_MUTE);
        callData.channelId = channelId;
        callData.operatedUser = operatedUser;
        // MeetingHelper.Me is read when the message is built, so host holds whatever that static
        // refers to at that moment.
        callData.host = MeetingHelper.Me;
        return callData;
    }

    /**
     * The only host factory that takes host as a parameter instead of reading MeetingHelper.Me, so
     * the caller chooses who is recorded as host.
     */
    public static CallData hostTransfer(String channelId, User operatedUser, User host) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_HOST_TRANSFER);
        callData.channelId = channelId;
        callData.operatedUser = operatedUser;
        callData.host = host;
        return callData;
    }

    public static CallData hostRemove(String channelId, User operatedUser) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_HOST_REMOVE);
        callData.channelId = channelId;
        callData.operatedUser = operatedUser;
        callData.host = MeetingHelper.Me;

        return callData;
    }

    /**
     * The mute-all, cancel-mute-all, close-all-cameras, cancel-close-all-cameras and end-meeting
     * factories set msgType, channelId and host, and leave operatedUser null.
     */
    public static CallData hostMuteAll(String channelId) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_HOST_MUTEALL);
        callData.channelId = channelId;
        callData.host = MeetingHelper.Me;

        return callData;
    }

    public static CallData hostcancelMuteAll(String channelId) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_HOST_CANCELMUTEALL);
        callData.channelId = channelId;
        callData.host = MeetingHelper.Me;
        return callData;
    }

    public static CallData hostcloseCameraAll(String channelId) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_HOST_CLOSECAMERAALL);
        callData.channelId = channelId;
        callData.host = MeetingHelper.Me;

        return callData;
    }

    public static CallData hostcancelCloseCameraAll(String channelId) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_HOST_CANCELCLOSECAMERAALL);
        callData.channelId = channelId;
        callData.host = MeetingHelper.Me;

        return callData;
    }

    /**
     * Like hostMute, this names a single target in operatedUser.
     */
    public static CallData hostfocusOther(String channelId, User operatedUser) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_HOST_FOCUSOTHER);
        callData.channelId = channelId;
        callData.operatedUser = operatedUser;
        callData.host = MeetingHelper.Me;

        return callData;
    }

    public static CallData hostendMeeting(String channelId) {
        CallData callData = new CallData();
        callData.msgType = String.valueOf(CallTransportMsgType.TYPE_HOST_ENDMEETING);
        callData.channelId = channelId;
        callData.host = MeetingHelper.Me;

        return callData;
    }

    /**
     * msgType and type are turned back into ints through CommonUtils.parseInt and shown through
     * ChatLogger. starter and memberList are left out when null. channelId and appId are appended
     * as they are, so a plain signal such as hangout("c1") ends with "channel: c1, app id: null".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("msg type: ").append(ChatLogger.getTransportMsgTypeDisplay(
                        CommonUtils.parseInt(msgType))).append(", call type: ")
                .append(ChatLogger.getCallTypeDisplay(CommonUtils.parseInt(type)));
        if (starter != null) {
            builder.append(", starter: ").append(ChatLogger.getMemberListDisplay(starter));
        }
        if (memberList != null) {
            builder.append(", member list: ")
                    .append(ChatLogger.getMemberListDisplay(memberList));
        }

        builder.append(", channel: ").append(channelId).append(", app id: ").append(appId);
        return builder.toString();
    }
}
