/*
 * Answers the "getLocation" bridge call with the device position and keeps pushing later fixes to
 * the page. execute stores the activity and callback in fields and stops early with an error and a
 * blocking dialog when the position is mocked. It then sets up the WiFi hint and runs permission
 * and GPS checks before excuteLocation starts the location service. mCount links the two delivery
 * paths: each excuteLocation raises it, and each result lowers it while it is above zero and
 * replies through the callback. Results that arrive at zero go to the page's onLocationChanged
 * handler instead. denyPermission, gpsPermission and virtualCallback read the activity and
 * function fields, so they rely on execute having set them first.
 */
package com.zalmevel.app.web.command.location;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.PermissionUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.util.location.JsApiLocationResultListener;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.permission.RxPermissions;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.utils.LocationUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;
import com.zalmevel.maplocation.MapType;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class JsapiGetLocation implements WebProCommand {
    /**
     * Coordinate type handed to LocationUtils.formatLongLat. When a later call on the same
     * instance omits "type", the value from an earlier call stays in use.
     */
    private String mType = "wgs84";
    /**
     * Receives the onLocationChanged pushes. It is looked up by id inside the passed view and
     * cast, so that view must contain a CustomWebView with that id.
     */
    private CustomWebView mWebView;

    /**
     * May be null when no implementation loads, in which case success skips that processing step.
     */
    private IGetBusinessKitService mBusinessKitService;
    private FragmentActivity activity;
    private CallBackFunction function;

    //申请权限时是否显示授权说明, 0表示不显示, 其他表示显示
    private int showTips = 0;

    @Override
    public String name() {
        return "getLocation";
    }

    /**
     * Count of started requests still waiting for their direct reply. The listener in
     * excuteLocation reads and lowers it.
     */
    private int mCount = 0;

    private boolean hasPermission(FragmentActivity activity) {
        RxPermissions rxPermissions = new RxPermissions(activity);
        // Both fine and coarse location must be granted for execute to skip the permission
        // request.
        return (rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION));

    }

    @Override
    public void execute(final FragmentActivity activity, final View webView, final JSONObject params, final CallBackFunction function) {
        this.activity = activity;
        this.function = function;
        mBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        mWebView = (CustomWebView) webView.findViewById(R.id.webview);
        if (params != null) {
            if (params.has("type")) {
                mType = params.optString("type");
            }
        }

        //虚拟定位时主动回调失败并提示
        if (virtualCallback()) {
            // A mocked position ends the call here, before any WiFi hint or permission prompt,
            // because virtualCallback has already replied.
            return;
        }

        final RelativeLayout tipLayout = webView.findViewById(R.id.ll_notification_tip);
        ImageView closeView = webView.findViewById(R.id.iv_close_tip);

        TextView tipTextView = webView.findViewById(R.id.notification_tip_text);
        tipTextView.setText(LanguageUtil.getTextFromId(activity, "83347",
                "如需获取更精确的位置服务,请您打开WiFi"));
        // The banner starts hidden. It only becomes visible after the user returns from WiFi
        // settings with WiFi still off, and the close icon hides it again.
        tipLayout.setVisibility(View.GONE);
        if (!Utils.isWifiOpened(activity) && PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            //权限都打开的前提下没有打开WiFi则弹出Toast
            AppToast.toastLong(LanguageUtil.getTextFromId(activity, "83347",
                    "如需获取更精确的位置服务,请您打开WiFi"));
        }

        RxBindingUtils.setViewClicks(closeView, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                tipLayout.setVisibility(View.GONE);
            }
        });

        RxBindingUtils.setViewClicks(tipLayout, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (activity != null) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // AvoidOnResult hands the settings screen's result to this callback, which
                    // checks WiFi again instead of using resultCode.
                    new AvoidOnResult(activity).startForResult(intent, new AvoidOnResult.Callback() {
                        @Override
                        public void onActivityResult(int code, int resultCode, Intent data) {
                            if (Utils.isWifiOpened(activity)) {
                                tipLayout.setVisibility(View.GONE);
                            } else {
                                tipLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        });

        if (params != null && params.has("showTips")) {
            // An absent key keeps the earlier value, which is 0 on a fresh instance.
            showTips = params.optInt("showTips");
        }

        if (!hasPermission(activity)) {
            //获取定位权限
            String reason = LanguageUtil.getTextFromId(activity, "82016", "需要您授权定位权限");
            if (showTips == 0) {
                // With showTips at 0, EMobilePermission receives an empty remind message instead
                // of the localized reason.
                reason = "";
            }
            new EMobilePermission()
                    .setRemindMsg(reason)
                    .setContext(activity)
                    .setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling the explanation counts as a denial and sends the same -2
                            // error.
                            denyPermission();
                        }
                    })
                    .setPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            // A grant still needs the GPS check. If GPS is off, the settings
                            // dialog shows and the -2 error is sent at once, so turning GPS on
                            // afterwards does not resume this request.
                            if (gpsPermission())
                                excuteLocation(activity, webView, params, function);
                            else
                                denyPermission();

                        }

                        @Override
                        public void onAtLeastOneDeny(String... permission) {
                            denyPermission();
                        }
                    }).request();
        } else {
            //已获取定位权限，检查gps开关
            if (!gpsPermission()) { //没打开则返回
                try {
                    // Same -2 payload that denyPermission builds.
                    JSONObject object = AppJsonUtils.getErrorObject(-2);
                    object.put("errMsg", activity.getString(R.string.gps_check_start));
                    function.onCallBack(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else { //打开了则开始定位
                excuteLocation(activity, webView, params, function);
            }
        }
    }

    private void denyPermission() {
        // Replies through the function field, which holds the callback from the most recent
        // execute call.
        try {
            JSONObject object = AppJsonUtils.getErrorObject(-2);
            object.put("errMsg", activity.getString(R.string.gps_check_start));
            function.onCallBack(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查GPS开关是否打开，没有的话则提示用户打开GPS
     */
    private boolean gpsPermission() {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        try {
            String content = LanguageUtil.getTextFromId("100531", "请开启定位GPS开关,将用于考勤或位置功能");
            String title = LanguageUtil.getTextFromId("40291", "提示");
            String cancel = LanguageUtil.getTextFromId("40290", "取消");
            String gpsOpen = LanguageUtil.getTextFromId("100532", "立即开启");
            // Only the GPS provider is checked, so network-only location still counts as off. The
            // dialog cannot be cancelled by back or an outside touch, and its positive button
            // opens location settings without waiting for a result.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(content);
                builder.setTitle(title).setCancelable(false);
                builder.setPositiveButton(gpsOpen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An exception inside the try is printed and the method then answers true, as if GPS were
        // on.
        return true;
    }

    /**
     * 开启GPS定位
     */
    private void excuteLocation(final FragmentActivity activity,
                                final View webView,
                                final JSONObject params,
                                final CallBackFunction function) {
        try {
            // Raised before the listener is created so that the first result of this start goes to
            // the direct reply.
            mCount = mCount + 1;
            // 开始定位
            EmLocationApi locationApi = EmobileServiceLoader.load(EmLocationApi.class);

            // The map type is read from the cache as an enum name, with amap as the default. A
            // name that is not a MapType constant makes valueOf throw, and the outer catch then
            // ends the call with no location and no reply.
            MapType mapType = MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name()));
            // Only bdmap gets a single fix. Every other type keeps delivering fixes, and those
            // after the first reply reach onLocationChanged.
            if (mapType == MapType.bdmap) {
                //百度地图使用单次定位
                locationApi.setOnceLocation(true);
            } else {
                //其他地图使用多次定位
                locationApi.setOnceLocation(false);
            }

            JsApiLocationResultListener listener = new JsApiLocationResultListener() {
                @Override
                public void success(JSONObject content) {
                    super.success(content);
                    // Converts the raw result into the coordinate type held in mType before it is
                    // processed, logged or sent.
                    JSONObject jsonObject = LocationUtils.formatLongLat(content, mType, true);
                    if (mBusinessKitService != null) {
                        mBusinessKitService.formatLocationDataWithMock(jsonObject, activity);
                    }
                    AppLog.i("LocationLog", "success:" + jsonObject.toString());
                    // Example: one execute sets mCount to 1. The first fix lowers it to 0 and
                    // answers the JS call, and a second fix from continuous location finds 0 and
                    // is pushed to onLocationChanged. Two quick execute calls give 2, so the next
                    // two results answer directly through their own listener's callback.
                    if (mCount > 0) {
                        mCount = mCount - 1;
                        function.onCallBack(jsonObject.toString());
                    } else {
                        if (mWebView != null) {
                            mWebView.callHandler("onLocationChanged", jsonObject.toString(), null);
                        }
                    }
                }

                @Override
                public void faile(JSONObject content) {
                    super.faile(content);
                    if (content != null) {
                        AppLog.i("LocationLog", "faile:" + content.toString());
                        Utils.writeGetLocationError(content.toString());
                    }
                    // Failures use the same routing as successes, so a failure can use up the
                    // direct reply.
                    if (mCount > 0) {
                        mCount = mCount - 1;
                        // When content is null the log is skipped and "null" is sent.
                        function.onCallBack(String.valueOf(content));
                    } else {
                        if (mWebView != null) {
                            mWebView.callHandler("onLocationChanged", String.valueOf(content), null);
                        }
                    }
                }
            };
            if (params != null && params.has("googleKey")) {
                listener.googleKey = params.optString("googleKey");
            }

            // The listener receives every result of this start, and init must run before
            // startLocation.
            locationApi.init(activity).startLocation(listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean virtualCallback() {
        // Acts only when the config switch is "1" and the position is mocked, and then answers
        // true; the dialog cannot be dismissed except by confirming, which closes the activity.
        if ("1".equals(Config.and_virtual) &&
                com.zalmevel.maplocation.location.LocationUtils.isMockLocation(activity)) {
            try {
                // The -2 reply goes out before the dialog appears, so the page is answered even
                // though the activity then closes.
                JSONObject object = AppJsonUtils.getErrorObject(-2);
                object.put("errMsg", activity.getString(R.string.gps_check_start));
                function.onCallBack(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EMobileDialog dialog = new EMobileDialog(activity);
            // With the screenshot switch at "1", FLAG_SECURE keeps the dialog window out of
            // screenshots and screen recordings.
            if ("1".equals(Config.and_screenshot)) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            dialog.setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                    .setContentText(LanguageUtil.getTextFromId("102359", "禁止使用虚拟定位方式来获取位置信息"))
                    .showConfirmButton(true)
                    .showCancelButton(false)
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            activity.finish();
                        }
                    })
                    .setEMCanceledOnTouchOutside(false)
                    .setEMCancelable(false)
                    .show();
            return true;
        }
        return false;
    }
}
