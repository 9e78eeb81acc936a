/*
 * Handles the "navigationLBS" bridge call by handing a route to an installed map app. execute
 * reads the start and end coordinates and the destination label from params into fields. When the
 * start is 0,0 it first asks for location permission and takes the device position as the start.
 * navigationLBS then collects the installed apps among four package names, and either opens the
 * only one or shows a picker. navigation maps the chosen label to one of the goto methods, which
 * read the same fields. The JS callback is used only for permission or location failures.
 */
package com.zalmevel.app.web.command.location;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.AmapUtil;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 微应用跳转地图导航
 */
public class CommandNavigationLBS implements WebProCommand {

    /**
     * Kept as a field so the asynchronous location callback, the picker listener and the goto
     * methods can reach the activity after execute returns.
     */
    private FragmentActivity mActivity;
    /**
     * 出发地的纬度
     */
    private double mStartLatitude;
    /**
     * 出发地的经度
     */
    private double mStartLongitude;
    /**
     * 目的地的纬度
     */
    private double mEndLatitude;
    /**
     * 目的地的经度
     */
    private double mEndLongitude;
    /**
     * 起点名称
     */
    private String mStartAddress;
    /**
     * 终点名称
     */
    private String mEndAddress;
    /**
     * 高德地图名字
     */
    private String mGaoDeStr;
    /**
     * 腾讯地图名字
     */
    private String mTencentStr;
    /**
     * 百度地图名字
     */
    private String mBaiDuStr;
    /**
     * 谷歌地图名字
     */
    private String mGoogleStr;

    /**
     * 选择地图类型的dialog
     */
    private AppDialogFragment mDialogFragment;

    @Override
    public String name() {
        return "navigationLBS";
    }

