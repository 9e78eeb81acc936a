/*
 * Plain bean for the team's map setting: a map type string plus two key strings, one named for
 * Android and one for the service.
 */
package com.zalmevel.app.businesskit.model;

/**
 * The map setting of the team: map type and its keys.
 */
public class MapVo {
    /**
     * mapType is free text, and nothing here checks it against a fixed set of values.
     */
    private String mapType;
    private String mapAndroidKey;
    private String mapServiceKey;

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public String getMapAndroidKey() {
        return mapAndroidKey;
    }

    public void setMapAndroidKey(String mapAndroidKey) {
        this.mapAndroidKey = mapAndroidKey;
    }

    public String getMapServiceKey() {
        return mapServiceKey;
    }

    public void setMapServiceKey(String mapServiceKey) {
        this.mapServiceKey = mapServiceKey;
    }
}
