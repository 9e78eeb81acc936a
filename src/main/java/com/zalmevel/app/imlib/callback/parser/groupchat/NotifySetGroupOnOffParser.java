/*
 * Reads a group id and two integer codes, "flag" and "on_off", from a notice and passes them to
 * the notice handler's onGroupOnOff. All three keys must be present before anything is read.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.NumberUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySetGroupOnOffParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);
        if (jsonObject.has("group_id")
                && jsonObject.has("flag")
                && jsonObject.has("on_off")) {
            long groupId = NumberUtil.parseLong(jsonObject.optString("group_id"));
            // getInt, unlike optInt, throws JSONException when a value cannot be read as an int,
            // so a malformed code aborts parse rather than becoming 0.
            int flag = jsonObject.getInt("flag");
            int onOff = jsonObject.getInt("on_off");
            LibHandlerStub.getInstance().getNoticeHandler().onGroupOnOff(groupId, flag, onOff);
        }
    }
}
