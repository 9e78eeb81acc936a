/*
 * Source-retained int codes that tell GET, POST and upload requests apart; the annotation leaves
 * no trace at runtime.
 */
package com.zalmevel.app.imlib.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface HttpRequestType {
    int GET    = 0;
    int POST   = 1;
    int UPLOAD = 2;
}
