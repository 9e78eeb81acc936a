/*
 * Defines int codes for the kinds of voice and video call messages. The annotation has SOURCE
 * retention, so it is dropped from class files, while its constants stay ordinary compile-time
 * ints. All fifteen values are distinct, so a code maps to at most one constant. Any new code must
 * avoid the existing values.
 */
package com.zalmevel.app.imlib.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * description 语音视频通话消息类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AvCallMsgType {

    /**
     * 已取消
     */
    int TYPE_CANCEL = 107631;

    /**
     * 语音已结束
     */
    int TYPE_AUDIO_CALL_FINISHED = 103832;

    /**
     * 视频通话已结束
     */
    int TYPE_VIDEO_CALL_FINISHED = 103873;

    /**
     * 视频通话未接通
     */
    int TYPE_VIDEO_CALL_NO_RESPONSE = 103833;

    /**
     * 语音通话未接通
     */
    int TYPE_AUDIO_CALL_NO_RESPONSE = 103874;

    /**
     * 发起了多人语音会议
     */

    int TYPE_LAUNCH_MULTI_AUDIO_CHAT = 103878;

    /**
     * 发起了多人视频会议
     */
    int TYPE_LAUNCH_MULTI_VIDEO_CHAT = 103834;


    /**
     * 异常中断
     */
    int TYPE_ABNORMAL_DISCONNECT = 103868;

    /**
     * 对方通话中
     */
    int TYPE_BUSYBYPEER = 103869;


    /**
     * Has no descriptive comment; its meaning can be read only from its name.
     */
    int TYPE_BUSY = 103870;

    /**
     * 一般通知消息
     */
    int TYPE_NORMAL = 103871;


    int TYPE_CANCELBYPEER = 103872;


    /**
     * 通话未接通
     */
    int TYPE_NO_RESPONSE = 103875;

    /**
     * 对方已拒绝
     */
    int TYPE_REFUSEBYPEER = 103876;

    int TYPE_REFUSE = 103877;
}
