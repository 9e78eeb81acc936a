/*
 * Wraps one chat group as a checkable list row: transformGroup and transformGroupList copy id,
 * name, member count and avatar from GroupInfo, and filter matches the name against a search key.
 */
package com.zalmevel.app.businesskit.module.employee.select.bean;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.model.Filterable;
import com.zalmevel.app.imlib.domain.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组项
 */
public class GroupItem implements Filterable {
    public long id;
    public String name;
    public int memberCount;
    public String avatar;

    public boolean checked;

    public GroupItem(
            long id,
            String name,
            int memberCount,
            String avatar
    ) {
        this.id = id;
        this.name = name;
        this.memberCount = memberCount;
        this.avatar = avatar;
    }

    public static GroupItem transformGroup(GroupInfo group) {
        // A missing avatar becomes the empty string, so items built here hold "" instead of null.
        String avatarUrl = group.avatar != null ? group.avatar.toString() : "";
        return new GroupItem(
                group.groupId,
                group.groupName,
                group.memberCount,
                avatarUrl
        );
    }

    public static List<GroupItem> transformGroupList(List<GroupInfo> onlineGroups) {
        List<GroupItem> itemList = new ArrayList<>();
        for (GroupInfo group : onlineGroups) {
            itemList.add(transformGroup(group));
        }
        return itemList;
    }

    @Override
    public boolean filter(CharSequence key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Case-insensitive substring match: an empty key accepts every group, while a group with
        // an empty name is rejected by any non-empty key.
        return name.toLowerCase().contains(key.toString().toLowerCase());
    }
}
