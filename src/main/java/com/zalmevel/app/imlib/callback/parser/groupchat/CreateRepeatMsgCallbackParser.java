/*
 * Passes the result of creating a repeat message to a ResultCallback. After the base parse, the
 * reply is logged in full under the IM_SDK tag and its status is read with getResultMsg. On
 * success Gson maps the whole reply onto RepeatMsgResult, and any other status goes to onError.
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

public class CreateRepeatMsgCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject callbackObj) throws JSONException, RemoteException {
        super.parse(callbackObj);
        if (!(callback instanceof ResultCallback)) {
            // A wrong callback type is logged through LogUtils with this parser's name in the
            // text, and the call ends without reporting anything.
            LogUtils.e("IM_SDK", "CreateRepeatMsgCallbackParser 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        LogUtils.d("IM_SDK", "CreateRepeatMsgCallbackParser callback: \n" + callbackObj.toString());
        ResultCallback callbackIns = (ResultCallback) callback;
        ErrorMsg msg = getResultMsg(callbackObj);
        if (msg.isSuccess()) {
            RepeatMsgResult result = GsonUtil.getObject(callbackObj.toString(), RepeatMsgResult.class);
            callbackIns.onSuccess(result);
        }
        else {
            callbackIns.onError(msg);
        }
    }
}
