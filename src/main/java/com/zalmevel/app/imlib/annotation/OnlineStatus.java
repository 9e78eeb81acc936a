/*
 * Online status codes 0 to 8; Q_ME is 7 but is declared before HIDE (5) and DONT_DISTURB (6).
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OnlineStatus {

    int OFF_LINE = 0;

    int ON_LINE = 1;

    int LEAVE = 2;

    int BUSY = 3;

    int RIGHT_BACK = 4;

    int Q_ME = 7;

    int HIDE = 5;

    int DONT_DISTURB = 6;

    int PUSH = 8;
}
