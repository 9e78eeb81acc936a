/*
 * Captures the display's pixel width, height and density from the context's resources when it is
 * built.
 */
package com.zalmevel.app.businesskit.handwrite.entity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels and its density.
 */
public class ScreenInfo {
    private final int widthPixels;
    private final int heightPixels;
    private final float density;

    /**
     * The values are read once here and the fields are final, so a later rotation or resize is not
     * reflected.
     */
    public ScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        density = dm.density;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public float getDensity() {
        return density;
    }
}
