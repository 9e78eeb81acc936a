/*
 * Builds image URLs for the AMap static map service and holds a fixed avatar image address.
 */
package com.zalmevel.app.imlib.utils;

import com.zalmevel.app.util.Constants;

public class ApiUtils {

    public static final String URL_HELPER_AVATAR = "http://cdn.imapp.example/app/img/logo/logo-72.png";

    public static String getLatLngUrl(double lat, double lng) {
        // Longitude comes before latitude in both location and marker, so lat 30.5 and lng 120.1
        // yield 120.1,30.5.
        return "http://restapi.amap.com/v3/staticmap" + "?location=" + lng + "," + lat + "&zoom=13&scale=2&size=200*100&markers=mid,,A:" + lng + "," + lat + "&key=" + Constants.MAP_A_MAP_WEB_KEY;
    }

}
