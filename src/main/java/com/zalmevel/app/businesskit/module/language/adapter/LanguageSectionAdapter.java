/*
 * Binds LanguageSection items into a sectioned list. Header rows show the section title. Item rows
 * show a language's name, a check mark in the theme's primary colour when that language is
 * selected, and a divider line after every language except the last.
 */
package com.zalmevel.app.businesskit.module.language.adapter;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.language.model.LanguageSection;
import com.zalmevel.app.businesskit.theme.ThemeUtils;

import java.util.List;

public class LanguageSectionAdapter extends BaseSectionQuickAdapter<LanguageSection, BaseViewHolder> {
    public LanguageSectionAdapter(int layoutResId, int sectionHeadResId, List<LanguageSection> list) {
        super(layoutResId, sectionHeadResId, list);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, LanguageSection item) {
        if (helper != null && item != null) {
            helper.setText(R.id.tv_header, item.header);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, LanguageSection item) {
        // Rows with a null holder, a null item or no wrapped language t are left unbound.
        if (helper == null || item == null || item.t == null) {
            return;
        }

        helper.setText(R.id.tv_language_name, item.t.getName());
        ((ImageView)helper.getView(R.id.iv_check)).setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        // Both visibility branches are set because rows are reused. Setting only one would leave a
        // check mark or divider from a previously bound language on screen.
        if (item.t.isSelected()) {
            helper.getView(R.id.iv_check).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_check).setVisibility(View.GONE);
        }
        if (item.t.isLastOne()){
            helper.getView(R.id.language_adapter_line).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.language_adapter_line).setVisibility(View.VISIBLE);
        }
    }

}
