/*
 * Registers the page for beacon updates by setting a flag on the shared listener bean, answers
 * success, and when the host is a WebViewActivity asks its fragment to call the
 * "listenBeaconUpdate" handler right away through callHandlerJsapi.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.DataHelper;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiListenBeaconUpdate implements WebProCommand {
    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject jsonObject, CallBackFunction callBackFunction) throws Exception {
        try {
            DataHelper.getHelper().getListenerBean().listenBeaconUpdate = true;
            callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
            // Other hosts only get the flag set; no handler call is made for them.
            if (fragmentActivity instanceof WebViewActivity) {
                ((WebViewActivity) fragmentActivity).getFragment().callHandlerJsapi("listenBeaconUpdate");
            }
        } catch (Exception e) {
            // Any exception is printed and answered with the default error object.
            e.printStackTrace();
            callBackFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }

    @Override
    public String name() {
        return "listenBeaconUpdate";
    }
}
