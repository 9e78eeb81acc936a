/*
 * Talks to the server's later-handling endpoints and keeps the conversation list's later-handling
 * badge in step with them. Each request is wrapped in an RxJava Single whose body runs on the io
 * scheduler and whose result arrives on the Android main thread. reqDealLaterConfigDatas and
 * addDealLaterData return the Single for the caller to subscribe to, while
 * saveAutoReplyDatas2Server and getDealLaterCounts subscribe themselves. The pending count is
 * shared through the "DEAL_LATER_COUNT" cache entry, which getDealLaterCounts and
 * currentShowDealLaterCounts both write before setDealViewNumber pushes the number to the top bar.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesslib.result.DealLaterConfig;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 稍后处理管理工具类
 */
public class DealLaterManager {
    /**
     * 请求稍后处理的配置数据
     */
    public static Single<DealLaterConfig> reqDealLaterConfigDatas() {
        // Nothing is sent until the caller subscribes; the GET then runs on an io thread and the
        // result is delivered on the main thread.
        return Single.create(new SingleOnSubscribe<DealLaterConfig>() {
            @Override
            public void subscribe(SingleEmitter<DealLaterConfig> singleEmitter) throws Exception {
                JSONObject jsonObject = EmOkHttp.get().url(Utils.formatUrl(NewAPIConst.quickReplySettingget)).build().executeReturnJson();
                if (jsonObject != null) {
                    String code = jsonObject.optString("code");
                    // Success needs code "200" and a "data" key, and the data string is mapped to
                    // DealLaterConfig by GsonUtil. Any other code fails the Single with that code
                    // as the message, so a reply without "code" fails with an empty message.
                    if ("200".equals(code) && jsonObject.has("data")) {
                        String data = jsonObject.optString("data");
                        DealLaterConfig dealLaterConfig = GsonUtil.getObject(data, DealLaterConfig.class);
                        singleEmitter.onSuccess(dealLaterConfig);
                    } else {
                        singleEmitter.onError(new Exception(code));
                    }
                } else {
                    // A null reply fails the Single with an exception that carries no message.
                    singleEmitter.onError(new Exception());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 添加消息到稍后处理
     */
    public static Single<String> addDealLaterData(final String pri_title, final GroupInfo groupInfo, final ChatTarget mChatTarget, final UIMessage message) {
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> singleEmitter) throws Exception {
                String apiQueryStr = Utils.formatUrl(NewAPIConst.handleLateradd);
                String cid = "";
                String uid = "";
                String secretType = "0";
                String groupId = "";
                JSONObject bodyJson = new JSONObject();
                // msgSendTime is sent in seconds: a message time of 1,700,000,000,123 ms becomes
                // 1,700,000,000.
                bodyJson.put("msgId", message.id);
                bodyJson.put("msgType", message.messageType);
                bodyJson.put("msgSendTime", message.time / 1000);
                // The helper check comes before the conversation type, so a helper target is
                // always sent like a person chat with secretType "0". A target that matches no
                // branch sends only the message fields plus empty ids, secretType "0" and no
                // "name".
                if (mChatTarget.isEteamsHelper()) {
                    cid = mChatTarget.getCid();
                    uid = mChatTarget.getUid();
                    secretType = "0";
                    bodyJson.put("name", pri_title);
                } else if (mChatTarget.getConversationType() == ConversationType.GROUP) {
                    groupId = "" + mChatTarget.getGroupId();
                    // The group branch reads groupInfo, so callers must pass it for group targets.
                    // secretType follows the group's open-authentication flag, and cid and uid
                    // stay empty.
                    secretType = groupInfo.groupOpenAuthentication ? "1" : "0";
                    bodyJson.put("name", groupInfo.groupName);
                } else if (mChatTarget.getConversationType() == ConversationType.PRIVATE) {
                    cid = mChatTarget.getCid();
                    uid = mChatTarget.getUid();
                    secretType = "0";
                    bodyJson.put("name", pri_title);
                } else if (mChatTarget.getConversationType() == ConversationType.SECRET_PRIVATE) {
                    cid = mChatTarget.getCid();
                    uid = mChatTarget.getUid();
                    // A secret private chat differs from an ordinary private one only in sending
                    // secretType "1".
                    secretType = "1";
                    bodyJson.put("name", pri_title);
                }
                bodyJson.put("groupId", groupId);
                bodyJson.put("secretType", secretType);
                bodyJson.put("cid", cid);
                bodyJson.put("uid", uid);
                JSONObject resultJson = EmOkHttp.postJson().url(apiQueryStr).content(bodyJson.toString()).build().executeReturnJson();
                if (resultJson != null) {
                    String code = resultJson.optString("code");
                    boolean isSuccessFlag = resultJson.optBoolean("status");
                    // Success needs both code "200" and a true "status", and the raw "data" string
                    // is emitted as it is. Otherwise the server's "msg" becomes the error message.
                    if ("200".equals(code) && isSuccessFlag) {
                        String resultDataStr = resultJson.optString("data");
                        singleEmitter.onSuccess(resultDataStr);
                    } else {
                        singleEmitter.onError(new Exception(resultJson.optString("msg")));
                    }
                } else {
                    singleEmitter.onError(new Exception());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts the quick-reply content and the auto-reply switch and type on an io thread and returns
     * at once; the caller receives no result.
     */
    public static void saveAutoReplyDatas2Server(final String replyContent, final int replyEnable, final int replyType) {
        Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(SingleEmitter<Object> singleEmitter) throws Exception {
                String saveServerUrlStr = Utils.formatUrl(NewAPIConst.quickReplySettingsave);
                JSONObject bodyJson = new JSONObject();
                bodyJson.put("quickReplyContent", replyContent);
                bodyJson.put("autoReplyEnable", replyEnable);
                bodyJson.put("autoReplyType", replyType);
                JSONObject jsonObject = EmOkHttp.postJson().url(saveServerUrlStr).content(bodyJson.toString()).build().executeReturnJson();
                if (jsonObject != null) {
                    jsonObject.optString("code");
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BiConsumer<Object, Throwable>() {
            @Override
            public void accept(Object dataJsonObj, Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * 展示当前列表的稍后处理数字显示
     */
    public static void currentShowDealLaterCounts(int showNumber) {
        // The value is cached first, so a later screen can read it even when the badge cannot be
        // shown now.
        AppCacheUtils.putInt("DEAL_LATER_COUNT", showNumber);
        setDealViewNumber(showNumber);
    }

    /**
     * 获取稍后处理列表数据数量
     */
    public static void getDealLaterCounts() {
        Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> singleEmitter) throws Exception {
                String dataUrl = Utils.formatUrl(NewAPIConst.handleLatergetCount);
                JSONObject jsonObject = EmOkHttp.get().url(dataUrl).build().executeReturnJson();
                if (jsonObject != null) {
                    String code = jsonObject.optString("code");
                    // optString gives "" for a missing code, so equals never sees null. Success
                    // also needs "status" true, and the count is cached on the io thread before it
                    // is emitted.
                    if (code.equals("200") && jsonObject.optBoolean("status")) {
                        int dataCount = jsonObject.optInt("data");
                        AppCacheUtils.putInt("DEAL_LATER_COUNT", dataCount);
                        singleEmitter.onSuccess(dataCount);
                    } else {
                        singleEmitter.onError(new Exception());
                    }
                } else {
                    singleEmitter.onError(new Exception());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                setDealViewNumber(integer);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any failure, including a null reply, resets both the cached count and the badge
                // to 0.
                currentShowDealLaterCounts(0);
            }
        });
    }

    /**
     * Updates the badge only when the current activity is MainActivity showing
     * ConversationListFragment and it has a top bar. In every other case the number is dropped
     * here, and only the cached value remains.
     */
    private static void setDealViewNumber(int integer) {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof BaseUIActivity) {
            BaseUIActivity baseActivity = (BaseUIActivity) activity;
            if (baseActivity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) baseActivity;
                if (mainActivity != null && mainActivity.getMainCurrentFragment() != null
                        && mainActivity.getMainCurrentFragment() instanceof ConversationListFragment
                ) {
                    if (baseActivity.getTopBar() != null) {
                        baseActivity.getTopBar().setDealLaterNumber(integer);
                    }
                }
            }
        }
    }

    public static String ADD_DEALLATER_SUCCESS = "success";
    public static String ADD_DEALLATER_MUTIL = "duplicate";
}
