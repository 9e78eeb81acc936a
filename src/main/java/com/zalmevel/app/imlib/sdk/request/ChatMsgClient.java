/*
 * Message operations such as forwarding, fetching combined messages, withdrawing, batch deletion,
 * group top messages, withdraw history and editing are each turned into one asynchronous native
 * request. Most methods serialize their param object to JSON with GsonUtil and pass it to the
 * inherited nativeRequest with an opcode and an operation name. nativeRequest draws a sequence id,
 * registers the callback under that id and name, and submits the call. The boolean a method
 * returns only says whether the call was handed to native code; the result arrives later through
 * the registered callback.
 */
package com.zalmevel.app.imlib.sdk.request;

import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.ForwardMsgResult;
import com.zalmevel.app.imlib.callback.result.SetGroupTopMsgResult;
import com.zalmevel.app.imlib.callback.result.SyncGroupTopMsgResult;
import com.zalmevel.app.imlib.callback.result.WithdrawHistoryResult;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.param.BatDelMsgParam;
import com.zalmevel.app.imlib.sdk.param.EditMsgRequestParam;
import com.zalmevel.app.imlib.sdk.param.ForwardMsgParam;
import com.zalmevel.app.imlib.sdk.param.GetCombineMsgParam;
import com.zalmevel.app.imlib.sdk.param.SetGroupTopMsgParam;
import com.zalmevel.app.imlib.sdk.param.SyncGroupTopMsgParam;
import com.zalmevel.app.imlib.sdk.param.WithdrawHistoryParam;
import com.zalmevel.app.imlib.sdk.param.WithdrawMsgParam;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.util.cache.GsonUtil;

public class ChatMsgClient extends BaseClient {

    /**
     * The JVM creates the shared instance only when SingletonHolder is first initialized on the
     * first call, and class initialization runs once even if threads race on that first call.
     */
    public static ChatMsgClient getInstance() {
        return ChatMsgClient.SingletonHolder.sInstance;
    }

    /**
     * setSendMessageType runs before submission, so whatever it sets is already in place when the
     * forward is queued, and it stays set even if nativeRequest then returns false.
     */
    public boolean ForwardMsg(ForwardMsgParam param, ResultCallback<ForwardMsgResult> callback) {
        SensitiveUtils.setSendMessageType();
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPForwardMsg, "ForwardMsg", callback);
    }

    public boolean GetCombineMsg(GetCombineMsgParam param, PageResultCallback<Message> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGetCombineMsg, "GetCombineMsg", callback);
    }

    public boolean WithdrawMsg(WithdrawMsgParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPWithdrawMsg, "WithdrawMsg", callback);
    }

    public boolean BatDelMsg(BatDelMsgParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.KOPBatDelMsg, "BatDelMsg", callback);
    }

    public boolean SyncGroupTopMsg(SyncGroupTopMsgParam param, ResultCallback<SyncGroupTopMsgResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.KOPSyncGroupTopMsg, "SyncGroupTopMsg", callback);
    }

    public boolean SetGroupTopMsg(SetGroupTopMsgParam param, ResultCallback<SetGroupTopMsgResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.KOPSetGroupTopMsg, "SetGroupTopMsg", callback);
    }

    public boolean SyncWithdrawMsg() {
        return true;
    }

    public boolean WithdrawHistory(WithdrawHistoryParam param, ResultCallback<WithdrawHistoryResult> callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.KOPWithdrawHistory, "WithdrawHistory", callback);
    }

    public boolean EditMsgRequest(EditMsgRequestParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPEditMsgRequest, "EditMsgRequest", callback);
    }

    private static class SingletonHolder {
        private static final ChatMsgClient sInstance = new ChatMsgClient();
    }
}
