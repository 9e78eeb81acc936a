/*
 * Single-bit group extension flags from 0x001 to 0x400, one per bit 0 to 10, combined with bitwise
 * OR. For example, GROUPID | TYPE gives 0x005.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupAttributeExtMark {

    int MASK_GROUP_EXT_GROUPID = 0x00000001;

    int MASK_GROUP_EXT_CID = 0x00000002;

    int MASK_GROUP_EXT_TYPE = 0x00000004;

    int MASK_GROUP_EXT_MID = 0x00000008;

    int MASK_GROUP_EXT_SMID = 0x00000010;

    int MASK_GROUP_EXT_MINFO = 0x00000020;

    int MASK_GROUP_EXT_DESC = 0x00000040;

    int MASK_GROUP_EXT_STATUS = 0x00000080;

    int MASK_GROUP_EXT_RESULT = 0x00000100;

    int MASK_GROUP_EXT_UPDATETM = 0x00000200;

    int MASK_GROUP_EXT_CREATETM = 0x00000400;
}
