/*
 * Delivers a server reply to the ResultCallback waiting for it, typed as GetAttendStateResult. The
 * reply is mapped whole onto the result type before its code is checked. Success passes that
 * result to onSuccess, and failure passes the ErrorMsg to onError. A callback of the wrong kind is
 * logged and dropped.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GetAttendStateResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取考勤状态回调解析器
 *
 */
public class GetAttendStateParser extends CallbackParser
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
        
        // Mapped before the code check; on failure this result is discarded.
        GetAttendStateResult result = GsonUtil.getObject(json.toString(), GetAttendStateResult.class);
        
        ResultCallback<GetAttendStateResult> callback = (ResultCallback<GetAttendStateResult>)this.callback;
        ErrorMsg errorMsg = getResultMsg(json);
        if (errorMsg.isSuccess())
        {
            callback.onSuccess(result);
        }
        else
        {
            callback.onError(errorMsg);
        }
    }
}
