/*
 * Sets the title bar text from the JS title parameter. The top bar is found on whatever activity
 * AppActivityManager reports as current, not on the activity passed in. A WebViewActivity's bar
 * comes from its fragment and a BaseUIActivity's from the activity itself, and a MainActivity also
 * saves the title. An empty title changes nothing but still gets a success reply.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 修改标题栏命令
 * 根据当前activity类型取得标题栏并设置标题
 */
public class CommandChangeTitle implements WebProCommand {

    @Override
    public void execute(final FragmentActivity baseActivity, View rootView, JSONObject param, CallBackFunction dataCallback) {
        try {
            AppLog.i("JS_LOG_TAG","CommandChangeTitle:param--" + param.toString());
            String title = param.optString("title");
            // The baseActivity argument is not used here; only the activity the manager reports as
            // current is inspected.
            final Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            TopBar topBar = null;
            if(activity != null){
                //判断activity
                if(activity instanceof WebViewActivity){
                    WebViewActivity baseActivity2 = (WebViewActivity)activity;
                    if(baseActivity2 != null && baseActivity2.getFragment() != null && baseActivity2.getFragment().getTopBar() != null){
                        topBar = baseActivity2.getFragment().getTopBar();
                    }
                }else if(activity instanceof BaseUIActivity){
                    BaseUIActivity baseActivity2 = (BaseUIActivity)activity;
                    if(baseActivity2 != null && baseActivity2.getTopBar() != null){
                        topBar = baseActivity2.getTopBar();
                    }
                }

                // This is checked apart from the chain above, so an activity that is both a
                // MainActivity and a BaseUIActivity gets its bar updated and also stores the
                // title.
                if(activity instanceof MainActivity){
                    if(!TextUtils.isEmpty(title)){
                        ((MainActivity) activity).saveTitle(title);
                    }
                }
            }

            if(topBar != null && !TextUtils.isEmpty(title)){
                topBar.setTitle(title);
            }
            String successStr = AppJsonUtils.getSuccessObject().toString();
            dataCallback.onCallBack(successStr);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "changeTitle";
    }
}
