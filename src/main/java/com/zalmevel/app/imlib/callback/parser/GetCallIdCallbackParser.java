/*
 * Passes the id string from a successful get-call-id reply to the waiting ResultCallback, or
 * passes the reply's ErrorMsg to onError. A callback of the wrong kind is logged and dropped.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取通话 id 回调解析器
 *
 */
public class GetCallIdCallbackParser extends CallbackParser
{
    /**
     * Reports the id on success and the server's error otherwise.
     */
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException
    {
        // Must run first, because it fills this.callback from the reply's imcbseqid.
        super.parse(json);
        
        if (!(this.callback instanceof ResultCallback))
        {
            String err = this.callback == null ? "callback is null" : this.callback.toString();
            WLog.e("callback 提取错误: " + err);
            return;
        }
        ResultCallback<String> callback = (ResultCallback<String>)this.callback;
        
        ErrorMsg errorMsg = getResultMsg(json);
        if (!errorMsg.isSuccess())
        {
            callback.onError(errorMsg);
            return;
        }
        // optString yields an empty string when id is missing, so a success reply without id
        // delivers "" rather than throwing.
        String callId = json.optString("id");
        callback.onSuccess(callId);
    }
}
