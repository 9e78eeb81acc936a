/*
 * Sends message-reminder settings and queries to the native SDK through the shared singleton
 * pattern. Each method serializes its argument with Gson, or builds a small JSON object, and
 * passes it with a remind op code, a name string and the callback to the inherited nativeRequest,
 * returning its boolean. Replies reach the typed callbacks, for example the reminder config or the
 * list of disturb sessions.
 */
package com.zalmevel.app.imlib.sdk.request;

import com.google.gson.JsonObject;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.DisturbSession;
import com.zalmevel.app.imlib.model.SysMsgRemindCfg;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.param.GetSysMsgRemindParam;
import com.zalmevel.app.imlib.sdk.param.SetMsgRemindParam;
import com.zalmevel.app.util.cache.GsonUtil;

import java.util.List;

public class RemindClient extends BaseClient {
    private static class SingletonHolder {
        private static final RemindClient sInstance = new RemindClient();
    }

    public static RemindClient getInstance() {
        return SingletonHolder.sInstance;
    }

    public boolean SetMsgRemind(SetMsgRemindParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSetMsgRemind, "SetMsgRemind", callback);
    }

    public boolean SetTaskSysMsgRemind(SysMsgRemindCfg cfg, Callback callback) {
        return nativeRequest(GsonUtil.toJson(cfg), SdkOpCode.kOPSetTaskSysMsgRemind, "SetTaskSysMsgRemind", callback);
    }

    public boolean GetTaskSysMsgRemind(GetSysMsgRemindParam param, ResultCallback<SysMsgRemindCfg> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetTaskSysMsgRemind, "GetTaskSysMsgRemind", callback);
    }

    /**
     * Sends only the fetch mode, for example {"api_get_type":1}, and the reply arrives as a list
     * of DisturbSession.
     */
    public boolean GetMsgRemind(int apiGetType, ResultCallback<List<DisturbSession>> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("api_get_type", apiGetType);
        return nativeRequest(params.toString(), SdkOpCode.kOPGetMsgRemind, "GetMsgRemind", callback);
    }
}
