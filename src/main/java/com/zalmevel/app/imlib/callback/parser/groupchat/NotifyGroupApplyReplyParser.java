/*
 * Relays a reply to a group join application. It requires group_id, user, tuser and time, then
 * passes the group id, both mapped users and the time to onGroupApplyReply.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyGroupApplyReplyParser extends CallbackParser {

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        // All four keys must be present, and a single missing key drops the whole push. These
        // checks also keep the getJSONObject calls below from failing on absent keys.
        if (!response.has("group_id") || !response.has("user") || !response.has("tuser") || !response.has("time")) {
            return;
        }
        long groupId = NumberUtil.parseLong(response.optString("group_id"));
        User user = GsonUtil.getObject(response.getJSONObject("user").toString(), User.class);
        User tUser = GsonUtil.getObject(response.getJSONObject("tuser").toString(), User.class);
        long time = response.optLong("time");

        LibHandlerStub.getInstance().getNoticeHandler().onGroupApplyReply(groupId, user, tUser, time);
    }
}
