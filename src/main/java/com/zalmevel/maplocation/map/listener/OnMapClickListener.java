/*
 * Receives, unchanged, the point passed to AMapWrapper.performMapClick.
 */
package com.zalmevel.maplocation.map.listener;

import com.zalmevel.maplocation.map.model.LatLng;

/**
 * <C> 地图被点击监听器
 */

public interface OnMapClickListener {
    void onMapClick(LatLng latLng);
}
