/*
 * Keeps entry into secret-mode conversations behind a token that the server must confirm. Every
 * entry point ends in authUserCoreMethod. It takes a token from the target or from a one-entry
 * cache and checks it with a background POST. On success it either reports to the callback or
 * opens the conversation, or jumps to a message in it. A missing or rejected token goes to
 * getAuthTokenByHtml, which clears the cache and opens the auth web page. Without a msgId the page
 * result loops straight back into the check. With a msgId the target and msgId are parked in the
 * pending fields, which openJumpToMessage or openConversationChat consume once the code comes
 * back.
 */
package com.zalmevel.app.businesskit.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * One shared instance holds both the token cache and the pending jump state, so every caller reads
 * and overwrites the same values.
 */
public class SecretChatAuthManager {
    /**
     * Created on first use by getInstance; the public entry points go back through getInstance, so
     * they all reach this instance.
     */
    static SecretChatAuthManager authManager;

    /**
     * 打开会话（不跳转到具体消息）时使用的占位消息ID
     */
    public static String mutil_jsapi_open_msgid = "1_2_3";

    /**
     * Holds at most one entry, stored under Map_Key, so a single token is shared by all targets
     * rather than kept per conversation.
     */
    ConcurrentHashMap<String, String> cacheSecrets = new ConcurrentHashMap<>();

    /**
     * 未指定会话时使用的默认对象
     */
    private ChatTarget de_chattarget = ChatTarget.getGroupMsgTarget(1234567890L);

    /**
     * Bundle key under which the auth web page returns the new token in the for-result path of
     * getAuthTokenByHtml.
     */
    public static final String AuthToken = "authToken";

    /**
     * The only key ever written to or read from cacheSecrets.
     */
    private String Map_Key = "t_key";

    public static SecretChatAuthManager getInstance() {
        if (authManager == null) {
            authManager = new SecretChatAuthManager();
        }
        return authManager;
    }

    /**
     * Pending jump state, set only by getAuthTokenByHtml when msgId is non-empty.
     * openJumpToMessage clears both fields; openConversationChat clears only the target.
     */
    private String Jsapi_Jump_MsgId = null;
    private ChatTarget Jsapi_Jump_Target = null;

    /**
     * * 1、未授权访问SecretToken,进行H5授权;
     * * 2、已获得授权进入单聊界面；
     */
    public void authOpenSecretChat(Activity activity, ChatTarget chatTarget, ResultCallback call){
        //1、判断本地是否存在token，不存在的话调用H5授权

        SecretChatAuthManager.getInstance().authUserCoreMethod(activity, chatTarget, null, call);
    }

    /**
     * No callback is passed, so a valid token opens the conversation directly instead of being
     * reported.
     */
    public void authOpenSecretChat(Activity activity, ChatTarget chatTarget){
        //1、判断本地是否存在token，不存在的话调用H5授权
        SecretChatAuthManager.getInstance().authUserCoreMethod(activity, chatTarget);
    }

    /**
     * * 获取缓存的SecretToken
     */
    public String getCacheSecretToken() {
        // Returns null when nothing is cached; authUserCoreMethod treats null the same as an empty
        // token and falls through to web authorisation.
        return this.cacheSecrets.get(Map_Key);
    }

    /**
     * * 清除所有缓存的Secret对象
     */
    public void clearCacheSecret() {
        this.cacheSecrets.clear();
    }

    /**
     * * 移除缓存Secret对象
     */
    private void removeCacheSecretToken() {
        this.cacheSecrets.remove(Map_Key);
    }

    /**
     * * 设置缓存Secret对象
     */
    private void setCacheSecretToken(String authToken) {
        this.cacheSecrets.put(Map_Key, authToken);
    }

