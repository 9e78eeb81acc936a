/*
 * Converts a pushed JSON notice into NotifySetUserSelfGroupInfoResult and delivers it to the
 * notice handler's onNotifySetUserSelfGroupInfo. The base parse runs first, and a null object ends
 * the call. Exceptions from deserialising or from the handler call are printed and not rethrown,
 * so a malformed notice does not escape parse.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.NotifySetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySetUserSelfGroupInfoParser extends CallbackParser {
    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        if (jsonObject == null) {
            return;
        }

        try {
            NotifySetUserSelfGroupInfoResult selfGroupInfoResult =
                    GsonUtil.getObject(jsonObject.toString(), NotifySetUserSelfGroupInfoResult.class);
            // The mapped result goes to the handler without a null check.
            LibHandlerStub.getInstance().getNoticeHandler().onNotifySetUserSelfGroupInfo(selfGroupInfoResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
