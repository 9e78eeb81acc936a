/*
 * Handles a DING reminder reply without any ResultCallback. After the base class processes the
 * sequence id, the whole reply is mapped to GetDingMsgResult and handed to the notice handler of
 * the LibHandlerStub singleton, whatever its result code.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.GetDingMsgResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DING 消息提醒解析器, 结果交给通知处理器
 */
public class GetDingMsgParser extends CallbackParser
{
    
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException
    {
        // Still called so that any callback stored under this sequence id is unregistered.
        super.parse(json);
        GetDingMsgResult getDingMsgResult = GsonUtil.getObject(json.toString(), GetDingMsgResult.class);
        LibHandlerStub.getInstance().getNoticeHandler().getDingMsgRemind(getDingMsgResult);
    }
}
