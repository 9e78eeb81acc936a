/*
 * Completes requests whose success carries no data. The callback must be a plain Callback, and
 * success calls onSuccess with no arguments. Failures are passed on after one of two adjustments:
 * a sensitive-content toast with the message cleared, or a fallback message looked up from the
 * error code.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单一结果回调解析
 *
 */
public class SimpleCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        // A null or wrongly typed callback is logged and the response dropped.
        if (!(callback instanceof Callback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        Callback callback = (Callback) this.callback;
        ErrorMsg errorMsg = getResultMsg(jsonObject);
        if (errorMsg.isSuccess()) {
            callback.onSuccess();
        } else {
            // For sensitive-content errors the toast is shown first, then the text is cleared, so
            // onError receives an empty message.
            if (SensitiveUtils.isSensitiveErrorWithToast(errorMsg)) {
                SensitiveUtils.detectSensitiveAndToast(errorMsg);
                errorMsg.setErrorMsg("");
                callback.onError(errorMsg);
            } else {
                // 错误信息为空时，取 code 对应的文本
                if (errorMsg != null && TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                    // sdkErrorCode maps the code to text; an empty lookup leaves the message as it
                    // was instead of overwriting it.
                    String msg = CallbackParser.sdkErrorCode(errorMsg.getErrorCode());
                    if (!TextUtils.isEmpty(msg)) {
                        errorMsg.setErrorMsg(msg);
                    }
                }
                callback.onError(errorMsg);
            }
        }
    }
}
