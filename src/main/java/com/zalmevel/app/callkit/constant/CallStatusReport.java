/*
 * IntDef for the session state sent with a call report: in progress, ended, or never connected,
 * numbered 1 to 3.
 */
package com.zalmevel.app.callkit.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 服务端音视频通话上报接口会话状态
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({CallStatusReport.INPROGRESS, CallStatusReport.CALLINGEND, CallStatusReport.NOTCONNECTED})
public @interface CallStatusReport {
    int INPROGRESS = 1;
    int CALLINGEND = 2;
    int NOTCONNECTED = 3;
}
