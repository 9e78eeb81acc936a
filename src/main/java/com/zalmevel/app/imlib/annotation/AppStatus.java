/*
 * Source-retained int constants 0 to 3 for the app states other, background, foreground and
 * finished.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AppStatus {
    int OTHER = 0;

    int BACKGROUND = 1;

    int FOREGROUND = 2;

    int FINISHED = 3;
}
