/*
 * Reports the outcome of a send to a ResultCallback<String>. On success it passes the "ser_msgid"
 * value; otherwise it passes the ErrorMsg from getResultMsg. Errors that SensitiveUtils flags
 * through isSensitiveErrorWithToast first go to detectSensitiveAndToast. A callback of another
 * type is logged and the reply dropped.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        @SuppressWarnings("unchecked")
        ResultCallback<String> resultCallback = (ResultCallback<String>) callback;

        ErrorMsg errorMsg = getResultMsg(jsonObject);
        if (errorMsg.isSuccess()) {
            resultCallback.onSuccess(jsonObject.optString("ser_msgid"));
        } else if (SensitiveUtils.isSensitiveErrorWithToast(errorMsg)) {
            SensitiveUtils.detectSensitiveAndToast(errorMsg);
            // The error text is cleared after detectSensitiveAndToast has run on it, so onError
            // receives the code with an empty message.
            errorMsg.setErrorMsg("");
            resultCallback.onError(errorMsg);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
