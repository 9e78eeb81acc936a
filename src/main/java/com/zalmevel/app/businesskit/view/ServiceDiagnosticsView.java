/*
 * Service diagnostics panel that adds three rows, for service location, IP and status, and exposes
 * them by getter or by numeric check type.
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.util.language.LanguageUtil;

public class ServiceDiagnosticsView extends DiagnosticsView {

    private NetDoctorItemView service_location_view;
    private NetDoctorItemView service_ip_view;
    private NetDoctorItemView service_status_view;

    public ServiceDiagnosticsView(Context context) {
        super(context);
    }

    public ServiceDiagnosticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceDiagnosticsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    int getLayoutId() {
        // The layout must provide the ids that DiagnosticsView.init looks up.
        return R.layout.view_diagnostics;
    }

    @Override
    void initView() {
        // Runs inside the superclass constructor. These fields have no initializers, so the values
        // assigned here survive the rest of construction.
        service_location_view = addItemView(
            LanguageUtil.getTextFromId("154435", "服务地址") + "："
        );
        service_ip_view = addItemView(
            LanguageUtil.getTextFromId("154436", "服务IP") + "："
        );
        // Like the other two titles, this one gets a trailing colon.
        service_status_view = addItemView(
            LanguageUtil.getTextFromId("154437", "服务状态") + "："
        );
    }

    public NetDoctorItemView getServiceLocationView() {
        return service_location_view;
    }

    public NetDoctorItemView getServiceIpView() {
        return service_ip_view;
    }

    public NetDoctorItemView getServiceStatusView() {
        return service_status_view;
    }

    public NetDoctorItemView getViewByType(int checkType) {
        // Maps check types 7, 8 and 14 to the location, IP and status rows; any other value
        // returns null, so callers must check before use.
        switch (checkType) {
            case 7 :
                return getServiceLocationView();

            case 8 :
                return getServiceIpView();

            case 14 :
                return getServiceStatusView();
        }

        return null;
    }
}
