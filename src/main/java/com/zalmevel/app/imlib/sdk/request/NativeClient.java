/*
 * Wraps the native IM SDK behind a single lazily created instance. init passes the SDK plugin and
 * a Gson-serialized path and log config to the native object. Most other methods build a small
 * JSON payload, choose an SdkOpCode and a name string, and hand these with the caller's callback
 * to the inherited nativeRequest, returning its boolean. A few methods call nativeObj directly to
 * forward HTTP responses and network or app-state changes, or to read message ids and server time.
 * The only state kept here is a random source for sequence ids and a service loaded when the
 * instance is built.
 */
package com.zalmevel.app.imlib.sdk.request;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.autoservice.ImLibService;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.CorpConfig;
import com.zalmevel.app.imlib.callback.result.GetAttendStateResult;
import com.zalmevel.app.imlib.callback.result.GetNotificationConfigResult;
import com.zalmevel.app.imlib.callback.result.GetSdkInfoResult;
import com.zalmevel.app.imlib.callback.result.LoginResult;
import com.zalmevel.app.imlib.constant.ImNetwork;
import com.zalmevel.app.imlib.model.LoginDeviceInfo;
import com.zalmevel.app.imlib.model.SdkConfig;
import com.zalmevel.app.imlib.model.SdkLogParam;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserStatus;
import com.zalmevel.app.imlib.sdk.CallbackMap;
import com.zalmevel.app.imlib.sdk.SdkOpCode;
import com.zalmevel.app.imlib.sdk.SdkPluginImpl;
import com.zalmevel.app.imlib.sdk.param.GroupTransportTechParam;
import com.zalmevel.app.imlib.sdk.param.NotificationCfgParam;
import com.zalmevel.app.imlib.sdk.param.TokenRequest;
import com.zalmevel.app.imlib.sdk.param.TransportTechParam;
import com.zalmevel.app.imlib.sdk.param.UsersParam;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.PositiveRandom;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.log.AppLog;

import java.util.List;

public class NativeClient extends BaseClient {
    /**
     * The JVM initializes this holder only on the first getInstance call, so the instance is
     * created lazily and exactly once without explicit locking.
     */
    private static class SingletonHolder {
        private static final NativeClient sInstance = new NativeClient();
    }

    private final PositiveRandom mRandom = new PositiveRandom();

    /**
     * Loaded once when the singleton is constructed, then reused by updatePushConfig and LoginIm
     * to build the extends field of their payloads.
     */
    private ImLibService mService = EmobileServiceLoader.load(ImLibService.class);

    private NativeClient() {
    }

    public static NativeClient getInstance() {
        return SingletonHolder.sInstance;
    }

    public boolean getSdkInfo(ResultCallback<GetSdkInfoResult> callback) {
        return nativeRequest("", SdkOpCode.kOPGetSdkInfo, "kOPGetSdkInfo", callback);
    }

    /**
     * Prepares the plugin, fills an SdkConfig with the given base path, the app's SDK log
     * directory, verbose level and every log location, then initializes the native SDK with that
     * config as JSON.
     */
    public boolean init(Context context, String appID, String appKey, String basePath, int devType) {
        LogUtils.d("IM_SDK", "----> init begin on thread: " + Thread.currentThread().getName());
        SdkPluginImpl plugin = SdkPluginImpl.getInstance();
        plugin.init(context, appID, appKey);
        SdkConfig config = new SdkConfig();
        config.basepath = basePath;
        config.logpath = AppFileUtils.getSdkLogDir();
        config.loglevel = SdkLogParam.SdkLogLevel.Level_Verbose.getValue();
        config.loglocation = SdkLogParam.SdkLogLocation.Log_ALL.getValue();
        // The plugin is initialized just above with the context and app credentials before it is
        // handed to the native SDK.
        boolean re = nativeObj.InitIMSdk(plugin, GsonUtil.toJson(config));
        // The device type is set whether or not InitIMSdk succeeded, and the returned value
        // reflects only InitIMSdk.
        nativeObj.SetDevType(devType);
        LogUtils.d("IM_SDK", "----> init, result: " + re);
        return re;
    }

    /**
     * Passes an HTTP response back to the native layer under its seq_id and id. A false result is
     * only logged, so callers get no signal of failure.
     */
    public void onHttpResponse(long seq_id, long id, int code, String data) {
        if (!nativeObj.OnHttpResponse(seq_id, id, code, data)) {
            LogUtils.e("IM_SDK", "onHttpResponse -------> failed!");
        }
    }

    public boolean unInit() {
        LogUtils.d("IM_SDK", "----> unInit");
        return nativeObj.UnInitIMSdk();
    }

