/*
 * Turns a native response to a repeat-message sync into a RepeatMsgResult for the caller's
 * ResultCallback. After the base parse step, the callback must be a ResultCallback, or the
 * response is only logged. A failed result message goes to onError. On success, the whole response
 * object is mapped by Gson and passed to onSuccess.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述:  同步重复消息回调解析器
 **/
public class SyncRepeatMsgCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject obj) throws JSONException, RemoteException {
        super.parse(obj);

        // instanceof is also false for null, so a missing callback is logged here and nothing is
        // reported.
        if (!(callback instanceof ResultCallback)) {
            LogUtils.e("IM_SDK", "SyncRepeatMsgCallbackParser 提取错误: "
                    + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        LogUtils.d("IM_SDK","SyncRepeatMsgCallbackParser callback: \n" + obj.toString());
        ResultCallback<RepeatMsgResult> resultCallback = (ResultCallback<RepeatMsgResult>) callback;

        ErrorMsg errorMsg = getResultMsg(obj);
        if (!errorMsg.isSuccess()) {
            resultCallback.onError(errorMsg);
            return;
        }

        // The full JSON is deserialized, so RepeatMsgResult fields are filled from top-level keys
        // of the response.
        RepeatMsgResult result = GsonUtil.getObject(obj.toString(), RepeatMsgResult.class);
        resultCallback.onSuccess(result);
    }
}
