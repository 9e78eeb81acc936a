package com.zalmevel.maplocation.map.model;

import com.zalmevel.maplocation.MapKit;
import com.zalmevel.maplocation.map.listener.InfoWindowAdapter;
import com.zalmevel.maplocation.map.listener.OnInfoWindowClickListener;

/**
 * Info-window methods branch on MapKit.mapType, but every branch currently does nothing.
 */
public class Marker {

    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;

    public Marker() {

    }

    public void showInfoWindow() {
        switch (MapKit.mapType) {
            case amap:
                break;
            default:
                break;
        }
    }

    public void hideInfoWindow() {
        switch (MapKit.mapType) {
            case amap:
                break;
            default:
                break;
        }
    }

    /**
     * Always reports false, whatever show or hide calls came before.
     */
    public boolean isInfoWindowShown() {
        return false;
    }


    public void setIcon(BitmapDescriptor descriptor) {

    }

    public void destroy() {
        switch (MapKit.mapType) {
            case amap:
                break;
            default:
                break;
        }
    }

    /**
     * Position, snippet and title all return null regardless of the options the marker was created
     * with.
     */
    public LatLng getPosition() {
        return null;
    }

    public String getSnippet() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public void remove() {

    }
}
