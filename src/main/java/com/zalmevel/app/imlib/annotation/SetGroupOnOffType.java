/*
 * Lint-checked @IntDef for a group switch: only OPEN and OFF pass, and OPEN is the int default 0.
 */
package com.zalmevel.app.imlib.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设置群开关状态 0:开启  1:关闭
 */
@IntDef({
  SetGroupOnOffType.OPEN,
  SetGroupOnOffType.OFF
})
@Retention(RetentionPolicy.SOURCE)
public @interface SetGroupOnOffType {
    int OPEN = 0;
    int OFF = 1;
}
