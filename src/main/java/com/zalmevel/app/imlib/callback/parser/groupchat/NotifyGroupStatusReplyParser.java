/*
 * Forwards a group status reply push to onNotifyGroupStatusReply, with the parsed group id and the
 * User mapped from the "user" value.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyGroupStatusReplyParser extends CallbackParser {

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        if (response != null) {
            // Missing keys, a non-numeric group_id rejected by Long.parseLong, and a handler
            // failure all end in the catch block, which prints the error and drops the push.
            try {
                String groupIdStr = response.getString("group_id");
                User user = GsonUtil.getObject(response.getString("user"), User.class);
                LibHandlerStub.getInstance().getNoticeHandler().onNotifyGroupStatusReply(Long.parseLong(groupIdStr), user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
