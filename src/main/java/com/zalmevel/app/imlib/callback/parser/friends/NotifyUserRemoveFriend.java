/*
 * Turns a friend-removal notice into a call on the notice handler. After the base parse, the
 * "from" and "to" objects are each turned into a User with Gson, and the pair is passed to
 * onUserRemoveFriend.
 */
package com.zalmevel.app.imlib.callback.parser.friends;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUserRemoveFriend extends CallbackParser {

    @Override
    public void parse(JSONObject callbackObj) throws JSONException, RemoteException {
        super.parse(callbackObj);
        // If either key is missing, the notice is dropped with no handler call and no log.
        if (callbackObj.has("from") && callbackObj.has("to")) {
            User from = GsonUtil.getObject(callbackObj.getJSONObject("from").toString(), User.class);
            User to = GsonUtil.getObject(callbackObj.getJSONObject("to").toString(), User.class);
            LibHandlerStub.getInstance().getNoticeHandler()
                    .onUserRemoveFriend(from, to);
        }
    }
}
