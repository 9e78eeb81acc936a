/*
 * Extracts a group id, a type code, a User object and a list of message id strings from a notice,
 * then calls onGroupMsgReadStatusChanged on the notice handler. Dispatch needs "group_id", "user"
 * and "msgids" to be present.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySetGroupMsgReadStatusByMsgIdParser extends CallbackParser {

    @SuppressWarnings("Duplicates")
    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);
        if (jsonObject.has("group_id")
                && jsonObject.has("user")
                && jsonObject.has("msgids")) {
            long groupId = NumberUtil.parseLong(jsonObject.optString("group_id"));
            // "type" is not among the required keys, and optInt gives 0 when it is absent or not
            // numeric.
            int type = jsonObject.optInt("type");
            // getJSONObject and getJSONArray throw JSONException when "user" is not an object or
            // "msgids" is not an array, and neither exception is caught inside parse.
            User user = GsonUtil.getObject(jsonObject.getJSONObject("user").toString(), User.class);
            List<String> msgIds = GsonUtil.getObjects(jsonObject.getJSONArray("msgids").toString(), String.class);
            LibHandlerStub.getInstance().getNoticeHandler().onGroupMsgReadStatusChanged(groupId, type, user, msgIds);
        }
    }
}
