/*
 * Carries a locate outcome built only through the two static factories, so a result is either a
 * success with point, address and city, or a failure that holds just the error text.
 */
package com.zalmevel.maplocation.selectlocation.entity;

/**
 * The outcome of locating the device in a picker: success with the point and address, or the error.
 */
public class LocationResult {
    private boolean success;
    private double latitude;
    private double longitude;
    private String address;
    private String city;
    private String errorInfo;

    public static LocationResult success(double latitude, double longitude, String address, String city) {
        LocationResult r = new LocationResult();
        r.success = true;
        r.latitude = latitude;
        r.longitude = longitude;
        r.address = address;
        r.city = city;
        return r;
    }

    /**
     * Leaves success false, the coordinates at 0.0 and address and city null, so callers must
     * check isSuccess before reading the point.
     */
    public static LocationResult fail(String errorInfo) {
        LocationResult r = new LocationResult();
        r.errorInfo = errorInfo;
        return r;
    }

    public boolean isSuccess() { return success; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getAddress() { return address; }
    public String getCity() { return city; }
    public String getErrorInfo() { return errorInfo; }
}
