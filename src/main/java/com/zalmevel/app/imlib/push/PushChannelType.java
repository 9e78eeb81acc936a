/*
 * Source-retained int constants naming three push delivery channels; the annotation itself leaves
 * no trace at runtime.
 */
package com.zalmevel.app.imlib.push;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PushChannelType {
    int INSIDE = 1;
    int PLAYSTORE = 2;
    int GOOGLE = 3;
}
