/*
 * Ordered history-loading levels as ints, from 0 for none up to 3 for all, in a source-retained
 * annotation that is not kept at runtime.
 */
package com.zalmevel.app.imlib.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HistoryMsgType {
    /**
     * 不加载历史消息
     */
    int WITHOUT_MSG_HISTORY = 0;

    /**
     * 加载部分
     */
    int WITH_SOME_HISTORY = 1;

    /**
     * 仅加载近期消息
     */
    int WITH_RECENT_HISTORY = 2;

    /**
     * 加载全部历史消息
     */
    int WITH_ALL_HISTORY = 3;

}
