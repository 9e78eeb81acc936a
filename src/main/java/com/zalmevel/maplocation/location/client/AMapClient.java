/*
 * Turns a location request into an RxJava stream of one MapLocation. On each subscription rxLocate
 * checks permission and the LocationManager, then may answer at once with the newest last-known
 * fix of the enabled providers. Otherwise it registers a one-shot listener on a single provider
 * and completes on its first update. toMapLocation is the single conversion point for both paths:
 * it builds the MapLocation, copies fix details and logs it.
 */
package com.zalmevel.maplocation.location.client;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;

import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.location.LocationBuilder;
import com.zalmevel.maplocation.location.pojo.MapLocation;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Locates the device through Android's LocationManager (the map SDK's locator is not in the
 * build) and gives the fix in GCJ-02, as the Gaode client does: the last known fix when one is
 * there, else the next update, failing after the builder's timeout.
 */
public class AMapClient implements ILocationClient {

    /**
     * context, cache and onceLocationLatest are read on every subscription; timeout is read when
     * rxLocate is called.
     */
    private final LocationBuilder builder;

    public AMapClient(LocationBuilder builder) {
        this.builder = builder;
    }

    @Override
    public Observable<MapLocation> rxLocate() {
        // Nothing runs until subscription, and subscribeOn below runs this body on the main
        // thread. Each subscriber gets its own permission check and its own location request.
        Observable<MapLocation> observable = Observable.create(new ObservableOnSubscribe<MapLocation>() {
            @SuppressLint("MissingPermission")
            @Override
            public void subscribe(final ObservableEmitter<MapLocation> emitter) throws Exception {
                Context context = builder.context;
                // Fails with SecurityException before any LocationManager call is made.
                if (!hasPermission(context)) {
                    emitter.onError(new SecurityException("no location permission"));
                    return;
                }
                final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (manager == null) {
                    emitter.onError(new IllegalStateException("no location service"));
                    return;
                }
                Location best = null;
                // The last-known fixes are skipped only when cache is false and onceLocationLatest
                // is true; cache=false with onceLocationLatest=false still reads them.
                if (builder.cache || !builder.onceLocationLatest) {
                    List<String> providers = manager.getProviders(true);
                    // getProviders(true) lists enabled providers only, and any of them may have no
                    // last fix and return null.
                    for (String provider : providers) {
                        Location l = manager.getLastKnownLocation(provider);
                        // Keeps the newest by fix time: fixes stamped 1000 and 1500 pick the 1500
                        // one.
                        if (l != null && (best == null || l.getTime() > best.getTime())) {
                            best = l;
                        }
                    }
                }
                // A last-known hit completes at once, without registering any listener.
                if (best != null) {
                    emitter.onNext(toMapLocation(best));
                    emitter.onComplete();
                    return;
                }
                // GPS is preferred and network is used only when GPS is off; if network is off
                // too, the stream errors.
                String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
                if (!manager.isProviderEnabled(provider)) {
                    emitter.onError(new IllegalStateException("location providers are off"));
                    return;
                }
                final android.location.LocationListener listener = new android.location.LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        // Unregisters first, so this one-shot listener stops receiving updates
                        // once it has answered.
                        manager.removeUpdates(this);
                        emitter.onNext(toMapLocation(location));
                        emitter.onComplete();
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                // Zero minimum time and distance ask for updates without throttling. Delivery is
                // on the main looper, and this body already runs on the main thread, so the
                // callback cannot run before setCancellable below.
                manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                // Disposal, including a timeout, removes the listener, so the manager stops
                // sending updates after the subscriber leaves.
                emitter.setCancellable(() -> manager.removeUpdates(listener));
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
        // timeout is in milliseconds; zero or negative means waiting with no limit, and on expiry
        // the stream fails with a TimeoutException.
        if (builder.timeout > 0) {
            observable = observable.timeout(builder.timeout, TimeUnit.MILLISECONDS);
        }
        return observable;
    }

    /**
     * Before API 23, permissions are granted at install, so this returns true; from 23 on, either
     * fine or coarse location is enough.
     */
    private static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The returned latitude and longitude are gcj[0] and gcj[1] from the helper's array, not the
     * raw fix, and coordType is always set to "gcj02".
     */
    static MapLocation toMapLocation(Location location) {
        double[] gcj = LatLngUtils.wgs84ToGcj02(location.getLatitude(), location.getLongitude());
        MapLocation mapLocation = new MapLocation(gcj[0], gcj[1]);
        mapLocation.setAccuracy(location.getAccuracy());
        mapLocation.setProvider(location.getProvider());
        mapLocation.setTime(location.getTime());
        mapLocation.setCoordType("gcj02");
        // isMock exists from API 31 and isFromMockProvider from API 18; below 18 the mock flag is
        // left unset.
        if (Build.VERSION.SDK_INT >= 31) {
            mapLocation.setMock(location.isMock());
        } else if (Build.VERSION.SDK_INT >= 18) {
            mapLocation.setMock(location.isFromMockProvider());
        }
        // Logs every converted fix, whether cached or fresh, under the location tag.
        ILocationClient.printResult(mapLocation.getLatitude(), mapLocation.getLongitude(), mapLocation.getAddress(), mapLocation.getProvider());
        return mapLocation;
    }
}
