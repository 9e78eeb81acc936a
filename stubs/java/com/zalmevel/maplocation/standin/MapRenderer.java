/*
 * Stand-in for the map provider's renderer (the AMap / Google map view): it keeps the state a map
 * would draw - camera centre and zoom, markers, circles - and draws nothing.
 */
package com.zalmevel.maplocation.standin;

import java.util.ArrayList;
import java.util.List;

public class MapRenderer {

    public static class Shape {
        public final String kind;
        public final double latitude;
        public final double longitude;
        public final String title;

        public Shape(String kind, double latitude, double longitude, String title) {
            this.kind = kind;
            this.latitude = latitude;
            this.longitude = longitude;
            this.title = title;
        }
    }

    private double centerLatitude = 39.903740;
    private double centerLongitude = 116.397827;
    private float zoom = 15f;
    private String language = "zh";
    private final List<Shape> shapes = new ArrayList<>();

    public void moveTo(double latitude, double longitude, float newZoom) {
        centerLatitude = latitude;
        centerLongitude = longitude;
        if (newZoom > 0) {
            zoom = newZoom;
        }
    }

    /**
     * Only the centre moves and zoom stays as it was, whereas a real map fitting bounds also zooms
     * so the whole box shows.
     */
    public void fit(double southLat, double westLng, double northLat, double eastLng) {
        centerLatitude = (southLat + northLat) / 2;
        centerLongitude = (westLng + eastLng) / 2;
    }

    public void add(Shape shape) {
        shapes.add(shape);
    }

    public void remove(Shape shape) {
        shapes.remove(shape);
    }

    public void clear() {
        shapes.clear();
    }

    public List<Shape> getShapes() {
        return new ArrayList<>(shapes);
    }

    public double getCenterLatitude() {
        return centerLatitude;
    }

    public double getCenterLongitude() {
        return centerLongitude;
    }

    public float getZoom() {
        return zoom;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
