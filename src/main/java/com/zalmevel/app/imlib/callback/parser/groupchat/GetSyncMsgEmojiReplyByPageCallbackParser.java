/*
 * Delivers one page of emoji replies for messages to a ResultCallback. After the base parse, a
 * wrong callback type is logged through LogUtils and ends the call. Otherwise the full reply is
 * logged under IM_SDK. On success Gson maps the whole reply onto MsgEmojiReplyByPageData, while
 * other statuses go to onError with the ErrorMsg from getResultMsg.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MsgEmojiReplyByPageData;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSyncMsgEmojiReplyByPageCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject callbackObj) throws JSONException, RemoteException {
        super.parse(callbackObj);
        if (!(callback instanceof ResultCallback)) {
            LogUtils.e("IM_SDK", "callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        // The log runs before the status check, so both successful and failed replies are printed
        // in full.
        LogUtils.d("IM_SDK", "GetSyncMsgEmojiReplyByPage callback: \n" + callbackObj.toString());
        ResultCallback callbackIns = (ResultCallback) callback;
        ErrorMsg msg = getResultMsg(callbackObj);
        if (msg.isSuccess()) {
            MsgEmojiReplyByPageData result = GsonUtil.getObject(callbackObj.toString(), MsgEmojiReplyByPageData.class);
            callbackIns.onSuccess(result);
        }
        else {
            callbackIns.onError(msg);
        }
    }
}
