/*
 * IntDef for audio (1) or video (2); CallData keeps it in its type field as the string "1" or "2".
 */
package com.zalmevel.app.callkit.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({CallType.TYPE_AUDIO, CallType.TYPE_VIDEO})
public @interface CallType {
    int TYPE_AUDIO = 1;
    int TYPE_VIDEO = 2;
}
