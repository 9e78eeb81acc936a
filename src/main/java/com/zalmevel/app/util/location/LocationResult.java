/*
 * A JSONObject subclass that carries the position, address and error in separate fields beside its
 * JSON content. The setters do not write into the JSON, and parsing JSON does not fill the fields.
 */
package com.zalmevel.app.util.location;

import org.json.JSONObject;

/**
 * A located position (or the error of a failed location), with the raw JSON it came from.
 */
public class LocationResult extends JSONObject {
    /**
     * These are plain fields, not JSON keys, so toString of this object does not include them.
     */
    private double longitude;
    private double latitude;
    private String address;
    private String deviceId;
    private String errMsg;
    /** Which provider located (for example amap, baidu, google). */
    private String locationWhere;

    public LocationResult() {
    }

    /**
     * Parses the text into the JSON content only. The coordinate and text fields keep their
     * defaults (0 and null) until their setters are called.
     */
    public LocationResult(String json) throws org.json.JSONException {
        super(json);
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getLocationWhere() {
        return locationWhere;
    }

    public void setLocationWhere(String locationWhere) {
        this.locationWhere = locationWhere;
    }
}
