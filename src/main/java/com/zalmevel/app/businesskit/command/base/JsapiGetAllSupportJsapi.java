/*
 * Answers the bridge call getAllSupportJsapi with a success object whose supportJsapi array lists
 * every name returned by CustomWebView.getJsName(), in iteration order. A JSON failure is only
 * printed, and no reply is sent in that case.
 */
package com.zalmevel.app.businesskit.command.base;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsapiGetAllSupportJsapi implements MainProCommand {
    @Override
    public String name() {
        return "getAllSupportJsapi";
    }

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) {
        JSONArray jsonArray = new JSONArray();
        for (String s : CustomWebView.getJsName()) {
            jsonArray.put(s);
        }
        try {
            JSONObject result = AppJsonUtils.getSuccessObject().put("supportJsapi", jsonArray);
            dataCallBack.onCallBack(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
