/*
 * Wraps one row of the menu config list: either a group header that holds only a title, or a menu
 * item with a null title. The itemType value tells the multi-type adapter which kind of row it is.
 */
package com.zalmevel.app.businesskit.module.main.setting;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;

import java.util.Objects;

public class HomePageMenuConfigItem implements MultiItemEntity {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    public final HomePageMenuItem menuItem;
    public final int itemType;
    public final String title;

    public HomePageMenuConfigItem(HomePageMenuItem menuItem) {
        this.menuItem = menuItem;
        itemType = TYPE_ITEM;
        title = null;
    }

    public HomePageMenuConfigItem(String title) {
        this.title = title;
        this.itemType = TYPE_HEADER;
        menuItem = null;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Equality compares type and menuItem only, so any two headers are equal whatever their
     * titles.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof HomePageMenuConfigItem) {
            return this.itemType == ((HomePageMenuConfigItem) o).itemType && Objects.equals(this.menuItem, ((HomePageMenuConfigItem) o).menuItem);
        } else {
            return false;
        }
    }
}
