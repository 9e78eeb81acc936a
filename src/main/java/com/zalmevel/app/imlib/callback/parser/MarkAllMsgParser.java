/*
 * After the base parse runs, any non-null reply triggers onMarkAllMsgRead on the notice handler of
 * the LibHandlerStub instance; the reply's content and status are never examined.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.ipc.LibHandlerStub;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkAllMsgParser extends CallbackParser {
    @Override
    public void parse(JSONObject json) throws JSONException, RemoteException {
        super.parse(json);
        if (json != null) {
            LibHandlerStub.getInstance().getNoticeHandler().onMarkAllMsgRead();
        }
    }
}
