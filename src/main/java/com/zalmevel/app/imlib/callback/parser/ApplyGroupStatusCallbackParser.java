/*
 * Delivers a server reply to the ResultCallback waiting for it, typed as ApplyGroupStatusResult.
 * The base class first finds the callback by the reply's sequence id. A callback that is not a
 * ResultCallback is logged and dropped. A success reply is mapped whole onto the result type and
 * passed to onSuccess; any other reply goes to onError.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.ApplyGroupStatusResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请加入群状态回调解析器
 */
public class ApplyGroupStatusCallbackParser extends CallbackParser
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
        ResultCallback<ApplyGroupStatusResult> callback = (ResultCallback<ApplyGroupStatusResult>)this.callback;
        
        ErrorMsg errorMsg = getResultMsg(json);
        if (errorMsg.isSuccess())
        {
            // The whole reply object is mapped, not a nested data field.
            ApplyGroupStatusResult result = GsonUtil.getObject(json.toString(), ApplyGroupStatusResult.class);
            callback.onSuccess(result);
        }
        else
        {
            callback.onError(errorMsg);
        }
    }
}
