/*
 * Answers a request for all group labels through a PageResultCallback, which takes a list plus a
 * has-more flag. On success the list handed over is a new empty ArrayList, and paging is driven
 * only by end_flag.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllGroupLabelCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject callbackObj) throws JSONException, RemoteException {
        super.parse(callbackObj);
        if (!(callback instanceof PageResultCallback)) {
            WLog.e("callback 提取错误: " + (callback == null ? "callback is null" : callback.toString()));
            return;
        }
        PageResultCallback callbackIns = (PageResultCallback) callback;
        ErrorMsg msg = getResultMsg(callbackObj);
        if (msg.isSuccess()) {
            List labelArray = new ArrayList<>();

            // An end_flag of 0 means more pages remain, and so does a missing end_flag, since
            // optInt defaults to 0. Example: end_flag 1 gives hasMore false.
            boolean hasMore = callbackObj.optInt("end_flag") == 0;
            callbackIns.onSuccess(labelArray, hasMore);
        }
        else {
            callbackIns.onError(msg);
        }
    }
}
