/*
 * Routes the text read from a scanned code and offers small helpers that screens use after a scan.
 * dealScanResult stores whether the caller's screen must stay open, then getServerScanAction posts
 * the text and device type to a server endpoint. If the reply has a data object, its action type
 * and setting go to dealActionTypeAndActionSetting, which handles logout, account clearing, web
 * view, toast, dialog, notification, permission request, quitting or a modal page. A reply without
 * data, a parse failure or a network error falls back to doScanResultSelf, which sorts the string
 * locally. Two static fields carry state between these steps: the server's closeScan value and the
 * keep-alive flag that finishActivity checks before closing a screen.
 */
package com.zalmevel.app.businesskit.module.scan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.message.ui.ConversationActivity;
import com.zalmevel.app.businesskit.module.scan.ui.ScanConfirmLoginActivity;
import com.zalmevel.app.businesskit.module.scan.ui.ScanResultActivity;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.PermissionDialogUtils;
import com.zalmevel.app.businesskit.view.TodayBirthdayDialog;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IClearCacheService;
import com.zalmevel.app.util.autoservice.IOpenScanningService;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.notification.NotificationHelper;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.util.utils.VoiceUtils;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ScanUtils {

    //关闭扫码界面
    private static String mCloseScan = "";

    //当前界面是否存活
    private static boolean mCurrActivityAlive;

    /**
     * Raw client codes matched in getClientType; CLIENT_H5 and CLIENT_OTHER have no case there, so
     * those codes are shown unchanged inside the label template.
     */
    public static final String CLIENT_PC = "pc";

    //安卓
    public static final String CLIENT_ANDROID = "android";

    //苹果
    public static final String CLIENT_IPHONE = "iphone";

    //微信
    public static final String CLIENT_WECHAT = "wechat";

    // micro_msg
    public static final String CLIENT_WECHAT_SECOND = "micro_msg";

    //Windows
    public static final String CLIENT_WINDOWS = "pc_client";

    //Mac
    public static final String CLIENT_MAC = "mac_client";

    //H5
    public static final String CLIENT_H5 = "H5";

    //其他
    public static final String CLIENT_OTHER = "other";

    /**
     * 复制到粘贴板
     */
    public static void setClipboardData(Context mContext, String paramValue) {
        // A null context or empty text does nothing and shows no toast.
        if (mContext != null && !TextUtils.isEmpty(paramValue)) {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, paramValue);
            cmb.setPrimaryClip(mClipData);

            // The toast only appears after the clip has been set.
            AppToast.toastLong(mContext, mContext.getResources().getString(R.string.form_outter_distribute_copy));
        }
    }

    /**
     * 是否为网址
     */
    public static boolean isUrl(String str) {
        // Returns false unless the IM instance and its URL pattern both exist; matches() needs the
        // whole string to match, so a URL inside other words gives false.
        if (!TextUtils.isEmpty(str) && null != WeaverIM.getInstance() && null != WeaverIM.getUrlPattern()) {
            Pattern p = WeaverIM.getUrlPattern();
            Matcher m = p.matcher(str);
            return m.matches();
        }
        return false;
    }

    //是否为快递单号 纯数字
    public static boolean isMayBeExpressNubmer(String expressNumber) {
        // True for one or more digits only: "12345" is true, "12a" and "" are false.
        return Pattern.compile("^\\d{1,}$").matcher(expressNumber).matches();
    }

    //是否为 69 开头 13位的条形码
    public static boolean isGoods(String expressNumber) {
        // Needs exactly 13 digits that start with 69: "6901234567892" is true, "690123" is false.
        return Pattern.compile("^69\\d{11}$").matcher(expressNumber).matches();
    }


    public static void openWechatScan(Context context) {
        try {
            // getLaunchIntentForPackage returns null when that package is not installed; putExtra
            // then throws, the catch prints it and nothing opens.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAlipayScan(Context context) {
        try {  // 打开支付宝扫一扫
            // A custom-scheme URI sent with ACTION_VIEW; if no installed app handles it,
            // startActivity throws and the catch only prints.
            Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openQQ(Context context) {
        try {
            // Same pattern as above: a missing package gives a null intent, the start fails and
            // the exception is printed.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.tencent.mobileqq"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void clickEmail(Context context, String email) {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        try {
            Intent data = new Intent(Intent.ACTION_SEND);
            // EXTRA_EMAIL takes an array of addresses; the one address is trimmed first.
            data.putExtra(Intent.EXTRA_EMAIL, new String[]{email.toString().trim()});
            data.putExtra(Intent.EXTRA_TEXT, "");
            data.putExtra(Intent.EXTRA_SUBJECT, "");
            // The message/rfc822 type limits the handlers to email apps.
            data.setType("message/rfc822");
            Intent.createChooser(data, "Choose Email Client");
            context.startActivity(data);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app accepts the send intent.
            AppToast.toastLong(context, context.getResources().getString(R.string.no_find_app_of_send_email));
            e.printStackTrace();
        }

    }


    /**
     * 拨打电话
     */
    public static void makePhoneCall(Context mContext, String phoneNumber) {
        // Opens the dialer with the number filled in, and shows toasts on failure.
        makePhoneCall(mContext, phoneNumber, false, false);
    }

    /**
     * Returns true once an activity was started. isDirectDial uses ACTION_CALL, which places the
     * call at once and needs the call permission; otherwise ACTION_DIAL only fills in the dialer.
     * makePhoneSilent suppresses the failure toasts.
     */
    public static boolean makePhoneCall(Context mContext, String phoneNumber, boolean isDirectDial, boolean makePhoneSilent) {
        Intent intent;
        if (isDirectDial) {
            intent = new Intent(Intent.ACTION_CALL);
        } else {
            intent = new Intent(Intent.ACTION_DIAL);
        }
        // The number is appended as is, so "12345" becomes "tel:12345".
        intent.setData(Uri.parse("tel:" + phoneNumber));

        // A null result means no app can handle the intent, so the method returns false without
        // trying.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                // A SecurityException, as thrown for ACTION_CALL without permission, ends with
                // false and is not retried.
                if (e instanceof SecurityException) {
                    if (!makePhoneSilent) {
                        AppToast.toastLong(mContext, R.string.permission_phone_call);
                    }
                    return false;
                }
                // Other failures are retried once with NEW_TASK, which a non-Activity context
                // needs in order to start an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            return true;
        } else {
            if (!makePhoneSilent) {
                AppToast.toastLong(mContext, R.string.error_cannot_make_call);
            }
            return false;
        }
    }

    /**
     * Leaves the keep-alive flag false, so the caller's screen may be closed after handling.
     */
    public static void dealScanResult(final FragmentActivity activity, final String resultString) {
        dealScanResult(activity, resultString, false);
    }

    public static void dealScanResult(final FragmentActivity activity, final String resultString, final boolean currActivityAlive) {
        // Stored before the asynchronous request so the callbacks' finishActivity calls see it; a
        // later call replaces it for any request still pending.
        mCurrActivityAlive = currActivityAlive;
        getServerScanAction(activity, resultString);
    }

    /**
     * The checks run in order: login marker, group-share JSON, leading slash, then the generic
     * result screen. For example "/page?qrlogin/applogin" goes to login confirmation, not the web
     * view.
     */
    public static void doScanResultSelf(final FragmentActivity activity, final String resultString) {
        // Returns early when the activity is reported destroyed, so no screen is launched from it.
        if (Utils.isActivityDestory(activity)) {
            return;
        }
        if (!TextUtils.isEmpty(resultString)) {
            if (isEtLogin(resultString)) {
                //登录
                gotoScanConfirmActivity(activity, resultString);
            } else if (isGroupQrResult(resultString)) {
                //群分享码
                startGroupShareDetailView(activity, resultString);
            } else if (isSlashIndex(resultString)) {
                //增强webView
                IWebViewService mWebViewService = EmobileServiceLoader.load(IWebViewService.class);
                // With no web view service registered nothing happens and the scanning screen
                // stays open.
                if (mWebViewService != null) {
                    mWebViewService.startWebViewActivity(activity, resultString);
                    nextAction(activity);
                }
            } else {
                //扫描后页面
                ScanResultActivity.launch(activity, resultString);
                // The generic result screen is opened first, then the scanner closes unless it is
                // kept alive or is MainActivity.
                finishActivity(activity);
            }
        }
    }

    private static boolean isSlashIndex(final String resultString) {
        return !TextUtils.isEmpty(resultString) && resultString.startsWith("/");
    }

    private static void startGroupShareDetailView(final FragmentActivity activity, final String resultString) {
        IOpenScanningService mOpenScanningService = EmobileServiceLoader.load(IOpenScanningService.class);
        // Only when the group service exists is the QR handed over and the scanner closed.
        if (mOpenScanningService != null) {
            mOpenScanningService.recognizeGroupQrMethod(activity, resultString);
            finishActivity(activity);
        }
    }

    public static void dealActionTypeAndActionSetting(final FragmentActivity activity,
                                                      final String actionType, final String actionSetting, final String resultString) {

        //是否来自扫描界面
        final boolean isScanActivity;
        // A non-null activity is taken to mean the call came from the scanning screen;
        // showContentDialog uses this to decide whether to rescan.
        if (activity != null) {
            isScanActivity = true;
        } else {
            isScanActivity = false;
        }

        //关闭扫码界面
        FragmentActivity targetActivity = activity;
        // The scan flag is reset on every pass, so the scanner is closed at most once per set
        // flag, and only when closeScan is "1", an activity exists and it is not a conversation
        // screen.
        if (Constants.mIsScan) {
            if ("1".equals(mCloseScan) && activity != null && !(activity instanceof ConversationActivity)) {
                AppActivityManager.getInstance().removeActivity(activity);
                finishActivity(activity);
                // Cleared so the actions below run on whatever activity is now current, not on the
                // finished one.
                targetActivity = null;
            }
            Constants.mIsScan = false;
        }
        // If there is also no current activity, targetActivity stays null. The cast needs the
        // current activity to be a FragmentActivity.
        if (null == targetActivity && null != AppActivityManager.getInstance().getCurrentActivity()) {
            targetActivity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
        }

        // Codes are compared as strings, and an unknown or empty type does nothing. For "1" and
        // "2", a non-empty setting is shown as confirmation text first. Types "3" to "6" need a
        // non-empty setting and are otherwise ignored. Types "7", "8" and "9" use the setting as
        // is: as the permission rationale, not at all, and as modal JSON.
        if ("-1".equals(actionType)) {
            //1、 执行当前系统扫描出来的action处理
            doScanResultSelf(targetActivity, resultString);
        } else if ("0".equals(actionType)) {
            //2、 执行后续action
            nextAction(targetActivity);
        } else if ("1".equals(actionType)) {
            //3、退出登录
            if (!TextUtils.isEmpty(actionSetting)) {
                showQuitSystemDialog(targetActivity, actionSetting, 1);
            } else {
                loginOut(targetActivity);
            }
        } else if ("2".equals(actionType)) {
            //4、注销账号
            if (!TextUtils.isEmpty(actionSetting)) {
                showQuitSystemDialog(targetActivity, actionSetting, 2);
            } else {
                // The cache is cleared before logout, as in the confirmed branch of
                // showQuitSystemDialog.
                clearAllCache(targetActivity);
                loginOut(targetActivity);
            }
        } else if ("3".equals(actionType) && !TextUtils.isEmpty(actionSetting)) {
            //5、跳转webview
            IWebViewService mWebViewService = EmobileServiceLoader.load(IWebViewService.class);
            if (mWebViewService != null) {
                mWebViewService.startWebViewActivity(targetActivity, actionSetting);
                nextAction(targetActivity);
            }
        } else if ("4".equals(actionType) && !TextUtils.isEmpty(actionSetting)) {
            //6、弹吐司（原值返回）
            AppToast.toastLong(actionSetting);
            nextAction(targetActivity);
        } else if ("5".equals(actionType) && !TextUtils.isEmpty(actionSetting)) {
            //7、 弹框（原值返回）
            showContentDialog(targetActivity, actionSetting, isScanActivity);
        } else if ("6".equals(actionType) && !TextUtils.isEmpty(actionSetting)) {
            //8：通知栏：
            NotificationHelper.notifyMsg(actionSetting);
            // Records under this key that a scan notification was posted.
            AppCacheUtils.putBoolean("SCAN_NOTIFICATION_SHOW", true);
        } else if (Objects.equals("7", actionType)) {
            //9.申请定位权限
            PermissionDialogUtils.requestPermission(true, actionSetting, new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            }, null);
        } else if (Objects.equals("8", actionType)) {
            //10.实际退出系统
            realQuitSystem();
        } else if ("9".equals(actionType)) {
            //11、模态框
            openModalPage(actionSetting);
        }
    }

    public static void openModalPage(String params) {
        // Same modal with zero side padding.
        openModalPage(params, 0, 0);
    }

    /**
     * params is a JSON object with url, autoClose and showCloseBtn. A missing flag key defaults to
     * 1, so {"url":"/x","autoClose":0} gives autoClose 0 and isClose 1.
     */
    public static void openModalPage(String params, int padding2Left, int padding2Right) {
        try {
            if (!TextUtils.isEmpty(params)) {
                JSONObject paramsObject = new JSONObject(params);
                String url = paramsObject.optString("url");
                int autoClose = paramsObject.has("autoClose") ? paramsObject.optInt("autoClose") : 1;
                int isClose = paramsObject.has("showCloseBtn") ? paramsObject.optInt("showCloseBtn") : 1;

                // Uses the current top activity's fragment manager, not a passed one. Bad JSON, or
                // a null or non-FragmentActivity top screen, throws; the catch prints it and no
                // dialog appears.
                TodayBirthdayDialog.showUrl(((FragmentActivity) AppActivityManager.getInstance().getCurrentActivity()).getSupportFragmentManager(), url, isClose, autoClose, padding2Left, padding2Right);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getServerScanAction(final FragmentActivity activity, final String resultString) {
        try {
            // The request body has two keys, devType and content, the latter holding the raw
            // scanned text.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("devType", Utils.getDevType());
            jsonObject.put("content", resultString);
            EmOkHttp.postJson().url(NewAPIConst.scanResultActionApi).content(jsonObject.toString()).build().enqueue(new JSONCallback() {
                @Override
                public void onResponse(JSONObject result, int mCode) {
                    try {
                        // Without a data key the scan is handled locally, as if the server had
                        // said nothing.
                        if (result != null && result.has("data")) {
                            // optJSONObject returns null when data is not an object; the next line
                            // then throws, and the catch below falls back to local handling.
                            JSONObject resultObject = result.optJSONObject("data");
                            // optString returns "" for missing keys, which match no action code in
                            // the dispatcher.
                            String actionType = resultObject.optString("actionType");
                            String actionSetting = resultObject.optString("actionSetting");
                            // Stored before dispatch so dealActionTypeAndActionSetting reads this
                            // reply's value; the sound plays before the action runs.
                            mCloseScan = resultObject.optString("closeScan");
                            if ("1".equals(resultObject.optString("playSound"))) {
                                playScanSound();
                            }
                            dealActionTypeAndActionSetting(activity, actionType, actionSetting, resultString);
                        } else {
                            doScanResultSelf(activity, resultString);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        doScanResultSelf(activity, resultString);
                    }
                }

                @Override
                public void onError(NetException e) {
                    // A network failure still gets the scan handled by the local rules.
                    doScanResultSelf(activity, resultString);
                }
            });
        } catch (Exception e) {
            // If building the request fails, the error is only printed and the scan is not handled
            // at all.
            e.printStackTrace();
        }
    }

    /**
     * type 1 logs out, and type 2 clears the cache and then logs out; any other value closes
     * nothing and does nothing on confirm. No cancel listener is passed.
     */
    public static void showQuitSystemDialog(final FragmentActivity activity, String content, final int type) {
        DialogUtils.showQuitDialog(activity, false, false, "", content, false, new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog dialog) {
                if (type == 1) {
                    loginOut(activity);
                } else if (type == 2) {
                    clearAllCache(activity);
                    loginOut(activity);
                }
            }
        }, null);
    }

    public static void clearAllCache(FragmentActivity targetActivity) {
        // If no cache service is registered, nothing is cleared, but callers still log out
        // afterwards.
        IClearCacheService mClearCacheService = EmobileServiceLoader.load(IClearCacheService.class);
        if (mClearCacheService != null) {
            mClearCacheService.clearAllCache(targetActivity, false, null, true);
        }
    }

    public static void loginOut(FragmentActivity targetActivity) {
        LoginOutUtil.loginOut4OpenLogin(targetActivity);
    }

    public static void realQuitSystem() {
        try {
            // Closes every activity that AppActivityManager tracks; failures are only printed.
            AppActivityManager.getInstance().popAllActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void playScanSound() {
        VoiceUtils.play();
    }

    /**
     * On confirm it rescans only when the call came from the scanning screen and a scan service
     * exists, then calls nextAction and dismisses the dialog.
     */
    public static void showContentDialog(final FragmentActivity activity, String content, final boolean isScanActivity) {
        new EMobileDialog(activity).setContentText(content).setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog dialog) {
                IScanService mScanService = EmobileServiceLoader.load(IScanService.class);
                if (mScanService != null && isScanActivity) {
                    mScanService.reScan(activity);
                }
                nextAction(activity);
                dialog.dismissWithAnimation();
            }
        }).show();
    }

    /**
     * Called after the web view, toast and dialog-confirm actions, and the activity passed in may
     * be null.
     */
    public static void nextAction(FragmentActivity targetActivity) { //后续动作，暂为空实现

    }

    public static boolean isEtLogin(final String resultString) {
        // The marker can be anywhere in the string, so a URL that contains that path anywhere
        // counts as a login code.
        return !TextUtils.isEmpty(resultString) && resultString.contains("qrlogin/applogin");
    }

    public static void gotoScanConfirmActivity(final FragmentActivity activity, final String resultString) {
        Intent intent = new Intent(activity, ScanConfirmLoginActivity.class);
        intent.putExtra("EXTRA_URL", resultString);
        // AvoidOnResult delivers the result to this callback without the activity overriding
        // onActivityResult. RESULT_OK with data opens the confirm screen again for the same
        // string; in every case finishActivity then runs for the scanning screen.
        new AvoidOnResult(activity).startForResult(intent, new AvoidOnResult.Callback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, final Intent dataSourceData) {
                if (resultCode == Activity.RESULT_OK && dataSourceData != null) {
                    gotoScanConfirmActivity(activity, resultString);
                }
                finishActivity(activity);
            }
        });

    }

    public static void finishActivity(final FragmentActivity activity) {
        // Skips closing when the keep-alive flag is set, for MainActivity, and for activities
        // already finishing or destroyed.
        if (!mCurrActivityAlive && !(activity instanceof MainActivity)) {
            if (ActivityUtils.isActivityAlive(activity)) {
                activity.finish();
            }
        }
    }

    /**
     * Returns "" for an empty code; otherwise it maps known codes to display names and wraps them
     * in the client_type_form template. For example "android" becomes "Android", "pc_client"
     * becomes the client template filled with "Windows", and "H5" passes through unchanged.
     */
    public static String getClientType(String clientType, Context context) {
        if (!TextUtils.isEmpty(clientType)) {
            switch (clientType) {
                case CLIENT_PC:
                    clientType = "PC";
                    break;
                case CLIENT_ANDROID:
                    clientType = "Android";
                    break;
                case CLIENT_IPHONE:
                    clientType = "iPhone";
                    break;
                case CLIENT_WECHAT:
                    clientType = context.getResources().getString(R.string.title_wechat);
                    break;
                case CLIENT_WECHAT_SECOND:
                    clientType = context.getResources().getString(R.string.nav_wechat);
                    break;
                case CLIENT_WINDOWS:
                    clientType = String.format(context.getResources().getString(R.string.client_type_client_text), "Windows");
                    break;
                case CLIENT_MAC:
                    clientType = String.format(context.getResources().getString(R.string.client_type_client_text), "Mac");
                    break;
            }
            return String.format(context.getResources().getString(R.string.client_type_form), clientType);
        }
        return "";
    }

    public static boolean isGroupQrResult(String resultString) {
        // A cheap substring check runs before parsing. The text must also be a JSON object with a
        // groupShare key: {"groupShare":1} is true, while "groupShare link" fails to parse, is
        // printed and gives false.
        if (!TextUtils.isEmpty(resultString) && resultString.contains("groupShare")) {

            try {
                JSONObject jsonObject = new JSONObject(resultString);
                if (jsonObject.has("groupShare")) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
