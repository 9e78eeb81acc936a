/*
 * Adapts ILocationService's (lng, lat) argument order to LatLngUtils' (lat, lng) order, and
 * returns {bdLat, bdLon}.
 */
package com.zalmevel.maplocation.autoservice;

import com.zalmevel.app.util.autoservice.ILocationService;
import com.zalmevel.maplocation.location.LatLngUtils;

public class ILocationServiceImp implements ILocationService {
    @Override
    public double[] gcj02ToBd09(double lng, double lat) {
        return LatLngUtils.gcj02ToBd09(lat, lng);
    }
}
