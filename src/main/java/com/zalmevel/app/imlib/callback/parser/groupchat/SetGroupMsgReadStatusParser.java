/*
 * Reports a read-status reply to a plain Callback as onSuccess or onError(ErrorMsg), with no
 * result payload. Success is decided by getResultMsg plus one extra accepted error code. A
 * callback of another type is logged and the reply dropped.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SetGroupMsgReadStatusParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        if (!(callback instanceof Callback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        Callback resultCallback = (Callback) callback;
        ErrorMsg errorMsg = getResultMsg(jsonObject);
        // error code 1214 is reported as success as well
        if (errorMsg.isSuccess() || errorMsg.getErrorCode() == 1214) {
            resultCallback.onSuccess();
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
