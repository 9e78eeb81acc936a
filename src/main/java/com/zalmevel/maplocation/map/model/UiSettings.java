package com.zalmevel.maplocation.map.model;

import com.zalmevel.maplocation.MapKit;

/**
 * <C> 地图UI控制类实现
 */

public class UiSettings {


    /**
     * Every setter here currently has no effect, whatever the map type.
     */
    public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        switch (MapKit.mapType) {
            default:
                break;
        }
    }

    public void setCompassEnabled(boolean compassEnabled) {

    }

    public void showZoomControls(boolean zoomControlsEnabled) {

    }
}
