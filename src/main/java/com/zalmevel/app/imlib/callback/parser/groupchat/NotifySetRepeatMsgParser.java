/*
 * Maps a pushed JSON notice onto RepeatMsgResult with GsonUtil and passes it to the notice
 * handler's onNotifySetRepeatMsg. After the base parse, a null object returns early. Any exception
 * thrown by mapping or dispatch is printed and not propagated.
 */
package com.zalmevel.app.imlib.callback.parser.groupchat;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.RepeatMsgResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifySetRepeatMsgParser extends CallbackParser {
    @Override
    public void parse(JSONObject jsonObject) throws JSONException, RemoteException {
        super.parse(jsonObject);

        if (jsonObject == null) {
            return;
        }

        try {
            RepeatMsgResult msgResult =
                    GsonUtil.getObject(jsonObject.toString(), RepeatMsgResult.class);
            // The result is passed on as returned, with no null check.
            LibHandlerStub.getInstance().getNoticeHandler().onNotifySetRepeatMsg(msgResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
