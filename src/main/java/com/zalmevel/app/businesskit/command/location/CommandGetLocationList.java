/*
 * Lets the page pick a location on a map and returns its coordinates and name. execute caches any
 * latitude, longitude and address from the params and keeps the callback. It then chooses a picker
 * from the cached map type and the current activity's launch mode: Google pickers through
 * selectGoogleLocation, other types as an activity started for result, or as a fragment for amap
 * outside activity launch mode. Every picker result goes to dealWithLocationInfo, which converts
 * the coordinates unless the type is bdmap and hands them to onDataCallBack.
 */
package com.zalmevel.app.businesskit.command.location;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.googlelocation.api.activity.GoogleContainActivity;
import com.zalmevel.app.googlelocation.api.fragment.GoogleFragment;
import com.zalmevel.app.googlelocation.api.model.GoogleLatLng;
import com.zalmevel.app.googlelocation.api.model.GoogleLocationInfo;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.maplocation.MapType;
import com.zalmevel.maplocation.activity.LocationContainActivity;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.map.model.LocationInfo;
import com.zalmevel.maplocation.selectlocation.fragment.FragmentGaoDeSelectAdr;

import org.json.JSONObject;

/**
 * 使用地图
 */
public class CommandGetLocationList implements MainProCommand {
    @Override
    public String name() {
        return "getLocationList";
    }

    /**
     * Stored along with the cached copy; the reply carries the picker's coordinates, not these
     * values.
     */
    private double mLatitude;
    private double mLongitude;
    private String mAddress;
    /**
     * Replaced on each execute, so every picker result answers whichever callback was stored last.
     */
    private CallBackFunction mFunction;
    private FragmentActivity mActivity;

