/*
 * Handles the "joinEntityGroup" bridge call from a web page. It reads module, entityId and
 * openChat from the request, shows a progress dialog, and on an io thread posts a join request for
 * the logged-in cid and uid. The server reply decides which JSON string goes back through the
 * callback, and an action code of "0" may also open the group conversation. Both branches inside
 * the Single emit true, so the main-thread consumer only closes the dialog; a thrown exception
 * reaches the error consumer instead, which closes the dialog and shows a toast, and the
 * subscription is tied to the activity lifecycle.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.domain.ChatTarget;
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

import org.json.JSONObject;

public class JsapiJoinEntityGroup implements WebProCommand {
    /**
     * Builds a JSON body of cid, uid, entityId and module and posts it synchronously to the
     * formatted join endpoint, so it has to run off the main thread; any exception is printed and
     * turned into null, which isSuccessReq treats as failure.
     */
    private JSONObject joinEntityGroup(String module, String entityId, SimpleUser simpleUser) {
        try {
            String formatUrl = Utils.formatUrl(NewAPIConst.joinEntityGroup);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cid", simpleUser.getCid());
            jsonObject.put("uid", simpleUser.getUid());
            jsonObject.put("entityId", entityId);
            jsonObject.put("module", module);
            return EmOkHttp.postJson().content(jsonObject.toString()).url(formatUrl).build().executeReturnJson();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts the same four fields to the formatted check endpoint and returns the parsed reply, or
     * null after printing any exception.
     */
    private JSONObject checkEntityGroup(String entityId, String module, SimpleUser simpleUser) {
        try {
            String formatUrl = Utils.formatUrl(NewAPIConst.checkEntityGroup);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("entityId", entityId);
            jsonObject.put("module", module);
            jsonObject.put("cid", simpleUser.getCid());
            jsonObject.put("uid", simpleUser.getUid());
            return EmOkHttp.postJson().content(jsonObject.toString()).url(formatUrl).build().executeReturnJson();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A reply counts as successful only when it is non-null, its "code" reads as the string "200"
     * and its "status" is true; optString also turns a numeric 200 into "200", while a missing
     * status reads as false.
     */
    private boolean isSuccessReq(JSONObject jsonObject) {
        return jsonObject != null && "200".equals(jsonObject.optString("code")) && jsonObject.optBoolean("status");
    }

    /**
     * Adds the given code and groupId to the success object built for the "joinEntityGroup" name;
     * if a put throws, the exception is printed and the object is returned with whatever fields
     * were already set.
     */
    private String getSuccessJson(String code, String groupId) {
        JSONObject jsApiSuccessObj = AppJsonUtils.getJsApiSuccessObj("joinEntityGroup");
        try {
            jsApiSuccessObj.put("code", code);
            jsApiSuccessObj.put("groupId", groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsApiSuccessObj.toString();
    }

    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject jsonObject, CallBackFunction callBackFunction) throws Exception {
        try {
            String module = jsonObject.optString("module");
            String entityId = jsonObject.optString("entityId");
            String openChat = jsonObject.optString("openChat");
            // The dialog is created on the calling thread and dismissed in both subscriber
            // callbacks, so it closes whether the Single succeeds or fails.
            ProgressDialogManager progressDialogManager = new ProgressDialogManager(fragmentActivity);
            progressDialogManager.showProgressDialog(null);
            Single.create(new SingleOnSubscribe<Boolean>() {
                @Override
                public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                    // Runs on the io scheduler; the user is rebuilt from the stored login cid and
                    // uid at subscription time, not taken from the request.
                    JSONObject response = joinEntityGroup(module, entityId,
                            new SimpleUser(SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid()));
                    if (isSuccessReq(response)) {
                        JSONObject data = response.optJSONObject("data");
                        // The group id is the "data" field nested inside the reply's own "data"
                        // object.
                        String groupId = data.optString("data");
                        // Action code "0" answers with code "0"; any other action code answers
                        // with code "2" and the same groupId, and no chat is opened.
                        if ("0".equals(data.optJSONObject("actionMsg").optString("code"))) {
                            callBackFunction.onCallBack(getSuccessJson("0", groupId));
                            // The chat opens unless openChat is exactly "0"; a missing openChat
                            // reads as an empty string, so it also opens the chat.
                            if (!"0".equals(openChat)) {
                                AppLandModeManager.getInstance().startConversation(fragmentActivity,
                                        ChatTarget.getGroupMsgTarget(NumberUtil.parseLong(groupId), 8));
                            }
                        } else {
                            callBackFunction.onCallBack(getSuccessJson("2", groupId));
                        }
                        // Success is emitted after the callback, so the main-thread consumer only
                        // has to close the dialog.
                        emitter.onSuccess(true);
                        return;
                    }
                    // A failed or null reply is still answered through the callback and then
                    // completes normally, so no toast is shown for it.
                    callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-141).toString());
                    emitter.onSuccess(true);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .as(RxLifecycleUtils.autoBindLifecycle(fragmentActivity)).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean result) throws Exception {
                    progressDialogManager.dismissProgressDialog();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    progressDialogManager.dismissProgressDialog();
                    // Reached only when subscribe throws; this consumer sends nothing to the page
                    // itself, it only shows the toast.
                    AppToast.toastShort(LanguageUtil.getTextFromId("97343", "添加失败"));
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while setting up the dialog and the chain; errors inside
            // the Single do not reach here because they go to the error consumer.
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-130).toString());
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "joinEntityGroup";
    }
}
