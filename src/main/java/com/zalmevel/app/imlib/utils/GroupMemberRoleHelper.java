package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.annotation.GroupMemberRoleType;

/** Order and rights of group member roles. */
public final class GroupMemberRoleHelper {
    private GroupMemberRoleHelper() {
    }

    /** Sort order of a role: host first, then admins, members, customers, invited users. */
    public static int getRoleTypeOrder(int roleType) {
        switch (roleType) {
            case GroupMemberRoleType.GROUP_ROLE_TYPE_HOST:
                return 0;
            case GroupMemberRoleType.GROUP_ROLE_TYPE_ADMIN:
                return 1;
            case GroupMemberRoleType.GROUP_ROLE_TYPE_MANAGER:
                return 2;
            case GroupMemberRoleType.GROUP_ROLE_TYPE_USER:
                return 3;
            case GroupMemberRoleType.GROUP_ROLE_TYPE_CUSTOMER:
                return 4;
            default:
                return 5;
        }
    }

    public static boolean isGroupHostOrAdmin(int roleType) {
        return roleType == GroupMemberRoleType.GROUP_ROLE_TYPE_HOST
                || roleType == GroupMemberRoleType.GROUP_ROLE_TYPE_ADMIN;
    }
}
