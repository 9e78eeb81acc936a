package com.zalmevel.app.googlelocation.api.model;

/**
 * One row of the Google picker's list: a place's name, address and point (WGS-84).
 */
public class AddressDetail {
    private final String title;
    private final String detail;
    private final double latitude;
    private final double longitude;

    public AddressDetail(String title, String detail, double latitude, double longitude) {
        this.title = title;
        this.detail = detail;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTitle() { return title; }
    public String getDetail() { return detail; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
