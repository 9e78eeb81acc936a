/*
 * Answers a ResultCallback with either a SetMsgEmojiReplyResult mapped from the whole reply or the
 * ErrorMsg from getResultMsg. A callback of another type is logged under the "IM_SDK" tag and the
 * reply ignored. A matching callback also gets the raw reply logged at debug level.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.SetMsgEmojiReplyResult;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetGroupMsgEmojiReplayCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        if (!(callback instanceof ResultCallback)) {
            LogUtils.e("IM_SDK", "callback 提取错误: " +
                    (callback == null ? "callback is null" : callback.toString()));
            return;
        }

        // The debug log comes after the type check, so replies for a mismatched callback are not
        // logged in full.
        LogUtils.d("IM_SDK", "SetGroupMsgEmojiReplay callback: \n" + jsonObject.toString());

        @SuppressWarnings("unchecked")
        ResultCallback<SetMsgEmojiReplyResult> resultCallback =
                (ResultCallback<SetMsgEmojiReplyResult>) callback;

        ErrorMsg errorMsg = getResultMsg(jsonObject);
        if (errorMsg.isSuccess()) {
            // The whole reply object is mapped rather than a nested field, so the result's fields
            // are read from the top level of the JSON.
            SetMsgEmojiReplyResult setMsgEmojiReplyResult = GsonUtil
                    .getObject(jsonObject.toString(), SetMsgEmojiReplyResult.class);
            resultCallback.onSuccess(setMsgEmojiReplyResult);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
