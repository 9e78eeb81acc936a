/*
 * Maps NetworkType int codes in two ways: to the four long codes below, and to a short lowercase
 * label. The two switches differ in coverage, so a type can have its own label yet still fall into
 * OTHER. The private constructor keeps this a holder of static members only.
 */
package com.zalmevel.app.imlib.constant;

import com.zalmevel.app.imlib.net.connect.NetworkType;

/** Network types of the app (net.connect.NetworkType) as the IM engine numbers them. */
public final class ImNetwork {
    public static final long NONE = 0;
    public static final long WIFI = 1;
    public static final long MOBILE = 2;
    public static final long OTHER = 3;

    private ImNetwork() {
    }

    /**
     * Every cellular generation collapses into MOBILE. For example, TYPE_4G returns 2, TYPE_LOST
     * returns 0, and TYPE_ETHERNET, having no case here, falls to default and returns OTHER (3).
     * The case labels must be compile-time constants.
     */
    public static long transformNetworkType(int type) {
        switch (type) {
            case NetworkType.TYPE_LOST:
                return NONE;
            case NetworkType.TYPE_WIFI:
                return WIFI;
            case NetworkType.TYPE_CELLULAR:
            case NetworkType.TYPE_5G:
            case NetworkType.TYPE_4G:
            case NetworkType.TYPE_3G:
            case NetworkType.TYPE_2G:
                return MOBILE;
            default:
                return OTHER;
        }
    }

    /**
     * Unlike transformNetworkType, this also names TYPE_ETHERNET. Any unmatched value is echoed
     * back, so type 99 gives "unknown(99)".
     */
    public static String getNetworkTypeDisplay(int type) {
        switch (type) {
            case NetworkType.TYPE_LOST:
                return "lost";
            case NetworkType.TYPE_WIFI:
                return "wifi";
            case NetworkType.TYPE_ETHERNET:
                return "ethernet";
            case NetworkType.TYPE_CELLULAR:
                return "cellular";
            case NetworkType.TYPE_5G:
                return "5g";
            case NetworkType.TYPE_4G:
                return "4g";
            case NetworkType.TYPE_3G:
                return "3g";
            case NetworkType.TYPE_2G:
                return "2g";
            default:
                return "unknown(" + type + ")";
        }
    }
}
