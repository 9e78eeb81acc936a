package com.zalmevel.app.util.location;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place found through Google: its name, address and position.
 */
public class GooglePlaces {
    public String name;
    public String address;
    public LatLng latLng;

    public GooglePlaces() {
    }

    public GooglePlaces(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }
}
