/*
 * Reports the outcome of cancelling a group message withdrawal through a plain Callback, which
 * carries no payload. Success calls onSuccess() and any other status passes the ErrorMsg from
 * getResultMsg to onError.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelGroupMsgWithdrawParser extends CallbackParser {
    @Override
    public void parse(JSONObject callbackObj) throws JSONException, RemoteException {
        super.parse(callbackObj);
        // The check is against Callback rather than ResultCallback, since success here has no
        // result object to hand over.
        if (!(callback instanceof Callback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        Callback callbackIns = (Callback) callback;
        ErrorMsg msg = getResultMsg(callbackObj);
        if (msg.isSuccess()) {
            callbackIns.onSuccess();
        }
        else {
            callbackIns.onError(msg);
        }
    }
}
