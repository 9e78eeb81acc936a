/*
 * Stand-in for the map provider's place-search service (AMap POI search, input tips and geocoding):
 * a small data set of its own places, searched by keyword, by distance and by region.
 */
package com.zalmevel.maplocation.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaceSearchService {

    /** One place: coordinates in GCJ-02, as the map provider gives them. */
    public static class Place {
        public final String id;
        public final String name;
        public final String address;
        public final String city;
        public final String district;
        public final double latitude;
        public final double longitude;

        public Place(String id, String name, String address, String city, String district, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.city = city;
            this.district = district;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /**
     * Only these eight fixed places can be found, so a keyword or area outside them gives an empty
     * list, where the provider's service searches its whole database.
     */
    private static final List<Place> PLACES = new ArrayList<>();

    static {
        PLACES.add(new Place("P001", "Tiananmen Square", "Dongcheng District, Beijing", "Beijing", "Dongcheng", 39.903740, 116.397827));
        PLACES.add(new Place("P002", "Beijing Railway Station", "13 Maojiawan Hutong, Dongcheng District, Beijing", "Beijing", "Dongcheng", 39.902842, 116.427031));
        PLACES.add(new Place("P003", "Wangfujing Street", "Wangfujing Street, Dongcheng District, Beijing", "Beijing", "Dongcheng", 39.914492, 116.410876));
        PLACES.add(new Place("P004", "Zhongguancun Software Park", "8 Dongbeiwang West Road, Haidian District, Beijing", "Beijing", "Haidian", 40.041117, 116.288241));
        PLACES.add(new Place("P005", "Beijing Capital Airport T3", "Shunyi District, Beijing", "Beijing", "Shunyi", 40.052000, 116.610000));
        PLACES.add(new Place("P006", "Shanghai Railway Station", "303 Moling Road, Jing'an District, Shanghai", "Shanghai", "Jing'an", 31.249563, 121.455708));
        PLACES.add(new Place("P007", "The Bund", "Zhongshan East 1st Road, Huangpu District, Shanghai", "Shanghai", "Huangpu", 31.240210, 121.490517));
        PLACES.add(new Place("P008", "Lujiazui Office Tower", "100 Century Avenue, Pudong New Area, Shanghai", "Shanghai", "Pudong", 31.234727, 121.505538));
    }

    public static List<Place> all() {
        return new ArrayList<>(PLACES);
    }

    /** Places whose name or address holds the keyword (all when empty), in the region when given. */
    public static List<Place> byKeyword(String keyword, String region) {
        List<Place> out = new ArrayList<>();
        String k = keyword == null ? "" : keyword.trim().toLowerCase();
        for (Place p : PLACES) {
            if (region != null && !region.isEmpty() && !p.city.equalsIgnoreCase(region) && !p.address.toLowerCase().contains(region.toLowerCase())) {
                continue;
            }
            if (k.isEmpty() || p.name.toLowerCase().contains(k) || p.address.toLowerCase().contains(k)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Places within radius metres of a point, nearest first. */
    public static List<Place> nearBy(final double lat, final double lng, int radius) {
        List<Place> out = new ArrayList<>();
        for (Place p : PLACES) {
            if (radius <= 0 || distance(lat, lng, p.latitude, p.longitude) <= radius) {
                out.add(p);
            }
        }
        Collections.sort(out, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(lat, lng, a.latitude, a.longitude), distance(lat, lng, b.latitude, b.longitude));
            }
        });
        return out;
    }

    /** Places inside a rectangle. */
    public static List<Place> inRectangle(double southLat, double westLng, double northLat, double eastLng) {
        List<Place> out = new ArrayList<>();
        for (Place p : PLACES) {
            if (p.latitude >= southLat && p.latitude <= northLat && p.longitude >= westLng && p.longitude <= eastLng) {
                out.add(p);
            }
        }
        return out;
    }

    /** The nearest place within radius metres, or null. */
    public static Place nearest(double lat, double lng, int radius) {
        List<Place> list = nearBy(lat, lng, radius);
        return list.isEmpty() ? null : list.get(0);
    }

    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000d;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
