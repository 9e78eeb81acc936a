/*
 * Offers a fixed menu of four search categories (people, group, single chat and group chat), each
 * row showing the enum's icon and name.
 */
package com.zalmevel.app.imkit.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imlib.constant.SearchTypeEnum;

import java.util.Arrays;
import java.util.List;

public class SearchTypeAdapter extends BaseQuickAdapter<SearchTypeEnum, BaseViewHolder> {
    /**
     * Arrays.asList gives a fixed-size list that every instance shares, so the adapter's data
     * cannot grow or shrink.
     */
    private final static List<SearchTypeEnum> sTypeList = Arrays.asList(
            SearchTypeEnum.people,
            SearchTypeEnum.group,
            SearchTypeEnum.single_chat,
            SearchTypeEnum.group_chat);

    public SearchTypeAdapter() {
        super(R.layout.et_list_item_search_type, sTypeList);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchTypeEnum item) {
        helper.setImageResource(R.id.et_iv_icon, item.icon)
                .setText(R.id.et_tv_name, item.name);
    }

}
