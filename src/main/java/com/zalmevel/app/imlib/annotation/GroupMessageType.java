/*
 * Two group message type values: 0 for normal and 1 for assistant.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupMessageType {
    int TYPE_NORMAL = 0;
    int TYPE_ASSISTANT = 1;
}
