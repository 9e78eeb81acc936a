package com.zalmevel.app.util.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.util.UtilContext;

import java.io.File;

/**
 * Route navigation in the installed map apps (Amap, Baidu, Google, Tencent) through their URI
 * schemes.
 */
public class AmapUtil {

    /** Whether the app packageName is installed. */
    public static boolean isInstallByRead(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        if (new File("/data/data/" + packageName).exists()) return true;
        try {
            UtilContext.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void start(Context context, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (packageName != null) intent.setPackage(packageName);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String enc(String s) {
        return s == null ? "" : Uri.encode(s);
    }

    /**
     * Amap route planning.
     *
     * @param dev   1 when the coordinates are WGS84 and must be converted, 0 for GCJ-02
     * @param t     route type (0 drive, 1 bus, 2 walk, 3 ride)
     * @param m     route preference
     * @param style 1 to show the route at once
     */
    public static void goToGaodeNaviActivity(Context context, String sourceApplication, String slat, String slon, String sname,
                                             String dlat, String dlon, String dname, String dev, String t, String m, String style) {
        String uri = "amapuri://route/plan/?sourceApplication=" + enc(sourceApplication)
                + "&slat=" + slat + "&slon=" + slon + "&sname=" + enc(sname)
                + "&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + enc(dname)
                + "&dev=" + dev + "&t=" + t + "&m=" + m + "&style=" + style;
        start(context, uri, "com.autonavi.minimap");
    }

    /** Baidu route planning; mode is driving, transit, walking or riding. */
    public static void goToBaiduNaviActivity(Context context, double slat, double slon, String sname,
                                             double dlat, double dlon, String dname, String mode) {
        String uri = "baidumap://map/direction?origin=name:" + enc(sname) + "|latlng:" + slat + "," + slon
                + "&destination=name:" + enc(dname) + "|latlng:" + dlat + "," + dlon
                + "&mode=" + mode + "&coord_type=gcj02";
        start(context, uri, "com.baidu.BaiduMap");
    }

    /** Google Maps navigation to the destination. */
    public static void goToGoogleNaviActivity(Context context, double dlat, double dlon) {
        start(context, "google.navigation:q=" + dlat + "," + dlon, "com.google.android.apps.maps");
    }

    /** Tencent route planning; type is bus, drive, walk or bike. */
    public static void goToTenCentNaviActivity(Context context, String type, String from, double fromLat, double fromLon,
                                               String to, double toLat, double toLon) {
        String uri = "qqmap://map/routeplan?type=" + type + "&from=" + enc(from) + "&fromcoord=" + fromLat + "," + fromLon
                + "&to=" + enc(to) + "&tocoord=" + toLat + "," + toLon + "&referer=app";
        start(context, uri, "com.tencent.map");
    }
}
