/*
 * Binds each item of one menu page to the item layout, showing its name (empty when null) and an
 * icon taken from a Uri, then from a drawable resource, or else left blank.
 */
package com.zalmevel.app.imkit.keyboard.adpater;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;

import java.util.List;

/**
 * One page (up to eight items) of the chat "more" panel: icon and name of each item.
 */
public class ChatMenuItemAdapter extends BaseQuickAdapter<MoreMenuItem, BaseViewHolder> {

    public ChatMenuItemAdapter(List<MoreMenuItem> data) {
        super(R.layout.et_item_chat_more_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MoreMenuItem item) {
        helper.setText(R.id.et_tv_menu_name, item.name == null ? "" : item.name);
        ImageView icon = helper.getView(R.id.et_iv_menu_icon);
        // Rows are recycled, so any Glide request still pending for this view is cleared first;
        // otherwise an earlier item's image could land in the row after it has been reused.
        Glide.with(mContext).clear(icon);
        // A Uri wins only when its path is non-empty; iconRes 0 means no resource, and the view is
        // then emptied so a recycled image does not stay.
        if (item.icon != null && item.icon.getPath() != null && !item.icon.getPath().isEmpty()) {
            Glide.with(mContext).load(item.icon).into(icon);
        } else if (item.iconRes != 0) {
            icon.setImageResource(item.iconRes);
        } else {
            icon.setImageDrawable(null);
        }
    }
}
