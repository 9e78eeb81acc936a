/*
 * Forwards a group-admin notice to the notice handler's onSetGroupAdminNotify as a
 * SetGroupAdminResult mapped from the whole JSON object. Dispatch happens only when both the
 * "group_id" and "datas" keys exist and the mapped result is non-null. In every other case the
 * notice is dropped without a log.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.SetGroupAdminResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySetGroupAdminCallbackParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        if (jsonObject.has("group_id") && jsonObject.has("datas")) {
            SetGroupAdminResult result = GsonUtil.getObject(jsonObject.toString(),
                    SetGroupAdminResult.class);
            if (result != null) {
                LibHandlerStub.getInstance().getNoticeHandler().onSetGroupAdminNotify(result);
            }
        }
    }
}
