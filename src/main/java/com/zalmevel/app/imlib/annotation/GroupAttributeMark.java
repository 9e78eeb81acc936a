/*
 * Thirty single-bit group attribute flags that together cover bits 0 to 29, each bit used exactly
 * once, and that are meant to be ORed into a mask. For example, ID | NAME | STATE gives 1 + 2 + 64
 * = 67.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupAttributeMark {

    int MASK_GROUP_ID = 1;

    int MASK_GROUP_NAME = 1 << 1;

    int MASK_GROUP_ANNOUNCE = 1 << 2;

    /**
     * Bit 20 is declared here out of order; the bit order skips around in several places, so check
     * the shift value itself before adding a flag.
     */
    int MASK_GROUP_GCID = 1 << 20;

    int MASK_GROUP_CREATE_TIME = 1 << 3;

    int MASK_GROUP_DESTROY_TIME = 1 << 4;

    int MASK_GROUP_STATE = 1 << 6;

    int MASK_GROUP_TYPE = 1 << 5;

    int MASK_GROUP_HOST_CID = 1 << 7;

    int MASK_GROUP_HOST_UID = 1 << 8;

    int MASK_GROUP_LAST_TIME = 1 << 9;

    int MASK_GROUP_ONOFF = 1 << 18;

    int MASK_GROUP_TASK_ID = 1 << 16;

    int MASK_GROUP_MASK = 1 << 17;

    int MASK_GROUP_ROBOT_NUMBER = 1 << 19;

    int MASK_GROUP_CORP_ID = 1 << 21;

    int MASK_GROUP_MODULE = 1 << 22;

    int MASK_GROUP_HISTORY = 1 << 23;

    int MASK_GROUP_TOP_MSGID = 1 << 24;

    int MASK_GROUP_MAX_NUM = 1 << 25;

    int MASK_GROUP_EXT_INFO = 1 << 26;

    int MASK_GROUP_REAL_HOST_CID = 1 << 27;

    int MASK_GROUP_REAL_HOST_UID = 1 << 28;

    /**
     * Bit 29 is the highest bit in use; any new flag must take a free bit, and 1 << 31 would make
     * the mask value negative.
     */
    int MASK_GROUP_TOP = 1 << 29;

    int MASK_GROUP_RS_ONOFF = 1 << 14;

    int MASK_GROUP_JOIN_FLAG = 1 << 15;

    int MASK_GROUP_AVATAR = 1 << 13;

    int MASK_GROUP_CREATE_SOURCE = 1 << 12;

    int MASK_GROUP_USER_LIST_UC = 1 << 10;

    int MASK_GROUP_USER_NUM = 1 << 11;
}
