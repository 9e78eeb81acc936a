/*
 * Handles a server notice that a message was edited. The payload becomes a
 * NotifyEditMsgRequestResult, and the nested message body, held as a JSON string, is parsed into a
 * Msg object on either the group or the single-chat copy. The result is then handed to the notice
 * handler.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.result.NotifyEditMsgRequestResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知服务器消息编辑
 *
 */
public class NotifyEditMsgParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);
        NotifyEditMsgRequestResult result = GsonUtil.getObject(jsonObject.toString(), NotifyEditMsgRequestResult.class);
        if (result != null && result.getSource() != null) {
            // Source flag 1 selects the group copy; any other value, 0 included, is treated as
            // single chat.
            if (result.getSource().getFlag() == 1) {
                // 群聊
                Message groupMsg = result.getGroup_data();
                // An empty body string is left unparsed, so msgO stays as it was deserialized.
                if (groupMsg != null && !TextUtils.isEmpty(groupMsg.getMsg())) {
                    String msgJson = groupMsg.getMsg();
                    groupMsg.setMsgO(GsonUtil.getObject(msgJson, Msg.class));
                }
            } else {
                // 单聊
                Message singleMsg = result.getSingle_data();
                if (singleMsg != null && !TextUtils.isEmpty(singleMsg.getMsg())) {
                    String msgJson = singleMsg.getMsg();
                    singleMsg.setMsgO(GsonUtil.getObject(msgJson, Msg.class));
                }
            }
        }
        // Reached even when the result or its source is null, so the handler can receive a null or
        // unenriched result.
        LibHandlerStub.getInstance().getNoticeHandler().onNotifyEditMsgRequest(result);
    }
}
