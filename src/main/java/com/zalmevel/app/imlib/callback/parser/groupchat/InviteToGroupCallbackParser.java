/*
 * Delivers the outcome of a group-invite request to the pending ResultCallback. After the base
 * parse and a type check on the callback, getResultMsg separates success from failure. Success
 * hands over the whole response mapped onto GroupMemberOperateResult, and failure hands over the
 * ErrorMsg unchanged.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteToGroupCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        ResultCallback resultCallback = (ResultCallback) callback;
        ErrorMsg errorMsg = getResultMsg(response);
        if (errorMsg.isSuccess()) {
            // The full response text is mapped rather than a nested field, so the result's fields
            // are read from the top-level keys of the reply.
            GroupMemberOperateResult result = GsonUtil.getObject(response.toString(), GroupMemberOperateResult.class);
            resultCallback.onSuccess(result);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
