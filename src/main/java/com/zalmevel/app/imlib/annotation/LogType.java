/*
 * Log type codes: 1 for run time and 2 for crash.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LogType {
    int TYPE_RUN_TIME = 1;
    int TYPE_CRASH = 2;
}
