/*
 * Binds each notification-type row to a name label and a switch. Toggling the switch writes the
 * new state straight into that row's model object, so the adapter's list itself holds the user's
 * choices. Types 5 and 6 are shown but cannot be changed.
 */
package com.zalmevel.app.businesskit.module.me.adapter;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.model.CanNotifyMessageTypeVo;
import com.zalmevel.app.widget.view.SwitchButton;

import java.util.List;

/**
 * 功能：推送开关adapter
 */

public class CanNotifyMessageTypeAdapter extends BaseQuickAdapter<CanNotifyMessageTypeVo, BaseViewHolder> {

    public CanNotifyMessageTypeAdapter(List<CanNotifyMessageTypeVo> canNotifyMessageTypes, Context mContext) {
        super(R.layout.list_item_can_notify_message, canNotifyMessageTypes);
    }

    @Override
    protected void convert(BaseViewHolder helper, CanNotifyMessageTypeVo item) {
        TextView typeName=helper.getView(R.id.type_name);
        SwitchButton messageTypeSwitch=helper.getView(R.id.type_switch_button);
        typeName.setText(item.getName());
        // The old listener is removed before setChecked so that restoring a recycled row's state
        // does not fire the previous item's listener and overwrite that item's isOpen flag.
        messageTypeSwitch.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
        messageTypeSwitch.setChecked(item.getIsOpen());
        // Both branches set enabled explicitly because views are recycled. A row reused from type
        // 5 would otherwise stay disabled for an ordinary type.
        if (item.getType()==5||item.getType()==6){
            messageTypeSwitch.setEnabled(false);
        }else {
            messageTypeSwitch.setEnabled(true);
        }
        messageTypeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This only changes the item in place and does not refresh the row. The caller
                // reads the choices back from the list.
                item.setIsOpen(isChecked);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the row position, so an id stays tied to a row only while the list order is
        // unchanged.
        return position;
    }
}
