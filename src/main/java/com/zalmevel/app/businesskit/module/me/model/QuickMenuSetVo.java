/*
 * Holds one quick menu entry as read from or written to JSON, along with a display-only flag.
 * Equality and hashing use the menu id alone, so lists and sets treat two entries with the same id
 * as one, whatever their title, order or open state.
 */
package com.zalmevel.app.businesskit.module.me.model;

import android.text.TextUtils;

import java.util.Objects;

/**
 * One quick menu entry (launcher shortcut): title, icon, description, page, and whether the user
 * turned it on. Two entries are the same when their menu id is the same.
 */
public class QuickMenuSetVo {
    private String menuId;
    private long sortId;
    private String title;
    private String iconUrl;
    private String content;
    private String openUrl;
    private boolean open;
    /**
     * Being transient, this flag is left out of Java serialization and, by default, out of Gson
     * too, so it is never saved and is false again after parsing.
     */
    private transient boolean showTopMore;

    public String getMenuId() { return menuId; }
    public void setMenuId(String menuId) { this.menuId = menuId; }
    public long getSortId() { return sortId; }
    public void setSortId(long sortId) { this.sortId = sortId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getOpenUrl() { return openUrl; }
    public void setOpenUrl(String openUrl) { this.openUrl = openUrl; }
    public boolean isOpen() { return open; }
    public void setOpen(boolean open) { this.open = open; }
    public boolean isShowTopMore() { return showTopMore; }
    public void setShowTopMore(boolean showTopMore) { this.showTopMore = showTopMore; }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QuickMenuSetVo)) {
            return false;
        }
        // TextUtils.equals also treats two null ids as equal. Because the check uses instanceof, a
        // subclass instance with the same id is equal as well. For example, a set holding id "a"
        // with open false still contains a new entry with id "a" and open true.
        return TextUtils.equals(menuId, ((QuickMenuSetVo) o).menuId);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal entries always share a hash;
        // a null id hashes to 0.
        return Objects.hashCode(menuId);
    }
}
