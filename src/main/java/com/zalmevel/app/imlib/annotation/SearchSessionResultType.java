/*
 * Search result categories numbered 1 to 11, covering team, friend, system, group, phone and
 * customer chat matches; 0 matches none of them.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SearchSessionResultType {

    int TEAM_MEMBER = 1;

    int PERSONAL_FRIEND = 2;

    int SYS_MEMBER = 3;

    int SYS_MESSAGE = 4;

    int GROUP_NAME = 5;

    int GROUP_MEMBER = 6;

    int PHONE_MATCHED = 7;

    int SINGLE_CHAT = 8;

    int GROUP_CHAT = 9;

    int ONE_TO_ONE_CUSTOMER_CHAT = 10;

    int MULTI_TO_MULTI_CUSTOMER_CHAT = 11;
}
