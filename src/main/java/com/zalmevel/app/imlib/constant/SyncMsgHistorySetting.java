/*
 * Typedef annotation limiting an int to the three values in @IntDef, 0, 2 and -1; with SOURCE
 * retention, tooling checks it at build time and it is dropped from compiled classes.
 */
package com.zalmevel.app.imlib.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({SyncMsgHistorySetting.CORP_HISTORY_DEFAULT, SyncMsgHistorySetting.CORP_HISTORY_ALL, SyncMsgHistorySetting.CORP_HISTORY_FORBID})
@Retention(RetentionPolicy.SOURCE)
public @interface SyncMsgHistorySetting{
    int CORP_HISTORY_DEFAULT = 0;       //使用默认的设置
    int CORP_HISTORY_ALL = 2;           //全量同步新成员的消息
    int CORP_HISTORY_FORBID = -1;       //禁止同步新成员的消息
}