    /**
     * *核心方法：
     * 1、根据已知的ChatTarget判断是否已经存在SecretToken;
     * 2、已缓存==》发起跳转；未缓存当前的==》跳转到H5授权重新获取
     */
    public void authUserEndJumpToMessage(Activity activity, ChatTarget chatTarget, String msgId) {
        //1、根据已知的ChatTarget判断是否已经存在SecretToken
        // 2、已缓存==》发起跳转；未缓存当前的==》跳转到H5授权重新获取
        authUserCoreMethod(activity, chatTarget, msgId, null);
    }

    /**
     * * 1、本地缓存存在SecretToken时校验其是否有效;
     * * 2、本地未缓存SecretToken,进行H5授权;
     * * 3、校验通过后回调或进入会话界面；
     */
    public void authUserOpenChatMutilJsapi(Activity activity, ChatTarget chatTarget, String msgId, ResultCallback call) {
        // Because a non-null callback takes priority in the success branch, a valid token then
        // only triggers callback.onSuccess and opens no screen.
        authUserCoreMethod(activity, chatTarget, msgId, call);
    }


    /**
     * *授权之后缓存secretToken，并跳转到对应的消息
     */
    public void openJumpToMessage(Activity activity, String authCode) {
        // Pending state set by getAuthTokenByHtml when a msgId was given; a target not in secret
        // mode is kept as is, and without a pending target the default target is used.
        ChatTarget tempChatTarget = Jsapi_Jump_Target;
        if (Jsapi_Jump_Target != null && Jsapi_Jump_Target.isSecretMode()) {
            tempChatTarget = Jsapi_Jump_Target;
            // Writing the code onto the target makes authUserCoreMethod use it directly instead of
            // falling back to the cache.
            tempChatTarget.setSecretToken(authCode);
        } else {
            tempChatTarget = Jsapi_Jump_Target;
        }
        String tempMsgId = Jsapi_Jump_MsgId;

        // Also cached, so a null or non-secret target still picks up this code through
        // getCacheSecretToken.
        setCacheSecretToken(authCode);

        // The new code is checked by the server again before any jump; with no callback, success
        // opens the message named by the pending msgId.
        authUserCoreMethod(activity, tempChatTarget, tempMsgId, null);

        // Reset after the call returns, but the server check is asynchronous. If it later rejects
        // the code, getAuthTokenByHtml runs again with the same non-empty msgId and sets these
        // fields anew after this reset.
        this.Jsapi_Jump_Target = null;
        this.Jsapi_Jump_MsgId = null;
    }

    /**
     * *用于本地缓存是secretToken的场景，进入趣聊界面
     *
     * @param authCode 认证码
     */
    public void openConversationChat(Activity activity, String authCode) {
        ChatTarget tempChatTarget = Jsapi_Jump_Target;
        if (Jsapi_Jump_Target != null && Jsapi_Jump_Target.isSecretMode()) {
            tempChatTarget = Jsapi_Jump_Target;
            tempChatTarget.setSecretToken(authCode);
        } else {
            // A pending target that is not in secret mode is dropped, so authUserCoreMethod falls
            // back to its default target.
            tempChatTarget = null;
        }
        setCacheSecretToken(authCode);

        // The placeholder msgId makes a successful check open the conversation rather than jump to
        // a message. Because it is non-empty, a rejection parks the state again instead of using
        // the for-result page.
        authUserCoreMethod(activity, tempChatTarget, mutil_jsapi_open_msgid, null);

        // Only the target is cleared here; Jsapi_Jump_MsgId keeps its previous value.
        this.Jsapi_Jump_Target = null;
    }

