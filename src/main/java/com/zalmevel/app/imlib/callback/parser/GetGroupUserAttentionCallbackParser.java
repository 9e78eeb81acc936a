/*
 * Builds a GroupUserAttentionResult from the data array of a reply, mapping each element to an
 * AttentionItem with Gson. onSuccess is called only when the status is a success, the data key
 * exists and building the list throws nothing; every other outcome calls onError with the reply's
 * ErrorMsg.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.AttentionItem;
import com.zalmevel.app.imlib.callback.result.GroupUserAttentionResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupUserAttentionCallbackParser extends CallbackParser {
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (this.callback instanceof ResultCallback) {
            ResultCallback resultCallback = (ResultCallback) this.callback;
            ErrorMsg resultMsg = getResultMsg(json);
            if (!resultMsg.isSuccess()) {
                resultCallback.onError(resultMsg);
            } else if (json.has("data")) {
                try {
                    // optJSONArray gives null when data is not an array; calling length() on that
                    // null then throws, and the catch below turns it into onError.
                    JSONArray items = json.optJSONArray("data");
                    GroupUserAttentionResult groupUserAttentionResult = new GroupUserAttentionResult();
                    groupUserAttentionResult.data = new ArrayList();
                    for (int i = 0; i < items.length(); i++) {
                        // A non-object element yields null here, so the toString call below throws
                        // and one bad item fails the whole list instead of being skipped.
                        JSONObject item = items.optJSONObject(i);
                        groupUserAttentionResult.data.add(GsonUtil.getObject(item.toString(), AttentionItem.class));
                    }
                    resultCallback.onSuccess(groupUserAttentionResult);
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCallback.onError(resultMsg);
                }
            } else {
                // A success status with no data key still ends in onError, with the successful
                // ErrorMsg passed along.
                resultCallback.onError(resultMsg);
            }
        } else {
            WLog.e(new StringBuilder("callback 提取错误: ").append(this.callback == null ? "callback is null" : this.callback.toString()).toString());
        }
    }
}
