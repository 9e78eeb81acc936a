/*
 * Plain holder for the screen's width and height in pixels plus its density values.
 */
package com.zalmevel.app.util.utils;

/**
 * Size and density of the screen.
 */
public class DisplayInfo {
    /**
     * All four fields start at zero and nothing here derives one from another, so whoever fills
     * them must keep density and densityDpi consistent.
     */
    private int widthPixel;
    private int heightPixel;
    private float density;
    private int densityDpi;

    public int getWidthPixel() {
        return widthPixel;
    }

    public void setWidthPixel(int widthPixel) {
        this.widthPixel = widthPixel;
    }

    public int getHeightPixel() {
        return heightPixel;
    }

    public void setHeightPixel(int heightPixel) {
        this.heightPixel = heightPixel;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }
}
