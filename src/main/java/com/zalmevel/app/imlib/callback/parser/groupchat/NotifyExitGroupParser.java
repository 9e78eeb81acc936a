/*
 * Turns a member-left-group push into an onPeopleExitGroup call. The call carries a Group built
 * from group_id and type, together with the departing User.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyExitGroupParser extends CallbackParser {

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        // Pushes that lack either key are ignored silently. The check also keeps the getJSONObject
        // call below from throwing on a missing "user".
        if (!(response.has("group_id") && response.has("user"))) {
            return;
        }
        User user = GsonUtil.getObject(response.getJSONObject("user").toString(), User.class);
        // A user that maps to null is also dropped rather than reported.
        if (user == null) {
            return;
        }
        long groupId = NumberUtil.parseLong(response.optString("group_id"));
        int type = response.optInt("type");
        Group group = new Group(groupId, type);
        LibHandlerStub.getInstance().getNoticeHandler().onPeopleExitGroup(group, user);
    }
}
