/*
 * Delivers a server reply to the ResultCallback waiting for it, typed as GetAppKeyResult. A
 * success reply is mapped whole onto the result for onSuccess, and any other reply goes to
 * onError. A callback that is not a ResultCallback is logged and dropped.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GetAppKeyResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取 app key 回调解析器
 *
 */
public class GetAppKeyParser extends CallbackParser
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
        ResultCallback<GetAppKeyResult> callback = (ResultCallback<GetAppKeyResult>)this.callback;
        
        ErrorMsg errorMsg = getResultMsg(json);
        if (errorMsg.isSuccess())
        {
            // The whole reply is mapped, so the result fields are read from its top level.
            GetAppKeyResult result = GsonUtil.getObject(json.toString(), GetAppKeyResult.class);
            callback.onSuccess(result);
        }
        else
        {
            callback.onError(errorMsg);
        }
    }
}
