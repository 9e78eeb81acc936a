/*
 * Serves the JS bridge "getItem" request by reading a string from the default app cache under the
 * request's "key" and returning it through the callback. The reply is built on the shared success
 * object and carries the same string under both "result" and "value", so a page reading either
 * field gets the same data.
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

public class CommandGetItem implements MainProCommand {
    @Override
    public void execute(JSONObject param, CallBackFunction callBackFunction) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandGetItem:param--" + param.toString());
            // optString gives an empty string when "key" is absent, so a missing key goes to the
            // else branch instead of throwing.
            String key = param.optString("key");
            if (!TextUtils.isEmpty(key)) {
                    String result = AppCacheUtils.get(CacheType.DEFAULT, key,"");
                    JSONObject callBack = AppJsonUtils.getSuccessObject();
                    callBack.put("result", result);
                    callBack.put("value", result);
                    callBackFunction.onCallBack(callBack.toString());
                    AppLog.i("JS_LOG_TAG","CommandGetItem:callBack--" + callBack.toString());
            } else {
                    // An empty key still gets a success reply with empty "result" and "value", so
                    // the page receives an answer either way.
                    JSONObject callBack = AppJsonUtils.getSuccessObject();
                    callBack.put("result", "");
                    callBack.put("value", "");
                    callBackFunction.onCallBack(callBack.toString());
            }


        }catch (Exception e){
            // Any failure while building or sending the reply is only printed, and no callback is
            // made.
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "getItem";
    }
}
