/*
 * Completes a set-group-top-message request. The callback held by the base parser must be a
 * ResultCallback. The status from getResultMsg decides the outcome: success delivers a
 * SetGroupTopMsgResult built from the whole payload, and failure passes the ErrorMsg on.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.SetGroupTopMsgResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置群聊置顶消息
 *
 */
public class SetGroupTopMsgParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        // A null or wrongly typed callback is logged and the response dropped, so the caller is
        // never notified.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        ResultCallback callback = (ResultCallback) this.callback;
        ErrorMsg errorMsg = getResultMsg(jsonObject);
        if (errorMsg.isSuccess()) {
            SetGroupTopMsgResult result = GsonUtil.getObject(
                    jsonObject.toString(),
                    SetGroupTopMsgResult.class
            );
            callback.onSuccess(result);

        } else {
            // The error goes out unchanged, without the code-to-text fallback that
            // SimpleCallbackParser applies.
            callback.onError(errorMsg);
        }
    }
}
