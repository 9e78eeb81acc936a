/*
 * A MapWrapper whose methods have empty bodies. Its setters keep no listener or adapter, and its
 * camera, circle and clear calls change nothing.
 */
package com.zalmevel.maplocation.map;

import com.zalmevel.maplocation.map.listener.InfoWindowAdapter;
import com.zalmevel.maplocation.map.listener.OnCameraChangeListener;
import com.zalmevel.maplocation.map.listener.OnInfoWindowClickListener;
import com.zalmevel.maplocation.map.listener.OnMapClickListener;
import com.zalmevel.maplocation.map.listener.OnMarkerClickListener;
import com.zalmevel.maplocation.map.model.CameraUpdate;
import com.zalmevel.maplocation.map.model.CircleOptions;
import com.zalmevel.maplocation.map.model.Marker;
import com.zalmevel.maplocation.map.model.MarkerOptions;
import com.zalmevel.maplocation.map.model.UiSettings;

public class GoogleMapView implements MapWrapper {

    @Override
    public void setMapLanguage(MapLanguageEnum mle) {

    }

    /**
     * The listener is not stored anywhere, so it is never called.
     */
    @Override
    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {

    }

    @Override
    public void addCircle(CircleOptions options) {
    }

    @Override
    public Marker addMarker(MarkerOptions markerOptions) {
        // Returns null instead of a Marker, so callers that use the result must check for it.
        return null;
    }

    @Override
    public void moveCamera(CameraUpdate update) {
    }

    @Override
    public void animateCamera(CameraUpdate update) {
    }

    @Override
    public void clear() {
    }

    @Override
    public UiSettings getUiSettings() {
        // Returns null, unlike AMapWrapper, which returns a shared UiSettings; callers must check
        // before use.
        return null;
    }

    @Override
    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener onInfoWindowClickListener) {

    }

    @Override
    public void setInfoWindowAdapter(final InfoWindowAdapter infoWindowAdapter) {

    }

    @Override
    public void setOnCameraChangeListener(final OnCameraChangeListener onCameraChangeListener) {

    }

    @Override
    public void setOnMarkerClickListener(final OnMarkerClickListener onMarkerClickListener) {

    }

}
