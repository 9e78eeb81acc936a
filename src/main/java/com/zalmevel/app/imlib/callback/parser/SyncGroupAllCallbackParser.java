/*
 * Completes a full group sync request once a ResultCallback is in place. A successful status turns
 * the entire payload into a GroupSyncAllResult for onSuccess. Any other status sends the ErrorMsg
 * from getResultMsg to onError.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GroupSyncAllResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncGroupAllCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        // When the callback is missing or of another type, the response is logged and dropped, and
        // no error reaches the caller.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        ResultCallback callback = (ResultCallback) this.callback;
        ErrorMsg errorMsg = getResultMsg(jsonObject);
        if (errorMsg.isSuccess()) {
            // The whole JSON object is re-serialized, so status fields also land in the result if
            // it declares them.
            GroupSyncAllResult result = GsonUtil.getObject(
                    jsonObject.toString(),
                    GroupSyncAllResult.class
            );
            callback.onSuccess(result);
        } else {
            callback.onError(errorMsg);
        }
    }
}
