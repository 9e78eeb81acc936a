/*
 * Immutable input for address2geo: the address text to look up and the region that narrows the
 * search, both passed straight to the backend.
 */
package com.zalmevel.maplocation.search.param;

public class Address2GeoParam {
    private final String address;
    private final String region;

    public Address2GeoParam(String address, String region) {
        this.address = address;
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public String getRegion() {
        return region;
    }
}
