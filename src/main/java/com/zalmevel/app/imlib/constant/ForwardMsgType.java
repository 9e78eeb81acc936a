/*
 * Groups forward-mode int constants in a source-retained annotation, which the compiler discards
 * and does not keep in class files.
 */
package com.zalmevel.app.imlib.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ForwardMsgType {
    /**
     * 合并转发
     */
    int COMBINE_FORWARD = 0;
    /**
     * 逐条转发
     */
    int FORWARD = 1;

}
