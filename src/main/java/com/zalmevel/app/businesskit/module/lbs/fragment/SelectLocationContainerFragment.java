/*
 * Runs a map screen in one of two modes chosen by its arguments: picking a place to send, or
 * showing a received place with navigation and forwarding. In pick mode it asks for location
 * permission and takes a fix, then moves the camera there. Each finished camera move
 * reverse-geocodes the map center and searches nearby places. The results fill the list as the
 * center entry followed by the hits, and add one marker per hit to the map. List taps and marker
 * clicks update one shared selection, which the top bar's confirm icon returns as an activity
 * result or a fragment result. In show mode the map centers on the given place, the nav icon opens
 * an installed map app, and the screen closes if the shown message is revoked.
 */
package com.zalmevel.app.businesskit.module.lbs.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.flyco.roundview.RoundTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.lbs.MapLocationAdapter;
import com.zalmevel.app.businesskit.module.lbs.PoiOverLay;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.MessagePreViewRevokeManager;
import com.zalmevel.app.util.callback.OnMessagePreviewRevokeListener;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.AmapUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.zalmevel.maplocation.MapKit;
import com.zalmevel.maplocation.MapNavigationUtils;
import com.zalmevel.maplocation.MapType;
import com.zalmevel.maplocation.location.LocationBuilder;
import com.zalmevel.maplocation.location.LocationUtils;
import com.zalmevel.maplocation.location.pojo.MapLocation;
import com.zalmevel.maplocation.map.MapView;
import com.zalmevel.maplocation.map.MapWrapper;
import com.zalmevel.maplocation.map.listener.InfoWindowAdapter;
import com.zalmevel.maplocation.map.listener.OnCameraChangeListener;
import com.zalmevel.maplocation.map.listener.OnMarkerClickListener;
import com.zalmevel.maplocation.map.model.BitmapDescriptor;
import com.zalmevel.maplocation.map.model.BitmapDescriptorFactory;
import com.zalmevel.maplocation.map.model.CameraPosition;
import com.zalmevel.maplocation.map.model.CameraUpdateFactory;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.map.model.LocationInfo;
import com.zalmevel.maplocation.map.model.Marker;
import com.zalmevel.maplocation.map.model.MarkerOptions;
import com.zalmevel.maplocation.search.MapSearchClient;
import com.zalmevel.maplocation.search.param.Geo2AddressParam;
import com.zalmevel.maplocation.search.param.PoiSearchParam;
import com.zalmevel.maplocation.search.pojo.Geo2AddressResult;
import com.zalmevel.maplocation.search.pojo.PoiItem;
import com.zalmevel.maplocation.search.pojo.PoiSearchResult;
import com.zalmevel.maplocation.search.pojo.SuggestionCity;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationContainerFragment extends PBaseFragment
        implements OnCameraChangeListener, OnMarkerClickListener, InfoWindowAdapter, OnMessagePreviewRevokeListener {
    /**
     * Key under which addressFinish returns the selected LocationInfo, either as an Intent extra
     * or as a fragment result Bundle entry.
     */
    public static final String EXTRA_RESULT = "EXTRA_RESULT";

    /**
     * Argument key for the mode, read in onCreate; the value is TYPE_SHOW_LOCATION or
     * TYPE_SELECT_LOCATION.
     */
    public static final String EXTRA_LAUNCH_TYPE = "EXTRA_LAUNCH_TYPE";
    /**
     * Argument key for the LocationInfo to display in show mode; onCreate stores it as the initial
     * mCenterLocationInfo.
     */
    public static final String EXTRA_SHOW_LAT_LNG = "EXTRA_SHOW_LAT_LNG";

    /**
     * Argument keys for the message and chat target that the "send to friend" action forwards; the
     * message id is also matched against revoke events.
     */
    public static final String EXTRA_PARCELABLE_UI_MESSAGE = "EXTRA_PARCELABLE_UI_MESSAGE";
    public static final String EXTRA_PARCELABLE_CHAT_TARGET = "EXTRA_PARCELABLE_UI_CHAT_TARGET";

    public static final int TYPE_SHOW_LOCATION = 1;//展示位置信息
    public static final int TYPE_SELECT_LOCATION = 2;//选择位置信息
    /**
     * Zoom level that animateCamera uses for every camera move it makes.
     */
    private static final int DEFAULT_MAP_ZOOM = 16;
    private MapView mMapView;
    private MapWrapper mapWrapper;
    private ImageView mNavIconIv;
    private TextView mNavTitleTv;
    private TextView mNavSubTitleTv;
    private LinearLayout mTopBackLayout;
    private LinearLayout mTopMoreLayout;
    private RelativeLayout mNavLayout;
    /**
     * Stays TYPE_SELECT_LOCATION only when the fragment has no arguments at all; a bundle that
     * lacks the launch type key makes Bundle.getInt return 0.
     */
    private int launchType = TYPE_SELECT_LOCATION;
    private ImageView ivCenter;
    private Marker centerMarker;// 地图上的位置标记
    private final List<Marker> markerList = new ArrayList<>();// 搜索出来的所有地点标记

    private String keywords = "";//默认值,空
    /**
     * Holds the rxLocate subscription that startLocation creates, so stopLocation can dispose it
     * if it is still live.
     */
    private Disposable locateSubscription;
    /**
     * locationReceived gates refresh and onCameraChangeFinish until the first fix. mCameraChanged
     * tells renderPoiResult whether the search came from a user camera move.
     */
    private boolean locationReceived, mCameraChanged;
    private boolean isFirstGetAddress;
    private RoundTextView tvShowOrHideList;
    private SmartRefreshLayout mPullRefreshLayout;

    /**
     * Backing list for the adapter. Index 0 is the search center (when it has a LatLng), followed
     * by one entry per POI in result order.
     */
    private final List<LocationInfo> mLocationList = new ArrayList<>();
    /**
     * The adapter keeps a reference to mLocationList, so code changes the list in place and then
     * calls notifyDataSetChanged rather than replacing the list.
     */
    private final MapLocationAdapter mListAdapter = new MapLocationAdapter(mLocationList);

    private LocationBuilder locationClientBuilder;
    /**
     * searchClient only does reverse geocoding in getAddress. mLbsSearchClient only runs nearby
     * POI searches in searchPoi.
     */
    private MapSearchClient searchClient;
    private MapSearchClient mLbsSearchClient;

    /**
     * Localized map app labels, filled in by onClickNavigation before it builds the chooser.
     * navigation matches the chosen label against these fields, so they must be set first.
     */
    private String mTencentStr, mGaoDeStr, mBaiDuStr;
    /**
     * Chooser dialog for the map app; it is kept as a field so its item click handler can dismiss
     * it.
     */
    private AppDialogFragment mDialogFragment;
    private boolean isMenuSearch;//是否是通过顶部菜单栏入口里的搜索过来的
    private LocationInfo mSelectedLocationInfo;//选中的地点信息
    private UIMessage mUIMessage;
    private ChatTarget mChatTarget;
    private Marker mTempMark;//展示位置时用于导航的标记
    private EMobileDialog mockAlertDialog;
    /**
     * Progress dialog shown by refresh, created lazily once and reused. It is dismissed by
     * renderPoiResult after a delay, or at once by clear.
     */
    private EMobileDialog mProgressDialog;
    private LocationInfo mCenterLocationInfo;// 搜索中心点的位置信息，默认为地图中心点
    private LocationInfo mDefaultLocationInfo;// 默认初次地图定位中心点的位置信息
    private int useMaps = 0;//导航方式

    /**
     * Builds a show-mode instance. The location, message and chat target travel as Parcelable
     * arguments, so they can be read back in onCreate.
     */
    @NonNull
    public static SelectLocationContainerFragment showLocation(LocationInfo locationInfo, UIMessage pMessage, ChatTarget pTarget) {
        Bundle data = new Bundle();
        data.putInt(EXTRA_LAUNCH_TYPE, SelectLocationContainerFragment.TYPE_SHOW_LOCATION);
        data.putParcelable(EXTRA_PARCELABLE_UI_MESSAGE, pMessage);
        data.putParcelable(EXTRA_PARCELABLE_CHAT_TARGET, pTarget);
        data.putParcelable(EXTRA_SHOW_LAT_LNG, locationInfo);
        SelectLocationContainerFragment selectLocationContainerFragment = new SelectLocationContainerFragment();
        selectLocationContainerFragment.setArguments(data);
        return selectLocationContainerFragment;
    }

    /**
     * Copies the launch arguments into fields before the view exists, because showFragTopBar and
     * onViewCreated both branch on launchType.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            launchType = bundle.getInt(EXTRA_LAUNCH_TYPE);
            mCenterLocationInfo = bundle.getParcelable(EXTRA_SHOW_LAT_LNG);
            mUIMessage = bundle.getParcelable(EXTRA_PARCELABLE_UI_MESSAGE);
            mChatTarget = bundle.getParcelable(EXTRA_PARCELABLE_CHAT_TARGET);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_location;
    }

    /**
     * Show mode hides the shared top bar and uses its own back and more layouts instead, which
     * onViewCreated makes visible.
     */
    @Override
    protected boolean showFragTopBar() {
        return launchType != TYPE_SHOW_LOCATION;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //设置title文字
        String pushLocation = LanguageUtil.getTextFromId(mContext, "70093", "发送位置");
        String locationMsg = LanguageUtil.getTextFromId(mContext, "57334", "位置信息");
        // Any mode other than select gets the "location info" title; select mode gets the "send
        // location" title.
        getTopBar().setTitle(launchType != TYPE_SELECT_LOCATION ? locationMsg : pushLocation);

        mMapView = view.findViewById(R.id.mp_view);
        mapWrapper = mMapView.getMap();
        // The MapView needs the saved state forwarded on creation, matching the onResume, onPause
        // and onDestroy forwarding further down.
        mMapView.onCreate(savedInstanceState);
        mapWrapper.getUiSettings().showZoomControls(false);
        mapWrapper.setInfoWindowAdapter(this);
        mapWrapper.setOnCameraChangeListener(this);
        mapWrapper.setOnMarkerClickListener(this);

        mNavIconIv = view.findViewById(R.id.location_nav);
        mTopBackLayout = view.findViewById(R.id.show_location_top_back);
        mTopMoreLayout = view.findViewById(R.id.show_location_top_more);
        mNavIconIv.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);

        // Registered here and unregistered in onDestroy, so onPreviewRevoke can close the screen
        // when the shown message is revoked.
        MessagePreViewRevokeManager.getInstance().registerPreViewRevokeListener(this);
        // The nav icon does nothing until mTempMark is set. In show mode that happens when
        // showInfoWindow is given the center marker.
        RxBindingUtils.setViewClicks(mNavIconIv, new Consumer<Object>() {
            @Override
            public void accept(@Nullable Object o) throws Exception {
                if (mTempMark != null) {
                    onClickNavigation(mTempMark);
                }
            }
        });
        mNavTitleTv = view.findViewById(R.id.show_location_title);
        mNavSubTitleTv = view.findViewById(R.id.show_location_sub_title);
        mNavLayout = view.findViewById(R.id.show_location_layout);
        if (launchType == TYPE_SHOW_LOCATION) {
            mNavLayout.setVisibility(View.VISIBLE);
            mTopBackLayout.setVisibility(View.VISIBLE);
            mTopMoreLayout.setVisibility(View.VISIBLE);

            RxBindingUtils.setViewClicks(mTopBackLayout, new Consumer<Object>() {
                @Override
                public void accept(@Nullable Object o) throws Exception {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });

            RxBindingUtils.setViewClicks(mTopMoreLayout, new Consumer<Object>() {
                @Override
                public void accept(@Nullable Object o) throws Exception {
                    showOperateDialog();
                }
            });
            // Empty name or address hides its own line rather than showing a blank row, and the
            // two lines are handled independently.
            if (mCenterLocationInfo != null) {
                if (!TextUtils.isEmpty(mCenterLocationInfo.getName())) {
                    mNavTitleTv.setText(mCenterLocationInfo.getName());
                } else {
                    mNavTitleTv.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(mCenterLocationInfo.getAddress())) {
                    mNavSubTitleTv.setText(mCenterLocationInfo.getAddress());
                } else {
                    mNavSubTitleTv.setVisibility(View.GONE);
                }
            }
        } else {
            mNavLayout.setVisibility(View.GONE);
        }

        ivCenter = view.findViewById(R.id.ivCenter);
        tvShowOrHideList = view.findViewById(R.id.tv_show_list);

        tvShowOrHideList.setText(LanguageUtil.getTextFromId(mContext, "65733", "隐藏列表"));
        tvShowOrHideList.setTextColor(ThemeUtils.getColorPrimary(mContext));

        View confirmView = view.findViewById(R.id.tv_confirm);
        // The bottom confirm view stays hidden, so confirmation normally goes through the top
        // bar's right icon set up in initRightMenu.
        confirmView.setVisibility(View.GONE);
        RoundTextView refreshTv = view.findViewById(R.id.tv_refresh);
        refreshTv.setText(LanguageUtil.getTextFromId(mContext, "52808", "刷新"));
        refreshTv.setTextColor(ThemeUtils.getColorPrimary(mContext));

        ListView locationListView = view.findViewById(R.id.locationListView);

        locationListView.setAdapter(mListAdapter);
        locationListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // The adapter marks the tapped row as selected; the redraw shows that mark.
                mListAdapter.onItemClick(section, position);
                mListAdapter.notifyDataSetChanged();
                if (section == 0) {//中心点位置
                    mSelectedLocationInfo = mCenterLocationInfo;
                    showInfoWindow(centerMarker);
                } else {//周边搜索结果,列表第一项为中心点
                    // Section 1 rows map to mLocationList one index later, because the center
                    // occupies index 0, and to the same index in markerList. For example, section
                    // 1, position 1 selects mLocationList[2] and highlights markerList[1].
                    mSelectedLocationInfo = mLocationList.get(position + 1);
                    // The bounds check covers POIs whose overlay marker was null and so was never
                    // added to markerList.
                    if (markerList != null && position < markerList.size()) {
                        final Marker marker = markerList.get(position);
                        showInfoWindow(marker);
                    }
                }
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // The label's enabled state gates the toggle, so disabling tvShowOrHideList stops the list
        // from being shown or hidden.
        tvShowOrHideList.setOnClickListener(v -> {
            if (tvShowOrHideList.isEnabled()) {
                showOrHideList();
            }
        });
        confirmView.setOnClickListener(v -> addressFinish());
        refreshTv.setOnClickListener(v -> refresh());

        mPullRefreshLayout = view.findViewById(R.id.pull_refresh_layout);

        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });


        // These objects take the activity, so requireActivity throws if the fragment is not
        // attached at this point.
        locationClientBuilder = new LocationBuilder(requireActivity());
        searchClient = new MapSearchClient(requireActivity());
        mLbsSearchClient = new MapSearchClient(requireActivity());

        //如果是展示位置信息,则定位到指定经纬度
        if (launchType == TYPE_SHOW_LOCATION) {
            // Pull-to-refresh starts disabled in both modes. The refresh button and the onStart
            // path are the ways refresh runs.
            mPullRefreshLayout.setEnableRefresh(false);
            view.findViewById(R.id.bottom_panel).setVisibility(View.GONE);
            // Show mode reads mCenterLocationInfo from the arguments here, and addMarkerInMap then
            // builds the center marker from it.
            animateCamera(mCenterLocationInfo.getLatLng().latitude, mCenterLocationInfo.getLatLng().longitude);
            addMarkerInMap();
            // In show mode this call only records centerMarker as mTempMark for the nav icon; no
            // info window is opened.
            showInfoWindow(centerMarker);
            ivCenter.setVisibility(View.GONE);
        } else {
            mPullRefreshLayout.setEnableRefresh(false);
            initRightMenu();
            // Select mode waits for permission and the first fix before any geocoding or POI
            // search can run.
            startLocation();
        }
        // Reads the cached navigation choice, falling back to 0 when nothing is stored.
        useMaps = AppCacheUtils.get("KEY_NAVIGATION_TYPE", 0);
    }

    /**
     * Offers a single "send to friend" item. Choosing it forwards the shown message through the
     * conversation picker, but only when both the message and the chat target came in the
     * arguments.
     */
    private void showOperateDialog() {
        ArrayList<String> opList = new ArrayList<>();
        opList.add(LanguageUtil.getTextFromId(getActivity(), "80071", "发送给朋友"));
        EMobileDialog operateDialog = new EMobileDialog(getContext(), 8).setListData(opList).setListItemSize(16).setListItemGravity(Gravity.CENTER).showConfirmButton(false).setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
            @Override
            public void onClick(int position, String s) {
                if (position == 0 && mUIMessage != null && mChatTarget != null) {
                    ForwardMsgParam forwardMsgParam = new ForwardMsgParam(1, mUIMessage, mChatTarget);
                    forwardMsgParam.common_forward = 1;
                    AppLandModeManager.getInstance().startSelectConversation(requireActivity(), forwardMsgParam);
                }
            }
        });
        operateDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // With the bdmap map type, a refresh is posted 1000 ms after the fragment starts. It does
        // nothing if no location fix has arrived by then.
        if (MapKit.mapType == MapType.bdmap) {
            ivCenter.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 1000);
        }
    }

    /**
     * Replaces the default back handling with a listener in which the right icon confirms through
     * addressFinish and the left icon goes back through the activity.
     */
    private void initRightMenu() {
        getTopBar().setDefaultBack(false);
        getTopBar().setRight1Drawable(ThemeUtils.getConfirmIcon());

        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TYPE_1) {
                    addressFinish();
                } else if (type == TopBar.Type.LEFT_TYPE) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            }
        });
    }

    /**
     * Searches again around the current center with the current keywords. It clears mCameraChanged
     * first so the results zoom the camera to fit them, and it shows the blocking progress dialog
     * that the result handler closes.
     */
    private void refresh() {
        if (locationReceived) {
            mCameraChanged = false;
            searchPoi(mCenterLocationInfo.getLatLng(), keywords);
            if (mProgressDialog == null) {
                mProgressDialog = new EMobileDialog(getActivity(), 5);
                mProgressDialog.showConfirmButton(false).setEMCanceledOnTouchOutside(false);
            }
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    /**
     * Receives each fix from rxLocate. When the config flag equals "1" and the fix is a mock
     * location, it shows a non-cancelable dialog whose confirm button closes the screen, and it
     * can also mark that dialog secure when the screenshot flag equals "1".
     */
    public void onLocationChanged(MapLocation pMapLocation) {
        //判断开发者选项是否禁止虚假定位
        if ("1".equals(Config.and_virtual)) {
            if (LocationUtils.isMockLocation(mContext)) {
                EMobileDialog mockDialog = new EMobileDialog(getActivity());
                if ("1".equals(Config.and_screenshot)) {
                    mockDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                String tip = LanguageUtil.getTextFromId("56799", "温馨提示");
                mockDialog.setTitleText(tip).setContentText(LanguageUtil.getTextFromId("102359", "禁止使用虚拟定位方式来获取位置信息"))
                        .showConfirmButton(true).showCancelButton(false)
                        .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                finish();
                            }
                        })
                        .setEMCanceledOnTouchOutside(false).setEMCancelable(false)
                        .show();
            }
        }
        // The fix becomes the search center and the camera moves there; onCameraChangeFinish then
        // geocodes it and searches the places nearby.
        mCenterLocationInfo = new LocationInfo(new LatLng(pMapLocation.getLatitude(), pMapLocation.getLongitude()), "", "");
        locationReceived = true;
        animateCamera(pMapLocation.getLatitude(), pMapLocation.getLongitude());
    }

    @Override
    public void onCameraChangeFinish(CameraPosition pCameraPosition) {
        // Camera moves before the first fix are ignored, so no geocode or POI search runs for the
        // initial default map position. onLocationChanged sets locationReceived to true.
        if (!locationReceived) {
            return;
        }

        // This flag makes renderPoiResult skip zoomToSpan, so results found around a
        // point the user dragged to do not pull the camera away from it. The flag is reset when
        // refresh starts a new search.
        mCameraChanged = true;
        LocationInfo newLocationInfo = new LocationInfo(pCameraPosition.target, "", "");
        mCenterLocationInfo = newLocationInfo;
        // A finished camera move also resets the selection to the new map center, discarding any
        // earlier list or marker choice.
        mSelectedLocationInfo = newLocationInfo;
        // mDefaultLocationInfo keeps the center from the first camera stop after the fix; later
        // moves do not overwrite it.
        if (null == mDefaultLocationInfo) {
            mDefaultLocationInfo = newLocationInfo;
        }
        //如果不是菜单搜索进来的,则进行刷新显示
        if (!isMenuSearch) {
            // The geocode reply runs searchPoi again from onLocationSearched, so each camera stop
            // starts two POI searches around the same point.
            getAddress(pCameraPosition.target);
            searchPoi(mCenterLocationInfo.getLatLng(), keywords);
        }
    }

    /**
     * 地址逆解析
     */
    public void getAddress(LatLng latLng) {
        // The geocode result goes to onLocationSearched. The same 200 value is passed here as the
        // nearby radius in searchPoi.
        searchClient.geo2address(new Geo2AddressParam(latLng, 200)).as(autoBindLifecycle()).subscribe(pGeo2AddressResult -> onLocationSearched(pGeo2AddressResult));
    }

    /**
     * Writes the geocoded address into the current center as both its name and its address, so the
     * center marker's title and snippet show the same text. It then rebuilds that marker and hides
     * the fixed center icon.
     */
    private void onLocationSearched(Geo2AddressResult result) {
        mCenterLocationInfo.setAddress(result.address);
        mCenterLocationInfo.setName(result.address);
        addMarkerInMap();
        ivCenter.setVisibility(View.GONE);

        searchPoi(mCenterLocationInfo.getLatLng(), keywords);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * The fixed center icon stands in for the marker while the map moves. onLocationSearched hides
     * it again once a new center marker is placed.
     */
    @Override
    public void onCameraChange(CameraPosition pCameraPosition) {
        try {
            // Any camera movement hides and destroys the current POI markers. markerList is
            // emptied along with them.
            removeCustomLocation();
            //移动地图时,显示中心点图标
            if (launchType == TYPE_SELECT_LOCATION) {
                if (null != ivCenter) {
                    ivCenter.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在地图中心点添加位置标记
     */
    public void addMarkerInMap() {
        //移动地图后，获取地图中心点经纬度，然后刷新中心点位置
        if (null != centerMarker) {
            // The previous center marker is destroyed before a new one is added, so at most one
            // center marker exists at a time.
            centerMarker.hideInfoWindow();
            centerMarker.destroy();
            centerMarker = null;
        }
        MarkerOptions markerOptions = createCenterMarkerOptions();
        centerMarker = mapWrapper.addMarker(markerOptions);
        if (null != centerMarker) {
            // With results already listed, the new center marker also becomes the highlighted row
            // 0 of section 0 and gets its info window.
            if (!mLocationList.isEmpty()) {
                showInfoWindow(centerMarker);
                mListAdapter.onItemClick(0, 0);
            }
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Hides and destroys every POI marker in markerList and empties it. The center marker is not
     * touched.
     */
    public void removeCustomLocation() {
        for (Marker mark : markerList) {
            mark.hideInfoWindow();
            mark.destroy();
        }
        markerList.clear();
    }

    /**
     * 切换列表显示与隐藏
     */
    private void showOrHideList() {
        // The animation is picked from the current visibility: hidden lists slide in and visible
        // lists slide out.
        Animation inAnimation;
        if (mPullRefreshLayout.isShown()) {
            inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.animation_bottom_out);
        } else {
            inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.animation_bottom_in);
        }
        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is flipped only when the animation ends, and the label is then chosen
                // from the new state.
                mPullRefreshLayout.setVisibility(mPullRefreshLayout.isShown() ? View.GONE : View.VISIBLE);
                tvShowOrHideList.setText(mPullRefreshLayout.isShown() ? LanguageUtil.getTextFromId(getActivity(), "65733", "隐藏列表") : LanguageUtil.getTextFromId(getActivity(), "68266", "显示列表"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPullRefreshLayout.startAnimation(inAnimation);
    }


    /**
     * onResume, onPause and onDestroy each forward to the MapView when it exists, keeping the map
     * in step with the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        try {
            MessagePreViewRevokeManager.getInstance().unregisterPreViewRevokeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves and zooms the camera in one animation; onCameraChange and then onCameraChangeFinish
     * fire as it runs.
     */
    void animateCamera(double lat, double lag) {
        LatLng desLatLng = new LatLng(lat, lag);
        mapWrapper.animateCamera(CameraUpdateFactory.newLatLngZoom(desLatLng, DEFAULT_MAP_ZOOM));
    }

    /**
     * Disposes the location subscription only when one exists and is still active, so repeated
     * calls are harmless.
     */
    private void stopLocation() {
        if (locateSubscription != null && !locateSubscription.isDisposed()) {
            locateSubscription.dispose();
        }
    }

    /**
     * Asks for coarse and fine location together. Only when both are granted does it subscribe to
     * rxLocate; any denial shows a toast and no fix is taken.
     */
    private void startLocation() {
        new EMobilePermission().setRemindMsg(LanguageUtil.getText(requireActivity(), "location_permission_text"))
                .setContext(requireActivity())
                .setPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .setCallBack(new PermissionCallBack() {
                    @Override
                    public void onAllGrant() {
                        locateSubscription = locationClientBuilder.rxLocate().as(autoBindLifecycle()).subscribe(pMapLocation -> onLocationChanged(pMapLocation));
                    }

                    @Override
                    public void onAtLeastOneDeny(String... deniedPermissions) {
                        AppToast.info(LanguageUtil.getText(requireActivity(), "permission_location"));
                    }
                }).request();
    }

    /**
     * 根据关键字进行搜索
     *
     * @param keyword
     */
    protected void searchPoi(LatLng latLng, String keyword) {
        // Searches for the keyword near the given point, and each reply is handed to
        // renderPoiResult.
        PoiSearchParam pPoiSearchParam = new PoiSearchParam().keyword(keyword).nearBy(latLng, 200);
        mLbsSearchClient.search(pPoiSearchParam).as(autoBindLifecycle()).subscribe((result) -> {
            renderPoiResult(result);
        });
    }

    /**
     * 将查找的poi结果，填充进ListView
     */
    private void renderPoiResult(PoiSearchResult result) {
        // A non-empty result replaces the overlay markers and list contents. An empty result with
        // city suggestions only ends the refresh. An empty result with no suggestions also shows a
        // "no results" toast.
        ArrayList<PoiItem> pois = result.poiItemList;
        ArrayList<SuggestionCity> suggestionCities = result.suggestionCityList;

        if (!pois.isEmpty()) {//如果搜索到结果
            BitmapDescriptor poiLocationIcon = BitmapDescriptorFactory.fromResource(R.drawable.attendancepint_red);
            PoiOverLay poiOverlay = new PoiOverLay(pois, mapWrapper, poiLocationIcon);
            // Removing the new overlay before adding it clears any of its markers already on the
            // map, so addToMap does not draw them twice.
            poiOverlay.removeFromMap();
            poiOverlay.addToMap();
            // The camera zooms to fit the results only when the search was not caused by the user
            // moving the map. The flag is reset by refresh, so refreshed searches zoom again.
            if (!mCameraChanged) {
                poiOverlay.zoomToSpan();
            }
            // Earlier POI markers are destroyed only now, after the new overlay is on the map, and
            // markerList is then refilled from the new overlay.
            removeCustomLocation();
            markerList.clear();
            //复制marketList
            for (int i = 0; i < pois.size(); i++) {
                //如果搜索到了展示在ListView中的marketInfo则将其marketInfo对象加入到marketList
                Marker poiMark = poiOverlay.getPoiMark(i);
                // Null overlay markers are skipped, so markerList can be shorter than pois.
                if (null != poiMark) {
                    markerList.add(poiMark);
                }
            }
            // The click listener is set again after the overlay is added, so marker clicks still
            // reach onMarkerClick.
            mapWrapper.setOnMarkerClickListener(this);
            mLocationList.clear();
            //将当前位置搜索放到ListView第一个位置，再将搜索到的诸多marketInfo加上
            if (null != mCenterLocationInfo && mCenterLocationInfo.getLatLng() != null) {
                // The center becomes row 0 only when it has a LatLng, and the POI rows follow in
                // search order.
                mLocationList.add(mCenterLocationInfo);
            }
            for (PoiItem item : pois) {
                mLocationList.add(new LocationInfo(item.position, item.title, item.snippet));
            }
            mListAdapter.notifyDataSetChanged();
            mPullRefreshLayout.finishRefresh();
            if (mProgressDialog != null) {
                // The progress dialog is closed after a short delay of 800 ms rather than at once,
                // and on the ivCenter view's handler. When no POIs are found, clear() closes it
                // instead.
                ivCenter.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                    }
                }, 800);
            }
        } else if (suggestionCities.size() > 0) {
            clear();
        } else {
            clear();
            AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "68267", "抱歉，未能找到结果"));
        }
    }

    /**
     * Ends the pull-to-refresh state and closes the progress dialog at once; used when a search
     * returns no POIs.
     */
    private void clear() {
        mPullRefreshLayout.finishRefresh();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 显示infoWindow，同时取消掉marketList中除marker外的其他marker的infoWindow显示
     *
     * @param marker
     */
    private void showInfoWindow(@NonNull Marker marker) {
        // In show mode no info windows open: the marker is only kept for the nav icon. In select
        // mode at most one info window stays open across the center marker and every marker in
        // markerList.
        if (launchType == TYPE_SHOW_LOCATION) {//展示位置时只记录标记,用于导航
            mTempMark = marker;
            return;
        }
        if (marker == centerMarker) {
            //显示当前搜索位置的infoWindow，并将marketList中所有的infoWindow显示取消掉
            if (null != centerMarker) {
                centerMarker.showInfoWindow();
            }
            for (Marker mark : markerList) {
                if (mark != null && mark.isInfoWindowShown()) {
                    mark.hideInfoWindow();
                }
            }

        } else {

            //将当前搜索点的氢气球去掉
            if (null != centerMarker) {
                centerMarker.hideInfoWindow();
            }

            //将marketList中除该点外的氢气球去掉，并给该点显示氢气球
            for (Marker mark : markerList) {
                if (mark == marker) {
                    marker.showInfoWindow();
                } else if (mark != null && mark.isInfoWindowShown()) {
                    mark.hideInfoWindow();
                }
            }
        }
    }

    /**
     * Marker clicks share the list-tap logic. The selection is built from the marker's own
     * position, title and snippet, and the adapter row is set to (0, 0) for the center or (1,
     * index in markerList) for a POI.
     */
    @Override
    public boolean onMarkerClick(@NonNull Marker marker) {
        showInfoWindow(marker);
        mSelectedLocationInfo = new LocationInfo(marker.getPosition(), marker.getTitle(), marker.getSnippet());
        if (marker == centerMarker) {
            mListAdapter.onItemClick(0, 0);
        } else {
            int position = markerList.indexOf(marker);
            mListAdapter.onItemClick(1, position);
        }
        mListAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Show mode opens no custom info window. Select mode inflates a fresh layout for each marker
     * and fills it through render.
     */
    @Override
    public View getInfoWindow(@NonNull final Marker marker) {
        if (launchType == TYPE_SHOW_LOCATION) {
            return null;
        }
        View infoWindowView = getLayoutInflater().inflate(R.layout.view_location_info_window, null);
        render(marker, infoWindowView);
        return infoWindowView;
    }

    /**
     * Sets the title text, limited to the screen width minus 50 pixels (1030 on a 1080-pixel
     * display), and connects the nav button to this marker.
     */
    private void render(final Marker pMarker, View infoWindowView) {
        TextView name = infoWindowView.findViewById(R.id.textcache);
        name.setText(pMarker.getTitle());
        name.setMaxWidth(Utils.getDisplayInfo(requireActivity()).getWidthPixel() - 50);
        Button btn = infoWindowView.findViewById(R.id.btn_nav);
        if (launchType != TYPE_SELECT_LOCATION) {
            btn.setVisibility(View.VISIBLE);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNavigation(pMarker);
            }
        });
    }

    /**
     * Uses the cached map type when its app is installed. Otherwise it collects the installed map
     * apps: none shows a toast, one opens directly, and two or more open a chooser whose tapped
     * label goes to navigation.
     */
    private void onClickNavigation(final Marker pMarker) {
        // The cached map type is stored by its enum name, and the amap name is the default when
        // nothing is stored.
        MapType mapType = MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name()));
        if (mapType == MapType.amap && AppUtils.isAppInstalled("com.autonavi.minimap")) {
            MapNavigationUtils.openGaoDeMap(getActivity(), pMarker);
        } else if (mapType == MapType.bdmap && AppUtils.isAppInstalled("com.baidu.BaiduMap")) {
            MapNavigationUtils.goToBDNav(getActivity(), pMarker);
        } else if (mapType == MapType.txmap && AppUtils.isAppInstalled("com.tencent.map")) {
            MapNavigationUtils.openTencentMap(getActivity(), pMarker);
        } else {//默认地图不可用时,让用户从已安装的地图中选择
            final ArrayList<String> list = new ArrayList<>();
            mGaoDeStr = LanguageUtil.getTextFromId(getActivity(), "40056", "高德地图");
            mTencentStr = LanguageUtil.getTextFromId(getActivity(), "40058", "腾讯地图");
            mBaiDuStr = LanguageUtil.getTextFromId(getActivity(), "40057", "百度地图");
            String tip = LanguageUtil.getTextFromId(getActivity(), "71450", "请选择导航地图");
            if (AmapUtil.isInstallByRead("com.autonavi.minimap")) {
                list.add(mGaoDeStr);
            }
            if (AmapUtil.isInstallByRead("com.tencent.map")) {
                list.add(mTencentStr);
            }
            if (AmapUtil.isInstallByRead("com.baidu.BaiduMap")) {
                list.add(mBaiDuStr);
            }
            if (list.size() == 0) {
                AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(), "80831", "请安装地图软件"));
            } else if (list.size() == 1) {
                navigation(list.get(0), pMarker);
            } else {
                mDialogFragment = AppDialogFragment.init()
                        .setDialogParam(new DialogParam()
                                .setDialogType(6)
                                .setTitleText(tip)
                                .setListData(list)
                                .showConfirmButton(false)
                                .getBundle())
                        .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                            @Override
                            public void onClick(int position, String item) {
                                mDialogFragment.dismissDialog();
                                navigation(list.get(position), pMarker);
                            }
                        });
                mDialogFragment.showDialog(getActivity());
            }
        }
    }

    /**
     * Matches the chosen label against the fields set in onClickNavigation. A label that matches
     * none of them opens nothing.
     */
    private void navigation(String tag, Marker marker) {
        if (tag.equals(mGaoDeStr)) {
            MapNavigationUtils.openGaoDeMap(getActivity(), marker);
        } else if (tag.equals(mTencentStr)) {
            MapNavigationUtils.openTencentMap(getActivity(), marker);
        } else if (tag.equals(mBaiDuStr)) {
            MapNavigationUtils.goToBDNav(getActivity(), marker);
        }
    }

    /**
     * Always returns null; this fragment fills info windows only through getInfoWindow.
     */
    @Nullable
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Builds the center marker from mCenterLocationInfo, so that field must be set before
     * addMarkerInMap runs.
     */
    private MarkerOptions createCenterMarkerOptions() {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(mCenterLocationInfo.getLatLng());
        markerOptions.title(mCenterLocationInfo.getName());
        markerOptions.snippet(mCenterLocationInfo.getAddress());
        markerOptions.visible(true);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.show_location_current));
        return markerOptions;
    }

    /**
     * Returns mSelectedLocationInfo, which is still null if no camera stop, list tap or marker
     * click has set it. In activity mode it becomes the RESULT_OK Intent; otherwise it is sent as
     * a fragment result that also closes this fragment.
     */
    public void addressFinish() {
        if (AppLandModeManager.getInstance().isActivityMode(requireActivity())) {
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT, mSelectedLocationInfo);
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, data);
                finish();
                getActivity().overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
            }
        } else {
            Bundle data = new Bundle();
            data.putParcelable(EXTRA_RESULT, mSelectedLocationInfo);
            AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, data);
        }
    }

    /**
     * Closes the screen with a toast when the revoked id matches the shown message's id. Empty
     * ids, or no shown message, leave it open.
     */
    @Override
    public void onPreviewRevoke(@NonNull String messageId) {
        try {
            if (!TextUtils.isEmpty(messageId) && mUIMessage != null && messageId.equals(mUIMessage.id)) {
                AppToast.toastShort(LanguageUtil.getTextFromId("84101", "原消息已被撤回"));
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
