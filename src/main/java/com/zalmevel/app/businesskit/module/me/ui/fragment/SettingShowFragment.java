/*
 * Shows the pad display page, which has one switch for full-screen display. The switch starts from
 * Utils.isFullScreenShow(). Every toggle stores the new value under KEY_SETTING_PAD_SHOW at once,
 * with no confirm step.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;

/**
 * Pad display: pages full screen instead of in the right-hand pane (KEY_SETTING_PAD_SHOW, read by
 * Utils.isFullScreenShow).
 */
public class SettingShowFragment extends PBaseFragment {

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
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "140339", "显示设置"));
        }
        LinearLayout container = view.findViewById(R.id.bk_setting_container);
        // The starting state is read once, when the view is created.
        SettingRows.addSwitch(container, LanguageUtil.getTextFromId(getActivity(), "140340", "全屏显示"),
                Utils.isFullScreenShow(), (buttonView, isChecked) -> AppCacheUtils.putBoolean("KEY_SETTING_PAD_SHOW", isChecked));
    }
}
