/*
 * Hosts a map and an address list for picking a place. When the view is created, it tells the
 * listener it is ready and starts a device location. A fix moves the camera, and each finished
 * camera move searches for places around the new centre and refills the shared list that
 * AdapterAddress renders. If locating fails, the search runs around the map's current centre
 * instead. Tapping a row either passes the AddressDetail to the listener or, with no listener,
 * returns it as a LocationInfo fragment result and finishes. All subscriptions live in one
 * CompositeDisposable that is cleared when the view is destroyed.
 */
package com.zalmevel.maplocation.selectlocation.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.maplocation.R;
import com.zalmevel.maplocation.location.LocationBuilder;
import com.zalmevel.maplocation.map.MapView;
import com.zalmevel.maplocation.map.listener.OnCameraChangeListener;
import com.zalmevel.maplocation.map.model.CameraPosition;
import com.zalmevel.maplocation.map.model.CameraUpdateFactory;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.map.model.LocationInfo;
import com.zalmevel.maplocation.search.MapSearchClient;
import com.zalmevel.maplocation.search.param.PoiSearchParam;
import com.zalmevel.maplocation.search.pojo.PoiItem;
import com.zalmevel.maplocation.selectlocation.IMapConfig;
import com.zalmevel.maplocation.selectlocation.ISelectAdrListener;
import com.zalmevel.maplocation.selectlocation.adapter.AdapterAddress;
import com.zalmevel.maplocation.selectlocation.entity.AddressDetail;
import com.zalmevel.maplocation.selectlocation.entity.LocationResult;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Gaode-type picker: locates the device, lists the places around the map centre, and hands the
 * tapped place to the listener (activity mode) or back as the fragment result (fragment mode).
 */
public class FragmentGaoDeSelectAdr extends MapBaseFragment  implements View.OnClickListener{

    /**
     * Passed as the radius of each nearby search around the camera centre.
     */
    private static final int NEARBY_RADIUS = 5000;

    private MapView mMapView;
    private AdapterAddress mAdapter;
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, never
     * replaced.
     */
    private final List<AddressDetail> mAddressList = new ArrayList<>();
    private ISelectAdrListener mListener;
    private String mCity;
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * The latest nearby search, kept so that the next search can cancel it.
     */
    private Disposable mSearchDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.map_select_adr_layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMapView = view.findViewById(R.id.map_view);
        // The MapView follows the fragment's view lifecycle: it is created here and destroyed in
        // onDestroyView.
        mMapView.onCreate(savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.rv_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new AdapterAddress(getContext(), mAddressList, this::onClickItem);
        recyclerView.setAdapter(mAdapter);
        mMapView.getMap().setOnCameraChangeListener(new OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition pos) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition pos) {
                searchNearby(pos.target);
            }
        });
        // setListener must be called before the view is created for the listener to receive
        // createReady.
        if (mListener != null) {
            mListener.createReady();
        }
        location();
    }

    @Override
    public void onDestroyView() {
        // clear disposes the locate and search subscriptions so no callback touches the list or
        // map after the view is gone, and it keeps the container usable if the view is created
        // again.
        mDisposables.clear();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroyView();
    }

    private void searchNearby(LatLng center) {
        if (getContext() == null || center == null) {
            return;
        }
        // In RxJava 2, remove also disposes the previous search, so results for an older camera
        // position cannot overwrite the list after a newer search has started.
        if (mSearchDisposable != null) {
            mDisposables.remove(mSearchDisposable);
        }
        mSearchDisposable = new MapSearchClient(getContext())
                .search(new PoiSearchParam().nearBy(center, NEARBY_RADIUS).pageCapacity(IMapConfig.PAGE_SIZE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    mAddressList.clear();
                    for (PoiItem item : result.poiItemList) {
                        mAddressList.add(new AddressDetail(item.title, item.snippet, item.position.latitude, item.position.longitude));
                    }
                    // Reset so the select icon does not mark whatever new place lands at the old
                    // index.
                    mAdapter.setSelectIndex(-1);
                    mAdapter.notifyDataSetChanged();
                }, Throwable::printStackTrace);
        mDisposables.add(mSearchDisposable);
    }

    private void onClickItem(int position) {
        // Ignores positions from a stale row or tag that fall outside the current list.
        if (position < 0 || position >= mAddressList.size()) {
            return;
        }
        AddressDetail detail = mAddressList.get(position);
        if (mListener != null) {
            mListener.clickItem(detail);
            return;
        }
        // With no listener, the place is returned as a LocationInfo under EXTRA_RESULT and the
        // fragment is finished.
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_RESULT, new LocationInfo(new LatLng(detail.getLatitude(), detail.getLongitude()),
                detail.getTitle(), detail.getDetail()));
        AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, bundle);
    }

    public List<AddressDetail> getAddressList() {
        return mAddressList;
    }

    @Override
    public void onClick(View v) {
        // Views carrying an Integer tag are treated as list positions; other views are ignored.
        if (v != null && v.getTag() instanceof Integer) {
            onClickItem((Integer) v.getTag());
        }
    }

    @Override
    public void setLocationBackIcon(int locationBackIcon) {
    }

    @Override
    public void setLocationCenterIcon(int locationCenterIcon) {
    }

    @Override
    public void moveLocation(double latitude, double longitude) {
        if (mMapView != null) {
            // Animates the camera to the point at zoom level 16.
            mMapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16));
        }
    }

    @Override
    public void location() {
        if (getContext() == null) {
            return;
        }
        mDisposables.add(new LocationBuilder(getContext()).rxLocate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapLocation -> {
                    // Stored for getLocationCity, which returns null until the first fix arrives.
                    mCity = mapLocation.getCity();
                    moveLocation(mapLocation.getLatitude(), mapLocation.getLongitude());
                    if (mListener != null) {
                        mListener.locationResult(LocationResult.success(mapLocation.getLatitude(),
                                mapLocation.getLongitude(), mapLocation.getAddress(), mapLocation.getCity()));
                    }
                }, throwable -> {
                    if (mMapView != null) {
                        // No fix: the list shows the places around the map's own centre.
                        searchNearby(((com.zalmevel.maplocation.map.AMapWrapper) mMapView.getMap()).getCameraPosition().target);
                    }
                    if (mListener != null) {
                        // String.valueOf turns a null message into the text "null", so the failure
                        // result always carries a string.
                        mListener.locationResult(LocationResult.fail(String.valueOf(throwable.getMessage())));
                    }
                }));
    }

    @Override
    public String getLocationCity() {
        return mCity;
    }

    @Override
    public void setListener(ISelectAdrListener iSelectAdrListener) {
        mListener = iSelectAdrListener;
    }

    @Override
    public void setRvSelectIcon(int rvSelectIcon) {
        // Before onViewCreated there is no adapter and the icon is dropped, so call this after the
        // view exists.
        if (mAdapter != null) {
            mAdapter.setSelectIcon(rvSelectIcon);
        }
    }
}
