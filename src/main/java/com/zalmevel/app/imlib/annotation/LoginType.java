/*
 * Login type codes: 1 for normal and 2 for forced.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LoginType {
    int NORMAL = 1;
    int FORCE = 2;
}
