/*
 * Six single-bit group marks from 1 to 32 that can be combined with OR; for example, DPT | TOPIC
 * gives 2 + 16 = 18.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupMask {

    int GROUP_MARK_ALL = 0x00000001;

    int GROUP_MARK_DPT = 0x00000001 << 1;

    int GROUP_MARK_OUT = 0x00000001 << 2;

    int GROUP_MARK_ENTITY = 0x00000001 << 3;

    int GROUP_MARK_TOPIC = 0x00000001 << 4;

    int GROUP_MARK_LABLE = 0x00000001 << 5;
}
