/*
 * getLocation takes the newest last-known fix through lastKnown, converts it from WGS-84 to GCJ-02
 * for the nearest-place search, and reports the WGS-84 coordinates with that place's name and
 * address. The callback is invoked synchronously, before getLocation returns.
 */
package com.zalmevel.app.googlelocation.api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.zalmevel.app.util.location.GooglePlaces;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.standin.PlaceSearchService;

/**
 * The device's current place for the Google map: the newest fix of Android's LocationManager
 * (WGS-84), named by the nearest place of the place-search stand-in (the Places API is not in the
 * build). The callback gets null when there is no fix or no permission.
 */
public class GoogleLocationUtils {

    public interface OnLocationCallBack {
        void onCallBackLocation(GooglePlaces place);
    }

    @SuppressLint("MissingPermission")
    public void getLocation(Activity activity, String key, OnLocationCallBack callBack) {
        // Without a callback nothing is computed.
        if (callBack == null) {
            return;
        }
        Location best = activity == null ? null : lastKnown(activity);
        if (best == null) {
            callBack.onCallBackLocation(null);
            return;
        }
        GooglePlaces place = new GooglePlaces();
        place.latLng = new com.google.android.gms.maps.model.LatLng(best.getLatitude(), best.getLongitude());
        // latLng keeps the WGS-84 point, while the place search is given GCJ-02 coordinates.
        double[] gcj = LatLngUtils.wgs84ToGcj02(best.getLatitude(), best.getLongitude());
        PlaceSearchService.Place near = PlaceSearchService.nearest(gcj[0], gcj[1], 2000);
        // When no place is found, name and address are empty strings, not null.
        place.name = near == null ? "" : near.name;
        place.address = near == null ? "" : near.address;
        callBack.onCallBackLocation(place);
    }

    @SuppressLint("MissingPermission")
    public static Location lastKnown(Context context) {
        // Either fine or coarse permission is enough; with neither, the result is null.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // Only enabled providers are asked, and the fix with the latest timestamp wins regardless
        // of accuracy; e.g. a network fix one second newer beats a GPS fix.
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }
}
