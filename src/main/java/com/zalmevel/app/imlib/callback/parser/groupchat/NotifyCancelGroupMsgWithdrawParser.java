/*
 * Passes a server push that cancels a group message withdrawal to the notice handler, as
 * CancelWithdrawData mapped from the whole response.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.CancelWithdrawData;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyCancelGroupMsgWithdrawParser extends CallbackParser {


    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);

        // Nothing here catches errors, so a mapping failure or a thrown RemoteException reaches
        // the caller of parse.
        CancelWithdrawData data = GsonUtil.getObject(response.toString(), CancelWithdrawData.class);
        LibHandlerStub.getInstance().getNoticeHandler().onCancelGroupMsgWithDraw(data);
    }
}
