/*
 * Reads the push-setting result flag from the payload and passes it to the notice handler's
 * onSetAppPush.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.ipc.LibHandlerStub;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收到设置开启或关闭消息推送结果
 *
 */
public class NotifySetAppPushParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);
        // optInt yields 0 when "flag" is missing or cannot be converted to an int, so the handler
        // then receives 0.
        int flag = jsonObject.optInt("flag");
        LibHandlerStub.getInstance().getNoticeHandler().onSetAppPush(flag);
    }
}
