/*
 * Launches another app from a web page by turning the androidScheme value into a VIEW intent, with
 * the entries of params appended as query arguments. Once the input has been read, every path
 * replies through the callback: success after the intent starts, otherwise an error object that
 * carries a localized reminder text. If starting the intent throws and androidUrl is given, that
 * URL opens in the system browser and a toast is shown.
 */
package com.zalmevel.app.businesskit.command;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.open.AppOpenUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * openApp命令
 */
public class OpenThirdApp implements MainProCommand {
    @Override
    public void execute(JSONObject json, CallBackFunction jsCallback) {
        try {
            String schemeStr = json.optString("androidScheme");
            String url = json.optString("androidUrl");
            JSONObject paramJson = json.optJSONObject("params");
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            // This stays empty when there is no current activity, so error replies then carry an
            // empty message.
            String errorMsg = "";
            if(activity != null) {
                errorMsg = LanguageUtil.getTextFromId("207560",activity.getString(R.string.label_JS_API_OPEN_APP_REMIND));
            }
            if (TextUtils.isEmpty(schemeStr)) {
                String errorStr = AppJsonUtils.getErrorObject(errorMsg).toString();
                jsCallback.onCallBack(errorStr);
                return;
            }
            // Only values containing "://" are launched; any other value, such as a bare word,
            // gets the error reply without an attempt.
            if(schemeStr.contains("://")){
                try {
                    //拼接参数
                    if(paramJson != null && paramJson.length() > 0){
                        Iterator<String> keys = paramJson.keys();
                        while(keys.hasNext()){
                            String key = "" + keys.next();
                            String value = paramJson.optString(key);
                            if(schemeStr.contains("?")){
                                schemeStr += "&" + Uri.encode(key) + "=" + Uri.encode(value);
                            }else{
                                schemeStr += "?" + Uri.encode(key) + "=" + Uri.encode(value);
                            }

                        }
                    }
                    Uri uri = Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    String successStr = AppJsonUtils.getSuccessObject().toString();
                    jsCallback.onCallBack(successStr);
                } catch (Exception e) {
                    // This runs when the launch throws, for instance when no app handles the
                    // scheme. The fallback URL is trimmed before it opens, and the error reply is
                    // still sent.
                    if (!TextUtils.isEmpty(url)) {
                        AppOpenUtil.launchSystemBrowser(url.trim());
                        AppToast.toastShort(LanguageUtil.getTextFromId("207514","未安装此应用,请去应用商店下载"));
                    }
                    String errorStr = AppJsonUtils.getErrorObject(errorMsg).toString();
                    jsCallback.onCallBack(errorStr);
                }
            }else{
                String errorStr = AppJsonUtils.getErrorObject(errorMsg).toString();
                jsCallback.onCallBack(errorStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "openApp";
    }
}
