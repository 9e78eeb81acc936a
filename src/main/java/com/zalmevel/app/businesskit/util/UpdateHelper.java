/*
 * Checks a server for a newer app version, then either shows an update dialog or hands the result
 * to a caller. Every checkUpdate overload funnels into the five-argument form. That form sends a
 * GET request with device, package and login parameters, parses or decrypts the reply, caches the
 * version flag and raw info, and calls dealWithData when no JSONCallback was given. hasNewVersion
 * decides whether the server's version is newer, and dealWithData keeps a single dialog in the
 * dialog field. The listener and timed-task callback are fields on the shared instance, so a value
 * set by one overload stays in use by later checks until another overload replaces it.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.callback.StringCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.GetPrivacyInfoUtils;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;

import java.net.URLEncoder;

import org.json.JSONObject;

public class UpdateHelper {

    /**
     * Lazily created shared instance returned by getHelper; the response handler also goes through
     * it for hasNewVersion.
     */
    private static UpdateHelper helper;

    /**
     * Last update dialog built by dealWithData, dismissed before a new one replaces it.
     */
    private Dialog dialog;

    public UpdateHelper() {
    }

    public static UpdateHelper getHelper() {
        if (helper == null) {
            helper = new UpdateHelper();
        }
        return helper;
    }

    /**
     * Listener that dealWithData notifies. Only the VersionDialogListener overload sets it, and
     * nothing here clears it.
     */
    private GetNewVersionHelper.VersionDialogListener versionListener;
    /**
     * Told whether a check ended with the update dialog shown. Only the TimedTaskCallback overload
     * sets it.
     */
    private TimedTaskCallback timedTaskCallback;

    public void checkUpdate(Activity activity) {
        checkUpdate(activity, null, null, false, null);
    }

    public void checkUpdate(Activity activity, TimedTaskCallback timedTaskCallback) {
        this.timedTaskCallback = timedTaskCallback;
        checkUpdate(activity, null, null, false, null);
    }

    public void checkUpdate(Activity activity, boolean isReset, String url, JSONCallback callback) {
        checkUpdate(activity, callback, null, isReset, url);
    }

    public void checkUpdate(Activity activity, boolean isReset) {
        checkUpdate(activity, null, null, isReset, null);
    }

    public void checkUpdate(Activity activity, GetNewVersionHelper.VersionDialogListener versionListener) {
        this.versionListener = versionListener;
        checkUpdate(activity, null, versionListener, false, null);
    }

    public void checkUpdate(Activity activity, JSONCallback callback) {
        checkUpdate(activity, callback, null, false, null);
    }

    /**
     * Each login value is encoded on its own, so if one fails, for example because it is null,
     * only that parameter is left empty.
     */
    public void checkUpdate(Activity activity, JSONCallback jsonCallback, GetNewVersionHelper.VersionDialogListener versionDialogListener, boolean isReset, String url) {
        String tk = "";
        try {
            tk = URLEncoder.encode(LoginClient.getTenantKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ck = "";
        try {
            ck = URLEncoder.encode(LoginClient.getLoginCid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String uk = "";
        try {
            uk = URLEncoder.encode(LoginClient.getLoginUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An explicit url skips selection. Otherwise the login state picks the endpoint, and an
        // empty configured endpoint falls back to updateApi.
        if (StringUtil.isEmpty(url)) {
            if (LoginClient.hasLogin()) {
                url = NewAPIConst.afterLoginUpdateUrl;
            } else {
                url = NewAPIConst.beforLoginUpdateUrl;
            }
            if (StringUtil.isEmpty(url)) {
                url = NewAPIConst.updateApi;
            }
        }
        // Copied to an effectively final local so the anonymous callback can compare it when
        // deciding whether to retry.
        String finalUrl = url;
        EmOkHttp.get().url(url).addParams("mobileForce", "1")
                .addParams("clientid", Utils.getUpdateId(activity))
                .addParams("adpn", activity.getPackageName())
                .addParams("model", URLEncoder.encode(Build.MODEL))
                .addParams("clientOSVersion", URLEncoder.encode(Build.VERSION.SDK))
                .addParams("tk", tk).addParams("ck", ck).addParams("uk", uk).addParams("appVersion", Utils.getVersion())
                .addParams("clientVersion", Utils.getVersion())
                .build().enqueue(new StringCallback() {
                    @Override
                    public void onResponse(String response, int statusCode) {
                        // A reply for a finished activity is dropped; only the timed-task callback
                        // is told that no dialog will appear.
                        if (ActivityUtils.isActivityAlive(activity)) {
                            AppLog.i("TTTTTTTTTT", "checkUpdate");
                            try {
                                boolean ifIsError = false;
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject = new JSONObject(response);
                                    // A JSON reply whose code is not "500" is used as is. With
                                    // "500", the check is repeated against updateApi. A 500 from
                                    // updateApi itself is reported as an error, so the retry goes
                                    // at most one hop.
                                    if (!("500").equals(StringUtil.getDataFromJson(jsonObject, "code"))) {
                                        ifIsError = false;
                                    } else {
                                        if (!finalUrl.equals(NewAPIConst.updateApi)) {
                                            checkUpdate(activity, jsonCallback, versionDialogListener, isReset, NewAPIConst.updateApi);
                                        } else {
                                            onError(new NetException(null, new Exception(response), statusCode));
                                        }
                                        return;
                                    }
                                } catch (Exception e) {
                                    // A reply that is not valid JSON is treated as encrypted and
                                    // handled below.
                                    ifIsError = true;
                                }
                                if (ifIsError) {
                                    //解密
                                    String stringGetKey = GetPrivacyInfoUtils.stringGetKey();

                                    // Decrypts the body in segments with the key from
                                    // GetPrivacyInfoUtils. If decryption or the following parse
                                    // throws, the outer catch reports it through onError.
                                    String decryptContent = AppEncrptyUtils.rsaSegmentDecrypt(response, stringGetKey);

                                    jsonObject = new JSONObject(decryptContent);
                                }

                                // Both results are cached before any callback runs, so they are
                                // stored on both the dialog path and the caller's callback path.
                                AppCacheUtils.putBoolean(CacheType.SERVER_KEY, "KEY_IS_HAVE_NEW_VERSION", UpdateHelper.getHelper().hasNewVersion(jsonObject));
                                AppCacheUtils.putString(CacheType.SERVER_KEY, "KEY_UPDATE_INFO", jsonObject.toString());
                                // Without a JSONCallback, this helper shows the dialog itself.
                                // With one, the caller gets the JSON and the listeners are
                                // released with no dialog.
                                if (jsonCallback == null) {
                                    dealWithData(activity, jsonObject, isReset);
                                } else {
                                    jsonCallback.onResponse(jsonObject, statusCode);
                                    if (versionDialogListener != null) {
                                        versionDialogListener.onEnd();
                                    }
                                    if (timedTaskCallback != null) {
                                        timedTaskCallback.withoutUpdateDialog();
                                    }
                                }
                            } catch (Exception e) {
                                // Sends parsing and handling failures down the same path as
                                // network errors, so the listeners still get their end signal.
                                onError(new NetException(null, e, statusCode));

                                e.printStackTrace();
                            }
                        } else {
                            if (timedTaskCallback != null) {
                                timedTaskCallback.withoutUpdateDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        // Each non-null party is notified. The dialog listener and timed-task
                        // callback treat an error like a finished check with no dialog.
                        if (jsonCallback != null) {
                            jsonCallback.onError(e);
                        }
                        if (versionDialogListener != null) {
                            versionDialogListener.onEnd();
                        }
                        if (timedTaskCallback != null) {
                            timedTaskCallback.withoutUpdateDialog();
                        }
                    }
                });
    }

    /**
     * Returns whether the server's "version" is newer than Utils.getVersion(). An empty server
     * version, or any exception such as a non-numeric part, yields false.
     */
    public boolean hasNewVersion(JSONObject json) {
        boolean hasNew = false;
        try {
            String newVersion = StringUtil.getDataFromJson(json, "version");
            if (StringUtil.isEmpty(newVersion)) {
                return false;
            }
            String currentVersion = Utils.getVersion();
            String url = StringUtil.getDataFromJson(json, "url");
            // Unless cType is "2" (in the field or in the url), versions are compared part by part
            // as integers. Server 2.10.0 against local 2.9.5 is newer because 10 > 9. Server 3.1
            // against local 3.1.2 is not, because only the server's two parts are compared.
            if (!("2").equals(StringUtil.getDataFromJson(json, "cType")) && !url.contains("cType=2")) {
                String[] curVersion = newVersion.split("\\.");
                String[] localVersion = currentVersion.split("\\.");
                // Iterates over the server version's parts only; a local part that is missing
                // counts as 0.
                for (int i = 0; i < curVersion.length; i++) {
                    int newVersionPart = Integer.valueOf(curVersion[i]);
                    int currentVersionPart = i < localVersion.length ? Integer.valueOf(localVersion[i]) : 0;
                    if (newVersionPart > currentVersionPart) {
                        hasNew = true;
                        break;
                    } else if (currentVersionPart > newVersionPart) {
                        break;
                    }
                }
            } else {
                // With cType 2, any difference counts as new, so a server version lower than the
                // local one also returns true.
                if (!newVersion.equals(currentVersion)) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNew;
    }

    /**
     * Shows the update dialog when hasNewVersion holds, otherwise releases the listeners. isReset
     * only controls whether a no-update toast is shown.
     */
    public void dealWithData(Activity context, JSONObject jsonObject, boolean isReset) {
        try {
            //如果有最新的版本
            if (UpdateHelper.getHelper().hasNewVersion(jsonObject)) {
                GetNewVersionHelper versionHelper = new GetNewVersionHelper(context);
                try {
                    // Any earlier dialog is dismissed and dropped first, so only the newest is
                    // held. A failure there is printed and does not block the new dialog.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialog = versionHelper.buildNewVersionDialogForWebLog(jsonObject, versionListener);
                Utils.setDialogGrayFromDialog(dialog);
                dialog.show();
                // Stores the show time in epoch milliseconds.
                AppCacheUtils.putLong("updateDialogShowTime", System.currentTimeMillis());
                if (timedTaskCallback != null) {
                    timedTaskCallback.showUpdateDialog();
                }
            } else {
                if (isReset) {
                    AppToast.toastShort(LanguageUtil.getTextFromId(context, "56725", context.getString(R.string.update_no_new_version_remind)));
                }

                if (versionListener != null) {
                    versionListener.onEnd();
                }

                if (timedTaskCallback != null) {
                    timedTaskCallback.withoutUpdateDialog();
                }
            }
        } catch (Exception e) {
            // On failure, the listeners still get their end and no-dialog signals, so a waiting
            // caller is not left waiting.
            if (versionListener != null) {
                versionListener.onEnd();
            }
            if (timedTaskCallback != null) {
                timedTaskCallback.withoutUpdateDialog();
            }
            e.printStackTrace();
        }
    }

    /**
     * Tells a caller that scheduled the check whether it ended with the update dialog on screen or
     * without one.
     */
    public interface TimedTaskCallback {
        void showUpdateDialog();
        void withoutUpdateDialog();
    }
}
