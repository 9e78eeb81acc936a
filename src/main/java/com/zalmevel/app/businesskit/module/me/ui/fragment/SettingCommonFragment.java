/*
 * Builds the general settings page as a vertical list of five tappable rows. Each row is added to
 * the layout's bk_setting_container through SettingRows.addRow, in the order shown. A tap launches
 * SettingContainActivity with the type constant for that row. The title is set only when the base
 * fragment provides a top bar.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.util.language.LanguageUtil;

/**
 * General settings: language, text size, theme, map, clear cache.
 */
public class SettingCommonFragment extends PBaseFragment {

    /**
     * Factory method; the fragment takes no arguments.
     */
    public static SettingCommonFragment newInstance() {
        return new SettingCommonFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bk_setting_list;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // showFragTopBar returns true, but getTopBar() is still null-checked before the title is
        // set.
        if (getTopBar() != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "1779", "通用"));
        }
        LinearLayout container = view.findViewById(R.id.bk_setting_container);
        // Rows appear top to bottom in call order, because addRow appends to the container.
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "1773", "多语言"),
                v -> SettingContainActivity.launch(getActivity(), SettingContainActivity.TYPE_SETTING_LANGUAGE));
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "1774", "字体大小"),
                v -> SettingContainActivity.launch(getActivity(), SettingContainActivity.TYPE_SETTING_TEXT_SIZE));
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "1772", "主题设置"),
                v -> SettingContainActivity.launch(getActivity(), SettingContainActivity.TYPE_SETTING_THEME));
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "96231", "地图设置"),
                v -> SettingContainActivity.launch(getActivity(), SettingContainActivity.TYPE_SWITCH_MAP));
        // The default text passed for this row comes from a string resource and not from a
        // literal.
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "1782", getString(R.string.label_clear_title)),
                v -> SettingContainActivity.launch(getActivity(), SettingContainActivity.TYPE_SETTING_CLEAR_CACHE));
    }
}
