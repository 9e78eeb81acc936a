/*
 * Result of geo2address, holding the address text found for a coordinate.
 */
package com.zalmevel.maplocation.search.pojo;

public class Geo2AddressResult {
    public final String address;

    public Geo2AddressResult(String address) {
        this.address = address;
    }
}
