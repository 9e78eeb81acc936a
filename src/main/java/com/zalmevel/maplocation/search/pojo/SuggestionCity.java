/*
 * Immutable holder for one city name offered as a search suggestion.
 */
package com.zalmevel.maplocation.search.pojo;

public class SuggestionCity {
    public final String cityName;

    public SuggestionCity(String cityName) {
        this.cityName = cityName;
    }
}
