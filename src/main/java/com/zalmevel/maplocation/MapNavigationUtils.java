/*
 * Hands a map point to an external map app by starting a VIEW intent or an intent: URI. The Marker
 * overloads unpack the marker's position, title and snippet into the LatLng overloads. The Gaode
 * and Baidu methods first call isInstalled, which scans the installed package list, and return
 * true after startActivity. The Tencent method skips that check. The Baidu methods convert the
 * point with gcj02ToBd09l before building the URI; bd09lToGcj02 applies the reverse formula.
 */
package com.zalmevel.maplocation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.map.model.Marker;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

public class MapNavigationUtils {


    /**
     * Passes the marker's position, title and snippet on; in the four-argument overload a
     * non-empty snippet replaces the title as poiname.
     */
    public static boolean openGaoDeMap(Activity activity, Marker marker){

        return openGaoDeMap(activity,marker.getPosition(),marker.getTitle(),marker.getSnippet());
    }

    /**
     * 使用高德地图导航。
     *
     * @param activity
     * @param position
     * @param poiname
     */
    public static boolean openGaoDeMap(Activity activity, LatLng position, String poiname,String snippet) {
        try {
            if (isInstalled(activity,"com.autonavi.minimap")) {
                // Chooses the label: a non-empty snippet wins, an empty snippet keeps poiname, and
                // if both are empty a single space is used. For example, title "Gate" with snippet
                // "" gives poiname "Gate".
                if(!TextUtils.isEmpty(snippet)){
                    poiname = snippet;
                }else if(TextUtils.isEmpty(poiname)){
                    poiname = " ";
                }
                // Locale.US keeps a dot as the decimal separator in the URI. %f prints six
                // decimals, so 39.9 becomes 39.900000.
                String url = String.format(Locale.US,
                        "androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%f&lon=%f&dev=0",
                        "eteams", poiname, position.latitude, position.longitude);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // setPackage limits resolution to the package just checked, so no chooser and no
                // other handler receives the intent.
                intent.setPackage("com.autonavi.minimap");
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Same package name that openTencentMap hard-codes in setPackage.
     */
    public static final String TENCENT = "com.tencent.map";

    public static boolean openTencentMap(Activity activity, Marker marker){

        return openTencentMap(activity,marker.getPosition(),marker.getTitle(),marker.getSnippet());
    }

    /**
     * 使用腾讯地图导航。
     *
     * @param activity
     * @param position
     * @param poiname
     */
    public static boolean openTencentMap(Activity activity, LatLng position, String poiname,String snippet) {
        try {
            // Coordinates are joined with string concatenation instead of String.format, so they
            // keep Double.toString's full precision rather than six decimals.
            String url = "qqmap://map/routeplan?type=bus&to=" + poiname + "&tocoord="+position.latitude+","+position.longitude;
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // There is no install check here; if nothing resolves, startActivity throws and the
            // catch returns false.
            intent.setPackage("com.tencent.map");
            activity.startActivity(intent);
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Same launch as the LatLng overload, but poiname goes into the URI as given, with no snippet
     * or blank substitution.
     */
    public static boolean openGaoDeMap(Activity activity, String poiname, double lat, double lon) {
        try {
            if (isInstalled(activity,"com.autonavi.minimap")) {
                String url = String.format(Locale.US,
                        "androidamap://viewMap?sourceApplication=%s&poiname=%s&lat=%f&lon=%f&dev=0",
                        "eteams", poiname, lat, lon);
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setPackage("com.autonavi.minimap");
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 判断需要安装的应用是否存在
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isInstalled(Context context,String packageName) {
        PackageManager packageManager = null;
        List<PackageInfo> pinfo = null;
        packageManager = context.getPackageManager();
        pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean goToBDNav(Activity activity, Marker marker){

        return goToBDNav(activity, marker.getPosition(), marker.getTitle(), marker.getTitle());
    }

    /**
     * 使用百度地图导航。
     * GCJ-02 => BD09
     *
     * @param activity
     * @param position
     * @param poiname
     */
    public static boolean goToBDNav(Activity activity, LatLng position, String poiname,String snippet) {
        try {
            if (isInstalled(activity,"com.baidu.BaiduMap")) {
                // The input is treated as GCJ-02 and converted to BD-09 before it goes into the
                // URI.
                LatLng bdPosition = gcj02ToBd09l(position.latitude, position.longitude);
                // An empty snippet falls back to poiname, then to a single space. poiname itself
                // is never replaced, so an empty poiname stays empty in the title field.
                if (TextUtils.isEmpty(snippet)){
                    if (!TextUtils.isEmpty(poiname)) {
                        snippet =poiname;
                    }else {
                        snippet = " ";
                    }
                }

                // Intent.getIntent parses the intent: URI, taking scheme and package from the
                // #Intent;…;end suffix. A malformed string throws URISyntaxException, which is the
                // only exception caught here; others reach the caller.
                Intent intent = Intent.getIntent(String.format(Locale.US, "intent://map/marker?location=%f,%f&title=%s&content=%s&src=%s|%s#Intent;" +
                                "scheme=bdapp;package=com.baidu.BaiduMap;end",
                        bdPosition.latitude, bdPosition.longitude, poiname, snippet, activity.getPackageName(), "eteams"));
                activity.startActivity(intent); // 启动调用
                return true;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Unlike the LatLng overload, title and content are used exactly as passed, with no
     * empty-string fallback.
     */
    public static boolean goToBDNav(Activity activity, String poiname,String snippet ,double lat, double lon) {
        try {
            if (isInstalled(activity,"com.baidu.BaiduMap")) {
                LatLng position = gcj02ToBd09l(lat, lon);
                Intent intent = Intent.getIntent(String.format(Locale.US, "intent://map/marker?location=%f,%f&title=%s&content=%s&src=%s|%s#Intent;" +
                                "scheme=bdapp;package=com.baidu.BaiduMap;end",
                        position.latitude, position.longitude, poiname, snippet, activity.getPackageName(), "eteams"));
                activity.startActivity(intent); // 启动调用
                return true;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * gcj02
     * 转换为百度地图的坐标系
     *
     * @param gg_lat
     * @param gg_lon
     * @return
     */
    public static LatLng gcj02ToBd09l(double gg_lat, double gg_lon) {
        // Same formula as LatLngUtils.gcj02ToBd09, and the literal equals its x_pi. The point (lon
        // as x, lat as y) is turned into a radius and an angle, each is nudged by a small sine or
        // cosine term, and the result is converted back and shifted by 0.0065 in lon and 0.006 in
        // lat.
        double x = gg_lon, y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lon);
    }

    /**
     * Removes the offsets first, then subtracts the same perturbations computed at the shifted
     * point. A round trip through gcj02ToBd09l therefore lands close to the start point but not
     * exactly on it.
     */
    public static LatLng bd09lToGcj02(double bd_lat, double bd_lon) {
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * 52.35987755982988);
        double gg_lon = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new LatLng(gg_lat, gg_lon);
    }
}
