/*
 * Reads a group-destroyed push and takes the group id, the acting user and the time from the
 * response. These are passed to onGroupDestroyed.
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

public class NotifyDestroyGroupParser extends CallbackParser {

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        // group_id is read as a string and converted by NumberUtil, so both numeric and string ids
        // in the JSON are accepted.
        long groupId = NumberUtil.parseLong(response.optString("group_id"));
        int type = response.optInt("type");
        // getJSONObject throws JSONException when "user" is missing or is not an object, so such a
        // push never reaches the handler.
        JSONObject jsonObject = response.getJSONObject("user");
        User user = GsonUtil.getObject(jsonObject.toString(), User.class);
        long time = response.optLong("time");

        LibHandlerStub.getInstance().getNoticeHandler().onGroupDestroyed(groupId, time, user);
    }
}
