/*
 * Passes the integer flag from a successful reply to the waiting ResultCallback, or passes the
 * reply's ErrorMsg to onError. A callback of the wrong kind is logged and dropped.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取应用推送标志回调解析器
 *
 */
public class GetAppPushCallbackParser extends CallbackParser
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
        ResultCallback<Integer> callback = (ResultCallback<Integer>)this.callback;
        
        ErrorMsg errorMsg = getResultMsg(json);
        if (errorMsg.isSuccess())
        {
            // optInt yields 0 when flag is missing or not numeric, so a success reply without flag
            // reports 0.
            int flag = json.optInt("flag");
            callback.onSuccess(Integer.valueOf(flag));
        }
        else
        {
            callback.onError(errorMsg);
        }
    }
}
