package com.zalmevel.maplocation;

import android.content.Context;

import com.zalmevel.app.util.cache.AppCacheUtils;

/**
 * Which map provider the app uses (map, location and search clients read mapType). The choice is
 * kept under "KEY_MAP_TYPE", where the pickers read it too.
 */
public class MapKit {

    public static final String KEY_MAP_TYPE = "KEY_MAP_TYPE";

    public static MapType mapType = MapType.amap;
    private static Context sContext;

    public static void install(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
        try {
            mapType = MapType.valueOf(AppCacheUtils.get(KEY_MAP_TYPE, MapType.amap.name()));
        } catch (Exception e) {
            mapType = MapType.amap;
        }
    }

    public static void setMapType(MapType type) {
        if (type == null) {
            return;
        }
        mapType = type;
        AppCacheUtils.putString(KEY_MAP_TYPE, type.name());
    }

    public static Context getContext() {
        return sContext;
    }
}
