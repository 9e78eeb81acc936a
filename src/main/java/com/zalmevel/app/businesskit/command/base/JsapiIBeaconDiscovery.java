/*
 * Handles the bridge call startBeaconDiscovery by passing the page's uuids array to the
 * WebViewActivity fragment's startBeaconDiscovery and replying success at once. The reply does not
 * wait for discovery. It is sent whatever the host type or input, including a null request object.
 * The private helpers check the location providers, open the location settings screen, request
 * Bluetooth enabling and test a runtime permission.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsapiIBeaconDiscovery implements WebProCommand {

    /**
     * Request codes passed to startActivityForResult, so results for the location settings and
     * Bluetooth screens reach the host activity's onActivityResult with 101 or 102.
     */
    private int ACTIVITY_CODE_GPS = 101;
    private int ACTIVITY_CODE_OPEN_BLE = 102;
    private int ACCESS_LOCATION = 103;
    private BluetoothAdapter mBleAdapter;

    @Override
    public void execute(FragmentActivity context, View view, JSONObject jsonObject, CallBackFunction dataCallBack) throws Exception {
        if (jsonObject != null){
            JSONArray uuidsArray = jsonObject.optJSONArray("uuids");
            // Both branches make the same call, so a missing or empty uuids array reaches
            // startBeaconDiscovery as null or as an empty array.
            if (uuidsArray == null || uuidsArray.length() <= 0){
                if (context instanceof WebViewActivity){
                    ((WebViewActivity)context).getFragment().startBeaconDiscovery(uuidsArray);
                }
            }else {
                if (context instanceof WebViewActivity){
                    ((WebViewActivity)context).getFragment().startBeaconDiscovery(uuidsArray);
                }
            }
        }
        dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
    }

    /**
     * 地图定位模式的开启
     */
    private boolean isOpenGPS(Activity context) {
        // Location counts as on when either the GPS provider or the network provider is enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;

    }

    private void openGps(Activity context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        int requestCode = ACTIVITY_CODE_GPS;
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 请求打开蓝牙
     */
    private void openBlueTooth(Activity context) {
        // ACTION_REQUEST_ENABLE shows the system prompt asking the user to turn Bluetooth on.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        int requestCode = ACTIVITY_CODE_OPEN_BLE;
        context.startActivityForResult(intent, requestCode);
    }
    /**
     * 检查权限是否开启
     *
     */
    private boolean check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public String name() {
        return "startBeaconDiscovery";
    }

}
