package com.zalmevel.maplocation.location.client;

import com.zalmevel.maplocation.location.pojo.MapLocation;

import io.reactivex.Observable;

public class AMapClient implements ILocationClient {

    @Override
    public Observable<MapLocation> rxLocate() {
        // Always returns null, so a caller that subscribes to this result directly gets a
        // NullPointerException.
        return null;
    }
}