    /**
     * * 使用Single异步校验secretToken是否有效
     */
    private void authUserCoreMethod(Activity activity, ChatTarget chatTarget, String msgId, ResultCallback callback) {
        ChatTarget tempChatTarget = null;
        String secretToken = null;
        //1、判断本地缓存是否存在对象（存在调用接口判断是否有效，不存在==》跳转到H5授权）
        if (chatTarget != null) {
            tempChatTarget = chatTarget;
            secretToken = chatTarget.getSecretToken();
            // The target's own token wins unless it is empty or equals the client default token.
            // Example: target token empty and cache holding "abc" leads to "abc" being checked.
            if (TextUtils.isEmpty(secretToken) || WeaverIMClient.getDefaultAuthToken().equals(secretToken)) {
                secretToken = getCacheSecretToken();
            }
        } else {
            tempChatTarget = de_chattarget;
            secretToken = getCacheSecretToken();
        }
        // The default token is never sent for checking; it is treated as no token, which leads to
        // web authorisation below.
        if (WeaverIMClient.getDefaultAuthToken().equals(secretToken)) {
            secretToken = null;
        }

        // Only a non-empty token is checked with the server; otherwise the auth page is opened at
        // once.
        if (!TextUtils.isEmpty(secretToken)) {
            // The dialog is shown before the request and dismissed in both the success and the
            // error consumer.
            ProgressDialogManager dialogManager = new ProgressDialogManager(activity);

            dialogManager.showProgressDialog(null);

            // Effectively final copies so the anonymous classes below can capture them.
            ChatTarget finalChatTarget = tempChatTarget;

            String finalSecretToken = secretToken;
            Single.create(new SingleOnSubscribe<Boolean>() {
                @Override
                public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("itemCode", "MESSAGE");
                        jsonObject.put("mouldCode", "EM");
                        jsonObject.put("token", finalSecretToken);

                        // Blocking HTTP call, safe to make here only because the Single subscribes
                        // on the IO scheduler.
                        JSONObject jsonObject1 = EmOkHttp.postJson()
                                .url(Utils.formatUrl(NewAPIConst.checkAuthTokenEnableApi))
                                .content(jsonObject.toString())
                                .build()
                                .executeReturnJson();
                        // A token counts as valid only for code "200" with data "true". Code "200"
                        // with other data emits false and leads to web authorisation. A null
                        // response, another code or any thrown exception (such as a missing "code"
                        // field) emits an error, which shows a message and does not reopen the
                        // auth page.
                        if (jsonObject1 != null && jsonObject1.getString("code").equals("200")) {
                            if ("true".equals(jsonObject1.getString("data"))) {
                                emitter.onSuccess(true);
                            } else {
                                emitter.onSuccess(false);
                            }
                        } else {

                            emitter.onError(new Exception(LanguageUtil.getTextFromId("119511", "认证异常")));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onError(new Exception(LanguageUtil.getTextFromId("119511", "认证异常")));
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            dialogManager.dismissProgressDialog();
                            //secretToken有效
                            if (aBoolean) {
                                // When a callback is given, it alone decides what happens next; no
                                // conversation is opened here.
                                if (callback != null) {
                                    callback.onSuccess(aBoolean);
                                } else {
                                    // A secret target is opened as is. A non-secret private target
                                    // is first converted into its secret counterpart. Any other
                                    // non-secret target opens nothing.
                                    if (finalChatTarget.isSecretMode()) {
                                        finalChatTarget.setSecretToken(finalSecretToken);
                                        // An empty msgId or the placeholder opens the
                                        // conversation; any other id jumps to that message.
                                        if (TextUtils.isEmpty(msgId) || mutil_jsapi_open_msgid.equals(msgId)) {
                                            AppLandModeManager.getInstance().startConversation(activity, finalChatTarget);
                                        } else {
                                            AppLandModeManager.getInstance().jumpConversationByMsgId(activity, finalChatTarget, msgId);
                                        }
                                    } else if (finalChatTarget.getConversationType() == ConversationType.PRIVATE) {//这里针对单聊逻辑
                                        ChatTarget tmpChatTarget = ChatTarget.getSingleSecretMsgTarget(finalChatTarget);
                                        tmpChatTarget.setSecretToken(finalSecretToken);
                                        if (TextUtils.isEmpty(msgId) || mutil_jsapi_open_msgid.equals(msgId)) {
                                            AppLandModeManager.getInstance().startConversation(activity, tmpChatTarget);
                                        } else {
                                            AppLandModeManager.getInstance().jumpConversationByMsgId(activity, tmpChatTarget, msgId);
                                        }
                                    }
                                }

                            } else {
                                // A rejected token restarts authorisation with the same target,
                                // msgId and callback.
                                getAuthTokenByHtml(activity, finalChatTarget, msgId, callback);
                            }
                        }
                    },new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dialogManager.dismissProgressDialog();
                            // Errors go to the callback when present, otherwise they are shown as
                            // a short toast.
                            if (callback!=null) {
                                ErrorMsg errorMsg = new ErrorMsg();
                                errorMsg.setErrorMsg(throwable.getMessage());
                                callback.onError(errorMsg);
                            } else {
                                AppToast.toastShort(throwable.getMessage());
                            }
                        }
                    });


        } else {
            getAuthTokenByHtml(activity, tempChatTarget, msgId, callback);
        }
    }

    /**
     * Shorthand with no msgId and no callback, so a valid token opens the conversation and a
     * missing one uses the for-result auth page.
     */
    private void authUserCoreMethod(Activity activity, ChatTarget chatTarget) {
        authUserCoreMethod(activity, chatTarget, null, null);
    }

    private void getAuthTokenByHtml(Activity activity, ChatTarget tempChatTarget, String msgId, ResultCallback callback) {
        //移除缓存的token，跳转到H5重新授权
        removeCacheSecretToken();

        ChatTarget finalChatTarget = tempChatTarget;
        Bundle bundle = new Bundle();
        // The auth page URL goes under the same "url" key that the web view fragment reads
        // elsewhere in these files.
        bundle.putString("url", Utils.formatUrl(NewAPIConst.userAuthUrl));

        // When called from a WebViewActivity, the first MainActivity in the activity stack hosts
        // the auth page instead. If none exists, the original activity is kept.
        if (activity instanceof WebViewActivity) {
            for (Activity tempActivity : ActivityUtils.getActivityList()) {
                if (tempActivity instanceof MainActivity) {
                    activity = tempActivity;
                    break;
                }
            }
        }
        // Without a msgId the page is opened for a result, and the returned code is checked again
        // through authUserCoreMethod. A null result bundle ends the flow silently.
        if (TextUtils.isEmpty(msgId)) {
            Activity finalActivity = activity;
            AppLandModeManager.getInstance().startWebViewFragmentForResult(activity, bundle, new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle data) {
                    if (data != null) {
                        String authCode = data.getString(AuthToken);
                        if (finalChatTarget != null && finalChatTarget.isSecretMode()) {
                            finalChatTarget.setSecretToken(authCode);
                        }
                        setCacheSecretToken(authCode);
                        SecretChatAuthManager.this.authUserCoreMethod(finalActivity, finalChatTarget, msgId, callback);
                    }
                }
            });
        } else {
            // With a msgId no result listener is registered; the callback is not stored, and the
            // code must come back through openJumpToMessage or openConversationChat.
            Jsapi_Jump_MsgId = msgId;
            Jsapi_Jump_Target = finalChatTarget;
            AppLandModeManager.getInstance().startWebViewFragment(activity, bundle);
        }
    }

    /**
     * 是不是，点击URL进行发消息（需要授权）
     */
    public boolean isJsapiJumpAuthCode() {
        // True only for a real message id (non-empty and not the placeholder) with a pending
        // target. It therefore excludes isJsapiMutilOpenChatAuth.
        if (!TextUtils.isEmpty(Jsapi_Jump_MsgId) && !Jsapi_Jump_MsgId.equals(mutil_jsapi_open_msgid) && Jsapi_Jump_Target != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 授权跳转趣聊界面
     */
    public boolean isJsapiMutilOpenChatAuth() {
        // True when the pending msgId is exactly the placeholder and a target is pending, the
        // state left by the open-conversation path.
        if (Jsapi_Jump_Target != null && mutil_jsapi_open_msgid.equals(Jsapi_Jump_MsgId)) {
            return true;
        } else {
            return false;
        }
    }
}
