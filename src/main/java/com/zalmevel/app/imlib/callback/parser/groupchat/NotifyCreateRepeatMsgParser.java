/*
 * Forwards a server push about a newly created repeat message to the notice handler. The whole
 * response is mapped onto RepeatMsgResult and passed to onNotifyCreateRepeatMsg.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyCreateRepeatMsgParser extends CallbackParser {
    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        if (response != null) {
            // Failures while mapping or dispatching are printed and swallowed, so one malformed
            // push cannot abort the caller.
            try {
                RepeatMsgResult result = GsonUtil.getObject(response.toString(), RepeatMsgResult.class);
                LibHandlerStub.getInstance().getNoticeHandler().onNotifyCreateRepeatMsg(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
