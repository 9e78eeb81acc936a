/*
 * Wraps a MarkerOptions together with the renderer and shape it was drawn as, and tracks whether
 * its info window is shown. Position, title and snippet are read through the options.
 * showInfoWindow, hideInfoWindow and destroy switch on MapKit.mapType, but amap falls into the
 * default branch, so every map type takes the same path. remove, and destroy through it, take the
 * shape off the renderer when both are known.
 */
package com.zalmevel.maplocation.map.model;

import com.zalmevel.maplocation.MapKit;
import com.zalmevel.maplocation.map.listener.InfoWindowAdapter;
import com.zalmevel.maplocation.map.listener.OnInfoWindowClickListener;
import com.zalmevel.maplocation.standin.MapRenderer;

/**
 * A marker on the map, made from its MarkerOptions; the info window is shown or hidden on the
 * renderer of the map it was added to.
 */
public class Marker {

    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    /**
     * These empty default options make the getters return null for a marker built with the no-arg
     * constructor.
     */
    private MarkerOptions options = new MarkerOptions();
    /**
     * Null for markers built with the no-arg constructor; remove then only resets the info-window
     * flag.
     */
    private MapRenderer renderer;
    private MapRenderer.Shape shape;
    private boolean infoWindowShown;

    public Marker() {
    }

    public Marker(MarkerOptions options, MapRenderer renderer, MapRenderer.Shape shape) {
        // Stores the caller's MarkerOptions itself, not a copy, so setIcon changes that same
        // object.
        this.options = options;
        this.renderer = renderer;
        this.shape = shape;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener infoWindowClickListener) {
        this.infoWindowClickListener = infoWindowClickListener;
    }

    public void showInfoWindow() {
        switch (MapKit.mapType) {
            case amap:
            default:
                infoWindowShown = true;
                // Without an adapter, the flag is set and nothing else happens.
                if (infoWindowAdapter != null) {
                    infoWindowAdapter.getInfoWindow(this);
                }
                break;
        }
    }

    public void hideInfoWindow() {
        switch (MapKit.mapType) {
            case amap:
            default:
                infoWindowShown = false;
                break;
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /**
     * Writes into the shared options, so the new icon is visible to anyone who holds that
     * MarkerOptions.
     */
    public void setIcon(BitmapDescriptor descriptor) {
        options.icon(descriptor);
    }

    public void destroy() {
        switch (MapKit.mapType) {
            case amap:
            default:
                remove();
                break;
        }
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void remove() {
        infoWindowShown = false;
        if (renderer != null && shape != null) {
            renderer.remove(shape);
        }
    }
}
