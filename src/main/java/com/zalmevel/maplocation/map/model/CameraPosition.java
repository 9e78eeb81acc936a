package com.zalmevel.maplocation.map.model;

/**
 * Where the map camera looks: its target point and zoom level.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
