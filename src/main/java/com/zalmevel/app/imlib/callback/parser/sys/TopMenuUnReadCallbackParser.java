/*
 * Reports the outcome of a top-menu unread request to a Callback whose onSuccess takes no value. A
 * failure flagged as sensitive is first handed to SensitiveUtils and then reported with its
 * message blanked. Any other failure with an empty message gets the text that sdkErrorCode maps
 * its code to.
 */
package com.zalmevel.app.imlib.callback.parser.sys;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TopMenuUnReadCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject jsonData) throws JSONException, RemoteException {
        super.parse(jsonData);
        if (callback instanceof Callback) {
            Callback callback = (Callback) this.callback;
            ErrorMsg errorMsg = getResultMsg(jsonData);
            if (errorMsg.isSuccess()) {
                callback.onSuccess();
            } else if (SensitiveUtils.isSensitiveErrorWithToast(errorMsg)) {
                SensitiveUtils.detectSensitiveAndToast(errorMsg);
                errorMsg.setErrorMsg("");
                callback.onError(errorMsg);
            } else {
                // An empty message is replaced only when sdkErrorCode returns non-empty text for
                // the code; otherwise the error goes out unchanged.
                if (errorMsg != null && TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                    String str = CallbackParser.sdkErrorCode(errorMsg.getErrorCode());
                    if (!TextUtils.isEmpty(str)) {
                        errorMsg.setErrorMsg(str);
                    }
                }

                callback.onError(errorMsg);
            }
        } else {
            // A callback of another type, or null, gets neither onSuccess nor onError; only this
            // log line is written.
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
        }
    }
}
