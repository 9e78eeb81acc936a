/*
 * Source-retained reminder kinds, with 0 meaning none. The @all value 6 is declared after the
 * attention types rather than beside AT_REMIND.
 */
package com.zalmevel.app.imlib.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RemindType {
    /**
     * 无提醒
     */
    int NO_REMIND = 0;
    /**
     * @提醒(管理员开启)
     */
    int AT_REMIND = 1;
    /**
     * 回复提醒
     */
    int REPLY_REMIND = 2;
    /**
     * 表情回复转发提醒
     */
    int EMOJI_REPLY_REMIND = 3;
    /**
     * 提醒关注人
     */
    int ATTENTION_USER = 4;
    /**
     * 提醒关注文
     */
    int ATTENTION_TXT = 5;

    /**
     * @所有人提醒
     */
    int AT_ALL_REMIND = 6;
}
