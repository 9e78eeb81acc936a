/*
 * Maps a group-admin reply onto GetGroupAdminResult for the callback from the base parse. Two
 * early returns filter the reply before any callback is reached, and whatever gets through is
 * split on the status from getResultMsg.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.GetGroupAdminResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupAdminCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject callbackObj) throws JSONException, RemoteException {
        super.parse(callbackObj);
        // An empty reply, or a successful one without a datas array, returns silently, so the callback gets
        // neither success nor error.
        if (callbackObj == null || callbackObj.length() == 0) {
            return;
        }

        JSONArray dataArray = callbackObj.optJSONArray("datas");
        // A failed reply passes this check even with no datas array, so errors still reach
        // onError.
        if (dataArray == null && getResultMsg(callbackObj).isSuccess()) {
            return;
        }

        ResultCallback callbackIns = (ResultCallback) callback;
        ErrorMsg msg = getResultMsg(callbackObj);
        if (msg.isSuccess()) {
            // Gson reads the whole reply, so the datas array and any sibling fields land in
            // GetGroupAdminResult according to that class's field names.
            GetGroupAdminResult result = GsonUtil.getObject(callbackObj.toString(), GetGroupAdminResult.class);
            callbackIns.onSuccess(result);
        }
        else {
            callbackIns.onError(msg);
        }
    }
}
