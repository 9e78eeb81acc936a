/*
 * Reports members invited into a group. After checking for invitee, inviter and group_id, it maps
 * the inviter and the invitee array to Users. These are passed to onPeopleInvited with a Group
 * that holds only the id.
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

public class NotifyInviteToGroupParser extends CallbackParser {

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        if (!response.has("invitee") || !response.has("inviter") || !response.has("group_id")) {
            return;
        }
        long groupId = NumberUtil.parseLong(response.optString("group_id"));
        // Only the id is set on this Group; the group type is not read from the push.
        Group group = new Group();
        group.setGroup_id(groupId);
        User inviter = GsonUtil.getObject(response.getJSONObject("inviter").toString(), User.class);
        ArrayList<User> invitees = GsonUtil.getObjects(response.getJSONArray("invitee").toString(), User.class);
        // A null inviter, a null list or an empty invitee array ends the call without notifying.
        if (inviter == null || invitees == null || invitees.size() <= 0) {
            return;
        }
        LibHandlerStub.getInstance().getNoticeHandler().onPeopleInvited(group, inviter, invitees);
    }
}
