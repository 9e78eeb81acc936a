/*
 * Binds the fixed rows above the user list. Type 0 shows a next arrow, type 1 shows a checkbox set
 * from item.checked, and each row gets one of two bottom dividers depending on showDivider and
 * whether it is the last row.
 */
package com.zalmevel.app.businesskit.module.employee.select;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.employee.select.bean.SelectUserHeaderItem;
import com.zalmevel.app.util.dialog.CustomCheckBox;

import java.util.List;

public class SelectUserHeaderAdapter extends BaseQuickAdapter<SelectUserHeaderItem, BaseViewHolder> {
    /**
     * The constructor is package-private, so only classes in this package create it.
     */
    SelectUserHeaderAdapter(List<SelectUserHeaderItem> data) {
        super(R.layout.list_item_select_user_header, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectUserHeaderItem item) {
        helper.setText(R.id.tv_title, item.title)
                .setGone(R.id.iv_next, item.type == 0)
                .setGone(R.id.check_box, item.type == 1)
                .setGone(R.id.bottom_line2, item.showDivider)
                .setGone(R.id.bottom_line1, !item.showDivider && helper.getAdapterPosition() != getItemCount() - 1)
                .addOnClickListener(R.id.layout, R.id.check_box);
        CustomCheckBox cb = (CustomCheckBox) helper.getView(R.id.check_box);
        // The box is set on every bind, so item.checked must be updated before the row is
        // refreshed.
        cb.setChecked(item.checked);
    }
}
