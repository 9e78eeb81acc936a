/*
 * Returns a group's share links to a ResultCallback as a list of strings. On success the "link"
 * value is written back to text and read by GsonUtil.getObjects as String elements, so it is
 * expected to be a JSON array. With no link key, the list stays empty.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupShareLinkCallbackParser extends CallbackParser {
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
            List<String> links = new ArrayList<>();
            if (callbackObj.has("link")) {
                // get() accepts a value of any type, so the shape is checked only in the Gson
                // step.
                links = GsonUtil.getObjects(callbackObj.get("link").toString(),String.class);
            }
            callbackIns.onSuccess(links);
        }
        else {
            callbackIns.onError(msg);
        }
    }
}
