/*
 * Supplies views for a marker's info window; Marker.showInfoWindow calls getInfoWindow with
 * itself.
 */
package com.zalmevel.maplocation.map.listener;

import android.view.View;

import com.zalmevel.maplocation.map.model.Marker;

/**
 * <C> 信息窗口适配器接口
 */

public interface InfoWindowAdapter {
    public View getInfoContents(Marker marker);

    public View getInfoWindow(Marker marker);
}
