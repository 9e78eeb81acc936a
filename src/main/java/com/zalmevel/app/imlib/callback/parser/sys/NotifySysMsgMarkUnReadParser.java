/*
 * Forwards a notice to make the task group of a given message id unread to the notice handler.
 * Gson maps the whole reply onto SysGroupMarkUnreadByMsgIdResult without checking any key first,
 * so the handler receives whatever fields the reply holds.
 */
package com.zalmevel.app.imlib.callback.parser.sys;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.SysGroupMarkUnreadByMsgIdResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过msgId将其对应任务组设为未读
 */
public class NotifySysMsgMarkUnReadParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonData) throws JSONException, RemoteException {
        super.parse(jsonData);
        SysGroupMarkUnreadByMsgIdResult result = GsonUtil.getObject(jsonData.toString(), SysGroupMarkUnreadByMsgIdResult.class);
        LibHandlerStub.getInstance().getNoticeHandler().onSysMsgMarkUnreadByMsgId(result);
    }
}
