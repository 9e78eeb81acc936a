/*
 * Handles the page's "checkEntityGroup" bridge call. It reads entityId, module, an optional user
 * and a join flag from the params and shows a progress dialog. It then posts them to the server on
 * an io thread and, on the main thread, returns the groupId and action status or an error object.
 * The request is bound to the activity's lifecycle, and the dialog is dismissed on both result
 * paths.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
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

/**
 * 群聊Jsapi
 */
public class JsapiCheckEntityGroup implements WebProCommand {
    @Override
    public void execute(final FragmentActivity context, View view, JSONObject param, final CallBackFunction callBackFunction) throws Exception {
        try {
            // This initial value is replaced in both branches below.
            SimpleUser user = new SimpleUser();

            final String entityId = param.optString("entityId");
            final String module = param.optString("module");
            // The user comes from the page as a JSON string carrying cid and uid; otherwise the
            // current login cid and uid are read from the IM SharedPreferences.
            if (!TextUtils.isEmpty(param.optString("user"))) {
                user = GsonUtil.getObject(param.optString("user"), SimpleUser.class);
            } else {
                user = new SimpleUser(SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid());
            }

            final SimpleUser finalUser = user;
            // optString yields an empty string when "join" is missing, and the request then sends
            // "1".
            final String join = param.optString("join");
            final ProgressDialogManager dialogManager = new ProgressDialogManager(context);
            dialogManager.showProgressDialog(null);
            Single
                    .create(new SingleOnSubscribe<JSONObject>() {
                        @Override
                        public void subscribe(SingleEmitter<JSONObject> emitter) throws Exception {
                            String url = Utils.formatUrl(NewAPIConst.checkEntityGroup);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("entityId", entityId);
                            jsonObject.put("module", module);
                            jsonObject.put("cid", finalUser.getCid());
                            jsonObject.put("uid", finalUser.getUid());
                            if(!TextUtils.isEmpty(join)){
                                jsonObject.put("join", join);
                            }else{
                                jsonObject.put("join", "1");
                            }

                            // Blocking HTTP call, run on the io scheduler set below.
                            JSONObject json = EmOkHttp.postJson().content(jsonObject.toString()).url(url).build().executeReturnJson();
                            emitter.onSuccess(json);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(RxLifecycleUtils.autoBindLifecycle(context))
                    .subscribe(new Consumer<JSONObject>() {
                        @Override
                        public void accept(JSONObject json) throws Exception {
                            dialogManager.dismissProgressDialog();
                            if (json != null) {
                                String code = json.getString("code");
                                // Success needs both code "200" and status true. For example, code
                                // "200" with status false goes to the error branch with the
                                // server's code and msg.
                                if ("200".equals(code) && json.optBoolean("status")) {
                                    JSONObject data = json.getJSONObject("data");
                                    String groupId = data.optString("data");
                                    // The server's actionMsg.code is returned to the page under
                                    // "status", next to the groupId taken from data.data.
                                    String actionMsg = data.optJSONObject("actionMsg").optString("code");
                                    JSONObject returnBack = AppJsonUtils.getJsApiSuccessObj(name());
                                    returnBack.put("status", actionMsg);
                                    returnBack.put("groupId", groupId);
                                    callBackFunction.onCallBack(returnBack.toString());
                                } else {
                                    JSONObject errorObj = AppJsonUtils.getErrorObject(code);
                                    errorObj.put("msg", json.getString("msg"));
                                    callBackFunction.onCallBack(errorObj.toString());
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            dialogManager.dismissProgressDialog();
                            // -121 marks a failed request or response, while -120 below marks an
                            // exception raised while reading params or building the chain.
                            callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-121).toString());
                        }
                    });

        } catch (Exception e) {
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject(-120).toString());
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        // Bridge method name this command answers to; it is also put into the success object.
        return "checkEntityGroup";
    }

}
