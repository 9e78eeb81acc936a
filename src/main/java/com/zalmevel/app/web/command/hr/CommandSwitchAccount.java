/*
 * Answers the "switchAccount" bridge call by sending "sysId" and "accountId" to the switch-account
 * API, together with a fixed client type, and then forwarding the result to the page. The request
 * is asynchronous. In onResponse, errcode "0" forwards the raw response, other errcodes give error
 * 2 with the server's errmsg, and a null body gives error 1. onError gives error 3 with the
 * exception message. Each payload sent to the page is also logged.
 */
package com.zalmevel.app.web.command.hr;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 切换账号
 */
public class CommandSwitchAccount implements WebProCommand {
    @Override
    public void execute(final FragmentActivity fragmentActivity, View view, JSONObject jsonObject, final CallBackFunction callBackFunction) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandSwitchAccount:param--" + jsonObject.toString());

            String sysId = jsonObject.optString("sysId");
            String accountId = jsonObject.optString("accountId");
            // Both ids must be non-empty; otherwise no request is sent and the page receives no
            // callback.
            if (!TextUtils.isEmpty(sysId) && !TextUtils.isEmpty(accountId)) {
                String url = NewAPIConst.switchAccountAPI;
                EmOkHttp.get().url(url).addParams("sysId", sysId).addParams("accountId", accountId)
                        .addParams("em_client_type", String.valueOf(3)).build().enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int statusCode) {
                        try {
                            if (response != null) {
                                //切换成功
                                if ("0".equals(response.optString("errcode"))) {
                                    callBackFunction.onCallBack(response.toString());
                                    AppLog.i("JS_LOG_TAG", "CommandSwitchAccount:callBack--" + response.toString());
                                } else {
                                    //切换失败
                                    JSONObject fObject = AppJsonUtils.getErrorObject(2);
                                    fObject.put("errMsg", response.optString("errmsg"));
                                    callBackFunction.onCallBack(fObject.toString());
                                    AppLog.i("JS_LOG_TAG", "CommandSwitchAccount:callBack--" + fObject.toString());
                                }
                            } else {
                                // Error 1 here means the request completed but the body was null.
                                JSONObject fObject = AppJsonUtils.getErrorObject(1);
                                fObject.put("errMsg", LanguageUtil.getTextFromId("138920", "接口请求异常"));
                                callBackFunction.onCallBack(fObject.toString());
                                AppLog.i("JS_LOG_TAG", "CommandSwitchAccount:callBack--" + fObject.toString());
                            }
                        } catch (Exception e) {
                            // Exceptions while reporting are only printed, which leaves the page
                            // without an answer.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(NetException netException) {
                        try {
                            JSONObject fObject = AppJsonUtils.getErrorObject(3);
                            // errMsg is dropped when the exception message is null, because put
                            // with a null value removes the key.
                            fObject.put("errMsg", netException.getMessage());
                            callBackFunction.onCallBack(fObject.toString());
                            AppLog.i("JS_LOG_TAG", "CommandSwitchAccount:callBack--" + fObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A null payload reaches this catch from the first log line and produces no callback.
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "switchAccount";
    }
}
