/*
 * Forwards a strong-remind send notice to the notice handler only while the
 * Constants.IS_STRONG_REMIND_ENABLE switch is on; otherwise the payload goes no further than the
 * base parse.
 */
package com.zalmevel.app.imlib.callback.parser;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送强提醒消息回调
 *
 */
public class NotifySendStrongRemindMsgParser extends CallbackParser {
    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        // When the switch is off nothing is deserialized and no handler is called, so listeners
        // get no event at all.
        if (Constants.IS_STRONG_REMIND_ENABLE) {
            NotifySendStrongRemindMsgResult result = GsonUtil.getObject(
                    jsonObject.toString(),
                    NotifySendStrongRemindMsgResult.class
            );
            LibHandlerStub.getInstance().getNoticeHandler().onNotifySendStrongRemindMsg(result);
        }
    }
}
