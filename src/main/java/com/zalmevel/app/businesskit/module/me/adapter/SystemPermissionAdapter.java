/*
 * Shows one row per system permission, with the item's key, description and value in three text
 * views.
 */
package com.zalmevel.app.businesskit.module.me.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.me.model.SystemPermissionVo;

import java.util.List;

public class SystemPermissionAdapter extends BaseQuickAdapter<SystemPermissionVo, BaseViewHolder> {

    public SystemPermissionAdapter(List<SystemPermissionVo> data) {
        super(R.layout.eteams_activity_system_permission_layout_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemPermissionVo item) {
        // All three texts are set on every bind, so a recycled row never keeps the previous item's
        // text.
        helper.setText(R.id.permission_title, item.getKey());
        helper.setText(R.id.permission_descrip, item.getDes());
        helper.setText(R.id.permission_value, item.getValue());
    }

}
