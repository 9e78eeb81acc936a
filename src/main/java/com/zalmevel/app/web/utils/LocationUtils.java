package com.zalmevel.app.web.utils;

import android.text.TextUtils;

import com.zalmevel.maplocation.location.LatLngUtils;

import org.json.JSONObject;

/**
 * Puts a location result ("latitude", "longitude" in GCJ-02, the system of the location client,
 * unless "coordType" names another) into the coordinate system a page or task asks for:
 * "wgs84", "gcj02" or "bd09".
 */
public class LocationUtils {

    public static final String TYPE_WGS84 = "wgs84";
    public static final String TYPE_GCJ02 = "gcj02";
    public static final String TYPE_BD09 = "bd09";

    public static JSONObject formatLongLat(JSONObject content, String type) {
        return formatLongLat(content, type, false);
    }

    /**
     * Changes the object in place and returns it; withType also writes the system used as "type".
     */
    public static JSONObject formatLongLat(JSONObject content, String type, boolean withType) {
        if (content == null) {
            return new JSONObject();
        }
        try {
            if (!content.has("latitude") || !content.has("longitude")) {
                return content;
            }
            double lat = content.optDouble("latitude");
            double lng = content.optDouble("longitude");
            String from = content.optString("coordType", TYPE_GCJ02).toLowerCase();
            String to = TextUtils.isEmpty(type) ? TYPE_WGS84 : type.toLowerCase();
            double[] gcj;
            if (from.startsWith("bd09")) {
                gcj = LatLngUtils.bd09ToGcj02(lat, lng);
            } else if (from.startsWith(TYPE_WGS84)) {
                gcj = LatLngUtils.wgs84ToGcj02(lat, lng);
            } else {
                gcj = new double[]{lat, lng};
            }
            double[] out;
            if (to.startsWith("bd09")) {
                out = LatLngUtils.gcj02ToBd09(gcj[0], gcj[1]);
                to = TYPE_BD09;
            } else if (to.startsWith(TYPE_GCJ02)) {
                out = gcj;
                to = TYPE_GCJ02;
            } else {
                out = LatLngUtils.gcj02ToWgs84(gcj[0], gcj[1]);
                to = TYPE_WGS84;
            }
            content.put("latitude", out[0]);
            content.put("longitude", out[1]);
            content.put("coordType", to);
            if (withType) {
                content.put("type", to);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }
}
