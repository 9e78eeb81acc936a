/*
 * Handles the createEntityGroup bridge call from web content. It reads group parameters from the
 * request JSON, posts them to the group-creation endpoint on an IO thread, and reports the outcome
 * to the page through the CallBackFunction. A progress dialog is shown while the request runs and
 * is dismissed on the main thread whether the Single succeeds or fails. When creation succeeds, it
 * can also open the group conversation, and it sends the entity info into the new group as a
 * message. isSuccessReq and getSuccessJson decide how server replies are judged and answered.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class has no fields, so each execute call works only with its own locals and the page
 * callback it is given.
 */
public class JsapiCreateEntityGroup implements WebProCommand {

    @Override
    public String name() {
        return "createEntityGroup";
    }

    @Override
    public void execute(
            final FragmentActivity activity, View v, JSONObject jsondata,
            final CallBackFunction function
    ) throws Exception {
        try {
            // optString returns an empty string for a missing key, so absent parameters are sent
            // as empty strings instead of failing; optJSONArray returns null when users or rules
            // are missing.
            final String module = jsondata.optString("module");
            final String moduleId = jsondata.optString("moduleId");
            final String entityId = jsondata.optString("entityId");
            final String openChat = jsondata.optString("openChat");
            final String name = jsondata.optString("name");
            final String entityInfo = jsondata.optString("entityInfo");
            final JSONArray rules = jsondata.optJSONArray("rules");
            final JSONArray users = jsondata.optJSONArray("users");
            final ProgressDialogManager progressDialogManager = new ProgressDialogManager(activity);
            // The dialog is shown before the request starts, and both subscriber branches below
            // dismiss it.
            progressDialogManager.showProgressDialog(null);
            Single.create(
                            new SingleOnSubscribe<Boolean>() {
                                @Override
                                public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {

                                    // This runs on the IO scheduler, so the blocking HTTP call
                                    // stays off the main thread. createEntityGroup returns null on
                                    // any exception, and isSuccessReq treats null as failure.
                                    JSONObject createGroup = createEntityGroup(name, module, entityId, moduleId, entityInfo, users, rules);
                                    // Success is checked at two levels: first the HTTP envelope
                                    // (code 200 and status true), then actionMsg.code inside data.
                                    if (isSuccessReq(createGroup)) {
                                        JSONObject data = createGroup.optJSONObject("data");
                                        // group_id is read from data.data.info.group_id before
                                        // actionMsg is checked, so it goes to the page with both
                                        // the "0" and the "1" answer.
                                        String group_id = data.optJSONObject("data").optJSONObject("info").optString("group_id");
                                        if ("0".equals(data.optJSONObject("actionMsg").optString("code"))) {//创群成功
                                            // The page is answered from the IO thread, before the
                                            // emitter signals, so it hears the result before the
                                            // dialog closes.
                                            function.onCallBack(getSuccessJson("0", group_id));
                                            if (!"0".equals(openChat)) {//openChat = 0，说明不打开会话界面
                                                // Both the conversation and the message below
                                                // address the group as ChatTarget type 8.
                                                AppLandModeManager.getInstance().startConversation(activity, ChatTarget.getGroupMsgTarget(NumberUtil.parseLong(group_id), 8));
                                            }

                                            // Posting the entity into the new group is best
                                            // effort. The send callback ignores errors, and any
                                            // exception here, such as a non-numeric group_id or an
                                            // entityInfo that is not JSON, is only printed,
                                            // because the page has already been told of success.
                                            try {
                                            WeaverIMClient.getInstance().sendMessage(ChatTarget.getGroupMsgTarget(Long.parseLong(group_id), 8), MsgObject.getEntityObjectForJsapi(new JSONObject(entityInfo)), new SendMessageCallback() {
                                                @Override
                                                public void onError(ErrorMsg errorMsg) {
                                                }

                                                @Override
                                                public void onMessageAction(final UIMessage uiMessage) {
                                                }
                                            });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            // The server accepted the request but actionMsg.code
                                            // was not "0". The page gets code "1" with whatever
                                            // group_id was present, and no chat is opened.
                                            function.onCallBack(getSuccessJson("1", group_id));
                                        }
                                        // The emitter succeeds once the page has been answered.
                                        // Only an exception thrown inside subscribe reaches the
                                        // error consumer, which shows a toast but does not call
                                        // back the page.
                                        emitter.onSuccess(true);
                                    } else {
                                        // A failed HTTP envelope, including a null reply, is
                                        // reported to the page as error object -140.
                                        function.onCallBack(AppJsonUtils.getErrorObject(-140).toString());
                                        emitter.onSuccess(true);
                                    }
                                }
                            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(RxLifecycleUtils.autoBindLifecycle(activity))
                    .subscribe(
                            new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean aBoolean) throws Exception {
                                    progressDialogManager.dismissProgressDialog();
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    progressDialogManager.dismissProgressDialog();
                                    // The toast uses localized text id 65518, with a built-in
                                    // fallback string.
                                    AppToast.toastShort(LanguageUtil.getTextFromId(activity, "65518", "群组创建失败"));
                                }
                            }
                    );
        } catch (Exception e) {
            e.printStackTrace();
            // This is reached only if building or subscribing the chain throws synchronously; the
            // page then gets error -131.
            function.onCallBack(AppJsonUtils.getErrorObject(-131).toString());
        }
    }

    /**
     * Posts an executeRpc request whose method is getModuleRole. The arguments go under "parame"
     * as a JSON string, not a nested object, together with the uid from
     * SharedPreferencesUtil.getLoginUid and the tenant key. Returns the reply JSON, or null on any
     * exception.
     */
    private JSONObject getRolesDatas(String module, String entityId) {
        JSONObject jsonparam = null;
        try {
            String url = Utils.formatUrl(NewAPIConst.executeRpc);
            jsonparam = new JSONObject();
            JSONObject jsonmethod = new JSONObject();
            jsonparam.put("method", "getModuleRole");
            jsonmethod.put("module", module);
            jsonmethod.put("entityId", entityId);
            jsonmethod.put("currentUserId", SharedPreferencesUtil.getLoginUid());
            jsonmethod.put("tenantKey", LoginClient.getTenantKey());
            jsonparam.put("parame", jsonmethod.toString());
            JSONObject json = EmOkHttp.postJson().content(jsonparam.toString()).url(url).build().executeReturnJson();
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * users and rules are sent as nested arrays, but entityInfo is sent as the raw string received
     * from the page. Putting a null array removes that key from the body. The call blocks and
     * returns null on any exception.
     */
    private JSONObject createEntityGroup(String name, String module, String entityId, String moduleId, String entityInfo, JSONArray users, JSONArray rules) {
        try {
            String url = Utils.formatUrl(NewAPIConst.createEntityGroup);
            JSONObject jsonGroup = new JSONObject();
            jsonGroup.put("name", name);
            jsonGroup.put("module", module);
            jsonGroup.put("entityId", entityId);
            jsonGroup.put("moduleId", moduleId);
            jsonGroup.put("entityInfo", entityInfo);
            jsonGroup.put("users", users);
            jsonGroup.put("rules", rules);
            JSONObject json = EmOkHttp.postJson().content(jsonGroup.toString()).url(url).build().executeReturnJson();
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Example: {code:"200", status:true} passes. A numeric code 200 also passes, because optString
     * converts it to text. A missing status reads as false and fails.
     */
    private boolean isSuccessReq(JSONObject obj) {
        return obj != null && "200".equals(obj.optString("code")) && obj.optBoolean("status");
    }

    /**
     * Starts from the shared jsapi success object for createEntityGroup and adds code and groupId.
     * A put failure is only printed, so the object is returned with whatever was added before it.
     */
    private String getSuccessJson(String code, String groupId) {
        JSONObject jsonObjectbottom = AppJsonUtils.getJsApiSuccessObj("createEntityGroup");
        try {
            jsonObjectbottom.put("code", code);
            jsonObjectbottom.put("groupId", groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObjectbottom.toString();
    }
}
