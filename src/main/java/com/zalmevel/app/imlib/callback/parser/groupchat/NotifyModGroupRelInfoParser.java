/*
 * Turns a push about changed group relation info into a NotifyModGroupRelInfo call on the notice
 * handler. On success, the whole response mapped onto NotifyModGroupRelInfoResult is passed. On
 * failure, null is passed, after a sensitive-content toast when the error calls for one.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyModGroupRelInfoParser extends CallbackParser {

    @Override
    public void parse(JSONObject response) throws JSONException, RemoteException {
        super.parse(response);
        ErrorMsg errorMsg = getResultMsg(response);
        if (errorMsg.isSuccess()) {
            NotifyModGroupRelInfoResult result = GsonUtil.getObject(response.toString(), NotifyModGroupRelInfoResult.class);
            LibHandlerStub.getInstance().getNoticeHandler().NotifyModGroupRelInfo(result);
        } else {
            if (SensitiveUtils.isSensitiveErrorWithToast(errorMsg)) {
                SensitiveUtils.detectSensitiveAndToast(errorMsg);
            }

            // The handler is called with null on every failure, sensitive or not, so handlers see
            // null as the failure case.
            LibHandlerStub.getInstance().getNoticeHandler().NotifyModGroupRelInfo(null);
        }
    }
}
