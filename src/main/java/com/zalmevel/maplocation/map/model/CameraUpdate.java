/*
 * Immutable camera move that holds either a point with a zoom or a bounds with a padding; the
 * unused target is null.
 */
package com.zalmevel.maplocation.map.model;

/**
 * <C> CameraUpdate 适配类
 */

public class CameraUpdate {
    private final LatLng latLng;
    private final int zoom;
    private final LatLngBounds bounds;

    public CameraUpdate(LatLng latLng, int zoom) {
        this.latLng = latLng;
        this.zoom = zoom;
        bounds = null;
    }

    public CameraUpdate(final LatLngBounds bounds, final int padding) {
        latLng = null;
        // The padding is kept in the zoom field, so for a bounds update getZoom returns it:
        // padding 50 gives 50.
        this.zoom = padding;
        this.bounds = bounds;
    }
    public CameraUpdate(LatLng latLng) {
        this(latLng,-1);
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public int getZoom() {
        return zoom;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
