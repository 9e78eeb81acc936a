/*
 * One immutable POI in a search page; AMapSearchClient fills snippet with the place's address and
 * title with its name.
 */
package com.zalmevel.maplocation.search.pojo;

import com.zalmevel.maplocation.map.model.LatLng;

public class PoiItem {
    public final String poiId;
    public final String snippet; //附近
    public final String title;   //商铺名
    public final LatLng position;

    public PoiItem(String poiId, String snippet, String title, LatLng position) {
        this.poiId = poiId;
        this.snippet = snippet;
        this.title = title;
        this.position = position;
    }
}
