/*
 * Reports group-membership check results to the pending ResultCallback. After the base parse and
 * the callback type check, the raw response is logged and getResultMsg decides success. On success
 * the "datas" array is mapped into a list of IsGroupMemberResult for onSuccess; on failure the
 * ErrorMsg goes to onError.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.IsGroupMemberResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IsGroupMemberCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        if (!(callback instanceof ResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        LogUtils.d("IM_SDK", "IsGroupMemberCallbackParser response: \n" + response.toString());
        ResultCallback resultCallback = (ResultCallback) callback;
        ErrorMsg errorMsg = getResultMsg(response);
        if (errorMsg.isSuccess()) {
            // Starts as an empty list, so a successful reply without "datas" reaches onSuccess
            // with an empty list instead of null.
            ArrayList<IsGroupMemberResult> results = new ArrayList<>();
            if (response.has("datas")) {
                results = GsonUtil.getObjects(response.getJSONArray("datas").toString(), IsGroupMemberResult.class);
            }
            resultCallback.onSuccess(results);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
