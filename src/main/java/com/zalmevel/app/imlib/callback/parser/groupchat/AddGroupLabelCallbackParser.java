/*
 * Handles the reply to adding a group label. The base parse supplies the callback field, which
 * must be a ResultCallback, and getResultMsg turns the reply's status into an ErrorMsg that picks
 * the branch.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.GroupLabelOperateResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupLabelCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject callbackObj) throws JSONException, RemoteException {
        super.parse(callbackObj);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            // Without a ResultCallback there is nowhere to report to, so parsing stops after the
            // log.
            return;
        }
        ResultCallback callbackIns = (ResultCallback) callback;
        ErrorMsg msg = getResultMsg(callbackObj);
        if (msg.isSuccess()) {
            // The whole reply object, not a nested field, is mapped onto GroupLabelOperateResult.
            GroupLabelOperateResult result = GsonUtil.getObject(callbackObj.toString(), GroupLabelOperateResult.class);
            callbackIns.onSuccess(result);
        }
        else {
            callbackIns.onError(msg);
        }
    }
}
