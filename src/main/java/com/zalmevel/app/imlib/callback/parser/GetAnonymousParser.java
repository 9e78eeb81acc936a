/*
 * Reads an Anonymous entry from a reply and passes it to the waiting ResultCallback. The datas
 * array is mapped to a list, and its first element is delivered. When the code is non-zero, or no
 * element was found, the reply's ErrorMsg goes to onError instead. A callback of the wrong kind is
 * logged and dropped.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.Anonymous;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 获取匿名信息回调解析器
 *
 */
public class GetAnonymousParser extends CallbackParser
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
        ResultCallback<Anonymous> callback = (ResultCallback<Anonymous>)this.callback;
        
        ErrorMsg errorMsg = getResultMsg(json);
        // Tests the raw code, so only code 0 counts as success here.
        if (errorMsg.getErrorCode() == 0)
        {
            // With success but no "datas" (or an empty array), onError receives the reply's result.
            Anonymous resultAnonymous = null;
            // getJSONArray throws JSONException when datas is present but is not an array, which
            // ends parse without a callback.
            if (json.has("datas"))
            {
                // Only the first element is used.
                List<Anonymous> anonymousList = GsonUtil.getObjects(json.getJSONArray("datas").toString(), Anonymous.class);
                // Guards get(0), which would throw on an empty list.
                if (!anonymousList.isEmpty())
                {
                    resultAnonymous = anonymousList.get(0);
                }
            }
            if (resultAnonymous == null)
            {
                // On this path getResultMsg produced code 0 with an empty message, so the caller
                // sees an error that carries a success code.
                callback.onError(errorMsg);
            }
            else
            {
                callback.onSuccess(resultAnonymous);
            }
        }
        else
        {
            callback.onError(errorMsg);
        }
    }
}
