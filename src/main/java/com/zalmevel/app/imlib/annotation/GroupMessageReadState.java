/*
 * Read-state filter values: 0 for all, 1 for read and 2 for unread.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupMessageReadState {
    int TYPE_ALL = 0;
    int TYPE_READ = 1;
    int TYPE_UNREAD = 2;
}
