/*
 * Limits int values to fourteen task codes, which run consecutively from 11 to 24. With SOURCE
 * retention the annotation serves lint only. It is dropped at compile time, so nothing is checked
 * at runtime.
 */
package com.zalmevel.app.util;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A new code needs both a constant and an entry in this list. Otherwise lint flags its use
 * wherever the annotation applies.
 */
@IntDef(value = {
        EmTaskType.REPORT_DATA,EmTaskType.GET_NEW_TASK
        ,EmTaskType.SHOW_TEXT_HINT
        ,EmTaskType.SHOW_DIALOG,EmTaskType.OPEN_LINK
        ,EmTaskType.CLEAR_FILE_CACHE,EmTaskType.CLEAR_WEB_CACHE
        ,EmTaskType.CLEAR_ALL_CACHE,EmTaskType.USER_OFFLINE
        ,EmTaskType.REPORT_LOG,EmTaskType.CLIENT_FORCE_UPDATE
        ,EmTaskType.EXECUTE_MULTI_COMMANDS
        ,EmTaskType.VOICE_PLAY,EmTaskType.VIBRATE
})
@Retention(RetentionPolicy.SOURCE)
public @interface EmTaskType {
    int REPORT_DATA = 11;             //上传活化数据
    int GET_NEW_TASK =12;             //重新获取任务清单
    int SHOW_TEXT_HINT = 13;          //显示文本提示
    int SHOW_DIALOG = 14;             //显示Dialog
    int OPEN_LINK = 15;               //打开链接
    int CLEAR_FILE_CACHE = 16;         //清理文件缓存
    int CLEAR_WEB_CACHE = 17;          //清理Web缓存
    int CLEAR_ALL_CACHE = 18;          //清理全部缓存
    int USER_OFFLINE = 19;             //下线
    int REPORT_LOG = 20;               //上报日志
    int CLIENT_FORCE_UPDATE = 21;      //强制更新
    int EXECUTE_MULTI_COMMANDS = 22;   //执行多个命令
    int VOICE_PLAY = 23;               //声音播放
    int VIBRATE = 24;                  //震动
}