    @Override
    public void execute(JSONObject param, CallBackFunction function) throws Exception {
        try {
            mFunction = function;
            // Each key is optional; a missing one leaves both the field and its cached value from
            // an earlier call untouched.
            if (param.has("latitude")) {
                mLatitude =      param.optDouble("latitude");
                AppCacheUtils.putDouble("KEY_GET_LOCATION_LIST_LATITUDE", mLatitude);
            }
            if (param.has("longitude")) {
                mLongitude = param.optDouble("longitude");
                AppCacheUtils.putDouble("KEY_GET_LOCATION_LIST_LONGITUDE", mLongitude);
            }
            if (param.has("address")) {
                mAddress = param.optString("address");
                AppCacheUtils.putString("KEY_GET_LOCATION_LIST_ADRESS", mAddress);
            }


            // If the current activity is not a FragmentActivity the cast throws and the catch
            // below swallows it; a null activity fails the instanceof test. In both cases the call
            // gets no answer.
            mActivity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
            if (mActivity instanceof BaseUIActivity) {
                BaseUIActivity activity = (BaseUIActivity) mActivity;

                // Google is checked first because it uses its own picker classes and its own
                // result type.
                if (isGoogleMap()) {
                    selectGoogleLocation(activity.isActivityLaunchMode());
                    return;
                }

                // The launch mode decides whether the picker opens as an activity for result or as
                // a fragment; map types without a fragment picker always open the activity.
                if (activity.isActivityLaunchMode()
                        || MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name())) != MapType.amap) {
                    Intent intent = new Intent(mActivity, LocationContainActivity.class);
                    AvoidOnResult avoidOnResult = new AvoidOnResult(mActivity);
                    avoidOnResult.startForResult(intent, new AvoidOnResult.Callback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // -1 is Activity.RESULT_OK; any other result code, such as a cancel,
                            // ends without a reply.
                            if (data == null || -1 != resultCode) {
                                return;
                            }
                            LocationInfo result = data.getParcelableExtra("EXTRA_RESULT");
                            if (result != null) {
                                dealWithLocationInfo(result);
                            }
                        }
                    });
                } else {

                    MapType mapType = MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name()));


                    FragmentGaoDeSelectAdr fragment = null;

                    // Only amap reaches this branch and sets a fragment.
                    if (mapType == MapType.amap) {
                        fragment = new FragmentGaoDeSelectAdr();
                    }


                    AppFragmentInterfaceManager.getInstance().startFragmentForResult(mActivity, fragment, bundle -> {
                        if (bundle == null) {
                            return;
                        }
                        // The result is handled on a later pass of the current thread's looper
                        // rather than inside the fragment callback itself.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                LocationInfo result = bundle.getParcelable("EXTRA_RESULT");
                                // Unlike the activity path, a null parcelable is passed straight
                                // through; dealWithLocationInfo then ignores it.
                                dealWithLocationInfo(result);
                            }
                        });

                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the cached type on each call; an unknown cached name makes valueOf throw, which
     * execute's catch absorbs.
     */
    private boolean isGoogleMap(){
        return MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name())) == MapType.googlemap;
    }

    /**
     * Rebuilds the Google result as the shared LocationInfo from its lat/lng, name and address, so
     * dealWithLocationInfo handles both picker families; null in gives null out.
     */
    private LocationInfo transformGoogleLocationInfo(GoogleLocationInfo result) {
        if (result != null) {
            GoogleLatLng latLng = result.getLatLng();
            return new LocationInfo(new com.zalmevel.maplocation.map.model.LatLng(latLng.latitude, latLng.longitude), result.getName(), result.getAddress());
        }
        return null;
    }

    private void selectGoogleLocation(boolean isActivityLaunchMode) {
        FragmentActivity fragmentActivity = (FragmentActivity) AppActivityManager.getInstance().getCurrentActivity();
        if (isActivityLaunchMode) {
            Intent intent = new Intent(fragmentActivity, GoogleContainActivity.class);
            AvoidOnResult avoidOnResult = new AvoidOnResult(fragmentActivity);
            avoidOnResult.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Unlike the non-Google activity path, the result code is not checked here,
                    // only whether data is present.
                    if (data == null) {
                        return;
                    }
                    GoogleLocationInfo result = data.getParcelableExtra("EXTRA_RESULT");
                    if (result != null) {
                        dealWithLocationInfo(transformGoogleLocationInfo(result));
                    }
                }
            });
        } else {
            GoogleFragment googleFragment = new GoogleFragment();
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(fragmentActivity, googleFragment, new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle bundle) {
                    if (bundle == null) {
                        return;
                    }
                    GoogleLocationInfo result = bundle.getParcelable("EXTRA_RESULT");
                    if (result != null) {
                        dealWithLocationInfo(transformGoogleLocationInfo(result));
                    }
                }
            });
        }
    }

    /**
     * Coordinates reach the caller in BD-09: with bdmap they pass through unchanged, otherwise
     * they are treated as GCJ-02 and converted, googlemap included. Index 0 of the array is sent
     * as latitude and index 1 as longitude.
     */
    final void dealWithLocationInfo(LocationInfo result) {
        if (result != null) {
            com.zalmevel.maplocation.map.model.LatLng latLng = result.getLatLng();
            double[] transLatLng;

            MapType mapType = MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name()));
            if (mapType == MapType.bdmap) {
                transLatLng = new double[]{latLng.latitude, latLng.longitude};
            } else {
                transLatLng = LatLngUtils.gcj02ToBd09(latLng.latitude, latLng.longitude);
            }
            // Only the place name goes out, as "title"; the picker's address is not sent.
            onDataCallBack(transLatLng[0], transLatLng[1], result.getName());
        }
    }

    private void onDataCallBack(double lat, double lng, String add) {
        try {
            // Replies with the success object plus latitude, longitude and title; without a stored
            // callback nothing is sent.
            if (null != mFunction) {
                JSONObject object = AppJsonUtils.getSuccessObject();
                object.put("latitude", lat);
                object.put("longitude", lng);
                object.put("title", add);
                mFunction.onCallBack(object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
