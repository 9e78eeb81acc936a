/*
 * Delivers the outcome of a forward-message request. The whole reply is mapped to ForwardMsgResult
 * before the code is checked. Success passes that result to onSuccess. On failure, SensitiveUtils
 * may show a sensitive-word prompt, a failure flag is written to AppCacheUtils, and then onError
 * runs.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.ForwardMsgResult;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发消息回调解析器
 */
public class ForwardMsgParser extends CallbackParser
{
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException
    {
        // Must run first, because it fills this.callback from the reply's imcbseqid.
        super.parse(json);
        
        // No instanceof check here: a missing callback returns before onSuccess
        // or onError, and a wrong type causes a ClassCastException.
        if (this.callback == null)
        {
            return;
        }
        ResultCallback<ForwardMsgResult> callback = (ResultCallback<ForwardMsgResult>)this.callback;
        // Mapped before the code check; on failure the result is discarded.
        ForwardMsgResult result = GsonUtil.getObject(json.toString(), ForwardMsgResult.class);
        ErrorMsg errorMsg = getResultMsg(json);
        if (errorMsg.isSuccess())
        {
            callback.onSuccess(result);
        }
        else
        {
            // For a sensitive-word error the prompt is shown here, so onError receives the code
            // with an empty message.
            if (SensitiveUtils.isSensitiveErrorWithToast(errorMsg))
            {
                // 敏感词错误已在此提示, 清空错误信息避免重复提示
                SensitiveUtils.detectSensitiveAndToast(errorMsg);
                errorMsg.setErrorMsg("");
            }
            // Set on every failed reply, whatever its code, and always before onError runs.
            AppCacheUtils.putBoolean("SENSITIVE_FILTER_FAIL", true);
            callback.onError(errorMsg);
        }
    }
}
