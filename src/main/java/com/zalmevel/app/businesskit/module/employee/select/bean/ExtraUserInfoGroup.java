/*
 * Plain holder pairing a title with an ordered list of UserListItem entries; unlike ExtraUserGroup
 * it has no Parcel support.
 */
package com.zalmevel.app.businesskit.module.employee.select.bean;

import com.zalmevel.app.businesskit.model.UserListItem;

import java.util.ArrayList;

/**
 * 包含用户信息的额外列表 (同 ExtraUserGroup)
 */
public class ExtraUserInfoGroup {
    public String title;
    public ArrayList<UserListItem> userList;

    public ExtraUserInfoGroup(
            String title,
            ArrayList<UserListItem> userList
    ) {
        this.title = title;
        this.userList = userList;
    }
}
