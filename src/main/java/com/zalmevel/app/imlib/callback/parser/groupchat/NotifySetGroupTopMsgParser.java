/*
 * Deserialises a pushed JSON notice into NotifySetGroupTopMsgResult and forwards it to the notice
 * handler's onNotifySetGroupTopMsg. The base parse runs first, and a null object returns before
 * any mapping. Exceptions during mapping or dispatch are printed and swallowed.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.NotifySetGroupTopMsgResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySetGroupTopMsgParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }

        try {
            NotifySetGroupTopMsgResult result =
                    GsonUtil.getObject(jsonObject.toString(), NotifySetGroupTopMsgResult.class);
            // The result is forwarded exactly as GsonUtil returns it, without a null check.
            LibHandlerStub.getInstance().getNoticeHandler().onNotifySetGroupTopMsg(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
