/*
 * Hands the reply to an advanced session search to the waiting request. Gson maps the whole JSON
 * reply onto RawSearchAdvanceSessionResult. The status that getResultMsg reads from the same reply
 * then decides whether the ResultCallback gets onSuccess with that object or onError with the
 * status.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.RawSearchAdvanceSessionResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdvanceSessionParser extends CallbackParser {
    @Override
    public void parse(JSONObject jsonData) throws JSONException, RemoteException {
        super.parse(jsonData);
        if (callback instanceof ResultCallback<?>){
            ResultCallback<RawSearchAdvanceSessionResult> resultCallback = (ResultCallback<RawSearchAdvanceSessionResult>)callback;
            // The result is mapped from the entire reply, not from a nested object, so its fields
            // must match top-level keys. It is built even when the status reports an error, and in
            // that case it is never delivered.
            RawSearchAdvanceSessionResult result = GsonUtil.getObject(jsonData.toString(), RawSearchAdvanceSessionResult.class);
            ErrorMsg errorMsg = getResultMsg(jsonData);
            if (errorMsg.isSuccess()) {
                resultCallback.onSuccess(result);
            } else {
                resultCallback.onError(errorMsg);
            }
        } else {
            // A callback that is not a ResultCallback, null included, receives nothing; a log line
            // is the only trace.
            WLog.e("callback 提取错误: " + (callback == null? "callback is null":callback.toString()));
        }
    }
}
