/*
 * Answers the page's "getAccount" bridge call by querying the account API for the given "sysId"
 * and passing the outcome back through the callback. The request is asynchronous: execute returns
 * at once, and the callback fires later from onResponse or onError. A response with errcode "0" is
 * forwarded unchanged. Other responses become error 2 with the server's errmsg, a null response
 * becomes error 1, and a network failure becomes error 3 with the exception message. Every payload
 * sent to the page is also logged under the JS tag.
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
 description  获取账号
 */
public class CommandGetAccount implements WebProCommand {
    @Override
    public void execute(final FragmentActivity fragmentActivity, View view, JSONObject jsonObject, final CallBackFunction callBackFunction) {
        try {
            // A null payload throws here, and the outer catch only prints it, so the page gets no
            // callback at all.
            AppLog.i("JS_LOG_TAG", "CommandGetAccount:param--" + jsonObject.toString());
            String sysId = jsonObject.optString("sysId");
            // With an empty "sysId" no request is made and the page gets an error callback.
            if (!TextUtils.isEmpty(sysId)) {
                String url = NewAPIConst.getAccountAPI;
                EmOkHttp.get().url(url).addParams("sysId", sysId).build().enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int statusCode) {
                        try {
                            if (response != null) {
                                //请求成功
                                if ("0".equals(response.optString("errcode"))) {
                                    callBackFunction.onCallBack(response.toString());
                                    AppLog.i("JS_LOG_TAG", "CommandGetAccount:callBack--" + response.toString());
                                } else {
                                    //请求失败
                                    JSONObject fObject = AppJsonUtils.getErrorObject(2);
                                    fObject.put("errMsg", response.optString("errmsg"));
                                    callBackFunction.onCallBack(fObject.toString());
                                    AppLog.i("JS_LOG_TAG", "CommandGetAccount:callBack--" + fObject.toString());
                                }
                            } else {
                                JSONObject fObject = AppJsonUtils.getErrorObject(1);
                                fObject.put("errMsg", LanguageUtil.getTextFromId("138920", "接口请求异常"));
                                callBackFunction.onCallBack(fObject.toString());
                                AppLog.i("JS_LOG_TAG", "CommandGetAccount:callBack--" + fObject.toString());
                            }
                        } catch (Exception e) {
                            // If building or sending the reply throws, the exception is only
                            // printed and the page gets no callback.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(NetException netException) {
                        try {
                            JSONObject fObject = AppJsonUtils.getErrorObject(3);
                            // When the exception has no message, put with a null value removes the
                            // key, so the page sees no errMsg.
                            fObject.put("errMsg", netException.getMessage());
                            callBackFunction.onCallBack(fObject.toString());
                            AppLog.i("JS_LOG_TAG", "CommandGetAccount:callBack--" + fObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                JSONObject fObject = AppJsonUtils.getErrorObject(1);
                // The empty-sysId case reuses error code 1, the same code as a null response, with
                // a fixed English message.
                fObject.put("errMsg", "sysId is empty");
                callBackFunction.onCallBack(fObject.toString());
                AppLog.i("JS_LOG_TAG", "CommandGetAccount:callBack--" + fObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "getAccount";
    }
}
