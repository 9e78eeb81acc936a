/*
 * Static shortcuts to the CameraUpdate constructors: changeLatLng gives zoom -1, and
 * newLatLngBounds stores the padding where the zoom goes.
 */
package com.zalmevel.maplocation.map.model;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, int zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(bounds, padding);
    }

    public static CameraUpdate changeLatLng(final LatLng latLng) {
        return new CameraUpdate(latLng);
    }

}
