/*
 * Shows a map and a list of places near a starting point, and hands back the place the user taps.
 * On view creation the point is the device's last known location or, with none, the map renderer's
 * centre converted from GCJ-02 to WGS-84, so both branches give WGS-84. The camera moves there,
 * and showNearby fills mList, which is also the adapter's backing list. mList is changed in place
 * and the adapter is then notified. A tap turns the row into a GoogleLocationInfo and returns it
 * either as the activity result or through AppFragmentInterfaceManager.
 */
package com.zalmevel.app.googlelocation.api.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.googlelocation.R;
import com.zalmevel.app.googlelocation.api.activity.GoogleContainActivity;
import com.zalmevel.app.googlelocation.api.adapter.AdapterAddress;
import com.zalmevel.app.googlelocation.api.model.AddressDetail;
import com.zalmevel.app.googlelocation.api.model.GoogleLatLng;
import com.zalmevel.app.googlelocation.api.model.GoogleLocationInfo;
import com.zalmevel.maplocation.location.LatLngUtils;
import com.zalmevel.maplocation.map.MapView;
import com.zalmevel.maplocation.map.model.CameraUpdateFactory;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.standin.PlaceSearchService;

import java.util.ArrayList;
import java.util.List;

/**
 * Google-type picker: lists the places around the device (or the map centre when there is no fix)
 * and returns the tapped one as a GoogleLocationInfo under "EXTRA_RESULT": as the activity result
 * in GoogleContainActivity, else as the fragment result.
 */
public class GoogleFragment extends BaseFragment {

    /**
     * The same key is used for the Intent extra and for the fragment-result Bundle, so either
     * receiver reads it under one name.
     */
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    /**
     * Passed as the radius to PlaceSearchService.nearBy; the service decides the unit.
     */
    private static final int NEARBY_RADIUS = 5000;

    private MapView mMapView;
    private AdapterAddress mAdapter;
    /**
     * This is the same list instance the adapter holds. It is never replaced, only cleared and
     * refilled, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private final List<AddressDetail> mList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.map_select_adr_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMapView = view.findViewById(R.id.map_view);
        // MapView needs its lifecycle forwarded. It must get onCreate before getRenderer or getMap
        // are used below, and it is paired with onDestroy in onDestroyView.
        mMapView.onCreate(savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.rv_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AdapterAddress(getContext(), mList, this::onClickItem);
        recyclerView.setAdapter(mAdapter);
        // Without a context the location stays null, so the map-centre branch is used.
        Location location = getContext() == null ? null : com.zalmevel.app.googlelocation.api.GoogleLocationUtils.lastKnown(getContext());
        double lat;
        double lng;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        } else {
            // The renderer centre is treated as GCJ-02 and converted, so lat and lng are WGS-84
            // like a device fix.
            double[] wgs = LatLngUtils.gcj02ToWgs84(mMapView.getRenderer().getCenterLatitude(), mMapView.getRenderer().getCenterLongitude());
            lat = wgs[0];
            lng = wgs[1];
        }
        // The camera is given the WGS-84 values directly, at zoom 15.
        mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
        showNearby(lat, lng);
    }

    private void showNearby(double lat, double lng) {
        // The search takes GCJ-02 coordinates. Each result is converted back, so every list row
        // holds WGS-84.
        double[] gcj = LatLngUtils.wgs84ToGcj02(lat, lng);
        // The list is cleared first, so a repeated call replaces the rows rather than appending to
        // them.
        mList.clear();
        for (PlaceSearchService.Place p : PlaceSearchService.nearBy(gcj[0], gcj[1], NEARBY_RADIUS)) {
            double[] wgs = LatLngUtils.gcj02ToWgs84(p.latitude, p.longitude);
            mList.add(new AddressDetail(p.name, p.address, wgs[0], wgs[1]));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list that the adapter shows, not a copy.
     */
    public List<AddressDetail> getAddressList() {
        return mList;
    }

    private void onClickItem(int position) {
        // A position outside the current list, for example one from a click that arrives after the
        // list was refilled, is ignored.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        AddressDetail detail = mList.get(position);
        GoogleLocationInfo info = new GoogleLocationInfo(new GoogleLatLng(detail.getLatitude(), detail.getLongitude()),
                detail.getTitle(), detail.getDetail());
        Activity activity = getActivity();
        // Inside GoogleContainActivity, the result goes back as RESULT_OK with the Intent extra
        // and the activity finishes. Anywhere else, the Bundle is handed to
        // AppFragmentInterfaceManager.
        if (activity instanceof GoogleContainActivity) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_RESULT, info));
            activity.finish();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_RESULT, info);
        AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, bundle);
    }

    @Override
    public void onDestroyView() {
        // This guard skips the map call when no map view was found.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroyView();
    }
}
