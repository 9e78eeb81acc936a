/*
 * Reports members removed from a group. The kicker and the kickee array are mapped to Users and
 * passed, with a Group built from group_id and type, to onPeopleBeKickGroup.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyKickGroupMemberParser extends CallbackParser {

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        // The key checks keep getJSONObject and getJSONArray below from throwing on absent keys.
        // The mapped values are then passed on as they come.
        if (!response.has("kickee") || !response.has("kicker") || !response.has("group_id")) {
            return;
        }
        User kicker = GsonUtil.getObject(response.getJSONObject("kicker").toString(), User.class);
        ArrayList<User> kickees = GsonUtil.getObjects(response.getJSONArray("kickee").toString(), User.class);
        long groupId = NumberUtil.parseLong(response.optString("group_id"));
        // optInt yields 0 when "type" is absent, and the Group is built with that 0.
        int type = response.optInt("type");
        Group group = new Group(groupId, type);
        LibHandlerStub.getInstance().getNoticeHandler().onPeopleBeKickGroup(group, kicker, kickees);
    }
}
