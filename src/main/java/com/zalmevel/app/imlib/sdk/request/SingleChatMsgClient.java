/*
 * Handles one-to-one chat messages through the native SDK: sending, fetching by id or by page,
 * read status, local history, and saving or deleting failed messages. Methods either serialize a
 * param object with Gson or build a JSON object with the peer nested as {"user":{"cid","uid"}}.
 * They then pass it with an SdkOpCode, a name string and the callback to the inherited
 * nativeRequest, returning its boolean. Paged fetches report through PageResultCallback and single
 * lookups through ResultCallback.
 */
package com.zalmevel.app.imlib.sdk.request;

import com.zalmevel.app.imlib.callback.result.InitLocalDataResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.GetMsgReadStatusResult;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.param.GetLocalMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgCondition;
import com.zalmevel.app.imlib.sdk.param.GetMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetMsgReadStatusParam;
import com.zalmevel.app.imlib.sdk.param.SaveFailedMsgParam;
import com.zalmevel.app.imlib.sdk.param.SendSingleMsgParam;
import com.zalmevel.app.imlib.sdk.param.SetMsgReadStatusParam;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.cache.GsonUtil;

public class SingleChatMsgClient extends BaseClient {
    private static class SingletonHolder {
        private static final SingleChatMsgClient sInstance = new SingleChatMsgClient();
    }

    public static SingleChatMsgClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * The serialized param is the whole payload, and the callback receives a String on success.
     */
    public boolean SendSingleMsg(SendSingleMsgParam param, ResultCallback<String> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSendSingleMsg, "SendSingleMsg", callback);
    }

    /**
     * Builds {"user":{"cid":..,"uid":..},"msgid":..,"secret_token":..}. user must be non-null,
     * since its getters are called directly.
     */
    public boolean GetSingleMsgByMsgId(User user, String msgId, String secretToken, ResultCallback<Message> callback) {
        JsonObject params = new JsonObject();
        JsonObject u = new JsonObject();
        u.addProperty("cid", user.getCid());
        u.addProperty("uid", user.getUid());
        params.add("user", u);

        params.addProperty("msgid", msgId);
        params.addProperty("secret_token", secretToken);
        return nativeRequest(params.toString(), SdkOpCode.kOPGetSingleMsgByMsgid, "GetSingleMsgByMsgid", callback);
    }

    public boolean GetSingleChatMsg(GetMsgParam param, PageResultCallback<Message> callback) {
        // param and its condition must be non-null. The logged range shows the start~end window
        // being requested.
        GetMsgCondition cond = param.getCond();
        cond.setStart(cond.getStart());
        cond.setEnd(cond.getEnd());
        LogUtils.d("IM_SDK", "GetSingleChatMsg " + cond.getStart() + "~" + cond.getEnd());
        // kind 0 is the plain message query, any other kind is filtered
        if (param.getKind() == 0) {
            // Both branches send the same serialized param and differ only in op code and name.
            return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetSingleMsg, "GetSingleChatMsg", callback);
        } else {
            return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetSingleMsgByKind, "GetSingleChatMsgByKind", callback);
        }
    }

    /**
     * Read-status set and get both send the serialized param unchanged.
     */
    public boolean SetSingleMsgReadStatus(SetMsgReadStatusParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSetSingleMsgReadStatus, "SetSingleMsgReadStatus", callback);
    }

    public boolean GetSingleMsgReadStatus(GetMsgReadStatusParam param, ResultCallback<GetMsgReadStatusResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetSingleMsgReadStatus, "GetSingleMsgReadStatus", callback);
    }

    /**
     * Reads from local storage, and results arrive page-wise through PageResultCallback.
     */
    public boolean GetLocalSingleMsg(GetLocalMsgParam param, PageResultCallback<Message> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetLocalSingleMsg, "GetLocalSingleMsg", callback);
    }

    /**
     * Keeps a failed message locally via the serialized param. DeleteSavedFailedSingleMsg removes
     * such a message by its cli_msgid.
     */
    public boolean SaveFailedSingleMsg(SaveFailedMsgParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSaveFailedSingleMsg, "SaveFailedSingleMsg", callback);
    }

    /**
     * Builds {"user":{...},"cli_msgid":..}, the client-side id under which the failed message was
     * saved.
     */
    public boolean DeleteSavedFailedSingleMsg(User user, String cli_msgid, Callback callback) {
        JsonObject params = new JsonObject();
        JsonObject u = new JsonObject();
        u.addProperty("cid", user.getCid());
        u.addProperty("uid", user.getUid());
        params.add("user", u);

        params.addProperty("cli_msgid", cli_msgid);
        return nativeRequest(params.toString(), SdkOpCode.kOPDeleteSavedFailedSingleMsg, "DeleteSavedFailedSingleMsg", callback);
    }

    /**
     * The payload holds only the peer, {"user":{"cid":..,"uid":..}}, naming whose local history is
     * cleared.
     */
    public boolean ClearLocalHistorySingleMsg(User user, Callback callback) {
        JsonObject params = new JsonObject();
        JsonObject u = new JsonObject();
        u.addProperty("cid", user.getCid());
        u.addProperty("uid", user.getUid());
        params.add("user", u);
        return nativeRequest(params.toString(), SdkOpCode.kOPClearLocalHistorySingleMsg, "ClearLocalHistorySingleMsg", callback);
    }

    public boolean DeleteSingleChatDraftMsg() {
        return true;
    }

    public boolean GetLocalHistoryViewSingleMsg() {
        return true;
    }


    public boolean GetLocalHistoryViewSingleMsgPageIndex(User user, String msgid) {
        return true;
    }

    public boolean GetSingleChatDraftMsg() {
        return true;
    }

    /** Pages this device's history of the chat with user into pages of page_size (of the kinds, or all). */
    public boolean InitLocalHistoryViewSingleMsg(User user, int page_size, int[] kinds, ResultCallback<InitLocalDataResult> callback) {
        // For page_size 20 and kinds {1,2} the payload is
        // {"user":{...},"page_size":20,"kinds":[1,2]}.
        JsonObject object = new JsonObject();
        JsonObject u = new JsonObject();
        u.addProperty("cid", user.getCid());
        u.addProperty("uid", user.getUid());
        object.add("user", u);
        object.addProperty("page_size", page_size);
        // A null kinds array omits the key entirely. An empty array still sends "kinds":[], so the
        // two cases are distinct payloads.
        if (kinds != null) {
            JsonArray array = new JsonArray();
            for (int kind : kinds) {
                array.add(kind);
            }
            object.add("kinds", array);
        }
        return nativeRequest(object.toString(), SdkOpCode.kOPInitLocalHistoryViewSingleMsg, "InitLocalHistoryViewSingleMsg", callback);
    }

    public boolean SaveSingleChatDraftMsg() {
        return true;
    }

    public boolean SearchLocalHistoryViewSingleMsg() {
        return true;
    }
}
