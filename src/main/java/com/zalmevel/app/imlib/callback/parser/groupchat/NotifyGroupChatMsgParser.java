/*
 * Converts a group chat message push into a Message with its decoded Msg body. The Message is
 * delivered to onGroupMsgReceived together with a Group holding the id and type.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyGroupChatMsgParser extends CallbackParser {

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        // Pushes without "data" or "group_id" are dropped before any mapping.
        if (!response.has("data") || !response.has("group_id")) {
            return;
        }
        Message message = GsonUtil.getObject(response.getJSONObject("data").toString(), Message.class);
        // The message's inner msg string is parsed a second time into a Msg object and attached
        // with setMsgO, so handlers get both forms.
        Msg msg = GsonUtil.getObjectForParser(message.getMsg(), Msg.class);
        message.setMsgO(msg);
        long groupId = NumberUtil.parseLong(response.optString("group_id"));
        // getInt throws when "type" is missing, so such a push never reaches the handler.
        int type = response.getInt("type");

        Group group = new Group();
        group.setGroup_id(groupId);
        group.setType(type);

        LibHandlerStub.getInstance().getNoticeHandler().onGroupMsgReceived(group, message);
    }
}
