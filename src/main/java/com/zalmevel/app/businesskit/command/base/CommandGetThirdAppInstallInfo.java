/*
 * Reports fixed flags for three share targets (qq, wechat, weibo) to the web page. The flags are
 * chosen only from the running app's package name, not by checking which apps are installed. The
 * reply is the success object with each flag set to 0 or 1.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 获取第三方app安装信息
 */
public class CommandGetThirdAppInstallInfo implements MainProCommand {
    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) {
        try {
            JSONObject jsonObject = AppJsonUtils.getSuccessObject();
            int qq = 0;
            int wechat = 0;
            int weibo = 0;
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            // With no current activity, setData never runs, so the reply is the bare success
            // object without the three flags.
            if (activity != null) {
                String packageName = activity.getPackageName();
                // Two package names get all three flags set to 1. A third gets only wechat = 1.
                // Any other package gets all three set to 0.
                if ("com.zalmevel.teams".equals(packageName) || "com.zalmevel.teems".equals(packageName)) {
                    qq = 1;
                    wechat = 1;
                    weibo = 1;
                    setData(qq, wechat, weibo, jsonObject);
                } else if ("com.zalmevel.emobile10".equals(packageName)) {
                    qq = 0;
                    wechat = 1;
                    weibo = 0;
                    setData(qq, wechat, weibo, jsonObject);
                } else {
                    setData(qq, wechat, weibo, jsonObject);
                }
            }

            // The callback comes before the log line, so a logging failure cannot stop the reply.
            dataCallBack.onCallBack(jsonObject.toString());
            AppLog.i("JS_LOG_TAG", "CommandGetThirdAppInstallInfo:callBack--" + jsonObject.toString());
        } catch (Exception e) {
            // An exception before the callback, such as a failure building the success object,
            // leaves the page without a reply.
            e.printStackTrace();
        }
    }

    /**
     * Writes the three flags into the caller's object in place. A failing put is printed, and the
     * keys after it stay unwritten.
     */
    private void setData(int qq, int wechat, int weibo, JSONObject jsonObject) {
        try {
            jsonObject.put("qq", qq);
            jsonObject.put("wechat", wechat);
            jsonObject.put("weibo", weibo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "getThirdAppInstallInfo";
    }
}
