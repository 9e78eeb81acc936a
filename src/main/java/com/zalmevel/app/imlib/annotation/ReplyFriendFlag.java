/*
 * Friend request reply states: 0 for pending, 1 for agree and 2 for refuse.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ReplyFriendFlag {

    int PENDING = 0;

    int AGREE = 1;

    int REFUSE = 2;
}
