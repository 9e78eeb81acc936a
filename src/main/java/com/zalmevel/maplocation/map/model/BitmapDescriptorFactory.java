/*
 * Each call creates a new descriptor, even for the same resource id.
 */
package com.zalmevel.maplocation.map.model;

/**
 * <C> bitmap 封装类
 */

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int iconResId) {
        return new BitmapDescriptor(iconResId);
    }
}
