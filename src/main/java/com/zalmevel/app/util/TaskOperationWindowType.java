/*
 * Window type codes as strings, declared in descending order from "3" (link) to "1" (text). Order
 * does not matter, since StringDef checks membership only.
 */
package com.zalmevel.app.util;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef(value = {
        TaskOperationWindowType.WINDOW_TYPE_LINK,TaskOperationWindowType.WINDOW_TYPE_PIC,TaskOperationWindowType.WINDOW_TYPE_TEXT})
@Retention(RetentionPolicy.SOURCE)
public @interface TaskOperationWindowType {
    String WINDOW_TYPE_LINK = "3";     //3.外链
    String WINDOW_TYPE_PIC = "2";      //2.图片
    String WINDOW_TYPE_TEXT = "1";     //1.文字
}
