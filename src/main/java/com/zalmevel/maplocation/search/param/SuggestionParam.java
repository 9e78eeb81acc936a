/*
 * Immutable input for suggestion: keyword and region, passed unchanged to the backend's keyword
 * lookup.
 */
package com.zalmevel.maplocation.search.param;

public class SuggestionParam {
    public final String keyword;
    public final String region;

    public SuggestionParam(String keyword, String region) {
        this.keyword = keyword;
        this.region = region;
    }
}