    /**
     * Writes the push tag and token to shared preferences, then sends a payload holding only the
     * extends value. The preferences are written even when the request itself returns false.
     */
    public boolean updatePushConfig(String push_tag, String push_token, Callback callback) {
        JsonObject params = new JsonObject();
        SharedPreferencesUtil.savePushToken(push_token);
        SharedPreferencesUtil.savePushTag(push_tag);
        params.addProperty("extends", LoginDeviceInfo.getExtends(mService));
        return nativeRequest(params.toString(), SdkOpCode.kOPUpdateExtends, "kOPUpdateExtends", callback);
    }

    /**
     * Draws non-negative random values and keeps drawing until CallbackMap.validateSeqId accepts
     * one. The loop ends only on an accepted value.
     */
    public long GetSeqId() {
        long seqId;
        do {
            seqId = mRandom.nextNonNegative();
        } while (!CallbackMap.validateSeqId(seqId));
        return seqId;
    }

    /**
     * These getters are synchronized on the singleton, so concurrent callers reach the native
     * getters one at a time.
     */
    public synchronized String GetCliMsgId() {
        return nativeObj.GetCliMsgId();
    }


    public synchronized String GetMaxMsgId() {
        return nativeObj.GetMaxMsgId();
    }


    public synchronized String GetSerTime() {
        return nativeObj.GetSerTime();
    }


    public synchronized String GetMinMsgId() {
        return nativeObj.GetMinMsgId();
    }


    /**
     * Logs the readable network name, then converts the app's network type with
     * ImNetwork.transformNetworkType before handing it to the native layer. A failure is logged,
     * not returned.
     */
    public void OnNetTypeChange(int net_type) {
        LogUtils.i("IM_SDK", "OnNetTypeChange -------> " + ImNetwork.getNetworkTypeDisplay(net_type));
        if (!nativeObj.OnNetTypeChange(ImNetwork.transformNetworkType(net_type))) {
            LogUtils.e("IM_SDK", "OnNetTypeChange -------> failed!");
        }
    }

    public void OnAppStatusChange(int status) {
        if (!nativeObj.OnAppStatusChange(status)) {
            LogUtils.e("IM_SDK", "OnAppStatusChange -------> failed!");
        }
    }

    public boolean setDebug(boolean isDebug) {
        return nativeObj.ShowLog(isDebug, 3L);
    }

    /**
     * The user list is wrapped in UsersParam for serialization. The reply is delivered to the
     * callback as a list of UserStatus.
     */
    public boolean GetUserOnlineStatus(List<User> users, ResultCallback<List<UserStatus>> callback) {
        UsersParam usersParam = new UsersParam(users);
        return nativeRequest(GsonUtil.toJson(usersParam), SdkOpCode.kOPGetUserOnlineStatus, "GetUserOnlineStatus", callback);
    }

    /**
     * Sends a payload such as {"dev":42}, naming the other device to take offline.
     */
    public boolean SetOtherDeviceOffline(long dev_id, Callback callback) {
        JsonObject params = new JsonObject();
        params.addProperty("dev", dev_id);
        return nativeRequest(params.toString(), SdkOpCode.kOPSetOtherDevOffline, "SetDevStatus", callback);
    }

    /**
     * Sends the new status as {"status":n}.
     */
    public boolean SetCurrentDeviceStatus(long status, Callback callback) {
        JsonObject params = new JsonObject();
        params.addProperty("status", status);
        return nativeRequest(params.toString(), SdkOpCode.kOPSetStatusChange, "SetStatusChange", callback);
    }

    /**
     * Builds a payload such as
     * {"cid":"c","uid":"u","env_flag":1,"token":{"url":...,"body":...},"langid":...}, with the
     * token request nested as its own object.
     */
    public boolean SetLoginParams(String cid, String uid, TokenRequest tokenRequest, int env_flag, Callback callback) {
        JsonObject params = new JsonObject();
        params.addProperty("cid", cid);
        params.addProperty("uid", uid);
        params.addProperty("env_flag", env_flag);
        JsonObject req = new JsonObject();
        req.addProperty("url", tokenRequest.getUrl());
        req.addProperty("body", tokenRequest.getBody());

        params.add("token", req);

        IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        // langid is added only when a business-kit service is found. Without one, the key is
        // absent from the payload.
        if (iGetBusinessKitService != null) {
            params.addProperty("langid", iGetBusinessKitService.getCurrentLanguageType(
                    WeaverIMClient.getContext()));
        }
        // 本地存储登陆用户
        CallbackParser.setLoginUser(new User(cid, uid));
        // The login user is recorded before the request is sent, so it stays set even when
        // nativeRequest returns false.
        return nativeRequest(params.toString(), SdkOpCode.kOPSetLoginParams, "SetLoginParams", callback);
    }

