/*
 * IntDef of signalling message types held in CallData.msgType, which CallData stores as the
 * decimal string of these ints; for example, TYPE_CANCEL is sent as "31". Basic signalling uses 0
 * to 7, caller cancel and callee refuse use 31 and 32, and host controls use 41 to 49.
 */
package com.zalmevel.app.callkit.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({CallTransportMsgType.TYPE_ACCEPT_INVITATION, CallTransportMsgType.TYPE_CANCEL, CallTransportMsgType.TYPE_DEFAULT, CallTransportMsgType.TYPE_HANG_OUT, CallTransportMsgType.TYPE_INVITE, CallTransportMsgType.TYPE_NOTIFY_MEMBER_STATUS, CallTransportMsgType.TYPE_REFUSE, CallTransportMsgType.TYPE_SWITCH_AUDIO_CALL, CallTransportMsgType.TYPE_BUSY, CallTransportMsgType.TYPE_HOST_MUTE, CallTransportMsgType.TYPE_HOST_TRANSFER, CallTransportMsgType.TYPE_HOST_REMOVE, CallTransportMsgType.TYPE_HOST_MUTEALL, CallTransportMsgType.TYPE_HOST_CANCELMUTEALL, CallTransportMsgType.TYPE_HOST_CLOSECAMERAALL, CallTransportMsgType.TYPE_HOST_CANCELCLOSECAMERAALL, CallTransportMsgType.TYPE_HOST_FOCUSOTHER, CallTransportMsgType.TYPE_HOST_ENDMEETING})
public @interface CallTransportMsgType {
    int TYPE_DEFAULT = 0;
    int TYPE_INVITE = 1;
    int TYPE_ACCEPT_INVITATION = 2;
    int TYPE_HANG_OUT = 4;
    int TYPE_SWITCH_AUDIO_CALL = 5;
    int TYPE_BUSY = 6;
    // Still listed in the IntDef, so lint accepts it even though it is deprecated.
    @Deprecated
    int TYPE_NOTIFY_MEMBER_STATUS = 7;
    int TYPE_CANCEL = 31;
    int TYPE_REFUSE = 32;
    // CallData's host factories build types 41 to 49; all of them except TYPE_HOST_TRANSFER record
    // MeetingHelper.Me as host.
    int TYPE_HOST_MUTE = 41;
    int TYPE_HOST_TRANSFER = 42;
    int TYPE_HOST_REMOVE = 43;
    int TYPE_HOST_MUTEALL = 44;
    int TYPE_HOST_CANCELMUTEALL = 45;
    int TYPE_HOST_CLOSECAMERAALL = 46;
    int TYPE_HOST_CANCELCLOSECAMERAALL = 47;
    int TYPE_HOST_FOCUSOTHER = 48;
    int TYPE_HOST_ENDMEETING = 49;
}
