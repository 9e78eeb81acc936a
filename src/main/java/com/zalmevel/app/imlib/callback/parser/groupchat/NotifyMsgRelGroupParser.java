/*
 * Turns a pushed JSON notice into a NotifyMsgRelGroupResult with GsonUtil and passes it to the
 * notice handler obtained from the LibHandlerStub singleton. The base CallbackParser.parse runs
 * first, and a null object stops before any mapping. Any exception from mapping or dispatch is
 * printed and not rethrown.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.NotifyMsgRelGroupResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyMsgRelGroupParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }

        try {
            NotifyMsgRelGroupResult notifyMsgRelGroupResult =
                    GsonUtil.getObject(jsonObject.toString(), NotifyMsgRelGroupResult.class);
            // The mapped result is passed on as returned, with no null check.
            LibHandlerStub.getInstance().getNoticeHandler().onNotifyMsgRelGroup(notifyMsgRelGroupResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
