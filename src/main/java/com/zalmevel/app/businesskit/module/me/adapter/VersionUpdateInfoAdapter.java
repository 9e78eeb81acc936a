/*
 * Binds version-history entries into rows showing the version in bold, its date and its update
 * log, and puts a string resource in place of any field that is empty.
 */
package com.zalmevel.app.businesskit.module.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.me.model.VerInfo;

import java.util.List;

/**
 * 版本更新信息adapter
 */
public class VersionUpdateInfoAdapter extends BaseQuickAdapter<VerInfo, BaseViewHolder> {
    private final Context mContext;

    public VersionUpdateInfoAdapter(Context context,List<VerInfo> data) {
        super(R.layout.item_version_update_info_layout, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VerInfo item) {
        // With no item or context the row keeps whatever text it was last bound with.
        if (item == null || mContext == null) {
            return;
        }
        TextView tvCurrentVsersion = helper.getView(R.id.tv_version);
        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvContent = helper.getView(R.id.tv_content);
        if (tvCurrentVsersion.getPaint() != null) {
            // Fake bold is applied through the paint, so the version text looks bold without a
            // bold typeface.
            tvCurrentVsersion.getPaint().setFakeBoldText(true);//加粗文字
        }

        //更新日志
        tvContent.setText(TextUtils.isEmpty(item.getUpdateLog()) ? mContext.getString(R.string.no_journal) : item.getUpdateLog());
        //更新版本
        tvCurrentVsersion.setText(TextUtils.isEmpty(item.getCurrentVersion()) ? mContext.getString(R.string.no_vision_code) : item.getCurrentVersion());
        //更新时间
        tvDate.setText(TextUtils.isEmpty(item.getAddTimeStr()) ?  mContext.getString(R.string.target_item_no_data): item.getAddTimeStr());
    }
}
