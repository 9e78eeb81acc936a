/*
 * Handles "openTopicGroup". Given a group id, it either opens that group's conversation or, when
 * the user is not a member, shows a group share/apply page. With isCreate true it skips the
 * membership check, opens the conversation directly, and finishes the hosting activity once the
 * outcome is known. Otherwise CheckJoinGroup chooses between startOpenConversation and
 * gotoShareDetailView. Both helpers read the group from AppCache first and fall back to an
 * asynchronous fetch observed on the main thread. Groups with groupOpenAuthentication pass through
 * SecretChatAuthManager before opening. The activity is cast to BaseActivity, so it must be one.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.share.model.ResultTypeCode;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.CheckJoinGroupResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.JoinGroup;
import com.zalmevel.app.imlib.model.MsgShareData;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 打开分享群详情
 */
public class JsapiOpenTopicGroup implements WebProCommand {

    @Override
    public void execute(final FragmentActivity activity, final View webView, final JSONObject jsondata, final CallBackFunction function) throws Exception {
        // A null payload, or one without "gid", gets the default error object; an empty gid string
        // still passes this check.
        if (jsondata == null || !jsondata.has("gid")) {
            function.onCallBack(AppJsonUtils.getErrorObject().toString());
            return;
        }
        final String gid = jsondata.optString("gid");
        // optBoolean returns false when the key is absent, so the membership check runs by
        // default.
        final boolean isCreate = jsondata.optBoolean("isCreate");
        if (isCreate) {
            startOpenConversation(gid, (BaseActivity) activity, function, isCreate);
        } else {
            // CheckJoinGroup takes an array, so the single id is wrapped. A non-numeric gid makes
            // parseLong throw out of execute, which declares throws Exception.
            long[] someone = {Long.parseLong(gid)};
            WeaverIMClient.getInstance().CheckJoinGroup(someone, new ResultCallback<CheckJoinGroupResult>() {
                @Override
                public void onSuccess(CheckJoinGroupResult checkJoinGroupResult) {
                    // A share message of type 2 carrying the group id is prepared up front.
                    // gotoShareDetailView later writes the group name into the same shareData
                    // object, which the UIMessage references.
                    final UIMessage share = new UIMessage();
                    MsgShareData shareData = new MsgShareData();
                    shareData.share_type = 2;
                    shareData.s_groupId = gid;
                    share.msgShareData = shareData;

                    // Only the first entry is read, matching the single id that was sent.
                    if (checkJoinGroupResult.datas != null && checkJoinGroupResult.datas.size() > 0) {
                        JoinGroup joinGroup = checkJoinGroupResult.datas.get(0);
                        // A member goes straight to the conversation; any other result code, or an
                        // empty result list, leads to the share page.
                        if (ResultTypeCode.ALREADY_JOINED_GROUP.getCode() == joinGroup.result) {
                            startOpenConversation(gid, ((BaseActivity) activity), function, isCreate);
                            return;
                        } else {
                            gotoShareDetailView(gid, share, function, shareData);
                        }
                    } else {
                        gotoShareDetailView(gid, share, function, shareData);
                        return;
                    }
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    // A failed membership check shows a toast but still answers success, so the
                    // page cannot tell it apart from a group that opened.
                    AppToast.toastShort(LanguageUtil.getTextFromId("138920", "接口请求异常"));
                    function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                }
            });
        }
    }

    @Override
    public String name() {
        return "openTopicGroup";
    }

    private void finishCurrentWebView(BaseActivity activity) {
        // Closes the activity hosting the web view; every caller does this only when isCreate is
        // true, after the JS callback.
        activity.finish();
        return;
    }

