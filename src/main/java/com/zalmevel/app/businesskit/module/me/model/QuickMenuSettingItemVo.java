/*
 * Describes one entry in a quick-menu settings list: its id, icon, title, description, visibility,
 * order and the home-page action it triggers. transform builds one from a HomePageMenuItem, and
 * equality depends only on the id.
 */
package com.zalmevel.app.businesskit.module.me.model;

import com.zalmevel.app.businesskit.module.main.model.HomePageMenuAction;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;

import java.io.Serializable;

public class QuickMenuSettingItemVo implements Serializable {
    /**
     * Fixed so serialized instances stay readable after compatible class changes, since Java would
     * otherwise derive the value from the class shape.
     */
    private static final long serialVersionUID = 534567986962167205L;
    private int itemType;
    private String id;                      // unique key; equals() compares only this
    private String iconWithBg;
    private String title;
    private String content;
    /**
     * Not set by the constructor, so it starts false until setFixedInBottom is called.
     */
    private boolean fixedInBottom;
    private boolean show;
    private int order;
    private HomePageMenuAction homePageMenuAction;

    private String bottomSelect;

    /**
     * Maps a menu item field by field: itemType is always 1, enabled becomes show, and a null icon
     * becomes an empty string; otherwise the string form of icon.main is used.
     */
    public static QuickMenuSettingItemVo transform(HomePageMenuItem item) {
        String icon = item.icon != null ? item.icon.main.toString() : "";
        QuickMenuSettingItemVo bean = new QuickMenuSettingItemVo(
                1,
                item.id,
                icon,
                item.name,
                item.desc,
                item.enabled,
                item.homePageMenuAction,
                item.order);
        return bean;
    }

    public QuickMenuSettingItemVo(int itemType, String id, String iconWithBg, String title, String content, boolean show, HomePageMenuAction action, int order) {
        this.itemType = itemType;
        this.id = id;
        this.iconWithBg = iconWithBg;
        this.title = title;
        this.content = content;
        this.show = show;
        this.homePageMenuAction = action;
        this.order = order;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconWithBg() {
        return iconWithBg;
    }

    public void setIconWithBg(String iconWithBg) {
        this.iconWithBg = iconWithBg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFixedInBottom() {
        return fixedInBottom;
    }

    public void setFixedInBottom(boolean fixedInBottom) {
        this.fixedInBottom = fixedInBottom;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public HomePageMenuAction getHomeMenuAction() {
        return homePageMenuAction;
    }

    public void setHomeMenuAction(HomePageMenuAction action) {
        this.homePageMenuAction = action;
    }

    public int getOrder() { return order;}

    public void setOrder(int order) { this.order = order;}

    @Override
    public boolean equals(Object obj) {

        // Returns false for null as well, since instanceof is false for null. The receiver's id
        // must be non-null because id.equals is called on it.
        if (!(obj instanceof QuickMenuSettingItemVo)) {
            return false;
        }
        QuickMenuSettingItemVo item = (QuickMenuSettingItemVo) obj;
        return id.equals(item.id);
    }
}
