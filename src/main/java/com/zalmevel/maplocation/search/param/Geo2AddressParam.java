/*
 * Immutable input for geo2address: the point to describe and the radius the backend searches for
 * the nearest place.
 */
package com.zalmevel.maplocation.search.param;

import com.zalmevel.maplocation.map.model.LatLng;

public class Geo2AddressParam {
    public final LatLng latLng;
    public final int radius;

    public Geo2AddressParam(LatLng latLng, int radius) {
        this.latLng = latLng;
        this.radius = radius;
    }
}
