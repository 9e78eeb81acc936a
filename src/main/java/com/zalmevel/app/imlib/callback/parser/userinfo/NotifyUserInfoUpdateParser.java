/*
 * Sends a user-info update to the notice handler of the LibHandlerStub singleton rather than to a
 * request callback, with a Gson-parsed User and a mask value.
 */
package com.zalmevel.app.imlib.callback.parser.userinfo;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUserInfoUpdateParser extends CallbackParser {
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);

        // Stays null when the JSON has no "user" object, and the handler is still called with that
        // null.
        User user = null;
        if (json.has("user")) {
            JSONObject userObject = json.getJSONObject("user");
            String userStr = userObject.toString();
            user = GsonUtil.getObject(userStr, User.class);
        }
        // optLong gives 0 when "mask" is missing.
        LibHandlerStub.getInstance().getNoticeHandler().onUserInfoUpdate(json.optLong("mask"), user);
    }
}
