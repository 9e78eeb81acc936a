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
        
        // An empty reply returns after the callback was already unregistered, so it is never
        // invoked.
        if (json == null || json.length() == 0)
        {
            return;
        }
        
        // Without a "data" object, errors are also swallowed, since the error path below is
        // skipped.
        if (json.optJSONObject("data") == null)
        {
            return;
        }
        
        // No type check: a missing callback throws NullPointerException on delivery.
        ResultCallback<CorpConfig> callback = (ResultCallback<CorpConfig>)this.callback;
        ErrorMsg errorMsg = getResultMsg(json);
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
