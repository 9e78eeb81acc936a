/*
 * Group switch identifiers with distinct values 0 through 21, each used once; they are plain
 * values, not bit masks.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupOnOff {

    int GROUP_MSG_READ = 0;
    int GROUP_ANONYMOUS = 1;

    int GROUP_OTHER_SEARCH = 2;

    int GROUP_APPLY_JOIN = 3;

    int GROUP_INNER_SEARCH = 4;

    int GROUP_MANAGE_INVITE_JOIN = 5;

    int GROUP_MANAGE_MODIFY = 6;

    int GROUP_AT_ALL = 7;

    int GROUP_DISABLE_WORDS = 8;

    int GROUP_SHARE = 9;

    int GROUP_ENABLE_OUTER_JOIN = 11;

    /**
     * Ten is declared after eleven, so value order and declaration order differ at this point.
     */
    int GROUP_NEW_MEMBER_SEE_HISTORY = 10;

    int GROUP_SEARCH_SHOW_SQUARE = 12;

    int GROUP_OPEN_AUTHENTICATION = 13;

    int GROUP_RULES = 14;

    int GROUP_IS_PRIVATE_TOPIC = 15;

    int GROUP_ONLY_OWNER_OR_MANAGE_CAN_TOP_MSG = 16;

    int GROUP_HAS_TOP_MSG = 17;

    int GROUP_HAS_AT_IDENTITY = 18;

    int GROUP_ONLY_ADMIN_AT_IDENTITY = 19;

    int GROUP_NORMAL_MEMBER_RELATE_ENTITY = 20;

    int GROUP_SETTING_ONLY_READ = 21;
}
