/*
 * Reports soft keyboard show and hide to the web page. execute sets listenKeyboard in the shared
 * ListenerBean, replies success, and registers a KeyboardUtils soft-input listener on the
 * activity. Each change in keyboard height is sent to the "listenKeyboard" handler as "status" 1
 * or 0 while the flag stays true.
 */
package com.zalmevel.app.businesskit.command.listen;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zalmevel.app.util.domain.ListenerBean;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class listenKeyboard implements WebProCommand {

    @Override
    public void execute(FragmentActivity activity,View webParentView, JSONObject param, CallBackFunction callBackFunction) {
        //接口返回值
        final ListenerBean listenerBean = DataHelper.getHelper().getListenerBean();
        listenerBean.listenKeyboard = true;
        JSONObject data = AppJsonUtils.getSuccessObject();
        callBackFunction.onCallBack(data.toString());
        // May be null; the listener checks it before sending.
        final CustomWebView webView = webParentView.findViewById(R.id.webview);
        //注册键盘弹出
        KeyboardUtils.registerSoftInputChangedListener(activity, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                try {
                    // The flag is read for each change, so UnListen silences this listener without
                    // unregistering it.
                    if (!listenerBean.listenKeyboard) {
                        return;
                    }
                    JSONObject object = AppJsonUtils.getSuccessObject();
                    // The status comes from the reported height. For example, a height of 840
                    // gives status 1 (keyboard shown), and a height of 0 gives status 0 (hidden).
                    if (height > 0) {
                        object.put("status", 1);
                    } else {
                        object.put("status", 0);
                    }
                    if (webView != null) {
                        webView.callHandler("listenKeyboard", object.toString(), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public String name() {
        return "listenKeyboard";
    }


}
