/*
 * Reports a group info change. It needs mask, group_id and data.groupinfo, maps groupinfo onto a
 * Group, and passes that Group with the top-level mask to onGroupInfoChanged.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.Group;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyGroupInfoChangeParser extends CallbackParser {

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        if (!response.has("mask") || !response.has("group_id") || !response.has("data")) {
            return;
        }
        JSONObject jsonObject = response.getJSONObject("data");
        if (!jsonObject.has("groupinfo")) {
            return;
        }
        Group group = GsonUtil.getObject(jsonObject.getJSONObject("groupinfo").toString(), Group.class);
        // When group_mask is 0 but mask is set, mask is copied over. For example, a Group with
        // mask 5 and group_mask 0 leaves with group_mask 5.
        if (group.getGroup_mask() == 0 && group.getMask() != 0) {
            group.setGroup_mask(group.getMask());
        }
        int mask = response.optInt("mask");

        LibHandlerStub.getInstance().getNoticeHandler().onGroupInfoChanged(group, mask);
    }
}
