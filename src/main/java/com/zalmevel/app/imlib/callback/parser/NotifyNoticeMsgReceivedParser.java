/*
 * Maps a notice-message push onto NoticeMsgData by re-serializing the whole JSON object, including
 * fields the base parse reads. It is forwarded to the notice handler of LibHandlerStub with no
 * further processing.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.NoticeMsgData;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到通知消息回调
 *
 */
public class NotifyNoticeMsgReceivedParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);
        NoticeMsgData data = GsonUtil.getObject(jsonObject.toString(), NoticeMsgData.class);
        LibHandlerStub.getInstance().getNoticeHandler().onNoticeMsgReceived(data);
    }
}
