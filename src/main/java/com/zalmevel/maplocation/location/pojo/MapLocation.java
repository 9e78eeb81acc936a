/*
 * A mutable holder for one fix, filled through setters and read through getters, for example by
 * the JSON conversion in the location API.
 */
package com.zalmevel.maplocation.location.pojo;

/**
 * One location fix: coordinates (coordType names their system), accuracy in metres, address, the
 * provider that gave it, and its time.
 */
public class MapLocation {
    private double latitude;
    private double longitude;
    /**
     * Zero until a setter runs.
     */
    private float accuracy;
    /**
     * Text fields start as empty strings rather than null, so readers get "" until a setter runs.
     */
    private String address = "";
    private String city = "";
    private String provider = "";
    /**
     * Defaults to gcj02, so a fix in any other system must set it; the location API passes this
     * value on except for Google maps.
     */
    private String coordType = "gcj02";
    private long time;
    private boolean mock;

    public MapLocation() {
    }

    public MapLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getAccuracy() { return accuracy; }
    public void setAccuracy(float accuracy) { this.accuracy = accuracy; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public String getCoordType() { return coordType; }
    public void setCoordType(String coordType) { this.coordType = coordType; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public boolean isMock() { return mock; }
    public void setMock(boolean mock) { this.mock = mock; }
}
