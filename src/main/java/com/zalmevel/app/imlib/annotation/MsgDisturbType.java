/*
 * Message disturb settings 0 to 2: receive, do not disturb and block.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MsgDisturbType {
    int TYPE_RECEIVE = 0;
    int TYPE_DO_NOT_DISTURB = 1;
    int TYPE_BLOCK = 2;
}
