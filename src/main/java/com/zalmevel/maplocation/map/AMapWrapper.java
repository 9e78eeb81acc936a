/*
 * Keeps a map's interaction state, meaning its listeners, UI settings and added markers, and sends
 * all drawing to the MapRenderer of the MapView. Taps come in through performMapClick and
 * performMarkerClick, which pass them to the registered listeners. moveCamera moves the renderer
 * to a point, or fits it to the extent of a bounds, then reads the camera back for the change
 * listener. addMarker copies the current info-window adapter and click listener into each marker
 * when it is created, so setting them later does not reach markers already added.
 */
package com.zalmevel.maplocation.map;

import com.zalmevel.maplocation.map.listener.InfoWindowAdapter;
import com.zalmevel.maplocation.map.listener.OnCameraChangeListener;
import com.zalmevel.maplocation.map.listener.OnInfoWindowClickListener;
import com.zalmevel.maplocation.map.listener.OnMapClickListener;
import com.zalmevel.maplocation.map.listener.OnMapReadyCallback;
import com.zalmevel.maplocation.map.listener.OnMarkerClickListener;
import com.zalmevel.maplocation.map.model.CameraPosition;
import com.zalmevel.maplocation.map.model.CameraUpdate;
import com.zalmevel.maplocation.map.model.CircleOptions;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.map.model.Marker;
import com.zalmevel.maplocation.map.model.MarkerOptions;
import com.zalmevel.maplocation.map.model.UiSettings;
import com.zalmevel.maplocation.standin.MapRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The Gaode-type map of a MapView: markers, circles and camera moves go to the view's renderer,
 * and a camera move reports the new position to the camera listener.
 */
public class AMapWrapper implements MapWrapper {

    /**
     * The only source of the renderer: renderer() asks it again on every call instead of keeping a
     * reference here.
     */
    private MapView mAMapView;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapReadyCallback onMapReadyCallback;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private final UiSettings uiSettings = new UiSettings();
    /**
     * Markers created by addMarker, in the order they were added; emptied only by clear.
     */
    private final List<Marker> markers = new ArrayList<>();

    public AMapWrapper(MapView mapView) {
        this.mAMapView = mapView;
    }

    private MapRenderer renderer() {
        return mAMapView.getRenderer();
    }

    public void setMapLanguage(MapLanguageEnum mle) {
        // Null is ignored; otherwise the renderer receives the enum constant's name, such as
        // "english".
        if (mle != null) {
            renderer().setLanguage(mle.name());
        }
    }

    public void setOnMapClickListener(final OnMapClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
    }

    /** A tap on the map at a point (what the renderer reports on a touch). */
    public void performMapClick(LatLng latLng) {
        // With no listener set, the tap is dropped.
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    public void addCircle(final CircleOptions options) {
        // Options without a center draw nothing; the circle shape gets only the center coordinates
        // and no title.
        if (options != null && options.center != null) {
            renderer().add(new MapRenderer.Shape("circle", options.center.latitude, options.center.longitude, null));
        }
    }

    public Marker addMarker(final MarkerOptions markerOptions) {
        LatLng p = markerOptions.getPosition();
        // A null position puts the marker shape at 0, 0; a null markerOptions throws before
        // anything is drawn.
        MapRenderer.Shape shape = new MapRenderer.Shape("marker", p == null ? 0 : p.latitude, p == null ? 0 : p.longitude, markerOptions.getTitle());
        renderer().add(shape);
        // The marker keeps this same options object and shape, so Marker.remove can later take the
        // shape off this renderer.
        Marker marker = new Marker(markerOptions, renderer(), shape);
        marker.setInfoWindowAdapter(infoWindowAdapter);
        marker.setOnInfoWindowClickListener(onInfoWindowClickListener);
        markers.add(marker);
        return marker;
    }

    /** A tap on a marker: the listener may consume it, otherwise its info window opens. */
    public boolean performMarkerClick(Marker marker) {
        // If the listener returns true, it consumes the tap and no info window opens. If it
        // returns false, or there is no listener, the info window opens and this returns false.
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return true;
        }
        marker.showInfoWindow();
        return false;
    }

    public void moveCamera(final CameraUpdate cameraUpdate) {
        // A null update does nothing, and the camera listener is not told.
        if (cameraUpdate == null) {
            return;
        }
        // A point wins over bounds; the zoom passed on is whatever the update holds, which is -1
        // for changeLatLng.
        if (cameraUpdate.getLatLng() != null) {
            renderer().moveTo(cameraUpdate.getLatLng().latitude, cameraUpdate.getLatLng().longitude, cameraUpdate.getZoom());
        } else if (cameraUpdate.getBounds() != null && !cameraUpdate.getBounds().getPoints().isEmpty()) {
            // Starts at inverted extremes so the first point sets all four edges: points (30,120)
            // and (31,121) give s=30, w=120, n=31, e=121.
            double s = 90, w = 180, n = -90, e = -180;
            for (LatLng l : cameraUpdate.getBounds().getPoints()) {
                s = Math.min(s, l.latitude);
                n = Math.max(n, l.latitude);
                w = Math.min(w, l.longitude);
                e = Math.max(e, l.longitude);
            }
            renderer().fit(s, w, n, e);
        }
        // Fires for every non-null update, even one with neither a point nor non-empty bounds.
        // Both callbacks get the same position, read back from the renderer after the move.
        if (onCameraChangeListener != null) {
            CameraPosition position = getCameraPosition();
            onCameraChangeListener.onCameraChange(position);
            onCameraChangeListener.onCameraChangeFinish(position);
        }
    }

    public CameraPosition getCameraPosition() {
        // Built fresh from the renderer's current center and zoom on each call.
        return new CameraPosition(new LatLng(renderer().getCenterLatitude(), renderer().getCenterLongitude()), renderer().getZoom());
    }

    public List<Marker> getMarkers() {
        // Returns a copy, so callers cannot add to or remove from the tracked list.
        return new ArrayList<>(markers);
    }

    public void clear() {
        // Drops the tracked markers and all renderer shapes; listeners and UI settings stay.
        markers.clear();
        renderer().clear();
    }

    public UiSettings getUiSettings() {
        // Returns the same instance on every call, so changes made through it persist.
        return uiSettings;
    }

    public final void setOnInfoWindowClickListener(final OnInfoWindowClickListener onInfoWindowClickListener) {
        this.onInfoWindowClickListener = onInfoWindowClickListener;
    }

    public final void setOnMarkerClickListener(final OnMarkerClickListener onMarkerClickListener) {
        this.onMarkerClickListener = onMarkerClickListener;
    }

    public final void setInfoWindowAdapter(final InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    public final void setOnCameraChangeListener(final OnCameraChangeListener onCameraChangeListener) {
        this.onCameraChangeListener = onCameraChangeListener;
    }

    /**
     * Nothing is animated: the camera moves at once and the camera listener is notified
     * synchronously, exactly as in moveCamera.
     */
    public void animateCamera(final CameraUpdate cameraUpdate) {
        moveCamera(cameraUpdate);
    }
}
