package com.zalmevel.app.businesskit.file.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder group of the video list (row type 0) with its files; expanded shows the files below it.
 */
public class SubItem implements MultiItemEntity {
    private final String title;
    private final List<FileInfo> subItems = new ArrayList<>();
    private boolean expanded;

    public SubItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void addSubItem(FileInfo info) {
        subItems.add(info);
    }

    public List<FileInfo> getSubItems() {
        return subItems;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
