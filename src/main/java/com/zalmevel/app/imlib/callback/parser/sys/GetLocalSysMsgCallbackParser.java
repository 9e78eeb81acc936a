/*
 * Answers a request for system messages stored locally with a list of Message objects sent to a
 * ResultCallback. On success each message in datas has its msg string decoded into a Msg. On
 * failure the status from getResultMsg goes to onError, and no list is built.
 */
package com.zalmevel.app.imlib.callback.parser.sys;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地获取系统消息回调解析器
 */
public class GetLocalSysMsgCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonData) throws JSONException, RemoteException {
        super.parse(jsonData);
        if (callback instanceof ResultCallback<?>) {
            // This local variable shadows the callback field; the else branch below reads the
            // field.
            ResultCallback<ArrayList<Message>> callback = (ResultCallback<ArrayList<Message>>) this.callback;
            ErrorMsg errorMsg = getResultMsg(jsonData);
            if (errorMsg.isSuccess()) {
                // The list starts empty, so a successful reply without datas yields an empty list
                // rather than null.
                ArrayList<Message> messages = new ArrayList<>();
                if (jsonData.has("datas")) {
                    messages = GsonUtil.getObjects(jsonData.getJSONArray("datas").toString(), Message.class);
                    for (Message message : messages) {
                        // Each message's raw msg JSON string is decoded into Msg and attached, so
                        // receivers get the structured content.
                        message.setMsgO(GsonUtil.getObject(message.getMsg(), Msg.class));
                    }
                }
                callback.onSuccess(messages);
            } else {
                callback.onError(errorMsg);
            }
        } else {
            // A callback of any other type, or null, gets no answer; the mismatch is only logged.
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
        }
    }

}
