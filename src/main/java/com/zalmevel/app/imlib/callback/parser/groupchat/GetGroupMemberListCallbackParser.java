/*
 * Delivers a group member list to a ResultCallback. After the base parse and the callback type
 * check, the status from getResultMsg decides the branch. On success Gson turns the entire reply
 * into GroupMemberListResult, and failures pass the ErrorMsg straight to onError.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.GroupMemberListResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupMemberListCallbackParser extends CallbackParser {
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
            // No field is unwrapped first, so GroupMemberListResult has to mirror the top-level
            // reply layout.
            GroupMemberListResult result = GsonUtil.getObject(callbackObj.toString(),GroupMemberListResult.class);
            callbackIns.onSuccess(result);
        }
        else {
            callbackIns.onError(msg);
        }
    }
}
