/*
 * Finishes a web-page login for the "login" bridge call in the main process. A request with code
 * -3 is answered with success and nothing more; a null request or one without "loginkey" gets
 * error -3001 and a dialog whose confirm button reloads the current H5LoginActivity. Otherwise the
 * payload is parsed into a LoginResult, saved and used as the HTTP token, then
 * JsLoginHelper.requestDatas runs behind a progress dialog; on success it records account history,
 * marks the user logged in and, unless "into" says otherwise, starts the IM client and the splash
 * screen. Dynamic shortcuts are then rebuilt from the cached quick menu.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.me.model.QuickMenuSetVo;
import com.zalmevel.app.businesskit.module.me.ui.fragment.QuickSetFragment;
import com.zalmevel.app.businesskit.task.helper.ForceRemindUtil;
import com.zalmevel.app.businesskit.task.request.TaskOperationRequest;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.EtUtility;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.LoginResult;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.exception.AppExceptionManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.BitmapFillet;
import com.zalmevel.app.util.utils.EmLogFileUtils;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JsapiLogin implements MainProCommand {
    @Override
    public String name() {
        return "login";
    }

    @Override
    public void execute(JSONObject jsonObject, final CallBackFunction callBackFunction) {
        // If building the success answer throws, execution falls through to the loginkey checks
        // below instead of returning.
        if (jsonObject != null && jsonObject.optInt("code") == -3) {
            try {
                callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (jsonObject == null || !jsonObject.has("loginkey")) {
            try {
                JSONObject errorObject = AppJsonUtils.getErrorObject(-3001);
                if (jsonObject != null) {
                    // The raw request is echoed in errMsg so the page can see what arrived.
                    errorObject.put("errMsg", jsonObject.toString());
                }
                callBackFunction.onCallBack(errorObject.toString());
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            // The dialog body shows the raw request text, or an empty string when the request is
            // null.
            AppDialogFragment.init().setDialogParam(new DialogParam().setTitleText(LanguageUtil.getTextFromId("207531", "登录失败")).setContentText(jsonObject != null ? jsonObject.toString() : "").setDialogType(1).showConfirmButton(true).setConfirmText(LanguageUtil.getTextFromId("76895", "重新加载")).showCancelButton(true).getBundle()).setConfirmClickListener(dialog -> {
                // The cast throws if the current activity is not an H5LoginActivity; the catch
                // keeps that from ending the click handler with an exception.
                try {
                    ((H5LoginActivity) AppActivityManager.getInstance().getCurrentActivity()).reload();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).showDialog();
            return;
        }
        AppLog.i("schemeTest", "JsapiLogin");
        // A thirdLoginKey marks the login as single login in the default cache and stores the
        // current HOST; without it the flag is reset to false.
        if (jsonObject.has("thirdLoginKey")) {
            AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_LOGIN_FROM_SINGLE_LOGIN", true);
            AppCacheUtils.putString(CacheType.DEFAULT, "host", NewAPIConst.HOST);
        } else {
            AppCacheUtils.putBoolean(CacheType.DEFAULT, "KEY_LOGIN_FROM_SINGLE_LOGIN", false);
        }
        Constants.isNeedResetSwitchState = false;
        final LoginResult loginResult = GsonUtil.getObject(jsonObject.toString(), LoginResult.class);
        // Example: a cid of "", "-5" or "0" is logged and stored as "0", while "1024" is kept as
        // it is.
        if (TextUtils.isEmpty(loginResult.cid) || !TextUtils.isEmpty(loginResult.cid) && (loginResult.cid.startsWith("-") || loginResult.cid.equals("0"))) {
            EmLogFileUtils.writeLoginDataErrorLog(jsonObject.toString());
            loginResult.cid = "0";
        }
        // Open the main page after login unless "into" is given with a value other than 1
        final boolean autoMain = !jsonObject.has("into") || jsonObject.optInt("into") == 1;
        // Runs before any request below, so the saved login and the token from loginkey are
        // already set when those requests are made.
        initLoginDatas(loginResult);
        Utils.setIsAppGrap();
        // The cached forbid-screen setting defaults to "0" and is copied into the static
        // Config.and_screenshot.
        String forbidScreen = AppCacheUtils.get("KEY_SET_APP_FORBID_SCREEN", "0");
        Config config = AppApplication.config;
        Config.and_screenshot = forbidScreen;
        // HOST is rewritten in place by replacing "passport" with "weapp"; the host value cached
        // for third-party login above was written before this change.
        if (Utils.isNeedReplacePassport()) {
            NewAPIConst.HOST = NewAPIConst.HOST.replace("passport", "weapp");
        }
        // The dialog belongs to whichever activity is current at this moment and is dismissed in
        // both callbacks of requestDatas.
        final ProgressDialogManager progressDialogManager = new ProgressDialogManager(AppActivityManager.getInstance().getCurrentActivity());
        progressDialogManager.showProgressDialog(null);
        CommonRequestHelper.getHelper().getMsgInfo();
        JsLoginHelper.requestDatas(new CommonCallback<Boolean, Throwable>() {
            @Override
            public void onSuccess(Boolean bool) {
                ForceRemindUtil.stopAttendanceForceRemind();
                TaskOperationRequest.stopTimedTaskRemind();
                AppLog.i("JsLoginTTT", "onSuccess");
                CommonRequestHelper.getHelper().setNote(null);
                // Account history is stored under the multi-domain value when one is set,
                // otherwise under HOST.
                String host = NewAPIConst.HOST;
                if (!TextUtils.isEmpty(Utils.getMultiDomain())) {
                    host = Utils.getMultiDomain();
                }
                AccountHistorySqlHelper.getHelper().insertAccountHistory(AppActivityManager.getInstance().getCurrentActivity(), host, loginResult.username, loginResult.password);
                LoginClient.saveHasLogin(true);
                progressDialogManager.dismissProgressDialog();
                // autoMain was fixed from "into" before the request; when it is false the user is
                // still marked logged in, but no IM client or splash screen is started here.
                if (autoMain) {
                    JsLoginHelper.initImClient(loginResult.cid, loginResult.uid);
                    JsLoginHelper.startSplashActivity();
                }
            }

            @Override
            public void onFail(Throwable th) {
                AppLog.i("JsLoginTTT", "onFail");
                // On failure all cookies are cleared and the error is shown as a toast;
                // saveHasLogin(true) is only reached on the success path.
                EmOkHttp.removeAllCookie();
                AppExceptionManager.getInstance().showToast((Exception) th);
                progressDialogManager.dismissProgressDialog();
            }
        });
        // Runs right after the request is started, and any exception from it is only printed, so
        // it cannot end the login flow.
        try {
            addShortcuts();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Copies userid into uid before saving, so later readers of uid see the server's userid, then
     * installs loginkey as the HTTP token and writes it to the id log.
     */
    private void initLoginDatas(LoginResult loginResult) {
        loginResult.uid = loginResult.userid;
        LoginClient.getInstance().saveLoginResult(loginResult);
        EmOkHttp.initOkhttpToken(loginResult.loginkey);
        AppLog.i("JsLoginTTT", "loginKey received");
        EmLogFileUtils.writeEtIdLog(loginResult.loginkey);
    }

    /**
     * Dynamic shortcuts exist from API 25 (N_MR1), so older devices return at once; the quick menu
     * JSON is read from the cache under the current login uid, and an empty value adds nothing.
     */
    private void addShortcuts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return;
        }
        Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
        ShortcutManager shortcutManager = currentActivity.getSystemService(ShortcutManager.class);
        String quickMenuData = AppCacheUtils.get("QUICK_MENU_SETTING_DATA" + LoginClient.getLoginUid(), "");
        if (TextUtils.isEmpty(quickMenuData)) {
            return;
        }
        ArrayList<QuickMenuSetVo> quickMenuList = EtUtility.getItemFromStr(new Gson(), quickMenuData);
        ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
        // With fewer than four menu items the default shortcut is put first in the list.
        if (quickMenuList.size() < 4) {
            shortcuts.add(0, QuickSetFragment.getDefaultShortcut(currentActivity));
        }
        // Walks the menu from last to first, so shortcuts follow in reverse menu order after the
        // optional default; for items A, B, C the list becomes default, C, B, A.
        for (int i = quickMenuList.size() - 1; i >= 0; i--) {
            QuickMenuSetVo quickMenuSetVo = quickMenuList.get(i);
            if (quickMenuSetVo != null) {
                Intent menuItemIntent = QuickSetFragment.getMenuItemIntent(currentActivity, quickMenuSetVo);
                Bitmap bitmap = null;
                Bitmap quickIconBitmap = ImageUtils.getQuickIconBitmap(quickMenuSetVo.getMenuId());
                if (quickIconBitmap != null) {
                    // A cached icon is rounded by BitmapFillet with arguments 24 and 15; an item
                    // whose sortId is -10 always uses the bundled scan drawable instead, even when
                    // a cached icon exists.
                    bitmap = BitmapFillet.fillet(quickIconBitmap, 24, 15);
                }
                if (quickMenuSetVo.getSortId() == -10L) {
                    bitmap = BitmapFactory.decodeResource(currentActivity.getResources(), R.drawable.quick_set_scan);
                }
                // Items without a bitmap or a title are skipped; the sortId string becomes the
                // shortcut id, so items with the same sortId share one id.
                if (bitmap != null && !TextUtils.isEmpty(quickMenuSetVo.getTitle())) {
                    ShortcutInfo shortcut = new ShortcutInfo.Builder(currentActivity, String.valueOf(quickMenuSetVo.getSortId())).setShortLabel(quickMenuSetVo.getTitle()).setLongLabel(quickMenuSetVo.getTitle()).setDisabledMessage(LanguageUtil.getTextFromId(currentActivity, "40322", "快捷菜单已关闭")).setIcon(Icon.createWithBitmap(bitmap)).setIntent(menuItemIntent).build();
                    shortcuts.add(shortcut);
                }
            }
        }
        // addDynamicShortcuts adds to or updates the app's existing dynamic shortcuts and throws
        // if the total would exceed the platform limit; the caller's catch prints that.
        shortcutManager.addDynamicShortcuts(shortcuts);
    }
}
