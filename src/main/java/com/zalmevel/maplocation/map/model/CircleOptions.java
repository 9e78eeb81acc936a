/*
 * Fluent, mutable circle description: each setter writes a public field and returns the same
 * instance, so calls can be chained.
 */
package com.zalmevel.maplocation.map.model;

/**
 * <C> CircleOptions 适配类
 */

public class CircleOptions {
    /**
     * With a null center, AMapWrapper.addCircle draws nothing.
     */
    public LatLng center;
    public int fillColor;
    /**
     * Stored as given; no unit conversion or range check happens here.
     */
    public int radius;
    public int strokeColor;
    public int strokeWidth;

    public CircleOptions() {

    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions strokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

}