    /**
     * Opens the group conversation for gid and calls the JS callback exactly once on every path.
     * Success is reported even when secret-chat authentication fails. Error is reported only when
     * the remote group fetch fails.
     */
    private void startOpenConversation(final String gid, final BaseActivity activity, final CallBackFunction function, final boolean isCreate) {
        final GroupInfo info = AppCache.getCachedGroup(Long.parseLong(gid));
        if (info != null) {
            if (info.groupOpenAuthentication) {
                final ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(gid));
                groupMsgTarget.setSecretMode(true);
                // The conversation starts only from onSuccess. onError skips opening the chat,
                // still answers success, and closes the page when isCreate is set.
                SecretChatAuthManager.getInstance().authUserOpenChatMutilJsapi(activity, groupMsgTarget, SecretChatAuthManager.mutil_jsapi_open_msgid, new ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        AppLandModeManager.getInstance().startConversation(activity, groupMsgTarget);
                        function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        if (isCreate) {
                            finishCurrentWebView(activity);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        if (isCreate) {
                            finishCurrentWebView(activity);
                        }
                    }
                });
            } else {
                AppLandModeManager.getInstance().startConversation(activity, ChatTarget.getGroupMsgTarget(Long.parseLong(gid)));
                function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                if (isCreate) {
                    finishCurrentWebView(activity);
                }
            }
        } else {
            // On a cache miss the callback, and any finish of the activity, are deferred until the
            // remote fetch resolves.
            WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(gid)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GroupInfo>() {
                @Override
                public void accept(GroupInfo info) throws Exception {
                    // A null result or a group without authentication opens as a plain group chat.
                    if (info != null && info.groupOpenAuthentication) {
                        final ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(gid));
                        groupMsgTarget.setSecretMode(true);
                        SecretChatAuthManager.getInstance().authUserOpenChatMutilJsapi(activity, groupMsgTarget, SecretChatAuthManager.mutil_jsapi_open_msgid, new ResultCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                AppLandModeManager.getInstance().startConversation(activity, groupMsgTarget);
                                function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                                if (isCreate) {
                                    finishCurrentWebView(activity);
                                }
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                                if (isCreate) {
                                    finishCurrentWebView(activity);
                                }
                            }
                        });
                    } else {
                        AppLandModeManager.getInstance().startConversation(activity, ChatTarget.getGroupMsgTarget(Long.parseLong(gid)));
                        function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                        if (isCreate) {
                            finishCurrentWebView(activity);
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A failed fetch is the only case answered with an error, and with isCreate
                    // the web page is still closed.
                    throwable.printStackTrace();
                    function.onCallBack(AppJsonUtils.getErrorObject().toString());
                    if (isCreate) {
                        finishCurrentWebView(activity);
                    }
                }
            });
        }
    }

    /**
     * Opens the group share page under the localized title, after trying to put the group name
     * into shareData from the cache or a remote fetch. Success is answered on every path.
     */
    private void gotoShareDetailView(final String gid, final UIMessage uiMessage, final CallBackFunction function, final MsgShareData shareData) {
        GroupInfo info = AppCache.getCachedGroup(Long.parseLong(gid));
        if (info != null) {
            shareData.s_groupName = info.groupName;
            AppLandModeManager.getInstance().startGroupShareMsg(AppActivityManager.getInstance().getCurrentActivity(), uiMessage, LanguageUtil.getTextFromId("123845", "群申请"));
            function.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } else {
            WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(gid)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<GroupInfo>() {
                @Override
                public void accept(GroupInfo groupInfo) throws Exception {
                    // The fetched name is written into shareData, which the UIMessage already
                    // references, before the page opens.
                    shareData.s_groupName = groupInfo.groupName;
                    AppLandModeManager.getInstance().startGroupShareMsg(AppActivityManager.getInstance().getCurrentActivity(), uiMessage, LanguageUtil.getTextFromId("123845", "群申请"));
                    function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // When the fetch fails the page still opens, without a group name, and the
                    // page still gets success.
                    AppLandModeManager.getInstance().startGroupShareMsg(AppActivityManager.getInstance().getCurrentActivity(), uiMessage, LanguageUtil.getTextFromId("123845", "群申请"));
                    function.onCallBack(AppJsonUtils.getSuccessObject().toString());
                }
            });
        }
    }
}
