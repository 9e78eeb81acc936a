package com.zalmevel.maplocation.location;

import android.content.Context;

import com.zalmevel.maplocation.location.client.ILocationClient;
import com.zalmevel.maplocation.location.pojo.MapLocation;
import com.zalmevel.maplocation.search.MapSearchClient;
import com.zalmevel.maplocation.search.client.IMapSearchClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * 定位 Builder.
 */
public class LocationBuilder {

    private IMapSearchClient overseaClient;
    private MapSearchClient mapSearchClient;
    public Context context;
    public MapLocationMode mode;
    public MapLocationPurpose purpose;
    /**
     * Default is 60000 ms, which is one minute.
     */
    public int interval;//单位毫秒
    public boolean cache;
    public boolean onceLocationLatest;
    public boolean needAddress;
    public boolean wifiScan;
    public long timeout;
    public boolean mockEnable;

    public LocationBuilder(Context context) {
        this.context = context;
        mode = MapLocationMode.High_Accuracy;
        interval = 60000;
        needAddress = true;
        wifiScan = false;
        onceLocationLatest = false;
        // In milliseconds, like interval; default is 20 s.
        timeout = 20000;
        mockEnable = false;
        cache = false;
    }

    public LocationBuilder mode(MapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public LocationBuilder purpose(MapLocationPurpose purpose) {
        this.purpose = purpose;
        return this;
    }

    public LocationBuilder interval(int interval) {
        this.interval = interval;
        return this;
    }

    public LocationBuilder onceLocationLatest(boolean onceLocationLatest){
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }

    public LocationBuilder needAddress(boolean needAddress){
        this.needAddress = needAddress;
        return this;
    }

    public LocationBuilder wifiScan(boolean wifiScan){
        this.wifiScan = wifiScan;
        return this;
    }

    public LocationBuilder mockEnable(boolean mockEnable){
        this.mockEnable = mockEnable;
        return this;
    }

    public LocationBuilder timeout(long timeout){
        this.timeout = timeout;
        return this;
    }

    public LocationBuilder cache(boolean isCache){
        this.cache = isCache;
        return this;
    }

    /**
     * Both flatMap stages return null, which RxJava rejects with a NullPointerException; build()
     * also returns null, so this throws straight away.
     */
    public Observable<MapLocation> rxLocate(){
        return build().rxLocate()
                .flatMap(new Function<MapLocation, ObservableSource<MapLocation>>() {
                    @Override
                    public ObservableSource<MapLocation> apply(MapLocation localMapLocation) throws Exception {
                        return null;
                    }
                })
                .flatMap(new Function<MapLocation, ObservableSource<MapLocation>>() {
                    @Override
                    public ObservableSource<MapLocation> apply(MapLocation localMapLocation) throws Exception {
                        return null;
                    }
                });
    }

    public ILocationClient build(){

            return null;
    }
}
