/*
 * Contract for a source that delivers MapLocation results as an RxJava Observable, plus a shared
 * logger. printResult writes two debug lines under TAG through LogUtils.
 */
package com.zalmevel.maplocation.location.client;

import com.blankj.utilcode.util.LogUtils;
import com.zalmevel.maplocation.location.pojo.MapLocation;

import io.reactivex.Observable;

public interface ILocationClient {
    String TAG = "location";

    Observable<MapLocation> rxLocate();

    static void printResult(final double latitude, final double longitude, final String address, final String
            provider) {
        LogUtils.d(TAG, "lat, lng: " + latitude + ", " + longitude + ", address: " + address);
        LogUtils.d(TAG, "provider: " + provider);
    }
}
