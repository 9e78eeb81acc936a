/*
 * Builds an information panel from the shared diagnostics layout, with a title and two rows for
 * the app's current version and the system version. Callers get a row by getter or by type code
 * and fill in its value. Both rows stay null until initView() runs.
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.util.language.LanguageUtil;

public class BaseInfoDiagnosticsView extends DiagnosticsView {

    /**
     * app and system version items
     */
    private NetDoctorItemView current_version_view;
    private NetDoctorItemView system_version_view;

    public BaseInfoDiagnosticsView(Context context) {
        super(context);
    }

    public BaseInfoDiagnosticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseInfoDiagnosticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    int getLayoutId() {
        return R.layout.view_diagnostics;

    }

    @Override
    void initView() {

        titleTv.setText(LanguageUtil.getTextFromId("86647", "基本信息"));
        current_version_view = addItemView(LanguageUtil.getTextFromId("57375", "当前版本") + "：");
        system_version_view = addItemView(LanguageUtil.getTextFromId("156704", "系统版本") + "：");

    }

    public NetDoctorItemView getCurrentVersionView() {
        return current_version_view;
    }

    public NetDoctorItemView getSystemVersionView() {
        return system_version_view;
    }

    /**
     * Only codes 17 and 18 map to rows here, and every other code falls through to null. These
     * codes don't overlap the 0 to 6 handled by BaseDiagnosticsView.
     */
    public NetDoctorItemView getViewByType(int type) {
        switch (type) {
            case 17:
                return getCurrentVersionView();

            case 18:
                return getSystemVersionView();
        }


        return null;
    }
}
