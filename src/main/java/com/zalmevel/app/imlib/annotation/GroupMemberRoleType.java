/*
 * Group member role codes 0 to 5, with 0 for an invited user and 3 for the host.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupMemberRoleType {

    int GROUP_ROLE_TYPE_INVITED_USER = 0;

    int GROUP_ROLE_TYPE_USER = 1;

    int GROUP_ROLE_TYPE_ADMIN = 2;

    int GROUP_ROLE_TYPE_HOST = 3;

    int GROUP_ROLE_TYPE_CUSTOMER = 4;

    int GROUP_ROLE_TYPE_MANAGER = 5;
}
