/*
 * Generic parser that maps the datas array of a successful reply into a list of a class given at
 * construction and passes it to the waiting ResultCallback. When that class is Message, each
 * element's msg text is parsed into a Msg. On failure, a missing server message is replaced by a
 * localized prompt from sdkErrorCode before onError runs.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用list解析器
 *
 */
public class CommonListParser<T> extends CallbackParser
{
    /**
     * Element class for mapping. It must be passed in because type erasure leaves T unknown at run
     * time.
     */
    private final Class<T> type;
    
    public CommonListParser(Class<T> type)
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
        ResultCallback<List<T>> callback = (ResultCallback<List<T>>)this.callback;
        
        ErrorMsg errorMsg = getResultMsg(json);
        if (errorMsg.isSuccess())
        {
            // Starts empty, so a success reply without datas still delivers an empty list rather
            // than null.
            List<T> list = new ArrayList<>();
            if (json.has("datas"))
            {
                // getJSONArray throws JSONException when datas is not an array, which ends parse
                // without calling the callback.
                list = GsonUtil.getObjects(json.getJSONArray("datas").toString(), type);
                // Compares exact classes, so when type is a subclass of Message the msg bodies are
                // not parsed into Msg.
                if (Message.class.equals(type))
                {
                    // This unchecked cast holds only because type equals Message in this branch.
                    for (Message each : (List<Message>)list)
                    {
                        each.setMsgO(GsonUtil.getObject(each.getMsg(), Msg.class));
                    }
                }
            }
            callback.onSuccess(list);
        }
        else
        {
            //SDK 报错信息->文案
            if(errorMsg != null && TextUtils.isEmpty(errorMsg.getErrorMsg()))
            {
                // Runs only when the server sent no text. For example, code 1211 becomes the text
                // for id 87015, and code 4242 becomes "4242 ".
                String result = CallbackParser.sdkErrorCode(errorMsg.getErrorCode());
                if(!TextUtils.isEmpty(result))
                {
                    errorMsg.setErrorMsg(result);
                }
            }
            
            // The same ErrorMsg instance is passed on, now carrying the filled-in text.
            callback.onError(errorMsg);
        }
    }
}
