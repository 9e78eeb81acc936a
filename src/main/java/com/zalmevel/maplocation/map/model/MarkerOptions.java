/*
 * Fluent marker description: each setter returns this, and a Marker reads position, title and
 * snippet from it. visible starts true; the other fields default to null or false.
 */
package com.zalmevel.maplocation.map.model;

/**
 * <C> MarkerOptions 适配
 */

public class MarkerOptions {
    /**
     * May stay null, and AMapWrapper.addMarker then draws the marker at 0, 0.
     */
    private LatLng position;
    private String title;
    private String snippet;
    /**
     * Marker.setIcon overwrites this on the options object it shares with the caller.
     */
    private BitmapDescriptor icon;
    private boolean draggable;
    private boolean visible = true;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(final String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(final BitmapDescriptor inIcon) {
        this.icon = inIcon;
        return this;
    }

    public MarkerOptions snippet(final String inSnippet) {
        this.snippet = inSnippet;
        return this;
    }

    public MarkerOptions draggable(final boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions visible(final boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }
}
