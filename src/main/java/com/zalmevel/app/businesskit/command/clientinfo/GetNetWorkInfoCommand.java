/*
 * Answers the JS bridge "getNetWorkInfo" request with the network type from Utils.getNetworkType.
 * When that type is "wifi" and Utils.isApprovePrivacy is true, it also adds the connected access
 * point's BSSID and SSID, read from WifiManager.
 */
package com.zalmevel.app.businesskit.command.clientinfo;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class GetNetWorkInfoCommand implements MainProCommand {
    @Override
    public String name() {
        return "getNetWorkInfo";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction callBackFunction) {
        try {
            String networkType = Utils.getNetworkType();
            JSONObject successObject = AppJsonUtils.getSuccessObject();
            successObject.put("networkType", networkType);
            // Wi-Fi details are read only after privacy approval; otherwise the reply carries just
            // "networkType".
            if ("wifi".equals(networkType) && Utils.isApprovePrivacy()) {
                WifiManager wifiManager = (WifiManager) AppApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                successObject.put("BSSID", wifiInfo.getBSSID());
                String SSID = wifiInfo.getSSID();
                if(SSID!=null){
                    // Android wraps a UTF-8 SSID in double quotes, so "\"HomeNet\"" is sent as
                    // "HomeNet"; every quote character is removed, not only the outer pair.
                    successObject.put("SSID", SSID.replace("\"", ""));
                }
            }
            callBackFunction.onCallBack(successObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
