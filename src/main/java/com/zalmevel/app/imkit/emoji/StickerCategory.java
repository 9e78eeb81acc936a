package com.zalmevel.app.imkit.emoji;

import com.zalmevel.app.imkit.model.ExpressionDatas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A sticker group of the expression panel: its id, title, order and stickers.
 */
public class StickerCategory implements Serializable {

    public String id;
    public String name;
    public int order;
    public List<ExpressionDatas.ExpressionItem> stickers = new ArrayList<>();

    public StickerCategory(String id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    public boolean hasStickers() {
        return stickers != null && !stickers.isEmpty();
    }
}
