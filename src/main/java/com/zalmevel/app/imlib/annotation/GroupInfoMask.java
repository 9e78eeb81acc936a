/*
 * Despite the Mask names, these are consecutive values 0 to 7, not single-bit flags, so they
 * cannot be ORed together.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupInfoMask {

    int MASK_GROUP_NAME = 0;

    int MASK_GROUP_ANNOUNCE = 1;

    int MASK_GROUP_TYPE = 2;

    int MASK_GROUP_STATE = 3;

    int MASK_GROUP_HOST = 4;

    int MASK_GROUP_DISPLAY = 5;

    int MASK_GROUP_MSG_SETTING = 6;

    int MASK_GROUP_MARK = 7;
}
