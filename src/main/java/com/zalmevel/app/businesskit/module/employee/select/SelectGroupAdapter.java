/*
 * Binds chat-group rows showing the group name and member count, with a spacer above every row
 * except the first. In mode 0 the row ends in a right arrow for navigation; in mode 1 it shows a
 * checkbox that mirrors item.checked.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.employee.select.bean.GroupItem;
import com.zalmevel.app.util.dialog.CustomCheckBox;

import java.util.List;

public class SelectGroupAdapter extends
                                BaseQuickAdapter<GroupItem, BaseViewHolder> {

    /**
     * 0 shows iv_right, 1 shows the fl_cb checkbox frame; only mode 1 binds the checkbox state.
     */
    private final int clickMode;

    public SelectGroupAdapter(int clickMode, List<GroupItem> data) {
        super(R.layout.list_item_select_group, data);
        this.clickMode = clickMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupItem item) {
        helper.setGone(R.id.v_top, helper.getAdapterPosition() == 0)
                .setGone(R.id.iv_right, clickMode == 0)
                .setGone(R.id.fl_cb, clickMode == 1)
                .setText(R.id.tv_group_name, mContext.getString(R.string.select_chat_group_item, item.name, item.memberCount))
                .addOnClickListener(R.id.layout, R.id.fl_cb);
        if (clickMode == 1) {
            final CustomCheckBox cb = (CustomCheckBox) helper.getView(R.id.cb_select);
            cb.setChecked(item.checked, false);
            // Taps reach the host through the fl_cb child-click listener rather than toggling the
            // box itself, so item.checked stays the only source of truth.
            cb.setClickable(false);
        }
    }
}
