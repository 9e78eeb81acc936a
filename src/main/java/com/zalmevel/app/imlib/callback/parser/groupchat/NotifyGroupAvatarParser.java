/*
 * Reports a group avatar change by passing the group id and the new avatar string from the push to
 * onGroupAvatarChanged.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.NumberUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyGroupAvatarParser extends CallbackParser {

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        // Both keys are checked first, so getString below does not throw for a missing avatar, and
        // a push without either key is ignored.
        if (!response.has("avatar") || !response.has("group_id")) {
            return;
        }
        String avatar = response.getString("avatar");
        long groupId = NumberUtil.parseLong(response.optString("group_id"));
        LibHandlerStub.getInstance().getNoticeHandler().onGroupAvatarChanged(groupId, avatar);
    }
}
