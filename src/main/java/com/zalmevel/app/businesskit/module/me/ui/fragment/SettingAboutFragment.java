/*
 * Builds a settings screen that shows the app name and version with an optional publish stamp from
 * manifest meta-data, flags a cached newer version, and wires rows for sharing, checking for
 * updates and opening the update log in a web container. onViewCreated first runs init, which
 * finds views and attaches listeners, and then initData, which fills the version texts into views
 * that init found. A hidden developer section is revealed by eight quick taps on the icon or by a
 * switch persisted under KEY_DEVELOP_SWITCH. initLocationType shows the cached location type and
 * device id rows only while that switch is on.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.GetNewVersionHelper;
import com.zalmevel.app.businesskit.util.UpdateHelper;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.result.GetSdkInfoResult;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IShareAppService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.SwitchButton;

import io.reactivex.functions.Consumer;

public class SettingAboutFragment extends PBaseFragment {
    private LinearLayout mLocationTypeLayout;
    private LinearLayout mLocationDeviceIdLayout;
    private ImageView mIconImageView;
    private TextView mVersionText;
    private TextView mNewVersionText;
    private RelativeLayout mShareLayout;
    private RelativeLayout mNewVersionCheckLayout;
    private RelativeLayout mUpdateLayout;
    private RelativeLayout mAttendLogLayout;
    private RelativeLayout mJSDemoLayout;
    private RelativeLayout mDebugModeLayout;

    private LinearLayout mDebugLayout;
    private SwitchButton mDebugButton;
    /**
     * Cached KEY_LOCATION_TYPE value, read once in init. 0 keeps the location type row hidden, and
     * later cache changes are not seen until the view is built again.
     */
    private int mLocationType;
    private TextView mLocationTypeValue;
    private TextView mLocationDeviceIdValue;
    private GetNewVersionHelper mVersionHelper;

    public static SettingAboutFragment newInstance() {
        return new SettingAboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.eteams_setting_about_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A clickable root consumes touch events, so taps on empty areas do not reach views
        // beneath this fragment.
        view.setClickable(true);
        // init must run first, because initData writes into mVersionText and mNewVersionText,
        // which init assigns.
        init(view);
        initData();
    }

    private void initData(){
        // Example: app name "Demo" and version "2.1" give "Demo V2.1". A publishDate meta-data
        // value P then turns it into "Demo V2.1(P)".
        String s = Utils.getAppName() + " V" + Utils.getVersion();
        try {
            PackageManager pm = getActivity().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            String publishDate = "";
            // A missing publishDate entry or meta-data bundle leaves the string empty, so the
            // isNotEmpty check below fails and no suffix is added.
            if (appInfo.metaData != null && appInfo.metaData.get("publishDate") != null)
                publishDate += appInfo.metaData.get("publishDate");
            if (StringUtil.isNotEmpty(publishDate))
                s = s + "(" + publishDate + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, s keeps only the name and the version.
            e.printStackTrace();
        }
        mVersionText.setText(s);
        // A non-empty cached KEY_SETTING_HAS_NEW_VERSION value is shown with a "V" prefix, and an
        // empty one hides the label.
        String hasNewVersion = AppCacheUtils.get("KEY_SETTING_HAS_NEW_VERSION", "");
        if (!TextUtils.isEmpty(hasNewVersion)) {
            mNewVersionText.setVisibility(View.VISIBLE);
            mNewVersionText.setText("V" + hasNewVersion);
        }else{
            mNewVersionText.setVisibility(View.GONE);
        }
    }

    private void init(View view) {
        mVersionHelper = new GetNewVersionHelper(mContext);
        if (view != null) {
            getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(),"1785", "关于"));
            // The default back handling is turned off, and the listener below finishes the
            // fragment when the left top-bar button is pressed instead.
            getTopBar().setDefaultBack(false);
            getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener(){
                @Override
                public void onClick(View viewId, TopBar.Type type) {
                    if (type == TopBar.Type.LEFT_TYPE){
                        finish();
                    }
                }
            });

            mLocationTypeLayout = view.findViewById(R.id.location_type_layout);
            mLocationTypeValue = view.findViewById(R.id.location_type_value);
            mLocationType = AppCacheUtils.get("KEY_LOCATION_TYPE", 0);

            mLocationDeviceIdLayout = view.findViewById(R.id.location_deviceId_layout);
            mLocationDeviceIdValue = view.findViewById(R.id.location_deviceId_value);

            mIconImageView = view.findViewById(R.id.setting_icon);
            mNewVersionText = view.findViewById(R.id.new_version_text);
            mVersionText = view.findViewById(R.id.version_tv);
            mShareLayout = view.findViewById(R.id.setting_share);
            mNewVersionCheckLayout = view.findViewById(R.id.setting_check_new_version);
            mUpdateLayout = view.findViewById(R.id.setting_update);
            String languageId = SharedPreferencesUtil.getString(UtilContext.getApp(), "languageID");
            // The update-log row and its divider stay only when the stored languageID equals "7"
            // or "9" and Utils.isETApp returns true. Any other combination hides both.
            if (!(languageId.equals("7") || languageId.equals("9")) || !Utils.isETApp(getActivity())) {
                mUpdateLayout.setVisibility(View.GONE);
                view.findViewById(R.id.setting_update_line).setVisibility(View.GONE);
            }

            // Test accounts lose both the new-version check row and the update-log row, whatever
            // the language check decided.
            if (Utils.isTestAccount()) {
                mNewVersionCheckLayout.setVisibility(View.GONE);
                mUpdateLayout.setVisibility(View.GONE);
            }

            mDebugLayout = view.findViewById(R.id.setting_develop_layout);
            mDebugButton = view.findViewById(R.id.develop_switch_button);
            mAttendLogLayout = view.findViewById(R.id.setting_attend_log);
            mJSDemoLayout = view.findViewById(R.id.setting_js_demo);
            mDebugModeLayout = view.findViewById(R.id.setting_debug);
            TextView tvUpdateLog = view.findViewById(R.id.tv_update_log);
            TextView tvCheckForUpdates = view.findViewById(R.id.tv_check_for_updates);
            tvUpdateLog.setText(LanguageUtil.getTextFromId(getActivity(),"40293", "更新日志"));
            tvCheckForUpdates.setText(LanguageUtil.getTextFromId(getActivity(),"40292", "检测更新"));

            // A persisted developer switch opens the section on entry. The switch is checked here
            // before its listener is attached further down, so this restore does not write the
            // cache again.
            if (AppCacheUtils.get("KEY_DEVELOP_SWITCH", false)) {
                mDebugLayout.setVisibility(View.VISIBLE);
                mDebugButton.setChecked(true, false);
                initLocationType();

                final TextView tvSdkVersion = view.findViewById(R.id.tv_sdk_version);
                tvSdkVersion.setVisibility(View.VISIBLE);
                // Only in developer mode, the IM SDK version is fetched asynchronously and written
                // into tvSdkVersion. The Single is composed with RxThreadUtils.singleToMain and
                // bound with autoBindLifecycle, and a failure only prints its stack trace.
                WeaverIMClient.getInstance().getSdkInfo()
                        .compose(RxThreadUtils.singleToMain())
                        .as(autoBindLifecycle())
                        .subscribe(new Consumer<GetSdkInfoResult>() {
                            @Override
                            public void accept(GetSdkInfoResult result) throws Exception {
                                tvSdkVersion.setText("imsdk: V" + result.getVersion());

                            }
                        }, Throwable::printStackTrace);
            }


            mIconImageView.setOnClickListener(new View.OnClickListener() {
                static final int COUNTS = 8;//点击次数
                static final long DURATION = 3*1000;//规定有效时间
                // Holds the uptime of the last COUNTS taps, with the oldest at index 0 and zeros
                // until eight taps have happened.
                long[] mHits = new long[COUNTS];
                @Override
                public void onClick(View v) {
                    // Each tap shifts the window left by one and stores the new time at the end.
                    // Taps at 0, 300, … 2100 ms leave mHits[0] = 0, and 0 >= 2100 − 3000, so the
                    // section appears. If the first tap is at 0 and the eighth at 3500, the test
                    // is 0 >= 500, which fails.
                    System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                    mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                    if (mHits[0] >= SystemClock.uptimeMillis() - DURATION) {
                        // Taps only make the layout visible. They neither turn the switch on nor
                        // persist anything.
                        mDebugLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            mDebugButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The switch state is saved on every change. initLocationType shows or hides
                    // the rows to match the switch.
                    AppCacheUtils.putBoolean("KEY_DEVELOP_SWITCH", isChecked);
                    initLocationType();
                }
            });

            // Sharing is delegated to the IShareAppService that the loader returns. When none is
            // found, the click does nothing.
            RxBindingUtils.setViewClicks(mShareLayout, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    IShareAppService share = EmobileServiceLoader.load(IShareAppService.class);
                    if (share != null) {
                        share.shareApp(SettingAboutFragment.this.getActivity());
                    }
                }
            });
            RxBindingUtils.setViewClicks(mNewVersionCheckLayout, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            checkNewVersion();
                        }
                    });
            RxBindingUtils.setViewClicks(mUpdateLayout, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                            gotoVersionUpdate();
                        }
                    });

            RxBindingUtils.setViewClicks(mAttendLogLayout, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                        }
                    });

            RxBindingUtils.setViewClicks(mJSDemoLayout, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                        }
                    });

            RxBindingUtils.setViewClicks(mDebugModeLayout, new Consumer() {
                        @Override
                        public void accept(Object o) throws Exception {
                        }
                    });
        }
    }

    /**
     * Reads the switch state on each call, so it also follows the change listener. The type row
     * uses the value already held in mLocationType, while the device id is read from the cache
     * anew every time.
     */
    private void initLocationType() {
        // Example: with the switch on and mLocationType 2, the row shows "2". With the switch off
        // or a type of 0, the row is hidden.
        if(mDebugButton.isChecked() && mLocationType != 0){
            mLocationTypeLayout.setVisibility(View.VISIBLE);
            mLocationTypeValue.setText(String.valueOf(mLocationType));
        } else {
            mLocationTypeLayout.setVisibility(View.GONE);
        }

        String deviceId = AppCacheUtils.get("KEY_LOCATION_DEVICE_ID", "");
        if (mDebugButton.isChecked() && !TextUtils.isEmpty(deviceId)) {
            mLocationDeviceIdLayout.setVisibility(View.VISIBLE);
            mLocationDeviceIdValue.setText(deviceId);
        } else {
            mLocationDeviceIdLayout.setVisibility(View.GONE);
        }
    }

    private void checkNewVersion(){
        // Delegates the whole check to the shared UpdateHelper instance with the current activity.
        UpdateHelper.getHelper().checkUpdate(getActivity(),true);
    }

    private void gotoVersionUpdate() {
        Bundle bundle = new Bundle();
        // The client id from Utils.getUpdateId is appended as a query parameter. One specific
        // package name gets a fixed beta history page instead, with no client id.
        String url = "https://changelog.example/android/history.html?clientid=" + Utils.getUpdateId(mContext);
        bundle.putString("url", "com.zalmevel.teems".equals(mActivity.getPackageName()) ? "https://changelog.example/android/beta/history.html" : url);
        bundle.putString("title", LanguageUtil.getTextFromId(getActivity(), "40293", "更新日志"));
        // The web container receives the chosen url and the localized title through the bundle
        // keys "url" and "title".
        AppLandModeManager.getInstance().startWebViewContainerFragment(getActivity(), bundle);
    }
}
