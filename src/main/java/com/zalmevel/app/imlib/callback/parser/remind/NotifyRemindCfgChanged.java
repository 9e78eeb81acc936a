/*
 * Forwards a server notice that a reminder setting changed. The "reminder" object becomes a
 * DisturbSession, which goes to onRemindCfgChange together with the "dev" value.
 */
package com.zalmevel.app.imlib.callback.parser.remind;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.DisturbSession;
import com.zalmevel.app.util.cache.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端通知免打扰变化
 */
public class NotifyRemindCfgChanged extends CallbackParser{

    @Override
    public void parse(JSONObject obj) throws JSONException, RemoteException {
        DisturbSession disturbSession = GsonUtil.getObject(obj.getJSONObject("reminder").toString(), DisturbSession.class);

        // optInt gives 0 when "dev" is absent, whereas a missing "reminder" throws before this
        // line is reached.
        LibHandlerStub.getInstance().getNoticeHandler().onRemindCfgChange(obj.optInt("dev"), disturbSession);
    }
}
