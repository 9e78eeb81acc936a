/*
 * Handles the "stopBeaconDiscovery" bridge call by asking the hosting WebViewActivity's fragment
 * to stop beacon discovery, then replies with the success object.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * stop beacon
 *
 */
public class JsapiStopBeacon implements WebProCommand {
    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject reqObject, CallBackFunction callBackFunction) throws Exception {
        // With any other host activity nothing is stopped, yet the page still receives success.
        if (fragmentActivity instanceof WebViewActivity){
            ((WebViewActivity)fragmentActivity).getFragment().stopBeaconDiscovery();
        }
        callBackFunction.onCallBack(AppJsonUtils.getSuccessObject().toString());
    }

    @Override
    public String name() {
        return "stopBeaconDiscovery";
    }
}
