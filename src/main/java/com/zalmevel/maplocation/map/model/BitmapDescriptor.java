/*
 * Wraps an icon resource id; recycle has no effect.
 */
package com.zalmevel.maplocation.map.model;

/**
 * <C> 位图描述类
 */

public class BitmapDescriptor {

    private int icon;
    public BitmapDescriptor (int iconResId) {
        icon = iconResId;
    }

    public void recycle() {

    }
}
