/*
 * Collects location options through chained setters, each of which returns the builder, then
 * either hands itself to AMapClient via build or runs rxLocate. rxLocate takes the client's stream
 * and turns mocked fixes into errors unless mockEnable is set. When needAddress is set, it also
 * fills a missing address by reverse lookup. The options are public fields, so the client can read
 * them straight from the builder it receives.
 */
package com.zalmevel.maplocation.location;

import android.content.Context;

import android.text.TextUtils;

import com.zalmevel.maplocation.location.client.AMapClient;
import com.zalmevel.maplocation.location.client.ILocationClient;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.search.param.Geo2AddressParam;
import com.zalmevel.maplocation.search.pojo.Geo2AddressResult;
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
    public int interval;//单位毫秒
    public boolean cache;
    public boolean onceLocationLatest;
    public boolean needAddress;
    public boolean wifiScan;
    public long timeout;
    public boolean mockEnable;

    /**
     * Defaults: High_Accuracy mode, a 60000 ms interval, address lookup on, timeout 20000, and
     * wifi scan, cache, mock and onceLocationLatest off. purpose stays null until set.
     */
    public LocationBuilder(Context context) {
        this.context = context;
        mode = MapLocationMode.High_Accuracy;
        interval = 60000;
        needAddress = true;
        wifiScan = false;
        onceLocationLatest = false;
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
     * Locates once; a mocked fix fails unless mockEnable, and with needAddress the address is
     * looked up by geo2address (a failed lookup keeps the fix without address).
     */
    public Observable<MapLocation> rxLocate(){
        return build().rxLocate()
                .flatMap(new Function<MapLocation, ObservableSource<MapLocation>>() {
                    @Override
                    public ObservableSource<MapLocation> apply(MapLocation localMapLocation) throws Exception {
                        // LocationUtils.isMockLocation(context, location) can be true only below
                        // API 18 with the mock setting on, so newer devices depend on the fix's
                        // own isMock flag.
                        if (!mockEnable && (localMapLocation.isMock() || LocationUtils.isMockLocation(context, localMapLocation))) {
                            // The error ends the stream, so subscribers get a SecurityException
                            // instead of a fix.
                            return Observable.error(new SecurityException("mock location"));
                        }
                        return Observable.just(localMapLocation);
                    }
                })
                .flatMap(new Function<MapLocation, ObservableSource<MapLocation>>() {
                    @Override
                    public ObservableSource<MapLocation> apply(final MapLocation localMapLocation) throws Exception {
                        // Skips the lookup when addresses are not wanted or the fix already
                        // carries a non-empty one.
                        if (!needAddress || !TextUtils.isEmpty(localMapLocation.getAddress())) {
                            return Observable.just(localMapLocation);
                        }
                        // Created lazily on the first lookup and reused by later rxLocate calls on
                        // the same builder.
                        if (mapSearchClient == null) {
                            mapSearchClient = new MapSearchClient(context);
                        }
                        LatLng latLng = new LatLng(localMapLocation.getLatitude(), localMapLocation.getLongitude());
                        return mapSearchClient.geo2address(new Geo2AddressParam(latLng, 1000))
                                .map(new Function<Geo2AddressResult, MapLocation>() {
                                    @Override
                                    public MapLocation apply(Geo2AddressResult result) throws Exception {
                                        // Sets the address on the same MapLocation instance and
                                        // re-emits it, rather than emitting a copy.
                                        localMapLocation.setAddress(result.address);
                                        return localMapLocation;
                                    }
                                })
                                .onErrorReturnItem(localMapLocation);
                    }
                });
    }

    /**
     * Returns a new AMapClient on every call, whatever mode or purpose is set.
     */
    public ILocationClient build(){
            return new AMapClient(this);
    }
}
