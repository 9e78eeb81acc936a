/*
 * Mutable pair of latitude and longitude doubles, available both as public fields and through
 * getters and setters. No range check is made, so any double is stored as given.
 */
package com.zalmevel.app.imlib.domain;

/** (written from its callers) */
public class LatLng {
    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

}
