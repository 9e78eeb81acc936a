/*
 * Maps an advanced message-search session response to RawMsgAdvanceSessionResult for a
 * ResultCallback. The whole response is deserialized before the result code is checked, but that
 * object is used only on success. Failures go to onError.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.RawMsgAdvanceSessionResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgAdvanceSearchSessionParser extends CallbackParser{
    @Override
    public void parse(JSONObject obj) throws JSONException, RemoteException {
        super.parse(obj);

        // A null or non-ResultCallback callback is logged here and never called.
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: "
                    + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        ResultCallback<RawMsgAdvanceSessionResult> resultCallback = (ResultCallback<RawMsgAdvanceSessionResult>) callback;

        // Gson reads the top-level response keys; no field of obj is selected first.
        RawMsgAdvanceSessionResult sessionList = GsonUtil.getObject(obj.toString(), RawMsgAdvanceSessionResult.class);

        ErrorMsg errorMsg = getResultMsg(obj);

        if (!errorMsg.isSuccess()) {
            // 回调函数只有成功和失败两个, 所以所有错误统一回调给调用者即可
            resultCallback.onError(errorMsg);
            return;
        }

        resultCallback.onSuccess(sessionList);
    }
}
