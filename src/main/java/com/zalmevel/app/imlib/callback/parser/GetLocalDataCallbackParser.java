/*
 * Maps a successful reply as a whole into a GetLocalChatResult and, after calling its resolveMsg,
 * hands it to a ResultCallback. A failure status passes the ErrorMsg to onError, and a callback of
 * any other type is only logged.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GetLocalChatResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocalDataCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (this.callback instanceof ResultCallback) {
            ResultCallback resultCallback = (ResultCallback) this.callback;
            ErrorMsg resultMsg = getResultMsg(json);
            if (resultMsg.isSuccess()) {
                GetLocalChatResult getLocalChatResult = GsonUtil.getObject(json.toString(), GetLocalChatResult.class);
                // resolveMsg runs before onSuccess, so the callback receives the result after that
                // step; moving this call later would hand out the result before it.
                getLocalChatResult.resolveMsg();
                resultCallback.onSuccess(getLocalChatResult);
            } else {
                resultCallback.onError(resultMsg);
            }
        } else {
            WLog.e(new StringBuilder("callback 提取错误: ").append(this.callback == null ? "callback is null" : this.callback.toString()).toString());
        }
    }
}
