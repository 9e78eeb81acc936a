/*
 * Declares string keys, implicitly public static final as interface fields. Each names one
 * session-row attribute, such as unread count, title, avatar or reminder, whose update can be
 * signalled separately.
 */
package com.zalmevel.app.imkit.widget.chat.constant;

public interface SessionPayload {

    /**
     * 更新未读数
     */
    String UNREAD_COUNT = "UNREAD_COUNT";

    /**
     * 更新时间
     */
    String UPDATE_TIME = "UPDATE_TIME";
    /**
     * 更新标题
     */
    String TITLE = "TITLE";
    /**
     * 更新副标题
     */
    String SUB_TITLE = "SUB_TITLE";
    /**
     * 更新头像
     */
    String AVATAR = "AVATAR";
    /**
     * 更新勿扰
     */
    String DISTURB = "DISTURB";
    /**
     * 更新@信息
     */
    String REMIND = "REMIND";
    String TOP = "TOP";
    String ATTEND_STATE = "ATTEND_STATE";
    String WORK_CONDITION = "WORK_CONDITION";
}
