package com.zalmevel.maplocation.activity;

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
import com.zalmevel.maplocation.selectlocation.ISelectAdrListener;
import com.zalmevel.maplocation.selectlocation.entity.AddressDetail;
import com.zalmevel.maplocation.selectlocation.entity.LocationResult;
import com.zalmevel.maplocation.selectlocation.fragment.FragmentGaoDeSelectAdr;
import com.zalmevel.maplocation.selectlocation.fragment.MapBaseFragment;

public class LocationContainActivity extends BaseActivity{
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

        // Both config flags are compared to the string "1", so any other value turns the check
        // off.
        if ("1".equals(Config.and_virtual) && LocationUtils.isMockLocation(getBaseContext())) {

            final EMobileDialog fastClickAlertDialog = new EMobileDialog(LocationContainActivity.this);
            if ("1".equals(Config.and_screenshot)) {
                // FLAG_SECURE keeps the dialog out of screenshots and screen recordings when the
                // screenshot flag is on.
                fastClickAlertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            fastClickAlertDialog.setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                    .setContentText(LanguageUtil.getTextFromId("102359", "禁止使用虚拟定位方式来获取位置信息"))
                    .showConfirmButton(true).showCancelButton(false).setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // The dialog cannot be cancelled, so confirming and closing the screen
                            // is the only way out.
                            finish();
                        }
                    }).setEMCanceledOnTouchOutside(false).setEMCancelable(false).show();
        }
    }

    private EMobileDialog mockAlertDialog;

    private void initFragment(){
        String fragmentMap = TYPE_LOCATION_GAODE;
        // valueOf throws IllegalArgumentException if the cached string is not an exact MapType
        // constant name.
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

    /**
     * Only the Gaode type creates a fragment; with any other type mFMain stays null and
     * setListener throws.
     */
    private void switchFragment(String type){
        if(TYPE_LOCATION_GAODE.equals(type)){
            mFMain = new FragmentGaoDeSelectAdr();
        }
        mFMain.setListener(new ISelectAdrListener() {
            @Override
            public void locationResult(LocationResult locationResult) {
            }

            @Override
            public void clickItem(AddressDetail addressDetail) {
            }

            @Override
            public void createReady() {
            }
        });
        addFragment(mFMain);
    }


    private void addFragment(Fragment fragment){
        mFragmentName = fragment.getClass().getSimpleName();
        // The fragment is added, not replaced, so calling this again stacks another fragment in
        // the container.
        mFragmentManager.beginTransaction().add(R.id_2.fl_fragment, fragment, mFragmentName).commit();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }
}
