/*
 * Source-retained device type codes. Values are not in declaration order: MAC to WINDOWS are 7 to
 * 9 and ANDROID_PAD is 11, with 10 unassigned.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DeviceType {

    int PC = 0;

    int ANDROID = 1;

    int IPHONE = 2;

    int IPAD = 3;

    int API = 4;

    int WEB = 5;

    int MOB_WEB = 6;

    int ANDROID_PAD = 11;

    int MAC = 7;

    int LINUX = 8;

    int WINDOWS = 9;
}
