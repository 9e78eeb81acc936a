/*
 * Holds one row of the picker's list: the title, detail and coordinates come only from the
 * constructor, while the city starts null and is the one field a setter can change.
 */
package com.zalmevel.maplocation.selectlocation.entity;

/**
 * One row of the picker's list: a place's name, address and point.
 */
public class AddressDetail {
    private String title;
    private String detail;
    /**
     * The constructor does not set this, so it stays null unless setCity is called.
     */
    private String city;
    private double latitude;
    private double longitude;

    public AddressDetail(String title, String detail, double latitude, double longitude) {
        this.title = title;
        this.detail = detail;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getTitle() { return title; }
    public String getDetail() { return detail; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
