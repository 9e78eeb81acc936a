/*
 * Answers the "refreshUserInfo" bridge call by sending "sysId" and "userId" to the
 * refresh-user-info API and forwarding the outcome to the page. The request runs asynchronously,
 * and the callback fires later from onResponse or onError. As in the account commands, errcode "0"
 * forwards the raw response and other errcodes give error 2 with the server's errmsg. A null
 * response gives error 1, and a network failure gives error 3.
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
 * 刷新用户信息
 */
public class CommandRefreshUserInfo implements WebProCommand {
    @Override
    public void execute(final FragmentActivity fragmentActivity, View view, JSONObject jsonObject, final CallBackFunction callBackFunction) {
        try {
            // A null payload throws here and is only printed, so the page gets no reply.
            AppLog.i("JS_LOG_TAG","CommandRefreshUserInfo:param--"+jsonObject.toString());
            String sysId=jsonObject.optString("sysId");
            // userId is not checked; an absent key is sent as an empty string.
            String userId=jsonObject.optString("userId");
            // With an empty sysId nothing is sent and no callback is made.
            if(!TextUtils.isEmpty(sysId)){
                String url = NewAPIConst.refreshUserInfoAPI;
                EmOkHttp.get().url(url).addParams("sysId",sysId).addParams("userId",userId).build().enqueue(new JSONCallback() {
                    @Override
                    public void onResponse(JSONObject response, int statusCode) {
                        try {
                            if(response!=null){
                                //刷新成功
                                if("0".equals(response.optString("errcode"))){
                                    callBackFunction.onCallBack(response.toString());
                                    AppLog.i("JS_LOG_TAG","CommandRefreshUserInfo:callBack--"+response.toString());
                                }else{
                                    //刷新失败
                                    JSONObject fObject= AppJsonUtils.getErrorObject(2);
                                    fObject.put("errMsg",response.optString("errmsg"));
                                    callBackFunction.onCallBack(fObject.toString());
                                    AppLog.i("JS_LOG_TAG","CommandRefreshUserInfo:callBack--"+fObject.toString());
                                }
                            }else{
                                JSONObject fObject= AppJsonUtils.getErrorObject(1);
                                fObject.put("errMsg", LanguageUtil.getTextFromId("138920","接口请求异常"));
                                callBackFunction.onCallBack(fObject.toString());
                                AppLog.i("JS_LOG_TAG","CommandRefreshUserInfo:callBack--"+fObject.toString());
                            }
                        } catch (Exception e) {
                            // A failure while reporting is only printed, and the page then gets no
                            // callback.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(NetException netException) {
                        try {
                            JSONObject fObject= AppJsonUtils.getErrorObject(3);
                            // A null exception message leaves errMsg out, because put with a null
                            // value removes the key.
                            fObject.put("errMsg",netException.getMessage());
                            callBackFunction.onCallBack(fObject.toString());
                            AppLog.i("JS_LOG_TAG","CommandRefreshUserInfo:callBack--"+fObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "refreshUserInfo";
    }
}
