/*
 * Generic parser that maps the data object of a successful reply onto a class given at
 * construction and passes it to the waiting ResultCallback. A failed reply sends its ErrorMsg to
 * onError. When the mapped object is a Message, its msg text is also parsed into a Msg before
 * delivery.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用item解析器
 *
 */
public class CommonItemParser<T> extends CallbackParser
{
    /**
     * Target class for mapping. It must be passed in because type erasure leaves T unknown at run
     * time.
     */
    private final Class<T> type;
    
    public CommonItemParser(Class<T> type)
    {
        this.type = type;
    }
    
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
        ResultCallback<T> callback = (ResultCallback<T>)this.callback;
        
        ErrorMsg errorMsg = getResultMsg(json);
        if (errorMsg.isSuccess())
        {
            // On success without a "data" key the caller receives a null result.
            if (json.has("data"))
            {
                // getJSONObject throws JSONException when data is present but is not an object,
                // such as JSON null or an array. The exception leaves parse before any callback
                // method runs.
                T result = GsonUtil.getObject(json.getJSONObject("data").toString(), type);
                // instanceof also matches Message subclasses and is false for a null mapping
                // result.
                if (result instanceof Message)
                {
                    Message message = (Message)result;
                    // Stores the parsed body beside the raw msg text, so callers get both.
                    message.setMsgO(GsonUtil.getObject(message.getMsg(), Msg.class));
                }
                callback.onSuccess(result);
            }
            else
            {
                callback.onSuccess(null);
            }
        }
        else
        {
            callback.onError(errorMsg);
        }
    }
}
