/*
 * Reads a read-status reply for a ResultCallback: on success Gson maps the entire JSON object into
 * a GetMsgReadStatusResult, otherwise the ErrorMsg from getResultMsg goes to onError. A null or
 * differently typed callback only causes an error log.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GetMsgReadStatusResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMsgReadStatusByMsgIdCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (this.callback instanceof ResultCallback) {
            ResultCallback resultCallback = (ResultCallback) this.callback;
            ErrorMsg resultMsg = getResultMsg(json);
            if (resultMsg.isSuccess()) {
                // Because the whole object is mapped, the result's fields bind to the reply's
                // top-level keys.
                resultCallback.onSuccess(GsonUtil.getObject(json.toString(), GetMsgReadStatusResult.class));
            } else {
                resultCallback.onError(resultMsg);
            }
        } else {
            WLog.e(new StringBuilder("callback 提取错误: ").append(this.callback == null ? "callback is null" : this.callback.toString()).toString());
        }
    }
}
