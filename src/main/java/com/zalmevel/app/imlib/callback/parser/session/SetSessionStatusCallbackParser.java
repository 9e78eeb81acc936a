/*
 * Reports the outcome of a session status change to a ResultCallback. On success it passes a
 * SetSessionStatusResult carrying only read_count; on failure it passes the status read by
 * getResultMsg.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.SetSessionStatusResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetSessionStatusCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject jsonData) throws JSONException, RemoteException {
        super.parse(jsonData);
        if (callback instanceof ResultCallback<?>) {
            ResultCallback<SetSessionStatusResult> resultCallback = (ResultCallback<SetSessionStatusResult>) callback;
            ErrorMsg errorMsg = getResultMsg(jsonData);
            if (errorMsg.isSuccess()) {
                // Unlike the search parsers, the result is built by hand and only on success.
                // optInt gives 0 when read_count is missing or not numeric, so {"read_count":3}
                // gives 3 and {} gives 0.
                SetSessionStatusResult result = new SetSessionStatusResult();
                result.setRead_count(jsonData.optInt("read_count"));
                resultCallback.onSuccess(result);
            } else {
                resultCallback.onError(errorMsg);
            }
        } else {
            // Any callback of another type, or null, gets no reply; the mismatch is only logged.
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
        }
    }
}
