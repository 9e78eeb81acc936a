/*
 * One page of POI search output, created only through of with the query keyword; backends fill the
 * final lists in place.
 */
package com.zalmevel.maplocation.search.pojo;

import java.util.ArrayList;

public class PoiSearchResult {
    public final ArrayList<PoiItem> poiItemList = new ArrayList<>();
    /**
     * AMapSearchClient fills only poiItemList, so this list and suggestionKeywords stay empty
     * there.
     */
    public final ArrayList<SuggestionCity> suggestionCityList = new ArrayList<>();
    public final ArrayList<String> suggestionKeywords = new ArrayList<>();
    public final String keyword;

    private PoiSearchResult(String keyword) {
        this.keyword = keyword;
    }

    public static PoiSearchResult of(String keyword) {
        return new PoiSearchResult(keyword);
    }
}
