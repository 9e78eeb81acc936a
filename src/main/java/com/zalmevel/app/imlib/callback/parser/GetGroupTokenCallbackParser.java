/*
 * Gives a ResultCallback a single string from a token reply: the token when present, else the
 * qrcode value. On failure a blank error message is filled from sdkErrorCode before onError; an
 * unusable callback is only logged.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupTokenCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (this.callback instanceof ResultCallback) {
            ResultCallback resultCallback = (ResultCallback) this.callback;
            ErrorMsg resultMsg = getResultMsg(json);
            if (resultMsg.isSuccess()) {
                String token = json.optString("token");
                String result = json.optString("qrcode");
                // A non-empty token wins over qrcode; when both keys are missing, optString yields
                // an empty string, and that empty string is still passed to onSuccess.
                if (!TextUtils.isEmpty(token)) {
                    result = token;
                }
                resultCallback.onSuccess(result);
                return;
            }
            if (TextUtils.isEmpty(resultMsg.getErrorMsg())) {
                resultMsg.setErrorMsg(sdkErrorCode(resultMsg.getErrorCode()));
            }
            resultCallback.onError(resultMsg);
            return;
        }
        WLog.e(new StringBuilder("callback 提取错误: ").append(this.callback == null ? "callback is null" : this.callback.toString()).toString());
    }
}
