package com.zalmevel.app.businesskit.file.adapter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zalmevel.app.businesskit.file.bean.FileInfo;

/**
 * A row of the file lists: its type (1 folder, 2 file, 3 header, 4 storage root) and its file.
 */
public class MultipleItem implements MultiItemEntity {
    private final int itemType;
    private final FileInfo data;

    public MultipleItem(int itemType, FileInfo data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public FileInfo getData() {
        return data;
    }
}
