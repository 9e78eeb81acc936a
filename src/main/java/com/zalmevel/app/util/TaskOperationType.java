/*
 * A StringDef of operation codes "1" to "3". The values are strings, so compare them with equals
 * and not ==, and lint checks them only at source level.
 */
package com.zalmevel.app.util;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@StringDef(value = {
        TaskOperationType.OPERATION_TYPE_CLOSE_DIALOG,TaskOperationType.OPERATION_TYPE_OPEN_LINK,TaskOperationType.OPERATION_TYPE_REPORT})
@Retention(RetentionPolicy.SOURCE)
public @interface TaskOperationType {
    String OPERATION_TYPE_CLOSE_DIALOG = "1";     //1.关闭操作
    String OPERATION_TYPE_OPEN_LINK = "2";        //2.打开外链
    String OPERATION_TYPE_REPORT = "3";           //3.上报接口
}
