/*
 * Passes a notice that system messages were deleted to the notice handler, as a DelSysMsgResult
 * mapped from the reply.
 */
package com.zalmevel.app.imlib.callback.parser.sys;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.DelSysMsgResult;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息删除回调
 */
public class NotifyDelSysMsgParser extends CallbackParser {

    @Override
    public void parse(JSONObject jsonData) throws JSONException, RemoteException {
        super.parse(jsonData);
        // Every exception raised inside is caught and printed, JSON and remote failures included,
        // so this notice never makes parse throw.
        try {
            if (jsonData != null) {
                // Only replies with an infos key are forwarded, yet the whole object, not just
                // infos, is mapped onto DelSysMsgResult.
                if (jsonData.has("infos")) {
                    DelSysMsgResult result = GsonUtil.getObject(jsonData.toString(), DelSysMsgResult.class);
                    LibHandlerStub.getInstance().getNoticeHandler().onDelSysMsgNotice(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
