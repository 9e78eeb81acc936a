/*
 * Handles the JS bridge "removeItem" request by deleting the cache entry named by the request's
 * "key" and then answering with the success object. An empty or absent key skips the removal but
 * still replies with success, so the page cannot tell the two cases apart.
 */
package com.zalmevel.app.businesskit.command.cache;

import android.text.TextUtils;

import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandRemoveItem implements MainProCommand {
    @Override
    public void execute(JSONObject param, CallBackFunction callBackFunction) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandRemoveItem:param--" + param.toString());
            String key = param.optString("key");
            if (!TextUtils.isEmpty(key)) {
                JSONObject successObject = AppJsonUtils.getSuccessObject();
                // The callback fires only after AppCacheUtils.remove returns, so an exception
                // thrown here skips the reply entirely.
                AppCacheUtils.remove(key);
                callBackFunction.onCallBack(successObject.toString());
                AppLog.i("JS_LOG_TAG", "CommandRemoveItem:callback--" + successObject.toString());
            } else {
                callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "removeItem";
    }
}
