/*
 * Shows one row per conversation item, each with a title and a switch, and reports switch flips
 * through AdapterListener. setTopConversationInfo both keeps the info object and hands its
 * itemList to the adapter, and convert reads each row's switch state from that object's infoMap by
 * item id. So convert depends on setTopConversationInfo having been called first.
 */
package com.zalmevel.app.businesskit.module.main.adapter;

import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.message.model.TopConversationInfo;
import com.zalmevel.app.businesskit.module.message.model.TopConversationItemInfo;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.widget.view.SwitchButton;

/**
 * <p>消息设置列表的适配器。</p>
 *
 */
public class TopConversationConfigAdapter  extends BaseQuickAdapter<ConversationItem, BaseViewHolder> {


    private TopConversationInfo mTopConversationInfo;
    private AdapterListener mAdapterListener;


    public TopConversationConfigAdapter() {
        super(R.layout.list_item_message_setting);
    }

    /**
     * Must be called before any row binds, because convert dereferences mTopConversationInfo with
     * no null check.
     */
    public void setTopConversationInfo(TopConversationInfo info) {
        mTopConversationInfo = info;
        setNewData(info.itemList);
    }

    public void setAdapterListener(AdapterListener listener) {
        mAdapterListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConversationItem item) {
        // Rows are matched to their settings by item.id, and the lookup yields null for an id
        // missing from infoMap.
        TopConversationItemInfo infoItem = mTopConversationInfo.infoMap.get(item.id);
        SwitchButton switchButton = helper.setText(R.id.tv_name, item.title)
                .getView(R.id.sw_message);
        // The old listener is removed first so that setChecked below, which restores state on a
        // possibly recycled view, does not report a user change to AdapterListener.
        switchButton.setOnCheckedChangeListener(null);
        if (infoItem != null) {
            switchButton.setChecked(infoItem.isEnable());
            switchButton.setEnabled(infoItem.isConfigurable());
        } else {
            // With no entry in infoMap the switch is shown unchecked and disabled, so a recycled
            // view does not carry over the previous row's state.
            switchButton.setChecked(false);
            switchButton.setEnabled(false);
        }

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener is read when the switch flips, not when the row binds, so a
                // listener set later still receives events from rows already shown.
                if (mAdapterListener != null) {
                    mAdapterListener.onItemCheckedChanged(item, buttonView, isChecked);
                }
            }
        });
    }

    public interface AdapterListener {
        void onItemCheckedChanged(ConversationItem item, CompoundButton buttonView, boolean isChecked);
    }
}
