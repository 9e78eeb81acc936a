/*
 * Generic parser that maps a whole successful reply onto a class given at construction and passes
 * it to the waiting ResultCallback. A failed reply sends its ErrorMsg to onError. When the mapped
 * object is a Message, its msg text is parsed a second time into a Msg before delivery.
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
 * 通用data解析器
 *
 */
public class CommonDataParser<T> extends CallbackParser
{
    /**
     * Target class for mapping. It must be passed in because type erasure leaves T unknown at run
     * time.
     */
    private final Class<T> type;
    
    public CommonDataParser(Class<T> type)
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
            // Maps the entire reply object, unlike CommonItemParser, which maps only its data
            // field.
            T result = GsonUtil.getObject(json.toString(), type);
            // instanceof also matches subclasses of Message and is false when the mapped result is
            // null.
            if (result instanceof Message)
            {
                Message message = (Message)result;
                // The text from getMsg is parsed into Msg and stored with setMsgO, so callers
                // receive both the raw and the parsed body.
                message.setMsgO(GsonUtil.getObject(message.getMsg(), Msg.class));
            }
            callback.onSuccess(result);
        }
        else
        {
            callback.onError(errorMsg);
        }
    }
}
