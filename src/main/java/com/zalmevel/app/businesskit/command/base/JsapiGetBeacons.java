/*
 * Handles the bridge call getBeacons by reading the beacon list held by the WebViewActivity's
 * fragment and replying with a success object whose beacons field holds that array.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsapiGetBeacons implements WebProCommand {

    @Override
    public void execute(FragmentActivity context, View view, JSONObject jsonObject,CallBackFunction dataCallBack) throws Exception {
        // Only a WebViewActivity host gets a reply; for any other activity the call returns
        // without invoking dataCallBack.
        if (context instanceof WebViewActivity){
            JSONArray beacons = ((WebViewActivity)context).getFragment().getIBeacons();
            JSONObject result = AppJsonUtils.getSuccessObject();
            result.put("beacons", beacons);
            dataCallBack.onCallBack(result.toString());
        }
    }

    @Override
    public String name() {
        return "getBeacons";
    }
}
