/*
 * Builds a network diagnostics panel from the shared diagnostics layout. It sets a title and adds
 * seven labeled rows: current network, DNS service, local IP, VPN, proxy, and public and internal
 * connectivity. Each row is kept so callers can fill in its result, looking it up by a named
 * getter or by a numeric type code through getViewByType(). Every getter returns null until
 * initView() has run.
 */
package com.zalmevel.app.businesskit.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.util.language.LanguageUtil;

public class BaseDiagnosticsView extends DiagnosticsView {
    /**
     * net doctor item view
     */
    private NetDoctorItemView net_type_view;
    private NetDoctorItemView dns_view;
    private NetDoctorItemView ip_view;
    private NetDoctorItemView vpn_view;
    private NetDoctorItemView proxy_view;
    private NetDoctorItemView public_net_view;
    private NetDoctorItemView inner_net_view;


    public BaseDiagnosticsView(Context context) {
        super(context);
    }

    public BaseDiagnosticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDiagnosticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    int getLayoutId() {
        return R.layout.view_diagnostics;
    }

    @Override
    void initView() {
        // titleTv is inherited from DiagnosticsView and must already be bound when initView()
        // runs.
        titleTv.setText(LanguageUtil.getTextFromId("154438", "基础网络检测"));

        // Each label is the localized text followed by a full-width colon.
        net_type_view = addItemView(LanguageUtil.getTextFromId("154439", "当前网络") + "：");
        dns_view = addItemView(LanguageUtil.getTextFromId("154440", "DNS服务") + "：");
        ip_view = addItemView(LanguageUtil.getTextFromId("154441", "本机IP") + "：");
        vpn_view = addItemView("VPN：");
        proxy_view = addItemView(LanguageUtil.getTextFromId("155410", "代理") + "：");
        public_net_view = addItemView(LanguageUtil.getTextFromId("154442", "公网连通性") + "：");
        inner_net_view = addItemView(LanguageUtil.getTextFromId("154443", "内网连通性") + "：");
    }


    public NetDoctorItemView getNetTypeView() {
        return net_type_view;
    }

    public NetDoctorItemView getDnsView() {
        return dns_view;
    }

    public NetDoctorItemView getIpView() {
        return ip_view;
    }

    public NetDoctorItemView getVpnView() {
        return vpn_view;
    }

    public NetDoctorItemView getProxyView() {
        return proxy_view;
    }

    public NetDoctorItemView getPublicNetView() {
        return public_net_view;
    }

    public NetDoctorItemView getInnerNetView() {
        return inner_net_view;
    }

    /**
     * Codes 0 to 6 follow the order in which the rows are created above. Any other code, including
     * 17 and 18 used by BaseInfoDiagnosticsView, returns null, so callers must check the result.
     */
    public NetDoctorItemView getViewByType(int type) {
        switch (type) {
            case 0:
                return getNetTypeView();
            case 1:
                return getDnsView();
            case 2:
                return getIpView();
            case 3:
                return getVpnView();
            case 4:
                return getProxyView();
            case 5:
                return getPublicNetView();
            case 6:
                return getInnerNetView();
            default:
                return null;
        }

    }
}
