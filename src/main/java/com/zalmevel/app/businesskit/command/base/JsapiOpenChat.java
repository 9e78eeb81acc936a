/*
 * Handles the "openChat" bridge call. It reads an integer type from the JSON and opens the
 * matching conversation over the current activity. Types 1 and 3 open a plain one-to-one chat,
 * type 9 opens a one-to-one secret chat, and type 2 opens a group chat. A group chat goes through
 * secret-chat authentication first when its groupOpenAuthentication flag is set. Group info comes
 * from the cache, or on a miss from an asynchronous fetch delivered on the main thread. Any other
 * type opens nothing but still reports success.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;

import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.takephoto.util.StringUtil;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 打开聊天
 */
public class JsapiOpenChat implements MainProCommand {

    @Override
    public void execute(JSONObject jsondata, CallBackFunction function) {
        try {
            // optInt yields 0 when "type" is absent or not numeric, so such a request falls
            // through every branch and still gets the success callback at the end.
            int type = jsondata.optInt("type");

            if (type == 1 || type == 3) {
                // 单聊：type 1 使用当前登录的cid，type 3 使用传入的cid
                String uid = jsondata.optString("uid");
                // For type 1 the cid comes from the login session, so the page only has to send
                // uid; for example {"type":3,"uid":"u1","cid":"c9"} targets user u1 under cid c9.
                String cid = type == 1 ? LoginClient.getLoginCid() : jsondata.optString("cid");

                // An empty uid is rejected with code -2 and a localized message, returning before
                // the final success callback.
                if (StringUtil.isEmpty(uid)) {
                    function.onCallBack(AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("207673", "uid不能为空")).toString());
                    return;
                } else if (StringUtil.isEmpty(cid) || "null".equals(cid) || "0".equals(cid)) {
                    Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                    ArrayList<String> uidArray = new ArrayList<>();
                    uidArray.add(uid);
                    EmployeeManager.getInstance().fiterNullData(activity, uidArray);
                    return;
                }
                ChatTarget user = ChatTarget.getSingleMsgTarget(cid, uid);
                AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), user);
            } else if (type == 9) {
                // 密聊单聊
                String uid = jsondata.optString("uid");
                // Inside this branch type is 9, so cid is always read from the JSON.
                String cid = type == 1 ? LoginClient.getLoginCid() : jsondata.optString("cid");

                if (StringUtil.isEmpty(uid)) {
                    function.onCallBack(AppJsonUtils.getErrorObject(-2, LanguageUtil.getTextFromId("207673", "uid不能为空")).toString());
                    return;
                } else if (StringUtil.isEmpty(cid) || "null".equals(cid) || "0".equals(cid)) {
                    Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                    ArrayList<String> uidArray = new ArrayList<>();
                    uidArray.add(uid);
                    EmployeeManager.getInstance().fiterNullData(activity, uidArray);
                    return;
                }
                // Validation is the same as for the plain chat, but the target is built as a
                // secret single-chat target.
                ChatTarget user = ChatTarget.getSingleSecretMsgTarget(cid, uid);
                AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), user);
            } else if (type == 2) {
                // 群聊
                if (StringUtil.isEmpty(jsondata.optString("gid"))) {
                    function.onCallBack(AppJsonUtils.getErrorObject(-2).toString());
                    return;
                }
                // A non-numeric gid makes parseLong throw, and the outer catch reports error -2.
                long groupid = Long.parseLong(jsondata.optString("gid"));
                final ChatTarget group = ChatTarget.getGroupMsgTarget(groupid);
                GroupInfo groupInfo = AppCache.getCachedGroup(groupid);
                if (groupInfo != null) {
                    if (groupInfo.groupOpenAuthentication) {
                        // Secret mode is set on the target before it is passed to the
                        // authentication manager, which decides whether the chat opens.
                        group.setSecretMode(true);
                        SecretChatAuthManager.getInstance().authOpenSecretChat(AppActivityManager.getInstance().getCurrentActivity(), group);
                    } else {
                        AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), group);
                    }
                } else {
                    // On a cache miss the group is fetched on the io scheduler and handled on the
                    // main thread. The success callback below fires before this fetch finishes, so
                    // the page only learns that the request was accepted.
                    WeaverIMClient.getInstance().getGroupInfo(Collections.singletonList(groupid)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<GroupInfo>>() {
                        @Override
                        public void accept(List<GroupInfo> groupInfoResult) throws Exception {
                            // A null or empty list, or a group without authentication, opens as a
                            // normal group chat.
                            if (groupInfoResult != null && !groupInfoResult.isEmpty() && groupInfoResult.get(0).groupOpenAuthentication) {
                                group.setSecretMode(true);
                                SecretChatAuthManager.getInstance().authOpenSecretChat(AppActivityManager.getInstance().getCurrentActivity(), group);
                            } else {
                                AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), group);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed fetch still opens the group as a normal chat, not as an
                            // error.
                            AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), group);
                        }
                    });
                }
            }
            // Reached by every path that did not return early, including unknown types and the
            // asynchronous group case.
            function.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown above is logged and reported as error -2.
            function.onCallBack(AppJsonUtils.getErrorObject(-2).toString());
        }
    }

    @Override
    public String name() {
        return "openChat";
    }
}
