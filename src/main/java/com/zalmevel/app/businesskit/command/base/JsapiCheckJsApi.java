/*
 * Tells the page which of the requested JsApi names this client registers. Each name in
 * "jsApiList" maps to true or false in "checkResult", inside a success object sent through the
 * callback. For example, ["closeWindow","foo"] gives {"closeWindow":true,"foo":false} when only
 * closeWindow is registered.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 判断当前客户端版本是否支持指定JsApi 方法
 */
public class JsapiCheckJsApi implements WebProCommand {
    @Override
    public void execute(FragmentActivity context, View view, JSONObject param, CallBackFunction callBackFunction) {
        try {
            JSONArray jsApiList = param.optJSONArray("jsApiList");
            // A missing list yields an empty checkResult rather than an error.
            if (jsApiList == null) {
                jsApiList = new JSONArray();
            }
            JSONObject returnBack = AppJsonUtils.getSuccessObject();
            JSONObject checkResult = new JSONObject();
            ArrayList<String> fullsupportJsapiArray = CustomWebView.getJsName();//所有支持的JsApi
            for (int i = 0; i < jsApiList.length(); i++) {
                String apiName =  jsApiList.get(i).toString();//拿到你要检测的方法名
                // Membership is checked against CustomWebView.getJsName; a duplicated name simply
                // writes the same key again.
                if(fullsupportJsapiArray.contains(apiName)){//客户端支持该方法
                    checkResult.put(apiName, true);
                }else {
                    checkResult.put(apiName, false);
                }
            }
            returnBack.put("checkResult", checkResult);
            //发送处理结果到h5
            callBackFunction.onCallBack(returnBack.toString());
        } catch (Exception e) {
            // On exception no callback is sent, so the page gets no answer.
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "checkJsApi";
    }
}
