/*
 * Completes a withdraw-history request. A ResultCallback gets a WithdrawHistoryResult built from
 * the whole payload when getResultMsg reports success, or the ErrorMsg otherwise. A bad callback
 * is logged through AppLog rather than WLog.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.WithdrawHistoryResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息撤回历史返回
 *
 */
public class WithdrawHistoryCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        // A null or non-ResultCallback callback is logged and the response discarded, so the
        // requester gets neither success nor error.
        if (!(callback instanceof ResultCallback)) {
            AppLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        ResultCallback callback = (ResultCallback) this.callback;
        ErrorMsg errorMsg = getResultMsg(jsonObject);
        if (errorMsg.isSuccess()) {
            WithdrawHistoryResult result = GsonUtil.getObject(
                    jsonObject.toString(),
                    WithdrawHistoryResult.class
            );
            callback.onSuccess(result);
        } else {
            // Passed through unchanged, with no code-to-text fallback.
            callback.onError(errorMsg);
        }
    }
}
