package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.CorpConfig;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取企业配置回调解析器
 *
 */
public class GetCorpConfigCallbackParser extends CallbackParser
{
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException
    {
        super.parse(json);
        
        // No type check: a missing callback throws NullPointerException on delivery.
        ResultCallback<CorpConfig> callback = (ResultCallback<CorpConfig>)this.callback;
        
        // An empty reply is delivered to the callback as an error.
        if (json == null || json.length() == 0)
        {
            callback.onError(getResultMsg(json));
            return;
        }
        
        ErrorMsg errorMsg = getResultMsg(json);
        // Without a "data" object, the reply is delivered to the callback as an error.
        if (json.optJSONObject("data") == null)
        {
            callback.onError(errorMsg);
            return;
        }
        
        if (errorMsg.isSuccess())
        {
            callback.onSuccess(GsonUtil.getObject(json.optJSONObject("data").toString(), CorpConfig.class));
        }
        else
        {
            callback.onError(errorMsg);
        }
    }
}
