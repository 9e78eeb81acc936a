/*
 * Deserialises a pushed JSON notice into NotifyWithdrawHistoryResult and hands it to the notice
 * handler's onNotifyWithdrawHistory. The base parse runs before the null check, which returns
 * without dispatching. Exceptions from mapping or from the handler call are printed as a stack
 * trace and swallowed.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.NotifyWithdrawHistoryResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyWithdrawHistoryParser extends CallbackParser {
    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        if (jsonObject == null) {
            return;
        }

        try {
            NotifyWithdrawHistoryResult withdrawHistoryResult =
                    GsonUtil.getObject(jsonObject.toString(), NotifyWithdrawHistoryResult.class);
            // The result reaches the handler without a null check.
            LibHandlerStub.getInstance().getNoticeHandler().onNotifyWithdrawHistory(withdrawHistoryResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
