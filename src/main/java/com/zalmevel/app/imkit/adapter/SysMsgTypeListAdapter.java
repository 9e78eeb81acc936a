/*
 * Renders system-message filter conditions as a sectioned list. Header entries show only their
 * title. Condition entries show their name with a grey background, primary-colored text and a
 * primary-colored line when selected, and white otherwise.
 */
package com.zalmevel.app.imkit.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.SysMessageFilterFragment;
import com.zalmevel.app.imkit.utils.ImThemeUtils;

import java.util.List;

public class SysMsgTypeListAdapter extends BaseSectionQuickAdapter<SysMsgTypeListAdapter.ConditionListItem, BaseViewHolder> {

    public SysMsgTypeListAdapter(List<ConditionListItem> data) {
        super(R.layout.et_list_item_sys_msg_type, R.layout.et_list_section_header_sys_msg_type, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ConditionListItem item) {
        helper.setText(R.id.et_text, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConditionListItem item) {
        // The background, text color and line color are all reset on every bind, so a recycled row
        // never keeps the previous item's selection look.
        helper
                .setText(R.id.et_text, item.t.conditionName)
                .setBackgroundColor(R.id.et_text, ContextCompat.getColor(mContext, item.t.selected ? R.color.color_F6F7F9 : R.color.white))
                .setTextColor(R.id.et_text, item.t.selected ? ImThemeUtils.getPrimaryColor(mContext) : ContextCompat.getColor(mContext, R.color.et_filter_text_color));
        // On an unselected row the line is white like the default background.
        helper.setBackgroundColor(R.id.line, item.t.selected ? ImThemeUtils.getPrimaryColor(mContext) : ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * Holds either a header string or a FilterCondition; the base class's header flag decides
     * whether convertHead or convert binds it.
     */
    public static class ConditionListItem extends SectionEntity<SysMessageFilterFragment.FilterCondition> {

        public ConditionListItem(boolean isHeader, String header) {
            super(isHeader, header);
        }

        public ConditionListItem(SysMessageFilterFragment.FilterCondition t) {
            super(t);
        }
    }
}