    /**
     * Sends the login type and the device extends value, for example {"type":1,"extends":...}.
     */
    public boolean LoginIm(int status, ResultCallback<LoginResult> callback) {
         JsonObject params = new JsonObject();
        params.addProperty("type", status);
        params.addProperty("extends", LoginDeviceInfo.getExtends(mService));

        LogUtils.i("IM_SDK", "---> LoginIm on thread: " + Thread.currentThread().getName());
        return nativeRequest(params.toString(), SdkOpCode.kOPLogin, "LoginIm", callback);
    }

    public boolean LogoutIm(Callback callback) {
        return nativeRequest("{}", SdkOpCode.kOPLogout, "Logout", callback);
    }

    public boolean GetAppKey(long dev_id, ResultCallback<String> callback) {
        GetSeqId();
        // the parser answers a GetAppKeyResult; this caller takes it as JSON text
        boolean result = nativeRequest("{}", SdkOpCode.kOPGetAppKey, "GetAppKey",
                new ResultCallback<com.zalmevel.app.imlib.callback.result.GetAppKeyResult>() {
                    @Override
                    public void onSuccess(com.zalmevel.app.imlib.callback.result.GetAppKeyResult r) {
                        callback.onSuccess(GsonUtil.toJson(r));
                    }

                    @Override
                    public void onError(com.zalmevel.app.imlib.model.ErrorMsg error) {
                        // Errors pass through unchanged, so only the success path differs from a
                        // direct request.
                        callback.onError(error);
                    }
                });

        return result;
    }

    public boolean GetAttendState(List<User> users, ResultCallback<GetAttendStateResult> callback) {
        UsersParam usersParam = new UsersParam(users);
        return nativeRequest(GsonUtil.toJson(usersParam), SdkOpCode.kOPGetCheckInState, "kOPGetCheckInState", callback);
    }

    public boolean SetAppPush(int flag, Callback callback) {
        JsonObject params = new JsonObject();
        params.addProperty("flag", flag);
        return nativeRequest(params.toString(), SdkOpCode.kOPSetAppPush, "SetAppPush", callback);
    }

    public boolean GetAppPush(ResultCallback<Integer> callback) {
        JsonObject params = new JsonObject();
        return nativeRequest(params.toString(), SdkOpCode.kOPGetAppPush, "GetAppPush", callback);
    }

    /**
     * The mask selects which corporate settings to fetch for cid, for example
     * {"cid":"c","mask":3}.
     */
    public boolean GetCorpConfig(String cid, int mask, ResultCallback<CorpConfig> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("cid", cid);
        params.addProperty("mask", mask);
        return nativeRequest(params.toString(), SdkOpCode.kOPGetCorpConfig, "GetCorpConfig", callback);
    }

    public boolean GetNotificationConfig(User target, int status, ResultCallback<GetNotificationConfigResult> callback) {
        JsonObject params = new JsonObject();
        // A null target omits the user object, so the payload is just {"mask":status}. Otherwise
        // cid and uid are nested under user.
        if (target != null) {
            JsonObject user = new JsonObject();
            user.addProperty("cid", target.getCid());
            user.addProperty("uid", target.getUid());
            params.add("user", user);
        }
        params.addProperty("mask", status);
        return nativeRequest(params.toString(), SdkOpCode.kOPGetNotificationConfig, "GetNotificationConfig", callback);
    }

    public boolean SetNotificationConfig(NotificationCfgParam param, Callback callback) {
        // The param is serialized once for the log line and again for the request.
        AppLog.i("SetNotificationConfig", "params:" + GsonUtil.toJson(param));

        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPSetNotificationConfig, "SetNotificationConfig", callback);
    }

    public boolean TransportTech(TransportTechParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPTransportTech, "TransportTech", callback);
    }

    public boolean GroupTransportTech(GroupTransportTechParam param, Callback callback) {
        return nativeRequest(GsonUtil.toJson(param), SdkOpCode.kOPGroupTransportTech, "GroupTransportTech", callback);
    }

    public boolean ApplyRely() {
        return true;
    }

    public boolean GenerateChannelId(ResultCallback<String> callback) {
        JsonObject params = new JsonObject();
        params.addProperty("reserved", "");
        return nativeRequest(params.toString(), SdkOpCode.kOPGetCallId, "GetCallId", callback);
    }

    public boolean UploadUserOper() {
        return true;
    }

    public boolean SetHttpHost(String host) {
        return true;
    }
}
