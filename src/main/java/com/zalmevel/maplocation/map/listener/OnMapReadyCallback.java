/*
 * Single-method callback whose argument is the MapView the map belongs to.
 */
package com.zalmevel.maplocation.map.listener;

import com.zalmevel.maplocation.map.MapView;

/**
 * <C> 地图加载完回调
 */

public interface OnMapReadyCallback {
    void onMapReady(final MapView mapView);
}
