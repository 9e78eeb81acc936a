/*
 * Two int flags in which 0 marks the end and 1 marks not the end.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EndFlag {
    int END = 0;
    int NOT_END = 1;
}
