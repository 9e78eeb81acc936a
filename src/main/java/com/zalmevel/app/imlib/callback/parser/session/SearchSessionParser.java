/*
 * Delivers the reply to a plain session search. Gson maps the whole JSON reply onto
 * RawSearchSessionResult, and the status from getResultMsg picks between onSuccess with that
 * object and onError with the status.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.RawSearchSessionResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSessionParser extends CallbackParser {
    @Override
    public void parse(JSONObject jsonData) throws JSONException, RemoteException {
        super.parse(jsonData);
        if (callback instanceof ResultCallback<?>){
            ResultCallback<RawSearchSessionResult> resultCallback = (ResultCallback<RawSearchSessionResult>)callback;
            // Mapping happens before the status check, so a failed reply is still parsed into a
            // result object, which is then dropped. Its fields must line up with the reply's
            // top-level keys.
            RawSearchSessionResult result = GsonUtil.getObject(jsonData.toString(), RawSearchSessionResult.class);
            ErrorMsg errorMsg = getResultMsg(jsonData);
            if (errorMsg.isSuccess()) {
                resultCallback.onSuccess(result);
            } else {
                resultCallback.onError(errorMsg);
            }
        } else {
            // Without a ResultCallback, including a null one, no onSuccess or onError happens and
            // only an error is logged.
            WLog.e("callback 提取错误: " + (callback == null? "callback is null":callback.toString()));
        }
    }
}
