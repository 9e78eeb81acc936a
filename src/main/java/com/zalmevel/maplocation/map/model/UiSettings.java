/*
 * Stores three UI flags: zoom gestures and zoom controls start enabled and the compass starts
 * disabled. The setters only record values for the getters to return.
 */
package com.zalmevel.maplocation.map.model;

import com.zalmevel.maplocation.MapKit;

/**
 * <C> 地图UI控制类实现
 */
public class UiSettings {
    private boolean zoomGesturesEnabled = true;
    private boolean compassEnabled;
    private boolean zoomControlsEnabled = true;

    public void setZoomGesturesEnabled(boolean zoomGesturesEnabled) {
        // The switch has only a default branch, so every MapKit.mapType stores the value the same
        // way.
        switch (MapKit.mapType) {
            default:
                this.zoomGesturesEnabled = zoomGesturesEnabled;
                break;
        }
    }

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    public void showZoomControls(boolean zoomControlsEnabled) {
        this.zoomControlsEnabled = zoomControlsEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
