/*
 * Source-only int annotation that limits a value to 1 or 2 and leaves no trace at runtime.
 */
package com.zalmevel.app.util.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AutoStatusType {
    //手动确认
    int ASK_EVERYTIME = 1;
    //自动回复
    int NOT_ASK_REPLY = 2;
}
