/*
 * Returns the current top bar's title text to the web page. For a WebViewActivity the top bar is
 * found through its fragment; for a BaseUIActivity it is taken from the activity directly. The
 * activity argument is not used; the lookup always goes through AppActivityManager's current
 * activity. The reply always carries "result", which is an empty string when no activity, top bar,
 * helper or title view is found.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 获取标题
 */
public class CommandGetTitle implements WebProCommand {

    @Override
    public void execute(FragmentActivity activity, View webView, JSONObject param, CallBackFunction dataCallBack) {
        try {
            AppLog.i("JS_LOG_TAG", "CommandGetTitle:param--" + param);
            Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
            TopBar topBar = null;
            if (currentActivity != null) {
                // The WebViewActivity test comes first. Because of the else-if, an activity that
                // matches it never reaches the BaseUIActivity branch, even if it is one.
                if (currentActivity instanceof WebViewActivity) {
                    WebViewActivity webViewActivity = (WebViewActivity) currentActivity;
                    if (webViewActivity != null && webViewActivity.getFragment() != null && webViewActivity.getFragment().getTopBar() != null) {
                        topBar = webViewActivity.getFragment().getTopBar();
                    }
                } else if (currentActivity instanceof BaseUIActivity) {
                    BaseUIActivity baseUIActivity = (BaseUIActivity) currentActivity;
                    if (baseUIActivity != null && baseUIActivity.getTopBar() != null) {
                        topBar = baseUIActivity.getTopBar();
                    }
                }
            }
            // The empty default means a page with no title still gets a well-formed reply instead
            // of no callback.
            String title = "";
            if (topBar != null && topBar.getTopBarHelper() != null && topBar.getTopBarHelper().getTitleView() != null) {
                // Each step of the chain is null-checked in the condition above, so only a null
                // text from getText could throw here. That exception would be caught, and no reply
                // is sent.
                title = topBar.getTopBarHelper().getTitleView().getText().toString();
            }

            JSONObject jsonObject = AppJsonUtils.getSuccessObject();
            jsonObject.put("result", title);
            dataCallBack.onCallBack(jsonObject.toString());
            AppLog.i("JS_LOG_TAG", "CommandGetTitle:callBack--" + jsonObject.toString());
        } catch (Exception e) {
            // If an exception is thrown before the callback, the page gets no reply.
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "getTitle";
    }
}
