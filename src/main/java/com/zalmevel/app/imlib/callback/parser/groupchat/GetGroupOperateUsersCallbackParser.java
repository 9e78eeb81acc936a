/*
 * Returns the users involved in a group operation to a ResultCallback, turning the reply's "users"
 * array into User objects with Gson. A successful reply without that array yields an empty list.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupOperateUsersCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject callbackObj) throws JSONException, RemoteException {
        super.parse(callbackObj);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback callbackIns = (ResultCallback) callback;
        ErrorMsg msg = getResultMsg(callbackObj);
        if (msg.isSuccess()) {
            List<User> users = new ArrayList<>();
            if (callbackObj.has("users")) {
                // The array is turned back into text for Gson, so each element must match the User
                // layout. getJSONArray throws JSONException if users holds something other than an
                // array.
                JSONArray groupsArray = callbackObj.getJSONArray("users");
                users = GsonUtil.getObjects(groupsArray.toString(),User.class);
            }
            callbackIns.onSuccess(users);
        }
        else {
            callbackIns.onError(msg);
        }
    }
}
