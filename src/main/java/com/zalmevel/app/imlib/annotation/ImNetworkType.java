/*
 * Network type codes 0 to 6, from unknown and lost through Wi-Fi and 2G to 5G.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ImNetworkType {

    int TYPE_UNKNOWN = 0;

    int TYPE_LOST = 1;

    int TYPE_WIFI = 2;

    int TYPE_2G = 3;

    int TYPE_3G = 4;

    int TYPE_4G = 5;

    int TYPE_5G = 6;
}
