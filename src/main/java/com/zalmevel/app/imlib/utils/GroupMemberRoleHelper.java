/*
 * Maps GroupMemberRoleType values to a sort order, rights, tag colours and tag texts, and works on
 * lists of GroupMember. The single-role tests isGroupHost, isGroupAdmin and isGroupHostOrAdmin
 * underlie the rights checks and list filters. When admin lists are compared, members are matched
 * by both cid and uid.
 */
package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.imlib.annotation.GroupMemberRoleType;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Order and rights of group member roles. */
public final class GroupMemberRoleHelper {
    private GroupMemberRoleHelper() {
    }

    /** Sort order of a role: host first, then admins, members, customers, invited users. */
    public static int getRoleTypeOrder(int roleType) {
        // Lower numbers sort first: HOST 0, ADMIN 1, MANAGER 2, USER 3, CUSTOMER 4, and any other
        // value 5, so unknown roles land after all listed ones.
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

    public static boolean isGroupHost(int roleType) {
        return roleType == GroupMemberRoleType.GROUP_ROLE_TYPE_HOST;
    }

    public static boolean isGroupAdmin(int roleType) {
        return roleType == GroupMemberRoleType.GROUP_ROLE_TYPE_ADMIN;
    }

    /** Host and admins may remove members. */
    public static boolean canKickGroupMember(int roleType) {
        return isGroupHostOrAdmin(roleType);
    }

    /** Host and admins may change the group; members too unless only managers may. */
    private static boolean canModify(GroupInfo info) {
        // A null info gives false; with a non-null info, host or admin may always edit, and any
        // other role may edit only while groupManageModify is false.
        return info != null && (isGroupHostOrAdmin(info.roleType) || !info.groupManageModify);
    }

    public static boolean canEditGroupName(GroupInfo info) {
        return canModify(info);
    }

    public static boolean canEditGroupAvatar(GroupInfo info) {
        return canModify(info);
    }

    public static boolean canEditGroupAnnounce(GroupInfo info) {
        return canModify(info);
    }

    /** Colour resource of a member's role tag. */
    public static int getColorByRole(int roleType) {
        // Returns Android framework colour resource ids, not colour values, so the caller must
        // resolve them through resources; every role except host and admin gets the grey one.
        if (isGroupHost(roleType)) {
            return android.R.color.holo_orange_dark;
        }
        if (isGroupAdmin(roleType)) {
            return android.R.color.holo_blue_dark;
        }
        return android.R.color.darker_gray;
    }

    /** Text of a member's role tag ("" for plain members). */
    public static String getTagByRole(int roleType) {
        if (isGroupHost(roleType)) {
            return "群主";
        }
        if (isGroupAdmin(roleType)) {
            return "管理员";
        }
        return "";
    }

    /**
     * A null member list gives a new empty list; the result keeps the input order.
     */
    public static List<GroupMember> getGroupAdminList(List<GroupMember> members) {
        List<GroupMember> admins = new ArrayList<>();
        if (members != null) {
            for (GroupMember m : members) {
                if (isGroupAdmin(m.getRoleType())) {
                    admins.add(m);
                }
            }
        }
        return admins;
    }

    /**
     * Returns the first host's name in list order, or an empty string when the list is null or has
     * no host.
     */
    public static String getGroupHostName(List<GroupMember> members) {
        if (members != null) {
            for (GroupMember m : members) {
                if (isGroupHost(m.getRoleType())) {
                    return m.getName();
                }
            }
        }
        return "";
    }

    /** Names of the admins, joined with commas. */
    public static String getGroupAdminName(List<GroupMember> members) {
        // A comma goes before every name except the first, e.g. two admins give A,B and none gives
        // an empty string.
        StringBuilder names = new StringBuilder();
        for (GroupMember m : getGroupAdminList(members)) {
            if (names.length() > 0) {
                names.append(",");
            }
            names.append(m.getName());
        }
        return names.toString();
    }

    /**
     * Compares the admins before and after an edit: "add" holds the new admins, "delete" the ones
     * no longer chosen.
     */
    public static Map<String, List<GroupMember>> splitAddAndDeleteAdmins(List<GroupMember> oldAdmins,
                                                                         List<GroupMember> newAdmins) {
        // Both lists must be non-null. With old {A, B} and new {B, C}, add gets [C] and delete
        // gets [A]; a member listed twice in one list is reported twice.
        List<GroupMember> add = new ArrayList<>();
        List<GroupMember> delete = new ArrayList<>();
        for (GroupMember m : newAdmins) {
            if (!contains(oldAdmins, m)) {
                add.add(m);
            }
        }
        for (GroupMember m : oldAdmins) {
            if (!contains(newAdmins, m)) {
                delete.add(m);
            }
        }
        Map<String, List<GroupMember>> result = new HashMap<>();
        result.put("add", add);
        result.put("delete", delete);
        return result;
    }

    private static boolean contains(List<GroupMember> list, GroupMember member) {
        for (GroupMember m : list) {
            // Two entries are the same member only when both cid and uid are equal; getCid and
            // getUid of the list entries must not return null.
            if (m.getCid().equals(member.getCid()) && m.getUid().equals(member.getUid())) {
                return true;
            }
        }
        return false;
    }
}
