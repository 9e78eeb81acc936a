/*
 * IntDef of call lifecycle states; SOURCE retention means lint checks it at compile time and it is
 * absent from the built classes.
 */
package com.zalmevel.app.callkit.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 通话中, 通话邀请中, 通话已经接通, 通话已结束
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({CallStatus.INVITING, CallStatus.CONNECTED, CallStatus.FINISHED, CallStatus.NORMAL, CallStatus.ACCEPTING})
public @interface CallStatus {
    int INVITING = 1;
    int ACCEPTING = 2;
    int CONNECTED = 3;
    int FINISHED = 4;
    int NORMAL = 5;
}
