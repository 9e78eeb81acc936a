/*
 * Handles the JS bridge "setItem" request by storing the request's "value" string under its "key"
 * in the default cache, then replying with the success object.
 */
package com.zalmevel.app.businesskit.command.cache;

import android.text.TextUtils;

import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandSetItem implements MainProCommand {
    @Override
    public void execute(JSONObject param, CallBackFunction callBackFunction) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandSetItem:param--" + param.toString());
            String key = param.optString("key");
            // A missing "value" becomes "" through optString, so a call that sends only a key
            // stores an empty string rather than removing the entry.
            String value = param.optString("value");
            if (!TextUtils.isEmpty(key)) {
                AppCacheUtils.putString(CacheType.DEFAULT, key,value);
            }
            // The reply is sent whether or not a write happened, so an empty key reports success
            // without storing anything.
            JSONObject callBack = AppJsonUtils.getSuccessObject();
            callBackFunction.onCallBack(callBack.toString());
            AppLog.i("JS_LOG_TAG", "CommandSetItem:callBack--" + callBack.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "setItem";
    }
}
