/*
 * Answers the JS bridge "getClientInfo" request with one JSON object describing the app, the
 * device and user settings such as font scale, theme and language. When the current activity is
 * H5LoginActivity it also adds the push vendor and that vendor's token. getDeviceTypeToken picks
 * the vendor and getPushToken asks that vendor's service for the token. Both depend on the service
 * fields that name() fills in, so name() has to run before execute; otherwise every service is
 * null and both return "".
 */
package com.zalmevel.app.businesskit.command.clientinfo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.imlib.utils.DeviceUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetGooglePushInfoService;
import com.zalmevel.app.util.autoservice.IGetHonorPushInfoService;
import com.zalmevel.app.util.autoservice.IGetHuaweiPushInfoService;
import com.zalmevel.app.util.autoservice.IGetOppoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetVivoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetXiaomiPushInfoService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.util.utils.PushUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandGetClientInfo implements MainProCommand {

    /**
     * Per-vendor push services, assigned only in name(); the code treats a null service as a
     * vendor with no support and no token.
     */
    private IGetHuaweiPushInfoService mHuaweiService;
    private IGetXiaomiPushInfoService mXiaomiService;
    private IGetGooglePushInfoService mGoogleService;
    private IGetOppoPushInfoService mOppoService;
    private IGetHonorPushInfoService mHonorService;
    private IGetVivoPushInfoService mVivoService;
    /**
     * Vendor identifiers sent as "deviceType" and matched in getPushToken; getDeviceTypeToken
     * returns one of these or "".
     */
    public static final String DEVICE_TYPE_TOKEN_HUAWEI = "huawei";
    public static final String DEVICE_TYPE_TOKEN_XIAOMI = "xiaomi";
    public static final String DEVICE_TYPE_TOKEN_GOOGLE = "google";
    public static final String DEVICE_TYPE_TOKEN_OPPO = "oppo";
    public static final String DEVICE_TYPE_TOKEN_HONOR = "honor";
    public static final String DEVICE_TYPE_TOKEN_VIVO = "vivo";
    /**
     * Besides returning the command name, each call reloads all six push services through
     * EmobileServiceLoader, which is why it must precede execute.
     */
    @Override
    public String name() {
        mHuaweiService = EmobileServiceLoader.load(IGetHuaweiPushInfoService.class);
        mXiaomiService = EmobileServiceLoader.load(IGetXiaomiPushInfoService.class);
        mGoogleService = EmobileServiceLoader.load(IGetGooglePushInfoService.class);
        mOppoService = EmobileServiceLoader.load(IGetOppoPushInfoService.class);
        mVivoService = EmobileServiceLoader.load(IGetVivoPushInfoService.class);
        mHonorService = EmobileServiceLoader.load(IGetHonorPushInfoService.class);
        return "getClientInfo";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction callBackFunction) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandGetClientInfo:param--" + param.toString());
            JSONObject successObject = AppJsonUtils.getSuccessObject();
            successObject.put("clientType", 1);
            successObject.put("clientVersion", DeviceUtils.getAppVersion(AppActivityManager.getInstance().getCurrentActivity()));
            successObject.put("deviceId", KeyUtils.getSavedDeviceId());
            AppLog.i("CommandGetClientInfo", "deviceId:" + KeyUtils.getSavedDeviceId());
            // "deviceId2" is added only when the cache holds a non-empty value under
            // "KEY_UNIQUE_CONTENT_KEY", so the page must treat the field as optional.
            String deviceId2 = AppCacheUtils.get(CacheType.DEFAULT, "KEY_UNIQUE_CONTENT_KEY", "");
            if (!TextUtils.isEmpty(deviceId2)) {
                successObject.put("deviceId2", deviceId2);
                AppLog.i("CommandGetClientInfo", "deviceId2:" + deviceId2);
            }
            String operatingSystemId = com.blankj.utilcode.util.DeviceUtils.getAndroidID();
            successObject.put("operatingSystemId", operatingSystemId);
            // 电量
            successObject.put("electricity", Utils.getCurrentBattery());
            // GPS
            String gpsStatus = String.valueOf(Utils.getGpsStatus());
            // The GPS status is sent as its string form whatever type Utils.getGpsStatus returns.
            successObject.put("gpsStatus", gpsStatus);
            // 当前时区与格林威治时间的时差
            successObject.put("secondsFromGMT", Utils.getTimeZoneOffset());
            // 操作系统
            String osVersion = "Android " + com.blankj.utilcode.util.DeviceUtils.getSDKVersionName();
            successObject.put("osVersion", osVersion);
            // 客户端型号
            String clientModel = com.blankj.utilcode.util.DeviceUtils.getModel();
            successObject.put("clientModel", clientModel);
            // 客户端字号
            String fontScale = TextFontUtil.getFontScale() + "";
            // The font scale is sent as text, since concatenating with "" turns the value into a
            // string rather than a JSON number.
            successObject.put("clientFont", fontScale);
            // 客户端主题
            successObject.put("clientTheme", ThemeManager.getThemeConfigInstance().id);
            // 获取消息推送token
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            // Push fields are added only on the login screen; replies from any other activity
            // carry no "deviceType" or "pushToken".
            if (activity != null && activity instanceof H5LoginActivity) {
                String deviceTypeToken = getDeviceTypeToken();
                // An empty vendor means none was detected, and then neither "deviceType" nor
                // "pushToken" is sent.
                if (!TextUtils.isEmpty(deviceTypeToken)) {
                    successObject.put("deviceType", deviceTypeToken);
                    String pushToken = getPushToken(deviceTypeToken, activity);
                    // "deviceType" can be present without "pushToken" when the vendor's service is
                    // null or returns an empty token.
                    if (!TextUtils.isEmpty(pushToken)) {
                        successObject.put("pushToken", pushToken);
                    }
                    AppLog.i("CommandGetClientInfo", "deviceToken:" + deviceTypeToken);
                    AppLog.i("CommandGetClientInfo", "pushToken:" + pushToken);
                }
            }

            successObject.put("clientLang", Language.currentLanguageID(activity));
            successObject.put("clientTag", Utils.getClientTag(AppActivityManager.getInstance().getCurrentActivity()));
            // The callback runs only after every field is filled; an exception at any step drops
            // the whole reply and is only printed.
            callBackFunction.onCallBack(successObject.toString());
            AppLog.i("JS_LOG_TAG", "CommandGetClientInfo:callBack--" + successObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the vendor string to its service and returns that service's token. Only the Xiaomi call
     * uses the context. An unknown vendor, a null service or an exception all give "". For
     * example, "huawei" with mHuaweiService null returns "".
     */
    public String getPushToken(String deviceTypeToken, Context context) {
        try {
            //Huawei、Xiaomi、Google、Oppo、Honor、Vivo
            if (DEVICE_TYPE_TOKEN_XIAOMI.equals(deviceTypeToken)) {
                return mXiaomiService != null ? mXiaomiService.getXiaomiPushToken(context) : "";
            }
            if (DEVICE_TYPE_TOKEN_HUAWEI.equals(deviceTypeToken)) {
                return mHuaweiService != null ? mHuaweiService.getHuaweiPushToken() : "";
            }
            if (DEVICE_TYPE_TOKEN_OPPO.equals(deviceTypeToken)) {
                return mOppoService != null ? mOppoService.getOppoPushToken() : "";
            }
            if (DEVICE_TYPE_TOKEN_VIVO.equals(deviceTypeToken)) {
                return mVivoService != null ? mVivoService.getVivoPushToken() : "";
            }
            if (DEVICE_TYPE_TOKEN_HONOR.equals(deviceTypeToken)) {
                return mHonorService != null ? mHonorService.getHonorPushToken() : "";
            }
            if (DEVICE_TYPE_TOKEN_GOOGLE.equals(deviceTypeToken)) {
                return mGoogleService != null ? mGoogleService.getGooglePushToken() : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Checks the system name from PushUtils first for Xiaomi, Huawei and Google, and only then
     * asks the Oppo, Vivo and Honor services in that order. The first match wins: "sys_emui"
     * returns "huawei" without asking any service, and an unmatched system on a device where both
     * Oppo and Vivo report support returns "oppo".
     */
    public String getDeviceTypeToken() {
        try {
            String system = PushUtils.getSystem();
            if ("sys_miui".equals(system)) {
                return DEVICE_TYPE_TOKEN_XIAOMI;
            }
            if ("sys_emui".equals(system)) {
                return DEVICE_TYPE_TOKEN_HUAWEI;
            }
            if ("sys_google".equals(system)) {
                return DEVICE_TYPE_TOKEN_GOOGLE;
            }
            if (mOppoService != null && mOppoService.isSupportOppoPush()) {
                return DEVICE_TYPE_TOKEN_OPPO;
            }
            if (mVivoService != null && mVivoService.isSupportVivoPush()) {
                return DEVICE_TYPE_TOKEN_VIVO;
            }
            if (mHonorService != null && mHonorService.isSupportHonorPush()) {
                return DEVICE_TYPE_TOKEN_HONOR;
            }
        } catch (Exception e) {
            // An exception from PushUtils or a vendor check falls through to the empty result
            // below.
            e.printStackTrace();
        }
        return "";
    }


}
