/*
 * Returning true consumes the tap; returning false lets AMapWrapper open the info window.
 */
package com.zalmevel.maplocation.map.listener;

import com.zalmevel.maplocation.map.model.Marker;

/**
 * <C> 标记点击事件
 */

public interface OnMarkerClickListener {
    public boolean onMarkerClick(final Marker marker);
}
