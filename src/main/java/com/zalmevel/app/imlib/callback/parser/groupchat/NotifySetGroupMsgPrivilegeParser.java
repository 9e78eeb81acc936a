/*
 * Reads a group id, a list of User objects and a maximum count from a notice and passes them to
 * the notice handler's onGroupMsgPrivilegeChanged. The "group_id", "users" and "max_num" keys must
 * all be present, or nothing is dispatched.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifySetGroupMsgPrivilegeParser extends CallbackParser {

    @SuppressWarnings("Duplicates")
    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);
        if (jsonObject.has("group_id")
                && jsonObject.has("users")
                && jsonObject.has("max_num")) {
            // optString yields the text form whether "group_id" arrives as a JSON number or as a
            // string, and NumberUtil.parseLong turns that text into the id.
            long groupId = NumberUtil.parseLong(jsonObject.optString("group_id"));
            // getJSONArray throws JSONException when "users" is not an array, and parse lets that
            // exception propagate.
            JSONArray jsonArray = jsonObject.getJSONArray("users");
            List<User> users = GsonUtil.getObjects(jsonArray.toString(), User.class);
            int maxNum = jsonObject.optInt("max_num");
            LibHandlerStub.getInstance().getNoticeHandler().onGroupMsgPrivilegeChanged(groupId, users, maxNum);
        }
    }
}
