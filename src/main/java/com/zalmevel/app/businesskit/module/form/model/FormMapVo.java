/*
 * Map location component with its coordinates and address text. Both coordinates are doubles, so
 * they read 0.0 when the JSON leaves them out.
 */
package com.zalmevel.app.businesskit.module.form.model;


/**
 * A location on the map.
 */
public class FormMapVo extends FormBaseEntity {
    private double latitude;
    private double longitude;
    private String address;

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    /**
     * The address is kept as text, separate from the coordinates.
     */
    public String getAddress() { return address; }
}
