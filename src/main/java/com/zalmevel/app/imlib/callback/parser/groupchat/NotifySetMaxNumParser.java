/*
 * Forwards a group id and a maximum number to the notice handler's onSetGroupMaxNum. Both values
 * are read as strings and converted by NumberUtil.parseLong.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.NumberUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySetMaxNumParser extends CallbackParser {
    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);
        if (jsonObject.has("group_id")) {
            long groupId = NumberUtil.parseLong(jsonObject.optString("group_id"));
            // Only "group_id" is checked, but "max_num" is read with optString, so a missing key
            // does not throw at this point.
            long maxNum = NumberUtil.parseLong(jsonObject.optString("max_num"));
            LibHandlerStub.getInstance().getNoticeHandler().onSetGroupMaxNum(groupId, maxNum);
        }
    }
}
