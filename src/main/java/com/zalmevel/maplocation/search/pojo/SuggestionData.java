/*
 * One immutable suggestion entry: place name, its district and its coordinates, built per match by
 * AMapSearchClient.suggestion.
 */
package com.zalmevel.maplocation.search.pojo;

import com.zalmevel.maplocation.map.model.LatLng;

public class SuggestionData {
    public final String name;
    public final String district;
    public final LatLng position;

    public SuggestionData(String name, String district, LatLng position) {
        this.name = name;
        this.district = district;
        this.position = position;
    }
}
