/*
 * Builds the privacy settings page as five rows appended to the shared setting container. The
 * first three rows open SettingContainActivity with the type for that section. The last two rows
 * open WebViewActivity with a URL taken from NewAPIConst. Each row runs its action on tap through
 * the listener passed to SettingRows.addRow.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.WebViewActivity;

/**
 * Privacy: personal information protection, system permissions, device lock, and the privacy
 * policy and user agreement pages.
 */
public class SettingPrivacyFragment extends PBaseFragment {

    /**
     * Factory method; the fragment needs no arguments.
     */
    public static SettingPrivacyFragment newInstance() {
        return new SettingPrivacyFragment();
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
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "1780", "隐私"));
        }
        // Rows are added in call order, so their order here is the order shown on screen.
        LinearLayout container = view.findViewById(R.id.bk_setting_container);
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "164006", "个人信息保护"),
                v -> SettingContainActivity.launch(getActivity(), SettingContainActivity.TYPE_SETTING_USER_INFO_PROTECT));
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "164007", "系统权限"),
                v -> SettingContainActivity.launch(getActivity(), SettingContainActivity.TYPE_RUN_PERMISSON));
        // This row opens SettingContainActivity with TYPE_SETTING_DEVICE_LOCK_MANAGE.
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "151338", "设备锁管理"),
                v -> SettingContainActivity.launch(getActivity(), SettingContainActivity.TYPE_SETTING_DEVICE_LOCK_MANAGE));
        // This row and the next open a web page and not a settings type; each passes a URL field
        // read from NewAPIConst when the row is tapped.
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "136598", "隐私政策"),
                v -> WebViewActivity.launch(getActivity(), NewAPIConst.protocolUrl));
        // Opens WebViewActivity with NewAPIConst.serverUrl.
        SettingRows.addRow(container, LanguageUtil.getTextFromId(getActivity(), "136597", "用户协议"),
                v -> WebViewActivity.launch(getActivity(), NewAPIConst.serverUrl));
    }
}
