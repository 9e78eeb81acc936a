package com.zalmevel.app.imkit.keyboard.data;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.zalmevel.app.imkit.keyboard.interfaces.OnMoreMenuClickListener;

/**
 * One item of the chat "more" panel. Items of the root page have groupId "NONE"; an item without
 * a listener opens the items whose groupId is its itemId. Pages are sorted by showOrder.
 */
public class MoreMenuItem implements Comparable<MoreMenuItem> {

    public static final String ROOT_GROUP = "NONE";
    public static final String RETURN_ITEM_ID = "RETURN";

    /** data the item was made from (e.g. the server's menu entry) */
    public Object extendObject;
    /** function code of the menu entry */
    public int type;
    public String itemId;
    public String groupId = ROOT_GROUP;
    public int showOrder;
    public String name;
    public Uri icon;
    /** drawable used when there is no icon Uri */
    public int iconRes;
    public OnMoreMenuClickListener listener;

    public static MoreMenuItem getMenuItem(Object extendObject, int type, String itemId, String groupId, int showOrder,
                                           String name, Uri icon, OnMoreMenuClickListener listener) {
        MoreMenuItem item = new MoreMenuItem();
        item.extendObject = extendObject;
        item.type = type;
        item.itemId = itemId;
        item.groupId = groupId;
        item.showOrder = showOrder;
        item.name = name;
        item.icon = icon;
        item.listener = listener;
        return item;
    }

    /**
     * The first item of a sub-group's page, leading back to the parent group.
     */
    public static MoreMenuItem getReturnItem(OnMoreMenuClickListener listener) {
        MoreMenuItem item = new MoreMenuItem();
        item.itemId = RETURN_ITEM_ID;
        item.showOrder = Integer.MIN_VALUE;
        item.name = com.zalmevel.app.util.language.LanguageUtil.getTextFromId("52108", "返回");
        item.iconRes = android.R.drawable.ic_menu_revert;
        item.listener = listener;
        return item;
    }

    @Override
    public int compareTo(@NonNull MoreMenuItem o) {
        return Integer.compare(showOrder, o.showOrder);
    }
}
