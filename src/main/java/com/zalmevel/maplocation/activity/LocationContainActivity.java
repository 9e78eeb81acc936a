/*
 * Hosts an address-picker fragment full screen and returns the chosen place to the caller.
 * initData stores the fragment manager; initFragment then reads the cached map type, and
 * switchFragment builds the picker, wires its listener and adds it to fl_fragment. When the picker
 * reports ready, a start point read by reflection from EXTRA_PARAMS recentres the map. A clicked
 * address comes back as a LocationInfo under EXTRA_RESULT with RESULT_OK. initViews styles the
 * system bars and can block the screen with a dialog whose only button closes it.
 */
package com.zalmevel.maplocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.maplocation.MapType;
import com.zalmevel.maplocation.R;
import com.zalmevel.maplocation.location.LocationUtils;
import com.zalmevel.maplocation.map.model.LatLng;
import com.zalmevel.maplocation.map.model.LocationInfo;
import com.zalmevel.maplocation.selectlocation.ISelectAdrListener;
import com.zalmevel.maplocation.selectlocation.entity.AddressDetail;
import com.zalmevel.maplocation.selectlocation.entity.LocationResult;
import com.zalmevel.maplocation.selectlocation.fragment.FragmentGaoDeSelectAdr;
import com.zalmevel.maplocation.selectlocation.fragment.MapBaseFragment;

public class LocationContainActivity extends BaseActivity{
    /**
     * EXTRA_RESULT carries the chosen LocationInfo in the result intent. EXTRA_PARAMS is the
     * incoming parcel from which readStartPoint takes the start point.
     */
    public static final String EXTRA_RESULT = "EXTRA_RESULT";
    public static final String EXTRA_PARAMS = "EXTRA_PARAMS";
    public static final String TYPE_LOCATION_GAODE = "TYPE_LOCATION_GAODE";
    public static final String TYPE_LOCATION_BAIDU = "TYPE_LOCATION_BAIDU";
    public static final String TYPE_LOCATION_TENCENT = "TYPE_LOCATION_TENCENT";
    private FragmentManager mFragmentManager;
    private MapBaseFragment mFMain;
    private String mFragmentName;



    @Override
    protected int getLayoutId() {
        return R.layout.map_contain_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
            // Has to be assigned before initFragment, because addFragment commits its transaction
            // through this manager.
            mFragmentManager = getSupportFragmentManager();
            themeTopBar();
            initFragment();
    }

    @Override
    protected void initViews(Bundle bundle) {
        super.initViews(bundle);
                ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColorInt(themeUtils.getStatusBarColor())
                .navigationBarColor(ImmersionBarUtils.getNavigationBarColor())
                .statusBarDarkFont(themeUtils.isLightTheme())
                .init();

        // Both conditions are needed: the config flag must be "1", and the device check must hit.
        // LocationUtils.isMockLocation(Context) is true when developer settings are enabled or the
        // files directory is not at a standard data path.
        if ("1".equals(Config.and_virtual) && LocationUtils.isMockLocation(getBaseContext())) {

            final EMobileDialog fastClickAlertDialog = new EMobileDialog(LocationContainActivity.this);
            if ("1".equals(Config.and_screenshot)) {
                // FLAG_SECURE on the dialog's window keeps its content out of screenshots and off
                // non-secure displays.
                fastClickAlertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            fastClickAlertDialog.setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                    .setContentText(LanguageUtil.getTextFromId("102359", "禁止使用虚拟定位方式来获取位置信息"))
                    .showConfirmButton(true).showCancelButton(false).setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    }).setEMCanceledOnTouchOutside(false).setEMCancelable(false).show();
        }
    }

    private EMobileDialog mockAlertDialog;

    /** The start point of the map, from EXTRA_PARAMS (a parcel with a public LatLng "latLng"). */
    private LatLng readStartPoint() {
        // Reflection accepts any parcel type with a public field named latLng. No extra, a missing
        // field, or a value that is not a LatLng all end in null.
        try {
            Object params = getIntent().getParcelableExtra(EXTRA_PARAMS);
            if (params != null) {
                Object latLng = params.getClass().getField("latLng").get(params);
                if (latLng instanceof LatLng) {
                    return (LatLng) latLng;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initFragment(){
        String fragmentMap = TYPE_LOCATION_GAODE;
        // An unknown cached name makes valueOf throw IllegalArgumentException. googlemap matches
        // no branch and keeps the TYPE_LOCATION_GAODE default.
        MapType mapType = MapType.valueOf(AppCacheUtils.get("KEY_MAP_TYPE", MapType.amap.name()));
        if(mapType == MapType.amap){
            fragmentMap = TYPE_LOCATION_GAODE;
        }else if(mapType == MapType.bdmap){
            fragmentMap = TYPE_LOCATION_BAIDU;
        }else if(mapType == MapType.txmap){
            fragmentMap = TYPE_LOCATION_TENCENT;
        }
        switchFragment(fragmentMap);
    }

    private void switchFragment(String type){
        // Only the Gaode picker is built; the other types use it too.
        mFMain = new FragmentGaoDeSelectAdr();
        mFMain.setListener(new ISelectAdrListener() {
            @Override
            public void locationResult(LocationResult locationResult) {
            }

            @Override
            public void clickItem(AddressDetail addressDetail) {
                // Copies latitude, longitude, title and detail into the result that the calling
                // activity receives through onActivityResult.
                LocationInfo info = new LocationInfo(new LatLng(addressDetail.getLatitude(), addressDetail.getLongitude()),
                        addressDetail.getTitle(), addressDetail.getDetail());
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, info));
                finish();
            }

            @Override
            public void createReady() {
                // Runs once the fragment signals it is ready. Without a start point the map keeps
                // the position the fragment chose.
                LatLng start = readStartPoint();
                if (start != null) {
                    mFMain.moveLocation(start.latitude, start.longitude);
                }
            }
        });
        addFragment(mFMain);
    }


    private void addFragment(Fragment fragment){
        // The fragment's simple class name becomes its tag, so findFragmentByTag can look it up
        // later.
        mFragmentName = fragment.getClass().getSimpleName();
        // commit schedules the transaction; the fragment is attached later, not when this method
        // returns.
        mFragmentManager.beginTransaction().add(R.id.fl_fragment, fragment, mFragmentName).commit();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
