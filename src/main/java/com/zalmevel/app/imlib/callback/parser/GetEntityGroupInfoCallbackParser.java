/*
 * Delivers a server reply to a ResultCallback as an EntityGroupInfoResult. The base parse runs
 * first, then getResultMsg reads the reply's status: on success Gson maps the whole JSON object
 * into the result for onSuccess, otherwise the ErrorMsg goes to onError unchanged.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.EntityGroupInfoResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEntityGroupInfoCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (this.callback instanceof ResultCallback) {
            ResultCallback resultCallback = (ResultCallback) this.callback;
            ErrorMsg resultMsg = getResultMsg(json);
            if (resultMsg.isSuccess()) {
                resultCallback.onSuccess(GsonUtil.getObject(json.toString(), EntityGroupInfoResult.class));
            } else {
                resultCallback.onError(resultMsg);
            }
        } else {
            // Reached when the callback is null or not a ResultCallback; no callback method runs,
            // and only an error is logged.
            WLog.e(new StringBuilder("callback 提取错误: ").append(this.callback == null ? "callback is null" : this.callback.toString()).toString());
        }
    }
}
