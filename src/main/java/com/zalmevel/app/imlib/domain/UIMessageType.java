/*
 * Groups message type codes as int constants on an annotation kept only in source, so the
 * annotation itself never reaches runtime classes. The constants are compile-time values,
 * referenced as UIMessageType.TYPE_TXT and so on.
 */
package com.zalmevel.app.imlib.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface UIMessageType {
    /**
     * 话题消息
     */
    int TYPE_TOPIC = 3333;
    /**
     * Ding消息
     */
    int TYPE_DING = 2222;
    /**
     * At消息
     */
    int TYPE_AT = 1003;
    /**
     * The only negative code. Every other constant is positive: the basic kinds run from 1 upward,
     * with 13, 22 and 23 left unassigned, and 24 is declared between 20 and 21.
     */
    int TYPE_ALL = -1;

    /**
     * 文本消息
     */
    int TYPE_TXT = 1;
    /**
     * 图片消息
     */
    int TYPE_IMG = 2;
    /**
     * 语音消息
     */
    int TYPE_VOICE = 3;
    /**
     * 文件消息
     */
    int TYPE_FILE = 4;
    /**
     * 位置消息
     */
    int TYPE_LOCATION = 5;
    /**
     * 图文消息
     */
    int TYPE_TXT_IMG = 6;
    /**
     * 动图（表情包）消息
     */
    int TYPE_MEDIA = 7;
    /**
     * 索引消息
     */
    int TYPE_ENTITY = 8;
    /**
     * 国际化消息
     */
    int TYPE_INTERNATIONAL = 9;
    /**
     * 撤销消息
     */
    int TYPE_REVOKE = 10;
    /**
     * 轻微震动消息
     */
    int TYPE_SHAKE = 11;
    /**
     * 消息模块类型
     */
    int TYPE_MSG_BLOCK = 12;
    /**
     * 会话内通知消息
     */
    int TYPE_SESSION_INNER_NOTIFICATION = 14;
    /**
     * 自定义消息
     */
    int TYPE_CUSTOM = 15;
    /**
     * 语音呼叫消息
     */
    int TYPE_AUDIO_CALL = 16;
    /**
     * 聊天记录消息
     */
    int TYPE_CHAT_RECORD = 17;
    /**
     * 视频呼叫消息
     */
    int TYPE_VIDEO_CALL = 18;
    /**
     *  群聊公告
     */
    int TYPE_NOTICE = 19;
    /**
     * 群分享消息
     */
    int TYPE_GROUP_SHARE = 20;
    /**
     * 群接龙
     */
    int TYPE_GROUP_SOLITAIRE = 24;
    /**
     * Expression类型
     */
    int TYPE_EXPRESSION = 21;
    /**
     * 参与 添加一个
     */
    int TYPE_ADD_ONE = 25;
    /**
     * 富文本
     */
    int TYPE_RICH_TXT = 26;

}