    @Override
    public void execute(FragmentActivity activity, View webView, JSONObject params, CallBackFunction function) {
        try {
            mActivity = activity;
            // These four labels are both the picker entries and the values navigation compares
            // against, so they must be set before navigationLBS runs and must differ from one
            // another.
            mGaoDeStr = LanguageUtil.getTextFromId(mActivity, "40056", "高德地图");
            mTencentStr = LanguageUtil.getTextFromId(mActivity, "40058", "腾讯地图");
            mBaiDuStr = LanguageUtil.getTextFromId(mActivity, "40057", "百度地图");
            mGoogleStr = LanguageUtil.getTextFromId(mActivity, "100079", "谷歌地图");
            // 解析参数
            if (params != null) {
                // Each key is read only when present, so a missing key keeps the field's current
                // value, which is 0.0 on a fresh instance. When params is null nothing below runs
                // and no reply is sent.
                if (params.has("startLatitude")) {
                    mStartLatitude = params.optDouble("startLatitude");
                }
                if (params.has("startLongitude")) {
                    mStartLongitude = params.optDouble("startLongitude");
                }
                if (params.has("endLatitude")) {
                    mEndLatitude = params.optDouble("endLatitude");
                }
                if (params.has("endLongitude")) {
                    mEndLongitude = params.optDouble("endLongitude");
                }
                if (params.has("address")) {
                    mEndAddress = params.optString("address");
                }

                // The start label is always this localized text and never comes from params, even
                // when params supply start coordinates.
                mStartAddress = LanguageUtil.getTextFromId(mActivity, "71430", "我的位置");
                // 如果出发地为0 就定位
                if (mStartLatitude == 0 && mStartLongitude == 0) {
                    // 获取定位权限
                    new EMobilePermission().setContext(mActivity)
                            .setPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                            .setCallBack(new PermissionCallBack() {
                                @Override
                                public void onAllGrant() {
                                    try {
                                        // The location service is loaded at call time, and init
                                        // with the activity must come before startLocation.
                                        EmLocationApi locationApi = EmobileServiceLoader.load(EmLocationApi.class);
                                        locationApi.init(activity)
                                                .startLocation(new LocationResultListener() {
                                                    @Override
                                                    public void success(JSONObject content) {
                                                        // A null result ends here without navigating or
                                                        // replying. A result lacking latitude or longitude
                                                        // keeps the previous start value for that axis.
                                                        if (content != null) {
                                                            if (content.has("latitude")) {
                                                                mStartLatitude = content.optDouble("latitude");
                                                            }
                                                            if (content.has("longitude")) {
                                                                mStartLongitude = content.optDouble("longitude");
                                                            }
                                                            navigationLBS();
                                                        }
                                                    }

                                                    @Override
                                                    public void faile(JSONObject content) {
                                                        try {
                                                            // Failure replies with a 10000 error object carrying
                                                            // the localized failure text. An exception while
                                                            // building it is only printed, so the page then gets
                                                            // no reply.
                                                            JSONObject object = AppJsonUtils.getErrorObject(10000);
                                                            object.put("errMsg", LanguageUtil.getTextFromId("207638", "定位失败"));
                                                            function.onCallBack(object.toString());
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAtLeastOneDeny(String... permission) {
                                    try {
                                        // Denial of either permission gives the same 10000 error
                                        // code, but with the gps_check_start string resource as
                                        // its message.
                                        JSONObject object = AppJsonUtils.getErrorObject(10000);
                                        object.put("errMsg", activity.getString(R.string.gps_check_start));
                                        function.onCallBack(object.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).request();
                } else {
                    // A start position other than 0,0 came from params, so the app list is built
                    // at once without any permission request.
                    navigationLBS();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void navigationLBS() {
        // The list is filled in the fixed order of the four install checks, so a picker position
        // always points at the label added at that index.
        ArrayList<String> list = new ArrayList<>();
        String title = LanguageUtil.getTextFromId(mActivity, "71450", "请选择导航地图");
        if (AmapUtil.isInstallByRead("com.autonavi.minimap")) {
            list.add(mGaoDeStr);
        }

        if (AmapUtil.isInstallByRead("com.tencent.map")) {
            list.add(mTencentStr);
        }

        if (AmapUtil.isInstallByRead("com.baidu.BaiduMap")) {
            list.add(mBaiDuStr);
        }

        if (AmapUtil.isInstallByRead("com.google.android.apps.maps")) {
            list.add(mGoogleStr);
        }

        // Zero apps gives a toast and no navigation, one app opens directly, and two or more show
        // the picker. For example, with only the second and fourth packages installed the list is
        // [mTencentStr, mGoogleStr], and tapping position 1 calls gotoGoogle.
        if (list.size() == 0) {
            AppToast.toastShort(LanguageUtil.getTextFromId(mActivity, "71450", "请安装地图软件"));
        } else {
            if (list.size() == 1) {
                navigation(list.get(0));
            } else {
                // The dialog is stored in mDialogFragment so the item listener can dismiss it
                // before navigating to the tapped entry.
                mDialogFragment = AppDialogFragment.init()
                        .setDialogParam(new DialogParam()
                                .setDialogType(6)
                                .setTitleText(title)
                                .setListData(list)
                                .showConfirmButton(false)
                                .getBundle())
                        .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                            @Override
                            public void onClick(int position, String content) {
                                mDialogFragment.dismissDialog();
                                navigation(list.get(position));
                            }
                        });
                mDialogFragment.showDialog(mActivity);
            }
        }
    }

    /**
     * Matches by label text, not by index, in a fixed order, so if two labels were equal the
     * earlier branch would always win. A label matching none of the four does nothing.
     */
    private void navigation(String content) {
        if (content.equals(mGaoDeStr)) {
            gotoGaode();
        } else if (content.equals(mTencentStr)) {
            gotoTencent();
        } else if (content.equals(mBaiDuStr)) {
            gotoBaiDu();
        } else if (content.equals(mGoogleStr)) {
            gotoGoogle();
        }
    }


    /**
     * 跳转到高德地图导航
     */
    private void gotoGaode() {
        // Coordinates go as decimal strings through String.valueOf, for example 31.2 becomes
        // "31.2". The remaining literal arguments are passed through unchanged.
        AmapUtil.goToGaodeNaviActivity(mActivity, "E10", String.valueOf(mStartLatitude), String.valueOf(mStartLongitude), mStartAddress,
                String.valueOf(mEndLatitude), String.valueOf(mEndLongitude), mEndAddress, "0", "0", "1", "1");
    }

    /**
     * 跳转到百度导航
     */
    private void gotoBaiDu() {
        // Unlike gotoGaode, coordinates go as doubles here, followed by the mode string "transit".
        AmapUtil.goToBaiduNaviActivity(mActivity, mStartLatitude, mStartLongitude, mStartAddress,
                mEndLatitude, mEndLongitude, mEndAddress, "transit");
    }

    /**
     * 跳转到谷歌导航
     */
    private void gotoGoogle() {
        // Only the destination coordinates are passed; the start point and both address labels are
        // not used for this app.
        AmapUtil.goToGoogleNaviActivity(mActivity, mEndLatitude, mEndLongitude);
    }

    /**
     * 跳转到腾讯导航
     */
    private void gotoTencent() {
        // The argument order differs from the other calls: the mode string comes first, and each
        // label comes before its own coordinates.
        AmapUtil.goToTenCentNaviActivity(mActivity, "bus", mStartAddress, mStartLatitude, mStartLongitude,
                mEndAddress, mEndLatitude, mEndLongitude);
    }
}
