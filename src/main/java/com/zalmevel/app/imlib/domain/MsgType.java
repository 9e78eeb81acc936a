package com.zalmevel.app.imlib.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constant holder for message type codes; ALL (0) is a filter, not a real message type.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MsgType {

    public static final int ALL             = 0; // 所有的消息
    public static final int TXT             = 1001; //文本 ImMessageTxtNote
    public static final int TXT_LNK         = 1002; //文本链接 link ImMessageTxtNote
    public static final int TXT_AT          = 1003; //文本 + at ImMessageAtNote
    public static final int CHAT_RECORD     = 1004; //聊天记录

    /**
     * Codes are not grouped by range; 9000 to 9002 sit apart from the other text types near 1000.
     */
    public static final int RICH_TXT        = 9002; // 富文本
    public static final int TXT_IMG         = 9000; // 文本图片 图+文消息

    public static final int GROUP_SOLITAIRE = 9001; // 接龙消息

    public static final int NOTICE          = 19; //公告

    public static final int MEETING_REMIND  = 22; //日程会议提醒

    public static final int GRAY_MSG        = 1005; //灰色通知

    /**
     * Generated on the server side, not by a user.
     */
    public static final int NOTIFICATION    = 20000; // 服务器生成的消息

    public static final int GROUP_SHARE     = 2100; // 群聊分享 logo+标题+描述+链接 消息

    public static final int IMG             = 2001; // 图片

    public static final int SHAKE           = 1900; //datajson NoteShakeV0.0.1

    public static final int EXPRESSION      = 2002; // 表情

    public static final int CUSTOM          = 1500; //datajson 个人名片/应用云推送

    public static final int OTHER           = 7000; //未明

    public static final int FILE            = 4001; //文件  fild +url ImMessageFileNote
    public static final int VIDEO           = 6001; //视频 fild+video NoteVideoV0.0.1
    public static final int TOPIC           = 6002; // 话题消息
    public static final int ENSURE          = 6003; //需要执行人/负责人确认的消息
    public static final int VIDEO_CALL      = 1800; //视频通话，信息 ImMessageVideoCallNote
    public static final int AUDIO_CALL      = 1600; //音频通话，信息 ImMessageAudioCallNote
    public static final int VOICE           = 3001; //语音  fild ImMessageVoiceNote

    public static final int LOCATION        = 5001; //位置。 text+position NoteLocationV0.0.1
    public static final int ENTITY          = 8000; //内容卡片

}
