/*
 * IntDef for the kind of participant detail sent in a call report: start, member added, exit or
 * kicked out, numbered 1 to 4.
 */
package com.zalmevel.app.callkit.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 上报音视频通话人员详情类型
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({CallStatusPersonReport.DETAILTYPE_ADD, CallStatusPersonReport.DETAILTYPE_EXIT, CallStatusPersonReport.DETAILTYPE_KICKOUT, CallStatusPersonReport.DETAILTYPE_START})
public @interface CallStatusPersonReport {
    int DETAILTYPE_START = 1;
    int DETAILTYPE_ADD = 2;
    int DETAILTYPE_EXIT = 3;
    int DETAILTYPE_KICKOUT = 4;
}
