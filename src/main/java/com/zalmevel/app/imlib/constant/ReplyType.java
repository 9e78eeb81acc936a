/*
 * Source-retained reply modes as ints: 1 for reply, 2 for quote, and 0 for none, which is declared
 * last.
 */
package com.zalmevel.app.imlib.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ReplyType {
    /**
     * 回复
     */
    int REPLY_TYPE_REPLY = 1;
    /**
     * 引用
     */
    int REPLY_TYPE_REF = 2;
    int REPLY_TYPE_NONE = 0;
}
