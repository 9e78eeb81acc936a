/*
 * Delivers one page of system messages to a PageResultCallback. Messages from datas are decoded,
 * with each msg string turned into a Msg, before the status is looked at. As a result, a failed
 * reply that still carries messages is handed over as a page rather than as an error.
 */
package com.zalmevel.app.imlib.callback.parser.sys;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取系统消息回调解析器
 */
public class GetSysMsgCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonData) throws JSONException, RemoteException {
        super.parse(jsonData);
        if (callback instanceof PageResultCallback<?>) {
            PageResultCallback<Message> callback = (PageResultCallback<Message>) this.callback;
            List<Message> messageList = new ArrayList<>();
            if (jsonData.has("datas")) {
                messageList = GsonUtil.getObjects(jsonData.getJSONArray("datas").toString(), Message.class);
                for (Message message : messageList) {
                    message.setMsgO(GsonUtil.getObject(message.getMsg(), Msg.class));
                }
            }

            // optInt gives 0 for a missing key, so the second argument of onSuccess is true when
            // end_flag is 0 or absent. For example, end_flag 1 gives false.
            int endFlag = jsonData.optInt("end_flag");

            ErrorMsg errorMsg = getResultMsg(jsonData);
            if (errorMsg.isSuccess()) {
                callback.onSuccess(messageList, endFlag == 0);
            } else if (messageList.isEmpty()) {
                callback.onError(errorMsg);
            } else {
                callback.onSuccess(messageList, false);
            }
        } else {
            // A callback that is not a PageResultCallback, or a null one, receives nothing beyond
            // this log entry.
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
        }
    }
}
