/*
 * Forwards a server push about a batch message deletion to the notice handler. The whole response
 * is mapped onto NotifyBatDelMsgResult with Gson and passed to onNotifyBatDelMsg.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.NotifyBatDelMsgResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyBatDelMsgParser extends CallbackParser {
    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        if (response != null) {
            // Any exception from mapping or from the handler is printed and swallowed, so a bad
            // push is dropped instead of propagating to the caller.
            try {
                NotifyBatDelMsgResult result = GsonUtil.getObject(response.toString(), NotifyBatDelMsgResult.class);
                LibHandlerStub.getInstance().getNoticeHandler().onNotifyBatDelMsg(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
