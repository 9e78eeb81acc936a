/*
 * Implements EmLocationApi over LocationBuilder's rxLocate stream. Both startLocation variants go
 * through locate(), which delivers each fix on the main thread, converts it with toJson and hands
 * it to a small Callback that adapts the JSON to the listener's type. init must come before
 * startLocation, since locate builds the LocationBuilder from the stored context; onceLocation is
 * read when the stream is built, locationType at each fix. openMapActivity stands apart: it turns
 * page parameters into a LocationInfo and opens the show-location screen.
 */
package com.zalmevel.maplocation.autoservice;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ScopeProvider;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zalmevel.app.businesskit.module.lbs.SelectLocationActivity;
import com.zalmevel.app.util.location.EmLocationApi;
import com.zalmevel.app.util.location.LocationDataListener;
import com.zalmevel.app.util.location.LocationResult;
import com.zalmevel.app.util.location.LocationResultListener;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.location.LocationBuilder;
import com.zalmevel.maplocation.location.pojo.MapLocation;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.map.model.LocationInfo;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Locating for pages and tasks: one fix from LocationBuilder (the device's location, GCJ-02, with
 * its address), given as JSON ("latitude", "longitude", "address", "accuracy", "coordType"); for
 * Google maps the point is given in WGS-84. With setOnceLocation(false) a fix follows after each of
 * the builder's intervals, until the screen that asked (when it has a lifecycle) is destroyed.
 */
public class EmLocationApiImp implements EmLocationApi {

    /**
     * Set by init; locate ties the stream to its lifecycle only when it is a LifecycleOwner,
     * otherwise the stream is unbound.
     */
    private Context context;
    /**
     * Defaults to AMap; the setter ignores null, so this never becomes null.
     */
    private LocationType locationType = LocationType.AMap;
    private boolean onceLocation = true;

    @Override
    public EmLocationApi init(Context context) {
        this.context = context;
        return this;
    }

    @Override
    public void setLocationType(LocationType type) {
        if (type != null) {
            locationType = type;
        }
    }

    @Override
    public LocationType getLocationType() {
        return locationType;
    }

    @Override
    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    /**
     * Only GoogleMap converts the point, via LatLngUtils.gcj02ToWgs84, and relabels coordType;
     * every other type passes the fix's own coordinates and coordType through.
     */
    private JSONObject toJson(MapLocation location) throws Exception {
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        String coordType = location.getCoordType();
        if (locationType == LocationType.GoogleMap) {
            double[] wgs = LatLngUtils.gcj02ToWgs84(lat, lng);
            lat = wgs[0];
            lng = wgs[1];
            coordType = "wgs84";
        }
        JSONObject json = new JSONObject();
        json.put("latitude", lat);
        json.put("longitude", lng);
        json.put("address", location.getAddress());
        json.put("accuracy", location.getAccuracy());
        json.put("coordType", coordType);
        return json;
    }

    private void locate(final Callback callback) {
        LocationBuilder builder = new LocationBuilder(context);
        io.reactivex.Observable<MapLocation> fixes = builder.rxLocate();
        if (!onceLocation) {
            // the next fix after each interval, timed on the main thread, where the fix is asked
            fixes = fixes.repeatWhen(done -> done.delay(builder.interval, java.util.concurrent.TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()));
        }
        // the fixes end when the screen that asked for them goes
        ScopeProvider scope = context instanceof LifecycleOwner
                ? AndroidLifecycleScopeProvider.from((LifecycleOwner) context, Lifecycle.Event.ON_DESTROY) : ScopeProvider.UNBOUND;
        // Listener callbacks run on the main thread; a stream error reaches callback.onError as
        // the throwable's message, or the text "null" when it has none.
        fixes.observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(scope))
                .subscribe(location -> callback.onFix(toJson(location)),
                        throwable -> callback.onError(String.valueOf(throwable.getMessage())));
    }

    /**
     * Lets both listener styles share locate: onFix receives the converted JSON, onError a message
     * string.
     */
    private interface Callback {
        void onFix(JSONObject json) throws Exception;

        void onError(String message);
    }

    @Override
    public void startLocation(final LocationResultListener listener) {
        // With no listener no request is started at all.
        if (listener == null) {
            return;
        }
        locate(new Callback() {
            @Override
            public void onFix(JSONObject json) {
                listener.success(json);
            }

            @Override
            public void onError(String message) {
                // Failure is reported as JSON with a single errMsg key; if the put fails it is
                // only logged and the object is still sent.
                JSONObject error = new JSONObject();
                try {
                    error.put("errMsg", message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                listener.faile(error);
            }
        });
    }

    @Override
    public void startLocation(final LocationDataListener listener) {
        if (listener == null) {
            return;
        }
        locate(new Callback() {
            @Override
            public void onFix(JSONObject json) throws Exception {
                // The full JSON text goes to the LocationResult constructor, and latitude,
                // longitude and address are also set from it; optDouble yields NaN for a missing
                // key.
                LocationResult result = new LocationResult(json.toString());
                result.setLatitude(json.optDouble("latitude"));
                result.setLongitude(json.optDouble("longitude"));
                result.setAddress(json.optString("address"));
                listener.success(result);
            }

            @Override
            public void onError(String message) {
                LocationResult result = new LocationResult();
                result.setErrMsg(message);
                listener.fail(result);
            }
        });
    }

    /** Shows a place (the page's "latitude", "longitude", "name", "address") on the show-location screen. */
    @Override
    public void openMapActivity(Activity activity, JSONObject params) {
        if (activity == null || params == null) {
            return;
        }
        // Missing coordinates become NaN and a missing name or address an empty string, as
        // optDouble and optString give.
        LocationInfo place = new LocationInfo(new LatLng(params.optDouble("latitude"), params.optDouble("longitude")),
                params.optString("name"), params.optString("address"));
        SelectLocationActivity.launchShowLocation(activity, place, null, null);
    }
}
