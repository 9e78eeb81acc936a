/*
 * Binds each selected entry to a small row showing a name and an avatar, and reports clicks on the
 * icon through the adapter's child-click listener.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.SelectedUserListItem;
import com.zalmevel.app.network.glide.GlideApp;

import java.util.List;

public class SelectedItemsAdapter extends BaseQuickAdapter<SelectedUserListItem, BaseViewHolder> {

    public SelectedItemsAdapter(List<SelectedUserListItem> data) {
        super(R.layout.list_item_user_icon, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SelectedUserListItem item) {
        String displayName = item.displayName;
        // Types 1, 6 and 5 show fixed strings instead of displayName; any other type falls back to
        // a placeholder string only when displayName is empty.
        if (item.type == 1) {
            displayName = mContext.getString(R.string.all_person);
        } else if (item.type == 6) {
            displayName = mContext.getString(R.string.share_watch_me);
        } else if (item.type == 5) {
            displayName = mContext.getString(R.string.select_at_member_matter);
        } else if (TextUtils.isEmpty(displayName)) {
            displayName = mContext.getString(R.string.select_user_unknow);
        }
        ImageView icon = helper.setText(R.id.txt_name, displayName).addOnClickListener(R.id.icon).getView(R.id.icon);
        // The default user icon is shown while the avatar URL loads.
        GlideApp.with(icon).load(item.avatar).placeholder(R.drawable.ic_user_icon).into(icon);
    }
}
