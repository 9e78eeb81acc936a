/*
 * Converts coordinates between WGS-84, GCJ-02 and BD-09, returning {lat, lon} arrays. The
 * WGS-84/GCJ-02 pair share transformLatitude, transformLongitude and an ellipsoid scaling step.
 * Both return the input unchanged when outOfChina reports the point outside a fixed lat/lon box.
 * The GCJ-02/BD-09 pair use a perturbation in polar form plus fixed offsets. bd09ToWgs84 and
 * wgs84ToBd09 chain through GCJ-02.
 */
package com.zalmevel.maplocation.location;

/**
 * 经纬度转换
 */
public class LatLngUtils {

    /**
     * This pi field, not Math.PI, feeds every transform here; internalCalculateDistance uses
     * Math.PI.
     */
    static double pi = 3.14159265358979324;

    /**
     * 　　* 卫星椭球坐标投影到平面地图坐标系的投影因子。
     */
    static double a = 6378245.0;

    /**
     * 　　* 椭球的偏心率。
     */
    static double ee = 0.00669342162296594323;
    /**
     * Equals pi * 3000 / 180, about 52.36; it multiplies the coordinates inside the BD-09 sine and
     * cosine perturbation terms.
     */
    static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;


    /**
     * BD-09 => WGS-84
     *
     * @param bdLat
     * @param bdLon
     * @return
     */
    public static double[] bd09ToWgs84(double bdLat, double bdLon) {
        double[] result = bd09ToGcj02(bdLat, bdLon);
        return gcj02ToWgs84(result[0], result[1]);
    }

    /**
     * GPS-84 => BD-09
     *
     * @param wgLat
     * @param wgLon
     * @return
     */
    public static double[] wgs84ToBd09(double wgLat, double wgLon) {
        double[] result = wgs84ToGcj02(wgLat, wgLon);
        return gcj02ToBd09(result[0], result[1]);
    }

    /**
     * GCJ-02 => BD-09
     *
     * @param wgLat
     * @param wgLon
     * @return
     */
    public static double[] gcj02ToBd09(double wgLat, double wgLon) {
        // The parameters hold GCJ-02 input despite their names. (lon, lat) is treated as a plane
        // point whose radius z and angle theta are perturbed, then converted back and offset by
        // +0.0065 in lon and +0.006 in lat.
        double z = Math.sqrt(wgLon * wgLon + wgLat * wgLat) + 0.00002 * Math.sin(wgLat * x_pi);
        double theta = Math.atan2(wgLat, wgLon) + 0.000003 * Math.cos(wgLon * x_pi);
        double bdLon = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLon};
    }

    /**
     * BD-09 => GCJ-02
     *
     * @param bdLat
     * @param bdLon
     * @return
     */
    public static double[] bd09ToGcj02(double bdLat, double bdLon) {
        // Takes the fixed offsets off before the polar step. The perturbations are evaluated at
        // the shifted point, so this is close to, not exactly, the inverse of gcj02ToBd09.
        double x = bdLon - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(x_pi * y);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double wgLon = z * Math.cos(theta);
        double wgLat = z * Math.sin(theta);
        return new double[]{wgLat, wgLon};
    }

    /**
     * WGS-84 => GCJ-02
     *
     * @param gcjLat
     * @param gcjLon
     * @return
     */
    public static double[] wgs84ToGcj02(double gcjLat, double gcjLon) {
        // The parameters named gcjLat/gcjLon carry the WGS-84 input here.
        if (outOfChina(gcjLat, gcjLon)) {
            return new double[]{gcjLat, gcjLon};
        }
        // Offsets are measured from (105, 35): lon − 105 goes into each transform's first
        // parameter and lat − 35 into its second, whatever the parameter names say.
        double dLat = transformLatitude(gcjLon - 105.0, gcjLat - 35.0);
        double dLon = transformLongitude(gcjLon - 105.0, gcjLat - 35.0);
        double radLat = gcjLat / 180.0 * pi;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // Turns the offsets into degrees. dLat is divided by the meridian radius a(1−ee)/magic^1.5
        // and dLon by the parallel radius a/√magic·cos(lat), both scaled by pi/180.
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
        return new double[]{gcjLat + dLat, gcjLon + dLon};
    }


    /**
     * GCJ-02 => WGS-84
     *
     * @param gcjLat
     * @param gcjLon
     * @return
     */
    public static double[] gcj02ToWgs84(double gcjLat, double gcjLon) {

        if (outOfChina(gcjLat, gcjLon)) {
            return new double[]{gcjLat, gcjLon};
        }
        double dLat = transformLatitude(gcjLon - 105.0, gcjLat - 35.0);
        double dLon = transformLongitude(gcjLon - 105.0, gcjLat - 35.0);
        double radLat = gcjLat / 180.0 * pi;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);

        // Computes the forward offset as if the GCJ-02 point were WGS-84, then subtracts it once:
        // lat*2 − (lat + dLat) = lat − dLat. This is a one-step approximation.
        double lat = gcjLat * 2 - (gcjLat + dLat);
        double lon = gcjLon * 2 - (gcjLon + dLon);
        return new double[]{lat, lon};
    }

    /**
     * Polynomial plus sine series in the shifted input. At (0, 0) every sine and square-root term
     * vanishes, leaving −100.
     */
    public static double transformLatitude(double lat, double lon) {
        double ret = -100.0 + 2.0 * lat + 3.0 * lon + 0.2 * lon * lon + 0.1 * lat * lon + 0.2 * Math.sqrt(Math.abs(lat));
        ret += (20.0 * Math.sin(6.0 * lat * pi) + 20.0 * Math.sin(2.0 * lat * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lon * pi) + 40.0 * Math.sin(lon / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lon / 12.0 * pi) + 320 * Math.sin(lon * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Companion series for the longitude shift. At (0, 0) only the constant remains, giving 300.
     */
    public static double transformLongitude(double lat, double lon) {
        double ret = 300.0 + lat + 2.0 * lon + 0.1 * lat * lat + 0.1 * lat * lon + 0.1 * Math.sqrt(Math.abs(lat));
        ret += (20.0 * Math.sin(6.0 * lat * pi) + 20.0 * Math.sin(2.0 * lat * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * pi) + 40.0 * Math.sin(lat / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lat / 12.0 * pi) + 300.0 * Math.sin(lat / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    // 两坐标点之间的距离（半正矢公式），单位：m
    private static double internalCalculateDistance(double lon1, double lat1, double lon2, double lat2) {
        // Each point is given longitude first and latitude second, the reverse of the conversion
        // methods in this class.
        double radLat1 = lat1 * Math.PI / 180.0;
        double radLat2 = lat2 * Math.PI / 180.0;
        double sinDLat = Math.sin((radLat1 - radLat2) / 2.0);
        double sinDLon = Math.sin((lon1 - lon2) * Math.PI / 180.0 / 2.0);
        return 12756274.0 * Math.asin(Math.sqrt(sinDLat * sinDLat + Math.cos(radLat1) * Math.cos(radLat2) * sinDLon * sinDLon));
    }


    /**
     * A plain rectangle test with no border shape. For example, (lat 35, lon 140) is outside and
     * returns true, while (35, 105) is inside and returns false.
     */
    public static boolean outOfChina(double lat, double lon) {
        if (lon < 72.004 || lon > 137.8347)
            return true;
        if (lat < 0.8293 || lat > 55.8271)
            return true;
        return false;
    }

}
