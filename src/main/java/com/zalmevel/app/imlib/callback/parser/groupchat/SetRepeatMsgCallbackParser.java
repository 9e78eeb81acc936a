/*
 * Delivers either a SetRepeatMsgResult, mapped by GsonUtil from the whole reply, or the ErrorMsg
 * from getResultMsg to a ResultCallback. Other callback types are logged under "IM_SDK" with the
 * parser's name, and the reply is ignored. For a matching callback the raw reply is logged at
 * debug level before the outcome is decided.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.SetRepeatMsgResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetRepeatMsgCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        if (!(callback instanceof ResultCallback)) {
            LogUtils.e("IM_SDK", "SetRepeatMsgCallbackParser 提取错误: " +
                    (callback == null ? "callback is null" : callback.toString()));
            return;
        }



        LogUtils.d("IM_SDK", "SetRepeatMsgCallbackParser callback: \n" + jsonObject.toString());

        @SuppressWarnings("unchecked")
        ResultCallback<SetRepeatMsgResult> resultCallback = (ResultCallback<SetRepeatMsgResult>) callback;

        ErrorMsg errorMsg = getResultMsg(jsonObject);
        if (errorMsg.isSuccess()) {
            // Mapping happens only on success, so an error reply's payload is never deserialised.
            SetRepeatMsgResult setRepeatMsgResult = GsonUtil.getObject(jsonObject.toString(), SetRepeatMsgResult.class);
            resultCallback.onSuccess(setRepeatMsgResult);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
