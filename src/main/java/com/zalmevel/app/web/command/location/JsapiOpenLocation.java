/*
 * Answers the "openLocation" bridge call by adding fromWeb true to the caller's params and passing
 * them to the location service's map screen. It replies success straight away, without waiting for
 * the map. With null params, put throws; the exception is printed and no reply is sent.
 */
package com.zalmevel.app.web.command.location;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 打开地图
 * <p>
 * 在前端页面中调用此接口，可使用内置地图打开位置，并查看。
 */
public class JsapiOpenLocation implements WebProCommand {

    @Override
    public String name() {
        return "openLocation";
    }

    @Override
    public void execute(FragmentActivity activity, View webView, JSONObject params, CallBackFunction function) {
        try {
            EmLocationApi locationApi = EmobileServiceLoader.load(EmLocationApi.class);
            params.put("fromWeb", true);
            locationApi.init(activity).openMapActivity(activity, params);
            function.onCallBack(AppJsonUtils.getSuccessObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
