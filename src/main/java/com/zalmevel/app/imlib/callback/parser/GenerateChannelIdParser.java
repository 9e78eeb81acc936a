/*
 * Passes the id string from a successful generate-channel-id reply to the waiting ResultCallback,
 * or passes the reply's ErrorMsg to onError. A callback that is not a ResultCallback is logged and
 * dropped.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成channelid回调解析器
 *
 */
public class GenerateChannelIdParser extends CallbackParser
{
    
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
        // On success, getString throws JSONException if id is missing. That ends parse without
        // calling the callback, unlike GetCallIdCallbackParser, which delivers an empty string.
        if (errorMsg.isSuccess())
        {
            // 转换结果
            callback.onSuccess(json.getString("id"));
        }
        else
        {
            callback.onError(errorMsg);
        }
    }
}
