/*
 * Source-retained IntDef for a call member's state, from waiting and connected through left,
 * refused, timed out and busy, plus camera and mute states; lint checks annotated ints against it.
 */
package com.zalmevel.app.callkit.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 群成员状态
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({CallMemberStatus.MEMBER_BUSY, CallMemberStatus.MEMBER_CAMERACLOSE, CallMemberStatus.MEMBER_CAMERAOPEN, CallMemberStatus.MEMBER_CONNECTED, CallMemberStatus.MEMBER_LEFT, CallMemberStatus.MEMBER_MUTE, CallMemberStatus.MEMBER_REFUSE, CallMemberStatus.MEMBER_TIMEOUT, CallMemberStatus.MEMBER_WAITING})
public @interface CallMemberStatus {
    // Values run from 1 to 9 with no zero, so an int field that was never set (0) matches none of
    // them.
    int MEMBER_WAITING = 1;
    int MEMBER_CONNECTED = 2;
    int MEMBER_LEFT = 3;
    int MEMBER_REFUSE = 4;
    int MEMBER_TIMEOUT = 5;
    int MEMBER_BUSY = 6;
    int MEMBER_CAMERAOPEN = 7;
    int MEMBER_CAMERACLOSE = 8;
    int MEMBER_MUTE = 9;
}
