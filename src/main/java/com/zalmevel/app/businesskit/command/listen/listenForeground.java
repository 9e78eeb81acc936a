/*
 * Calls the "listenForeground" handler on every web view that asked for it when the app returns
 * from the background. execute sets the shared flag, replies success, and adds the page's web view
 * to a static weak set. Only the first call in the process registers the AppStatusListener, which
 * then serves every web view added later. The flag is read when the event happens, so UnListen
 * stops delivery to all web views together.
 */
package com.zalmevel.app.businesskit.command.listen;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.domain.ListenerBean;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

public class listenForeground implements WebProCommand {

    /**
     * Weak keys let destroyed web views drop out of the set; the Boolean value is only a presence
     * marker.
     */
    private static final Map<CustomWebView, Boolean> sWebViews = new WeakHashMap<>();
    /**
     * Static and never cleared, so the process has at most one status listener from this command.
     */
    private static boolean sRegistered;

    @Override
    public void execute(FragmentActivity activity, final View webParentView, JSONObject param, CallBackFunction callBackFunction) {
        //接口返回值
        final ListenerBean listenerBean = DataHelper.getHelper().getListenerBean();
        listenerBean.listenForeground = true;
        JSONObject data = AppJsonUtils.getSuccessObject();
        callBackFunction.onCallBack(data.toString());
        final CustomWebView webView = webParentView.findViewById(R.id.webview);
        if (webView != null) {
            // put on an existing key changes nothing, so a web view is notified once per event
            // however often it calls.
            sWebViews.put(webView, Boolean.TRUE);
        }
        // Calls after the first only register their web view.
        if (sRegistered) {
            return;
        }
        sRegistered = true;
        //注册监听监听
        AppActivityManager.getInstance().registerAppStatusListener(new AppActivityManager.AppStatusListener() {
            @Override
            public void onAppEnterFromBack(Activity activity) {
                // This reads the live global flag, not the bean captured in execute.
                if (DataHelper.getHelper().getListenerBean().listenForeground){
                    // Iterating a copy keeps the loop stable while the weak map may be changing.
                    for (CustomWebView view : new ArrayList<>(sWebViews.keySet())) {
                        if (view != null)
                            view.callHandler("listenForeground", AppJsonUtils.getSuccessObject().toString(), null);
                    }
                }
            }

            @Override
            public void onAppMoveToBack(Activity activity) {

            }
        });
    }

    @Override
    public String name() {
        return "listenForeground";
    }

}
