/*
 * Contract of a location service: it is initialised with a Context, given a provider kind and a
 * one-shot flag, then started with either a JSON or a LocationResult listener. It can also open a
 * map screen from JSON parameters.
 */
package com.zalmevel.app.util.location;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * The location service of the map module (loaded through EmobileServiceLoader).
 */
public interface EmLocationApi {

    enum LocationType {
        AMap, BaiduMap, TencentMap, GoogleMap
    }

    EmLocationApi init(Context context);

    void setLocationType(LocationType type);

    LocationType getLocationType();

    void setOnceLocation(boolean once);

    void startLocation(LocationResultListener listener);

    void startLocation(LocationDataListener listener);

    void openMapActivity(Activity activity, JSONObject params);
}
