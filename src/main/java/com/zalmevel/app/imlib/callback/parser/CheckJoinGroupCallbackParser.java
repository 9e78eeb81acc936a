/*
 * Delivers a server reply to the ResultCallback waiting for it, typed as CheckJoinGroupResult.
 * After the base class fetches the callback by sequence id, a callback of the wrong kind is logged
 * and dropped. Otherwise a success reply is mapped whole onto the result type for onSuccess, and
 * any failure goes to onError.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.CheckJoinGroupResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查加入群组回调解析器
 *
 */
public class CheckJoinGroupCallbackParser extends CallbackParser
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
        ResultCallback<CheckJoinGroupResult> callback = (ResultCallback<CheckJoinGroupResult>)this.callback;
        
        ErrorMsg errorMsg = getResultMsg(json);
        if (errorMsg.isSuccess())
        {
            // The whole reply is mapped, so the result fields are read from its top level.
            CheckJoinGroupResult result = GsonUtil.getObject(json.toString(), CheckJoinGroupResult.class);
            callback.onSuccess(result);
        }
        else
        {
            callback.onError(errorMsg);
        }
    }
}
