/*
 * Answers the "supportCmccQuickLogin" bridge call by reading the cached "quickLoginInfo" entry of
 * SERVER_KEY type through CacheAPI. It reports whether quick login can be offered. The result
 * arrives later, in a CacheRespCallback built with the activity. Both the response path and the
 * error path reply with errCode 0 and the same errMsg; they differ in "support" and in whether
 * "popout" is present. execute stores the activity, callback and request in instance fields before
 * the lookup, so a later call on the same instance overwrites them.
 */
package com.zalmevel.app.businesskit.command.base;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.bean.QuickLoginBean;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.utils.CacheRespCallback;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 是否支持快速登录
 */
public class JsapiSupportQuickLogin implements WebProCommand {

    /**
     * Each execute overwrites these fields. The replies use the callBackFunction parameter
     * captured by the anonymous class.
     */
    FragmentActivity activity;
    CallBackFunction function;

    /**
     * Holds the bean from the latest cache response; it is assigned only in onResponse.
     */
    public QuickLoginBean quickLoginBean;
    JSONObject jsondata;

    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject reqObject, CallBackFunction callBackFunction) {
        activity = fragmentActivity;
        function = callBackFunction;
        jsondata = reqObject;
        //暂时支持移动认证
        CacheAPI.get(CacheType.SERVER_KEY, "quickLoginInfo", new CacheRespCallback<QuickLoginBean>(activity) {

            @Override
            public void onResponse(QuickLoginBean quickLoginBeans) {
                quickLoginBean = quickLoginBeans;
                try {
                    JSONObject msg = new JSONObject();
                    // support is 1 only when enable equals 1 and both the yjdlai and yjdlak
                    // strings are non-empty. For example, enable 1 with an empty yjdlak gives 0.
                    if ((quickLoginBean.getEnable() == 1) && StringUtil.isNotEmpty(quickLoginBean.getYjdlai()) && StringUtil.isNotEmpty(quickLoginBean.getYjdlak())) {
                        msg.put("support", 1);
                    } else {
                        msg.put("support", 0);
                    }
                    // popout is copied as the bean holds it, whatever support came out as.
                    msg.put("popout", quickLoginBean.getPopout());
                    msg.put("errCode", 0);
                    msg.put("errMsg", "supportCmccQuickLogin:ok");
                    msg.put("clientType", "Android");
                    callBackFunction.onCallBack(msg.toString());
                } catch (Exception e) {
                    // A null bean or a JSON failure ends up here, and the page gets no reply.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                // A cache error reaches the page as support 0 with errCode 0, not as an error
                // code, and without a popout field.
                Log.e("quicklogin", msg);
                try {
                    JSONObject result = new JSONObject();
                    result.put("support", 0);
                    result.put("errCode", 0);
                    result.put("errMsg", "supportCmccQuickLogin:ok");
                    result.put("clientType", "Android");
                    callBackFunction.onCallBack(result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String name() {
        return "supportCmccQuickLogin";
    }
}
