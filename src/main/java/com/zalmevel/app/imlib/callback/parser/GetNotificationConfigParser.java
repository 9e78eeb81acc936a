/*
 * Maps a notification settings reply into a GetNotificationConfigResult for a ResultCallback, or
 * sends the ErrorMsg to onError when the status is not a success. Each reply that has a usable
 * callback is first written to the app log in full.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GetNotificationConfigResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.log.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationConfigParser extends CallbackParser {
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (this.callback instanceof ResultCallback) {
            // Logged before the status check, so both successful and failed replies appear under
            // the getNotificationConfig tag.
            AppLog.i("getNotificationConfig", "GetNotificationConfigParser:" + json);
            ResultCallback resultCallback = (ResultCallback) this.callback;
            ErrorMsg resultMsg = getResultMsg(json);
            if (resultMsg.isSuccess()) {
                resultCallback.onSuccess(GsonUtil.getObject(json.toString(), GetNotificationConfigResult.class));
            } else {
                resultCallback.onError(resultMsg);
            }
        } else {
            WLog.e(new StringBuilder("callback 提取错误: ").append(this.callback == null ? "callback is null" : this.callback.toString()).toString());
        }
    }
}
