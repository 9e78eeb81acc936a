/*
 * Maps a pushed JSON notice onto NotifySendAttentionResult with GsonUtil and forwards it to the
 * notice handler's onNotifySendAttention. After the base parse runs, a null object returns early.
 * Exceptions thrown while mapping or dispatching are printed and swallowed, so nothing from these
 * two steps reaches the caller.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.NotifySendAttentionResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySendAttentionParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }

        try {
            NotifySendAttentionResult result =
                    GsonUtil.getObject(jsonObject.toString(), NotifySendAttentionResult.class);
            LibHandlerStub.getInstance().getNoticeHandler().onNotifySendAttention(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
