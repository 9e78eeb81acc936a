/*
 * Gives a ResultCallback one Message taken from the data object of a reply. The body inside that
 * message arrives as a JSON string, so it is decoded a second time into a Msg and attached with
 * setMsgO.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMsgByMsgIdParser extends CallbackParser {
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (this.callback instanceof ResultCallback) {
            ResultCallback resultCallback = (ResultCallback) this.callback;
            ErrorMsg resultMsg = getResultMsg(json);
            // Needs both a success status and a data key; without either, onError gets the reply's
            // ErrorMsg, even when the status itself was a success.
            if (resultMsg.isSuccess() && json.has("data")) {
                Message message = GsonUtil.getObject(json.optJSONObject("data").toString(), Message.class);
                message.setMsgO(GsonUtil.getObject(message.getMsg(), Msg.class));
                resultCallback.onSuccess(message);
            } else {
                resultCallback.onError(resultMsg);
            }
        } else {
            WLog.e(new StringBuilder("callback 提取错误: ").append(this.callback == null ? "callback is null" : this.callback.toString()).toString());
        }
    }
}
