/*
 * Tells the web page when it becomes visible or hidden. execute sets listenVisible in the shared
 * ListenerBean and replies success at once. It then registers visibility callbacks on one of two
 * sources: the WebViewActivity callback when the host is a WebViewActivity, otherwise the web
 * view's own VisibleListener. Both sources feed visibleCallBack and inVisibleCallBack. These call
 * the "listenVisible" handler with "visible" set to true or false while the flag stays set.
 */
package com.zalmevel.app.businesskit.command.listen;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.domain.ListenerBean;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;
import com.zalmevel.app.web.webviewprocess.view.VisibleListener;

import org.json.JSONObject;

public class JsapiListenVisible  implements WebProCommand {

    /**
     * Resolved once and then reused; both callback methods send through this field.
     */
    private CustomWebView webView;

    @Override
    public void execute(FragmentActivity activity, View webParentView, JSONObject param, CallBackFunction callBackFunction) {
        //接口返回值
        ListenerBean listenerBean = DataHelper.getHelper().getListenerBean();
        // The flag is checked at each event, not only here, so UnListen can silence the callbacks
        // while they stay registered.
        listenerBean.listenVisible = true;
        JSONObject data = AppJsonUtils.getSuccessObject();
        callBackFunction.onCallBack(data.toString());
        if (null == webView) {
            webView = webParentView.findViewById(R.id.webview);
        }
        //注册监听监听
        AppLog.i("JsapiListenVisible","register");
        // The source is chosen by host type. Inside a WebViewActivity the activity reports
        // visibility; any other FragmentActivity relies on the CustomWebView's listener.
        if(activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).setOnVisibleCallBack(new WebViewActivity.OnVisibleCallBack() {
                @Override
                public void onVisible() {
                    visibleCallBack(listenerBean);
                }

                @Override
                public void onInvisible() {
                    inVisibleCallBack(listenerBean);
                }
            });
        } else {
            webView.registVisibleListerner(new VisibleListener() {
                @Override
                public void visible() {
                    visibleCallBack(listenerBean);
                }

                @Override
                public void unVisible() {
                    inVisibleCallBack(listenerBean);
                }
            });
        }
    }

    /**
     * Sends the success object plus "visible":true. It returns without sending once listenVisible
     * is false, and catches JSON and bridge exceptions.
     */
    private void visibleCallBack(ListenerBean listenerBean) {
        try {
            if (!listenerBean.listenVisible) {
                return;
            }
            AppLog.i("JsapiListenVisible","visible");
            JSONObject visible = AppJsonUtils.getSuccessObject();
            visible.put("visible", true);
            webView.callHandler("listenVisible", visible.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors visibleCallBack with "visible":false, using the same flag gate.
     */
    private void inVisibleCallBack(ListenerBean listenerBean) {
        try {
            if (!listenerBean.listenVisible) {
                return;
            }
            AppLog.i("JsapiListenVisible","unVisible");
            JSONObject invisible = AppJsonUtils.getSuccessObject();
            invisible.put("visible", false);
            webView.callHandler("listenVisible", invisible.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "listenVisible";
    }
}
