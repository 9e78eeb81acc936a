/*
 * Two small readers that turn missing configuration into an empty string: one reads a key from the
 * application's manifest meta-data, the other reads a key from a JSONObject.
 */
package com.zalmevel.maplocation.selectlocation.assist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {

    /**
     * Returns "" if the package lookup fails or the application has no meta-data. If the meta-data
     * exists but lacks the key, Bundle.get gives null, and so does this method.
     */
    public static String getMetaData(Context context, String key){

        String value = "";
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if(appInfo != null && appInfo.metaData != null ){
                value = (String) appInfo.metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return  value;

    }

    /**
     * Returns "" when the key is absent or getString throws. JSONObject.getString also turns a
     * number value such as 5 into "5".
     */
    public static String getJsonValue(JSONObject json,String key){
        String value = "";
        if(json.has(key)){
            String temp = "";
            try {
                temp = json.getString(key);
            } catch (JSONException e) {
            }
            if(temp != null ){
                value = temp;
            }
        }
        return value;
    }
}
