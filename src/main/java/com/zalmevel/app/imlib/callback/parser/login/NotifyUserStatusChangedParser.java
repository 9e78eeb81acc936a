/*
 * Pushes a user status change to the notice handler by mapping the "status" object to Status and
 * passing it to onStatusChanged. getJSONObject throws JSONException when "status" is missing or
 * not an object, so no notice is sent in that case.
 */
package com.zalmevel.app.imlib.callback.parser.login;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.Status;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyUserStatusChangedParser extends CallbackParser{

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        Status status = GsonUtil.getObject(jsonObject.getJSONObject("status").toString(), Status.class);
        LibHandlerStub.getInstance().getNoticeHandler().onStatusChanged(status);
    }
}
