/*
 * Builds the function settings page, a list of five rows for bottom menu, quick menu, conversation
 * groups, chat and display settings. It uses the shared bk_setting_list layout, and each row is
 * appended through SettingRows.addRow. A tap on a row calls SettingContainActivity.launch with the
 * matching type constant. The top bar title is set only when a top bar exists.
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
 * Function settings: bottom menu, quick menu, conversation groups, chat, pad display.
 */
public class SettingModuleFragment extends PBaseFragment {

    /**
     * Factory method; no arguments are put into the fragment.
     */
    public static SettingModuleFragment newInstance() {
        return new SettingModuleFragment();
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
        if (getTopBar() != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "1781", "功能设置"));
        }
        // The container comes from bk_setting_list, the layout the other simple settings pages
        // share.
        LinearLayout container = view.findViewById(R.id.bk_setting_container);
        // Each lambda calls getActivity() when tapped, so the launch uses whatever activity hosts
        // the fragment at that moment.
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "140336", "底部菜单设置"),
                v -> SettingContainActivity.launch(getActivity(), SettingContainActivity.TYPE_BOTTOM_MENU_SET));
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "140337", "快捷菜单设置"),
                v -> SettingContainActivity.launch(getActivity(), SettingContainActivity.TYPE_QUICK_MENU_SET));
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "140338", "会话分组设置"),
                v -> SettingContainActivity.launch(getActivity(), SettingContainActivity.TYPE_HOME_CONVERSATION_MENU_SET));
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "57257", "聊天"),
                v -> SettingContainActivity.launch(getActivity(), SettingContainActivity.TYPE_CHAT_SET));
        // This row opens SettingContainActivity with TYPE_PAD_SHOW_SET.
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "140339", "显示设置"),
                v -> SettingContainActivity.launch(getActivity(), SettingContainActivity.TYPE_PAD_SHOW_SET));
    }
}
