/*
 * Lets the web page watch return actions. execute sets listenReturn in the shared ListenerBean,
 * replies success at once, and registers a ReturnListener on the page's CustomWebView. Each return
 * event is forwarded to the "listenReturn" handler as a success object with an "action" field
 * holding the event type, but only while the flag is still true. UnListen clears the flag and
 * removes the listener.
 */
package com.zalmevel.app.businesskit.command.listen;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.domain.ListenerBean;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;
import com.zalmevel.app.web.webviewprocess.view.ReturnListener;

import org.json.JSONException;
import org.json.JSONObject;

public class JsapiListenReturn implements WebProCommand {

    /**
     * Resolved on the first execute and reused afterwards, even if a later call passes a different
     * parent view.
     */
    private CustomWebView webView;

    @Override
    public void execute(FragmentActivity activity, View webParentView, JSONObject param, CallBackFunction callBackFunction) {
        //接口返回值
        ListenerBean listenerBean = DataHelper.getHelper().getListenerBean();
        // The listener reads this flag on every event, so clearing it silences the listener
        // without unregistering it.
        listenerBean.listenReturn = true;
        JSONObject data = AppJsonUtils.getSuccessObject();
        callBackFunction.onCallBack(data.toString());

        if (null == webView) {
            webView = webParentView.findViewById(R.id.webview);
        }
        //注册监听监听
        webView.registCloseListenerListerner(new ReturnListener() {
            @Override
            public void onReturn(String type) {
                // listenerBean is the object fetched at execute time, so this reads the flag that
                // UnListen clears through the same DataHelper.
                if (!listenerBean.listenReturn) {
                    return;
                }
                JSONObject returnObject = AppJsonUtils.getSuccessObject();
                try {
                    returnObject.put("action", type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Example: a return of type "back" sends the success object plus "action":"back".
                webView.callHandler("listenReturn", returnObject.toString(), null);
            }

        });
    }

    @Override
    public String name() {
        return "listenReturn";
    }
}
