package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.Anonymous;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取匿名信息回调解析器
 *
 */
public class GetAnonymousParser extends CallbackParser
{
    
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException
    {
        super.parse(json);
        
        if (!(this.callback instanceof ResultCallback))
        {
            String err = this.callback == null ? "callback is null" : this.callback.toString();
            WLog.e("callback 提取错误: " + err);
            return;
        }
        ResultCallback<Anonymous> callback = (ResultCallback<Anonymous>)this.callback;
        
        ErrorMsg errorMsg = getResultMsg(json);
        // Tests code 0 directly instead of isSuccess().
        if (errorMsg.getErrorCode() == 0)
        {
            // With success but no "datas", neither callback method runs.
            if (json.has("datas"))
            {
                // Only the first element is used; an empty array throws IndexOutOfBoundsException.
                Anonymous resultAnonymous = GsonUtil.getObjects(json.getJSONArray("datas").toString(), Anonymous.class).get(0);
                callback.onSuccess(resultAnonymous);
            }
        }
        else
        {
            callback.onError(errorMsg);
        }
    }
}
