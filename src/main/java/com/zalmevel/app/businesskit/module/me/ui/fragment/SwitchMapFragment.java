/*
 * Lists the selectable map types from cached map settings, or from a fixed two-entry list when
 * none are cached, and previews the selected one. When the user confirms with the top-bar button,
 * the choice is saved. onViewCreated prepares the preview MapView and reads the stored
 * KEY_MAP_TYPE into mDefaultMapType; getCacheMapSettingData then builds one row per MapVo through
 * initDefaultData. The default row asks for location permission and then calls setMapViewData;
 * tapping another row, when switching is allowed, moves the highlight and calls setMapViewData
 * too. setMapViewData sets the shared mapType field, and the confirm and back handlers compare it
 * with mDefaultMapType to decide whether to save, or to ask before discarding.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.Manifest;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.event.SwitchMapEvent;
import com.zalmevel.app.businesskit.model.GetMapSettingVo;
import com.zalmevel.app.businesskit.model.MapVo;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.googlelocation.api.GoogleLocationUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.location.GooglePlaces;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.maplocation.MapKit;
import com.zalmevel.maplocation.MapType;
import com.zalmevel.maplocation.location.LocationBuilder;
import com.zalmevel.maplocation.location.pojo.MapLocation;
import com.zalmevel.maplocation.map.MapView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SwitchMapFragment extends PBaseFragment {

    /**
     * Preview view for every map type except GOOGLE_TYPE; renderMapView swaps in a new instance,
     * so the lifecycle overrides below always reach whichever instance is current.
     */
    private MapView mapView;
    private LinearLayout mContainerLayout;
    private FrameLayout mapViewContainer;
    private GoogleMap mGoogleMap;

    // 当前定位结果
    private MapLocation mMapLocation;

    /**
     * Frame and check icon of the row currently highlighted, kept so that a click can reset the
     * previous row before highlighting its own.
     */
    private FrameLayout mTempFrameLayout;
    private ImageView mTempImageView;
    private LocationBuilder mLocationBuilder;

    private TextView tvLocation;
    private LinearLayout mGoogleLayout;
    /**
     * Type last previewed; it stays null until setMapViewData meets a known type string, and a
     * non-null value unequal to mDefaultMapType counts as an unsaved change.
     */
    private MapType mapType;
    /**
     * Type stored when the screen opened; MapKit is restored to it when a change is discarded.
     */
    private MapType mDefaultMapType;
    /**
     * These strings are compared against MapVo.getMapType() in the switch statements, so they must
     * match the values carried in the map settings exactly.
     */
    private final String BAIDU_TYPE = "baidu";
    private final String GAODE_TYPE = "gaode";
    private final String TENCENT_TYPE = "tencent";
    private final String GOOGLE_TYPE = "google";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_switch_map;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTopBar().setTitle(LanguageUtil.getTextFromId(mContext, "1781", "地图设置"));
        mContainerLayout = view.findViewById(R.id.map_container_layout);
        TextView tvMapTips = view.findViewById(R.id.tv_map_setting_tips);
        tvMapTips.setText(LanguageUtil.getTextFromId(getActivity(), "40055","你可以在这里选择合适的地图"));

        mapView = view.findViewById(R.id.mapView);
        // MapView has no lifecycle of its own here, so the fragment drives it from create onward;
        // null passes no saved state.
        mapView.onCreate(null);
        mapView.getMap().getUiSettings().showZoomControls(false);
        mapViewContainer = view.findViewById(R.id.mapViewContainer);
        mGoogleLayout = view.findViewById(R.id.google_show_map_layout);
        tvLocation = view.findViewById(R.id.tvLocation);
        mLocationBuilder = new LocationBuilder(mContext);
        // Falls back to amap.name() when nothing is stored; Enum.valueOf throws
        // IllegalArgumentException for a stored string that is not a MapType name.
        mDefaultMapType = MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name()));
        initRightMenu();

        // Builds the rows last, because row setup can start a permission request and preview that
        // need mapView, tvLocation and mGoogleLayout already bound.
        getCacheMapSettingData();
    }

    /**
     * 处理错误数据
     */
    private void dealWithErrorData() {
        // 默认两个 高德，腾讯   保底数据
        GetMapSettingVo defaultData = new GetMapSettingVo();
        // Not switchable, so row clicks return early and the fallback list can only display the
        // preselected row.
        defaultData.setSwitchable(false);

        List<MapVo> mapVoList = new ArrayList<>();
        MapVo maoVo1 = new MapVo();
        maoVo1.setMapType(GAODE_TYPE);
        mapVoList.add(maoVo1);


        MapVo maoVo2 = new MapVo();
        maoVo2.setMapType(TENCENT_TYPE);
        mapVoList.add(maoVo2);

        // Picks the row to highlight: txmap selects the TENCENT_TYPE row, and amap or any other
        // stored type, googlemap for example, selects the GAODE_TYPE row.
        if (mDefaultMapType == MapType.amap) {
            defaultData.setDefaultMap(maoVo1);
        } else if (mDefaultMapType == MapType.txmap) {
            defaultData.setDefaultMap(maoVo2);
        } else {
            defaultData.setDefaultMap(maoVo1);
        }
        defaultData.setSwitchableMaps(mapVoList);
        initDefaultData(defaultData);
    }

    /**
     * 获取缓存里面的数据，默认展示
     */
    private void getCacheMapSettingData() {
        GetMapSettingVo getMapSettingVo = CommonRequestHelper.getHelper().getMapSettingVoData();
        // A null object, a null list or an empty list all count as missing settings and lead to
        // the fallback list.
        if (getMapSettingVo == null || getMapSettingVo.getSwitchableMaps() == null || getMapSettingVo.getSwitchableMaps().size() <= 0) {
            // 默认两个 高德，腾讯
            dealWithErrorData();
        } else {
            // Overwrites the cached default with the locally stored choice before the rows are
            // built, so the row highlighted matches what was saved last.
            dealDefaultMap(getMapSettingVo);
            initDefaultData(getMapSettingVo);
        }
    }

    private void dealDefaultMap(GetMapSettingVo getMapSettingVo){
        if (getMapSettingVo.getDefaultMap()==null){
            return;
        }
        // Only amap, txmap and googlemap are mapped; for bdmap or any other type the cached
        // default keeps the type string it came with.
        if (mDefaultMapType!=null){
            if (mDefaultMapType== MapType.amap){
                getMapSettingVo.getDefaultMap().setMapType(GAODE_TYPE);
            }else if (mDefaultMapType== MapType.txmap){
                getMapSettingVo.getDefaultMap().setMapType(TENCENT_TYPE);
            }else if (mDefaultMapType== MapType.googlemap){
                getMapSettingVo.getDefaultMap().setMapType(GOOGLE_TYPE);
            }
        }else{
            getMapSettingVo.getDefaultMap().setMapType(GAODE_TYPE);
        }
    }

    /**
     * 初始化默认数据
     */
    private void initDefaultData(GetMapSettingVo getMapSettingVo){
        // With no rows to build, nothing is highlighted, so no permission request and no preview
        // happen.
        if (getMapSettingVo == null || getMapSettingVo.getSwitchableMaps() == null || getMapSettingVo.getSwitchableMaps().size() <= 0) {
            return;
        }

        for (int i=0; i<getMapSettingVo.getSwitchableMaps().size(); i++){
            MapVo mData = getMapSettingVo.getSwitchableMaps().get(i);
            if (mData == null){
                continue;
            }
            // Inflated with attachToRoot false so the row can be configured and given its listener
            // before addView at the end of the loop.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.switch_map_item_layout, mContainerLayout, false);
            if (itemView==null){
                continue;
            }
            FrameLayout layout = itemView.findViewById(R.id.item_a_map_layout);
            ImageView ivLogo = itemView.findViewById(R.id.item_ivAmap);
            TextView tvName = itemView.findViewById(R.id.item_tvAmap);
            ImageView cb = itemView.findViewById(R.id.item_cbAmap);
            // A type outside the four constants leaves the logo and label as the item layout
            // defines them.
            switch (mData.getMapType()){
                case GAODE_TYPE:   // 高德地图
                    ivLogo.setImageResource(R.drawable.ic_amap_logo);
                    tvName.setText(LanguageUtil.getTextFromId(getActivity(), "40056","高德地图"));
                    break;
                case BAIDU_TYPE:  // 百度地图
                    ivLogo.setImageResource(R.drawable.ic_baidu_map_logo);
                    tvName.setText(LanguageUtil.getTextFromId(getActivity(), "40057", "百度地图"));
                    break;
                case TENCENT_TYPE:  // 腾讯地图
                    ivLogo.setImageResource(R.drawable.ic_tencent_map_logo);
                    tvName.setText(LanguageUtil.getTextFromId(getActivity(), "40058", "腾讯地图"));
                    break;
                case GOOGLE_TYPE:   // 谷歌地图
                    ivLogo.setImageResource(R.drawable.ic_google_map_logo);
                    tvName.setText(LanguageUtil.getTextFromId(getActivity(), "100079", "谷歌地图"));
                    break;
                default:
                    break;
            }

            // Only rows whose type string equals the default's are highlighted; if several match,
            // the last one ends up in mTempFrameLayout and each match starts its own permission
            // request.
            if (getMapSettingVo.getDefaultMap()!=null && !TextUtils.isEmpty(getMapSettingVo.getDefaultMap().getMapType()) && getMapSettingVo.getDefaultMap().getMapType().equals(mData.getMapType())){
                mTempFrameLayout = layout;
                mTempImageView = cb;
                layout.setBackground(getGradientDrawable(ThemeUtils.getColorPrimary(getActivity())));
                cb.setColorFilter(ThemeUtils.getColorPrimary(getActivity()), android.graphics.PorterDuff.Mode.SRC_IN);
                cb.setImageResource(R.drawable.et_ic_selected);

                // 默认选中项，请求定位权限后展示地图
                requestLocationPermission(getMapSettingVo);

            }else{
                layout.setBackground(getGradientDrawable(mContext.getColor(R.color.white)));
                cb.setColorFilter(getResources().getColor(R.color.et_divider_color), android.graphics.PorterDuff.Mode.SRC_IN);
                cb.setImageResource(R.drawable.et_ic_unselected);
            }

            // 关键代码点击改变地图样式
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings object is captured per row, so a non-switchable configuration
                    // blocks every row's click.
                    if (!getMapSettingVo.isSwitchable()){
                        return ;
                    }
                    // Resets the previously highlighted row to a white border and the unselected
                    // icon before this row takes the selection.
                    if (mTempFrameLayout != null){
                        mTempFrameLayout.setBackground(getGradientDrawable(mContext.getColor(R.color.white)));
                    }
                    if (mTempImageView != null){
                        mTempImageView.setImageResource(R.drawable.et_ic_unselected);
                        mTempImageView.setColorFilter(getResources().getColor(R.color.et_divider_color), android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                    cb.setImageResource(R.drawable.et_ic_selected);
                    layout.setBackground(getGradientDrawable(ThemeUtils.getColorPrimary(getActivity())));
                    cb.setColorFilter(ThemeUtils.getColorPrimary(getActivity()), android.graphics.PorterDuff.Mode.SRC_IN);
                    mTempFrameLayout = layout;
                    mTempImageView = cb;

                    //更新地图界面
                    setMapViewData(mData.getMapType());
                }
            });
            mContainerLayout.addView(itemView);
        }
    }

    /**
     * Cancel, a full grant and a partial denial all end in setMapViewData with the default type;
     * only a full grant also prepares the Google map first, and it then previews after a 300 ms
     * delay posted on the container.
     */
    private void requestLocationPermission(final GetMapSettingVo getMapSettingVo){
        new EMobilePermission()
                .setRemindMsg(LanguageUtil.getTextFromId(getActivity(), "53232","地图显示位置，需要用到定位权限，请允许"))
                .setContext(requireActivity())
                .setPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //默认地图定位
                        setMapViewData(getMapSettingVo.getDefaultMap().getMapType());
                    }
                })
                .setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        initGoogleMap();
                        mContainerLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setMapViewData(getMapSettingVo.getDefaultMap().getMapType());
                            }
                        },300);
                    }
                    @Override
                    public void onAtLeastOneDeny(String... permissions) {
                        setMapViewData(getMapSettingVo.getDefaultMap().getMapType());
                    }
                })
                .request();
    }

    /**
     * 更新地图信息
     */
    private void setMapViewData(String typeStr){
        // An unknown type string leaves mapType at its previous value, so the non-Google branch
        // may re-render the type shown before.
        switch (typeStr){
            case GAODE_TYPE:   // 高德地图
                mapType = MapType.amap;
                break;
            case BAIDU_TYPE:  // 百度地图
                mapType = MapType.bdmap;
                break;
            case TENCENT_TYPE:  // 腾讯地图
                mapType = MapType.txmap;
                break;
            case GOOGLE_TYPE:   // 谷歌地图
                mapType = MapType.googlemap;
                break;
            default:
                break;
        }
        // The Google path toggles visibility and places a marker through showCurrent; the MapView
        // stays in place, only hidden.
        if (GOOGLE_TYPE.equals(typeStr)){  //展示谷歌地图
            mapView.setVisibility(View.GONE);
            mGoogleLayout.setVisibility(View.VISIBLE);
            showCurrent();
        }else{
            mapView.setVisibility(View.VISIBLE);
            mGoogleLayout.setVisibility(View.GONE);
            //更新地图显示的控件
            if (mapType!=null){
                // Sets the global MapKit type before renderMapView constructs the replacement
                // MapView, and startLocate then locates for the new view.
                MapKit.setMapType(mapType);
                renderMapView();
                startLocate();
            }
        }
    }

    private void initGoogleMap(){
        // Finds the SupportMapFragment with id R.id.map among this fragment's child fragments and
        // loads its GoogleMap asynchronously.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // mGoogleMap is only set here, so showCurrent relies on this callback having run
                // first.
                mGoogleMap = googleMap;

                // Shows the current position at once only when the stored type is googlemap;
                // otherwise showCurrent waits until the GOOGLE_TYPE row is previewed.
                if (mDefaultMapType == MapType.googlemap) {
                    showCurrent();
                }
            }
        });
    }

    private void showCurrent(){
        GoogleLocationUtils googleLocationUtils = new GoogleLocationUtils();
        // Location and address arrive asynchronously through the callback, using
        // Constants.GOOGLE_KEY.
        googleLocationUtils.getLocation(getActivity(), Constants.GOOGLE_KEY, new GoogleLocationUtils.OnLocationCallBack() {
            @Override
            public void onCallBackLocation(GooglePlaces place) {
                // A null place is ignored; an empty address keeps the label's current text but
                // still moves the marker and camera.
                if (place!=null){
                    if (!TextUtils.isEmpty(place.address)){
                        tvLocation.setText(place.address);
                    }
                    LatLng curLatlng = new LatLng(place.latLng.latitude, place.latLng.longitude);
                    BitmapDescriptor bitmapDescriptor  = BitmapDescriptorFactory.fromResource(R.drawable.icon_red_location);
                    // Each call adds another marker at the current position, zoomed to level 15,
                    // with a custom icon.
                    Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(curLatlng));
                    marker.setIcon(bitmapDescriptor);
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curLatlng, 15));
                }
            }
        });
    }

    /**
     * The fill is always white and the corners 10dp; the color argument only sets the 1dp border,
     * primary color for the selected row and white for the others.
     */
    public GradientDrawable getGradientDrawable(int color){
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(getResources().getColor(R.color.white));
        gd.setCornerRadius(com.zalmevel.app.util.utils.Utils.dip2px(getActivity(),10));
        gd.setStroke(com.zalmevel.app.util.utils.Utils.dip2px(mContext, 1), color);
        return gd;
    }

    private void initRightMenu() {
        // Turns off the default back handling so that a left-button tap reaches the listener below
        // and goes through onBackClick.
        getTopBar().setDefaultBack(false);
        getTopBar().setRight1Drawable(ThemeUtils.getConfirmIcon());
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TYPE_1) {
                    // Saves only a real change: KEY_MAP_TYPE is what onViewCreated reads next
                    // time. The screen finishes either way.
                    if (mapType != null && mapType != mDefaultMapType) {
                        MapKit.setMapType(mapType);
                        AppCacheUtils.putBoolean("KEY_HAS_NEVER_CHANGE_MAP", false);
                        AppCacheUtils.putString("KEY_MAP_TYPE", mapType.name());
                        AppCacheUtils.putString("KEY_LAST_MAP_DATA", mapType.name());
                        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "40324","切换成功"));

                        // Tells event subscribers that the map type has changed.
                        EventBus.getDefault().post(new SwitchMapEvent());
                    }
                    finish();
                }else if (type == TopBar.Type.LEFT_TYPE) {
                    onBackClick();
                }
            }
        });
    }

    @Override
    public boolean onBackClick() {
        // Returning true consumes the back press; with a pending change the screen stays until the
        // dialog is answered.
        if (mapType != null && mapType != mDefaultMapType) {
            showConfirmDialog();
        } else {
            finish();
        }
        return true;
    }

    private void showConfirmDialog() {
        DialogUtils.showNomalDialog(getActivity(),
                LanguageUtil.getTextFromId(getActivity(), "40291","提示"),
                LanguageUtil.getTextFromId(getActivity(), "40059","确定放弃本次设置?"),
                new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(@NonNull EMobileDialog dialog) {
                        // Previewing already called MapKit.setMapType, so discarding resets the
                        // global type to the stored one before leaving.
                        if (mDefaultMapType != null) {
                            MapKit.setMapType(mDefaultMapType);
                        }
                        // Assumes the host activity is a BaseUIActivity and goes back through it
                        // once the change is discarded.
                        BaseUIActivity activity = (BaseUIActivity) getActivity();
                        activity.onBackPressed();
                    }
                }, null);
    }

    /**
     * Locates once, delivers on the main thread and is bound to this fragment's lifecycle;
     * failures are ignored, so the preview simply shows no position.
     */
    private void startLocate() {
        // 启动定位
        mLocationBuilder
                .rxLocate()
                .compose(RxThreadUtils.observableToMain())
                .as(this.autoBindLifecycle())
                .subscribe(new BaseObserver<MapLocation>() {
                    @Override
                    public void onSuccess(MapLocation mapLocation) {
                        // Keeps the latest fix in mMapLocation.
                        mMapLocation = mapLocation;
                        animateLocation();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                    }
                });
    }

    private void animateLocation() {
    }

    /**
     * Replaces the preview with a fresh MapView for the current MapKit type: the old one is
     * paused, stopped and destroyed, and the new one reuses its layout params.
     */
    private void renderMapView() {
        if (mapType != null) {
            // Kept so the old view can be removed only after the new one is in the container.
            MapView oldMapView = mapView;
            ViewGroup.LayoutParams lp = mapView.getLayoutParams();
            mapView.onPause();
            mapView.onStop();
            mapView.onDestroy();

            mapView = new MapView(mContext);
            mapView.getMap().getUiSettings().showZoomControls(false);
            mapView.setLayoutParams(lp);
            mapViewContainer.addView(mapView);
            // Taken through create, start and resume at once, so the new view matches a fragment
            // that is already resumed.
            mapView.onCreate(null);
            mapView.onStart();
            mapView.onResume();
            mapViewContainer.removeView(oldMapView);
        }
    }

    /**
     *    MapView生命周期管理
     */
    @Override
    public void onStart() {
        // Each lifecycle callback forwards to the current mapView; exceptions are printed and
        // swallowed, so a map failure does not break the fragment's lifecycle.
        super.onStart();
        try {
            mapView.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            mapView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            mapView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            mapView.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The MapView is destroyed with the fragment's view, not in onDestroy, since the view
            // is recreated with the layout.
            mapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
