/*
 * Turns the server reply to a message emoji-reply sync request into a result for the waiting
 * ResultCallback. After the base parse, a callback of any other type is logged and dropped.
 * Otherwise getResultMsg decides success: on success the whole response is mapped with Gson onto
 * MsgEmojiReplyData and passed to onSuccess, and on failure the ErrorMsg goes to onError.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MsgEmojiReplyData;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSyncMsgEmojiReplyCallbackParser extends CallbackParser {
    private static final String TAG = "IM_SDK";

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        // A null callback also fails instanceof, so the null case ends up in this log-and-return
        // branch.
        if (!(callback instanceof ResultCallback)) {
            LogUtils.e(TAG, "callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        LogUtils.d(TAG, "GetSyncMsgEmojiReply callback: \n" + response.toString());
        ResultCallback resultCallback = (ResultCallback) callback;
        ErrorMsg errorMsg = getResultMsg(response);
        if (errorMsg.isSuccess()) {
            MsgEmojiReplyData data = GsonUtil.getObject(response.toString(), MsgEmojiReplyData.class);
            resultCallback.onSuccess(data);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
