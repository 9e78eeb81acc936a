package com.zalmevel.maplocation.map;

import com.zalmevel.maplocation.map.listener.InfoWindowAdapter;
import com.zalmevel.maplocation.map.listener.OnCameraChangeListener;
import com.zalmevel.maplocation.map.listener.OnInfoWindowClickListener;
import com.zalmevel.maplocation.map.listener.OnMapClickListener;
import com.zalmevel.maplocation.map.listener.OnMapReadyCallback;
import com.zalmevel.maplocation.map.listener.OnMarkerClickListener;
import com.zalmevel.maplocation.map.model.CameraUpdate;
import com.zalmevel.maplocation.map.model.CircleOptions;
import com.zalmevel.maplocation.map.model.Marker;
import com.zalmevel.maplocation.map.model.MarkerOptions;
import com.zalmevel.maplocation.map.model.UiSettings;

/**
 * Holds the MapView that it was constructed with, but most operations are empty and do nothing.
 */
public class AMapWrapper implements MapWrapper {
    private MapView mAMapView;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapReadyCallback onMapReadyCallback;

    public AMapWrapper(MapView mapView) {
        this.mAMapView = mapView;
    }

    public void setMapLanguage(MapLanguageEnum mle) {

    }

    public void setOnMapClickListener(final OnMapClickListener onMapClickListener) {
    }

    public void addCircle(final CircleOptions options) {
    }

    /**
     * Always returns null, so callers must null-check the returned Marker before using it.
     */
    public Marker addMarker(final MarkerOptions markerOptions) {
        return null;
    }

    public void moveCamera(final CameraUpdate cameraUpdate) {
    }

    public void clear() {
    }

    /**
     * Returns null, so chaining a call onto getUiSettings() throws a NullPointerException.
     */
    public UiSettings getUiSettings() {
        return null;
    }

    public final void setOnInfoWindowClickListener(final OnInfoWindowClickListener onInfoWindowClickListener) {
    }

    public final void setOnMarkerClickListener(final OnMarkerClickListener onMarkerClickListener) {
    }

    public final void setInfoWindowAdapter(final InfoWindowAdapter infoWindowAdapter) {
    }

    /**
     * Only this setter keeps its listener, and nothing in this class ever invokes it.
     */
    public final void setOnCameraChangeListener(final OnCameraChangeListener onCameraChangeListener) {
        this.onCameraChangeListener = onCameraChangeListener;
    }

    public void animateCamera(final CameraUpdate cameraUpdate) {
    }

}
