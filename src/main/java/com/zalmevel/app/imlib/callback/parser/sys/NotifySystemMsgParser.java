/*
 * Delivers a newly received system message to the notice handler. The data object is mapped onto a
 * Message, and its msg string is decoded into Msg.
 */
package com.zalmevel.app.imlib.callback.parser.sys;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySystemMsgParser extends CallbackParser {
    @Override
    public void parse(JSONObject jsonData) throws JSONException, RemoteException {
        // A reply lacking data is skipped without a call; only data is read, and no other
        // top-level key.
        if (jsonData.has("data")) {
            Message message = GsonUtil.getObject(jsonData.getJSONObject("data").toString(), Message.class);
            message.setMsgO(GsonUtil.getObject(message.getMsg(), Msg.class));
            try {
                LibHandlerStub.getInstance().getNoticeHandler().onSystemMsgReceived(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
