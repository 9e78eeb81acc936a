/*
 * Result of address2geo, holding the coordinates found for an address.
 */
package com.zalmevel.maplocation.search.pojo;

import com.zalmevel.maplocation.map.model.LatLng;

public class Address2GeoResult {
    public final LatLng position;

    public Address2GeoResult(LatLng position) {
        this.position = position;
    }
}
