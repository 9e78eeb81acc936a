/*
 * Collects points in insertion order and keeps duplicates. getPoints returns the live list, whose
 * extent AMapWrapper.moveCamera fits to.
 */
package com.zalmevel.maplocation.map.model;

import java.util.ArrayList;

public class LatLngBounds {
    private final ArrayList<LatLng> bounds = new ArrayList<LatLng>();

    public LatLngBounds include(final LatLng latLng) {
        bounds.add(latLng);
        return this;
    }

    public java.util.List<LatLng> getPoints() {
        return bounds;
    }
}
