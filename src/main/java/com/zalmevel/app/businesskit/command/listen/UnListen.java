/*
 * Turns off one listener, named by the "event" string in param. Most cases only clear the matching
 * flag in the shared ListenerBean; each listen command checks that flag before forwarding, so its
 * listener stays registered but goes quiet. A few cases do more: "listenReturn" also removes the
 * web view's return listener, and the two beacon events call fragment handlers with null when the
 * host is a WebViewActivity. Every non-null param gets a success reply, including unknown event
 * names.
 */
package com.zalmevel.app.businesskit.command.listen;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.domain.ListenerBean;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class UnListen implements WebProCommand {


    @Override
    public void execute(FragmentActivity activity, View webParentView, JSONObject param, CallBackFunction callBackFunction) throws Exception {
        // A null param returns without any reply to the page.
        if (param == null) {
            return;
        }
        CustomWebView webView = webParentView.findViewById(R.id.webview);

        // optString gives "" for a missing key, which reaches the default case, so the switch
        // never receives null.
        String event = param.optString("event");
        ListenerBean listenerBean = DataHelper.getHelper().getListenerBean();
        switch (event) {
            case "listenVisible": {
                listenerBean.listenVisible = false;
            }
            break;
            case "listenKeyboard": {
                listenerBean.listenKeyboard = false;
            }
            break;
            case "listenReturn": {
                listenerBean.listenReturn = false;
                // Besides clearing the flag, the listener is removed from the web view, so later
                // return events reach no listener at all.
                webView.removeReturnListener();
            }
            break;
            case "listenBackground": {
                listenerBean.listenBackground = false;
            }
            break;
            case "listenForeground": {
                listenerBean.listenForeground = false;
            }
            break;
            case "listenShake": {
                listenerBean.listenShake = false;
            }
            break;
            // The JavaScript event name differs from the field name:
            // "listenRightItemClickNotification" clears listenRightItemClick.
            case "listenRightItemClickNotification": {
                listenerBean.listenRightItemClick = false;
            }
            break;
            case "listenOrientation": {
                listenerBean.listenOrientation = false;
            }
            break;
            case "listenScreenshot": {
                listenerBean.listenScreenshot = false;
            }
            break;
            case "listenBeaconServiceChange": {
                listenerBean.listenBeaconServiceChange = false;
                // Only a WebViewActivity host has the fragment; for any other host only the flag
                // is cleared.
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).getFragment().callHandlerForBeaconServiceJsapi(null);
                }
            }
            break;
            case "listenBeaconUpdate": {
                listenerBean.listenBeaconUpdate = false;
                if (activity instanceof WebViewActivity) {
                    ((WebViewActivity) activity).getFragment().callHandlerJsapi(null);
                }
            }
            break;
            default:
                break;
        }

        // This success reply is also sent for unknown event names, since the default case falls
        // through to here.
        JSONObject jsonObject = AppJsonUtils.getSuccessObject();
        callBackFunction.onCallBack(jsonObject.toString());
    }

    @Override
    public String name() {
        return "unListen";
    }

}
