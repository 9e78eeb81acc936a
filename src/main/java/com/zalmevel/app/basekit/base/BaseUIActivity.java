/*
 * An abstract base activity that gives every screen the same window setup, page frame and status
 * pages. Before onCreate, attachBaseContext already loads the theme service and applies its font
 * scale. onCreate sets the window flags, measures the bars and builds the ScreenViewHelper. If the
 * activity is restored from saved state, onCreate instead asks a service to reinitialize the app
 * and finishes. setContentView wraps the subclass content in a base layout with a top bar and
 * loading, network-error and empty overlays, offsets them below the bars, then runs the immersion
 * bar, screen helper and watermark steps. Orientation changes go to the helper and to a static
 * listener list.
 */
package com.zalmevel.app.basekit.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.zalmevel.app.basekit.R;
import com.zalmevel.app.basekit.autoservice.IStartActivityService;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.OrientationChangeListener;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.utils.NavBarUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.util.utils.ViewUtils;
import com.zalmevel.app.widget.progress.LoadingProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses change behaviour by overriding the boolean hooks (needTopBar, isFullScreen,
 * needDefaultAnim, immersionBarEnabled, isHasTopWatermark), which are read during onCreate and
 * setContentView.
 */
public abstract class BaseUIActivity extends AppCompatActivity {
    /**
     * Resolved from the runtime class, so each subclass logs under its own simple name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * One shared tag for all lifecycle logs, so every activity's transitions can be filtered
     * together.
     */
    private static final String TAG_LIFECYCLE = "TAG_LIFECYCLE";

    /**
     * Filled lazily by getThemeUtilsService, which attachBaseContext already calls before
     * onCreate; it stays null if the service loader returns null.
     */
    public IThemeUtilsService themeUtils; // 主题切换
    public IGetBusinessKitService businessKitService; // 业务kit

    /**
     * Created only by getSystemService on the first layout-inflater request, bound to
     * baseContextWrapper; setContentView(int) inflates through it.
     */
    protected LayoutInflater mInflater;

    /**
     * Status bar height in pixels, read once in onCreate; it is added to topBarHeight to push the
     * top bar, content and overlays down.
     */
    protected int statusBarHeight;
    private ViewGroup mContentView;
    private LinearLayout mLoadingLayout;
    private LinearLayout mNetErrorLayout;
    private LinearLayout mEmptyLayout;
    private ImageView mEmptyIcon;
    private TextView mEmptyDesc;
    private RelativeLayout mCreateLayout;
    private LoadingProgressBar mProgressBar;
    private View rl_empty_head;
    protected TopBar mTopBar;
    /**
     * 50dp converted to pixels in onCreate; on a density-3 screen this is 150px.
     */
    private int topBarHeight;

    /**
     * Owns the phone/pad and landscape split-screen layout; created in onCreate with the theme
     * service, so the delegating methods below need onCreate to have run.
     */
    private ScreenViewHelper screenViewHelper;

    /**
     * Created together with mInflater and recycled in onDestroy.
     */
    private BaseContextWrapper baseContextWrapper;

    /**
     * Static, so it is shared by every instance of every subclass. A configuration change in any
     * live activity notifies all registered listeners, and they stay until removed.
     */
    private static List<OrientationChangeListener> orientationChangeListeners = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is built with it.
        if (Constants.isUserEbook) {
            setTheme(R.style.AppCompatTheme_NoTranslucent);
        }

        // Must be called before super.onCreate; subclasses return false from needDefaultAnim to
        // keep the system transition.
        if (needDefaultAnim()) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
        super.onCreate(savedInstanceState);
        LogUtils.dTag(TAG_LIFECYCLE, "onCreate " + this.getClass().getSimpleName());

        // Makes sure themeUtils is loaded before ScreenViewHelper is built with it below.
        getThemeUtilsService();

        // Lets content draw behind the status bar; the space is then reserved by hand through the
        // status view and top margins in updateStatusViewAndTopBar. Any failure is only printed
        // and creation continues.
        try {
            Window window = getWindow();
            // Clear translucent status bar, lay out behind the system bars instead
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Measured before the restore check, so even a restored instance has its bar sizes and
        // helper set.
        statusBarHeight = BarUtils.getStatusBarHeight();

        topBarHeight = SizeUtils.dp2px(50);
        screenViewHelper = new ScreenViewHelper(this, themeUtils);
        // On restore from saved state, the activity records the re-init flag, suppresses its exit
        // animation, asks the start-activity service (if one loads) to reinitialize the app, then
        // finishes. The early return skips the screenshot flag below.
        if (savedInstanceState != null) { // restored from saved state: re-initialize the app
            try {
                AppCacheUtils.putBoolean("KEY_RE_INIT_APP", true);
                BaseUIActivity.this.overridePendingTransition(R.anim.none, R.anim.none);
                IStartActivityService iStartActivityService =
                        EmobileServiceLoader.load(IStartActivityService.class);
                if (iStartActivityService != null) {
                    iStartActivityService.reInitApp();
                }
                BaseUIActivity.this.finish();
            } catch (Exception e) {
                AppLog.e(e.getMessage());
            }
            return;
        }

        // When the config value is "1", FLAG_SECURE stops the window from being captured in
        // screenshots or shown on non-secure displays.
        if("1".equals(Config.and_screenshot)){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Does nothing while screenViewHelper is null, i.e. before onCreate has built it.
     */
    public void setTopIndexLayoutColor(int color) {
        if (screenViewHelper != null) {
            screenViewHelper.setViewIndexLayoutBgColor(color);
        }
    }

    /**
     * Called for each view the inflater factory creates, so the gray-mode call runs many times per
     * inflated layout, not once per window.
     */
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // 加入灰色模式
        Utils.setDialogGray(getWindow());
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.dTag(TAG_LIFECYCLE, "onStart " + this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.dTag(TAG_LIFECYCLE, "onPause " + this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dereferences themeUtils on every resume, so it relies on the theme service having
        // loaded.
        themeUtils.dealShare();
        LogUtils.dTag(TAG_LIFECYCLE, "onResume " + this.getClass().getSimpleName());

        // Only when the base layout was built (mEmptyIcon found), FLAG_SECURE is applied again
        // 3000 ms after each resume, posted through the icon view.
        if (mEmptyIcon != null) {
            mEmptyIcon.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if("1".equals(Config.and_screenshot)){
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            }, 3000L);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.dTag(TAG_LIFECYCLE, "onStop " + this.getClass().getSimpleName());
    }

    public boolean LanscapeSplitScreenEnabled() {
        return false;
    }

    public boolean enableShowEmptyHead() {
        return true;
    }

    /**
     * Read by initImmersionBar; returning false leaves status and navigation bar colours
     * untouched.
     */
    protected boolean immersionBarEnabled() {
        return true;
    }

    protected boolean needDefaultAnim() {
        return true;
    }

    /**
     * True makes setContentView skip the base frame, top bar and overlays and hide the system bars
     * instead.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Works with inflateWatermark: handleWatermark adds a view only when this returns true and
     * inflateWatermark returns non-null.
     */
    protected boolean isHasTopWatermark() {
        return false;
    }

    /**
     * Three paths. Full screen uses the plain layout and hides the bars. With a top bar, the
     * layout is inflated into the base frame's content_view. Otherwise the layout is set directly
     * with no overlays. A layoutResID of -1 builds only the empty base frame. Every path then runs
     * initScreenView and handleWatermark.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (isFullScreen()) {
            super.setContentView(layoutResID);
            fullScreen();
        } else {
            if (needTopBar()) {
                if (layoutResID == -1) {
                    init();
                } else {
                    // attachToRoot is true, so the inflated views are added to the container that
                    // init() returns.
                    mInflater.inflate(layoutResID, init(), true);
                }
                // The helper needs the empty-head view before initScreenView runs below.
                screenViewHelper.setRlEmptyHead(rl_empty_head);
                // True only if the base layout contained the top bar view.
                if (hasTopBar()) {
                    initDefaultTopBar();
                }
            } else {
                super.setContentView(layoutResID);
            }
            // Runs on both non-full-screen paths, but never after fullScreen, which sets its own
            // ImmersionBar setup.
            initImmersionBar();
        }
        initScreenView();
        handleWatermark();
    }

    /**
     * Same flow as the resource overload, but the given view is added to content_view filling it
     * in both directions.
     */
    @Override
    public void setContentView(View view) {
        if (isFullScreen()) {
            super.setContentView(view);
            fullScreen();
        } else {
            if (needTopBar()) {
                ViewGroup rootView = init();
                rootView.addView(view, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                screenViewHelper.setRlEmptyHead(rl_empty_head);
                if (hasTopBar()) {
                    initDefaultTopBar();
                }
            } else {
                super.setContentView(view);
            }
            initImmersionBar();
        }
        initScreenView();
        handleWatermark();
    }

    /**
     * The decor view must be a FrameLayout so the watermark can be stacked on it. Adding it after
     * the content puts it above everything else in the window.
     */
    private void handleWatermark(){
        if(isHasTopWatermark()){
            View watermarkView = inflateWatermark();
            if(getWindow() == null || getWindow().getDecorView() == null || !(getWindow().getDecorView() instanceof FrameLayout)){
                return;
            }
            if(watermarkView != null){
                ((FrameLayout)getWindow().getDecorView()).addView(watermarkView);
            }

        }
    }

    /**
     * 是否有水印，需要添加水印layout
     *
     *
     * */
    protected View inflateWatermark() {
        return null;
    }

    /**
     * Runs on every setContentView path, including full screen.
     */
    private void initScreenView() {
        screenViewHelper.initScreenView();
    }

    /**
     * Replaces the window content with the base layout and caches its views, then places the
     * status overlays. It returns content_view as the parent for subclass content. Each call
     * inflates a fresh base layout and overwrites the cached fields.
     */
    private ViewGroup init() {
        super.setContentView(R.layout.layout_base_activity);
        mContentView = (ViewGroup) findViewById(R.id.content_view);
        mLoadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        mNetErrorLayout = (LinearLayout) findViewById(R.id.net_error_layout);
        mEmptyLayout = (LinearLayout) findViewById(R.id.page_empty_layout);
        mEmptyIcon = (ImageView) findViewById(R.id.empty_view_icon);
        mEmptyDesc = (TextView) findViewById(R.id.empty_view_desc);
        mTopBar = (TopBar) findViewById(R.id.base_ui_top_bar);
        mProgressBar = findViewById(R.id.progress_bar);

        mCreateLayout = findViewById(R.id.new_create_layout);

        rl_empty_head = findViewById(R.id.rl_empty_head);
        updateExceptionLayout();
        return mContentView;
    }

    /**
     * Sizes the frame from the two bar heights. With a 72px status bar and a 150px top bar: status
     * view 72 tall, top bar margin 72, content margin and empty-head height 222. Any exception,
     * such as layout params that are not MarginLayoutParams, is logged and the remaining steps are
     * skipped.
     */
    protected void updateStatusViewAndTopBar() {
        try {
            NavBarUtil.getNavigationBarHeight(this);


            int fullTopBarHeight = statusBarHeight + topBarHeight;
            View statusView = findViewById(R.id.base_ui_status_view);
            MarginLayoutParams statusViewLps = (MarginLayoutParams) statusView
                    .getLayoutParams();
            statusViewLps.height = statusBarHeight;
            AppLog.e("BaseUiActivity", TAG + " statusViewLps.height = " + statusViewLps.height);
            // Hands the status view to the top bar before the margins are set.
            mTopBar.setStatusView(statusView);

            MarginLayoutParams topBarLps = (MarginLayoutParams) mTopBar
                    .getLayoutParams();
            topBarLps.topMargin = statusBarHeight;

            MarginLayoutParams contentLps = (MarginLayoutParams) mContentView.getLayoutParams();
            contentLps.topMargin = fullTopBarHeight;

            MarginLayoutParams emptyHeadLp = (MarginLayoutParams) screenViewHelper
                    .getRlEmptyHead().getLayoutParams();
            emptyHeadLp.height = fullTopBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("BaseUiActivity", TAG + e.getMessage());
        }
    }

    /**
     * Puts the loading, error and empty overlays just under the top bar, using the same sum as the
     * content margin. It needs init() to have found all three layouts.
     */
    protected void updateExceptionLayout() {
        MarginLayoutParams loadingLp = (MarginLayoutParams) mLoadingLayout.getLayoutParams();
        MarginLayoutParams netErrorLp = (MarginLayoutParams) mNetErrorLayout.getLayoutParams();
        MarginLayoutParams emptyLp = (MarginLayoutParams) mEmptyLayout.getLayoutParams();

        loadingLp.topMargin = topBarHeight + statusBarHeight;
        netErrorLp.topMargin = topBarHeight + statusBarHeight;
        emptyLp.topMargin = topBarHeight + statusBarHeight;
    }

    /**
     * Null until init() has run, i.e. when needTopBar is false or the screen is full screen.
     */
    protected ViewGroup getContentView() {
        return mContentView;
    }


    /**
     * Returning false skips the base layout, so mLoadingLayout and the other overlay fields stay
     * null and the show/hide page methods do nothing.
     */
    protected boolean needTopBar() {
        return true;
    }

    /**
     * Sizes the frame first, then applies themed back icon, close icon (hidden), and background
     * colour. initTopBar runs only when themeUtils is loaded.
     */
    protected void initDefaultTopBar() {
        try {
            updateStatusViewAndTopBar();
            if (themeUtils != null) {
                getTopBar().setBackImageDrawable(themeUtils.getActionBackIcon(this))
                        .setBackImageVisibility(themeUtils.backImageVisible() ? View.VISIBLE : View.GONE)
                        .setBackCloseRes(themeUtils.getCloseIcon())
                        .setBackCloseVisibility(View.GONE)
                        .setBackgroundColor(themeUtils.getBackgroundColor());

                initTopBar();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook called after the default styling, so subclass settings here override the theme
     * defaults.
     */
    public void initTopBar() {
    }

    /**
     * Also clears the content's top margin, so content starts at the top of its parent instead of
     * below the bars.
     */
    protected void hideActivityTopBar() {
        try {
            getTopBar().setVisibility(View.GONE);
            if (mContentView != null) {
                MarginLayoutParams contentLps = (MarginLayoutParams) mContentView.getLayoutParams();
                contentLps.topMargin = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only hides the bar and keeps the content margin, so the space stays reserved.
     */
    protected void hideActivityTopBarForWeb() {
        try {
            getTopBar().setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped when subclasses disable it or the theme service is missing. Status bar colour and
     * dark font follow the theme, and fitsSystemWindows stays false because the base frame already
     * offsets the content.
     */
    protected void initImmersionBar() {

        try {

            if (!immersionBarEnabled() || themeUtils == null) {
                return;
            }

            ImmersionBar.with(this)
                    .statusBarColorInt(themeUtils.getStatusBarColor())
                    .navigationBarColor(ImmersionBarUtils.getNavigationBarColor())
                    .statusBarDarkFont(themeUtils.isLightTheme())
                    .keyboardEnable(true)
                    .fitsSystemWindows(false)
                    .init();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks the cached field directly rather than getTopBar, so it does not create a detached
     * bar.
     */
    public boolean hasTopBar() {
        return needTopBar() && mTopBar != null;
    }

    /**
     * Never returns null. If no bar came from the layout, a new TopBar is created that is not
     * attached to any layout, and hasTopBar then also reports true.
     */
    public TopBar getTopBar() {
        if (mTopBar == null) {
            mTopBar = new TopBar(this);
        }
        return mTopBar;
    }

    /**
     * The theme decides whether both bars are hidden or only the status bar. Failures, including a
     * missing theme service, are only printed.
     */
    private void fullScreen() {
        try {
            ImmersionBar.with(this)
                    .fullScreen(true)
                    .hideBar(themeUtils.isFullHideAll() ? BarHide.FLAG_HIDE_BAR : BarHide.FLAG_HIDE_STATUS_BAR)
                    .navigationBarColor(android.R.color.transparent)
                    .init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks isRunning first, so repeated calls start the bar only once. It does nothing when the
     * base layout was not used.
     */
    public void showProgressDialog() {
        if (mProgressBar == null) {
            return;
        }
        if (!mProgressBar.isRunning()) {
            mProgressBar.start();
        }

    }

    public void stopProgressDialog() {
        if (mProgressBar == null) {
            return;
        }
        if (mProgressBar.isRunning()) {
            mProgressBar.stop();
        }
    }


    /**
     * The three setters below only pass their colour, in its different forms, on to
     * ImmersionBarUtils.
     */
    public void setStatusBarColor(int color) {
        ImmersionBarUtils.setStatusBarColor(this, color);
    }

    protected void setStatusBarColor(String color) {
        ImmersionBarUtils.setStatusBarColor(this, color);
    }

    public void setStatusBarColorInt(int color) {
        ImmersionBarUtils.setStatusBarColorInt(this, color);
    }

    public boolean isPadFull() {
        return true;
    }


    /**
     * Helper and listeners are told about the new orientation before super.onConfigurationChanged
     * runs. Any orientation other than landscape, including undefined, takes the portrait branch.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (screenViewHelper != null) {
                screenViewHelper.lanscapeSplitScreen();
            }
            for (OrientationChangeListener orientationChangeListener : orientationChangeListeners) {
                orientationChangeListener.landscape(newConfig);
            }
        } else {
            if (screenViewHelper != null) {
                screenViewHelper.portraitScreen();
            }
            for (OrientationChangeListener orientationChangeListener : orientationChangeListeners) {
                orientationChangeListener.portrait(newConfig);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Adds without checking for duplicates, so registering twice means two calls per change.
     */
    public static void registerOrientationChangeListener(@NonNull OrientationChangeListener listener) {
        if (orientationChangeListeners != null) {
            orientationChangeListeners.add(listener);
        }
    }

    /**
     * ArrayList.remove(Object) drops only the first matching entry.
     */
    public static void removeOrientationChangeListener(@NonNull OrientationChangeListener listener) {
        if (orientationChangeListeners != null) {
            orientationChangeListeners.remove(listener);
        }
    }

    /**
     * This and the following delegating methods dereference screenViewHelper, so they must not be
     * called before onCreate.
     */
    public boolean isLandScapeMode() {
        return screenViewHelper.isLandScapeMode();
    }

    public void setMainActivityHorticalView(Fragment horticalView) {
        screenViewHelper.setMainActivityHorticalView(horticalView);
    }

    public void setLeftMainViewMethod(Fragment fragment) {
        screenViewHelper.setLeftMainViewMethod(fragment);
    }

    public void removeLeftMainFragment(Fragment targerFragment) {
        screenViewHelper.removeLeftMainFragment(targerFragment);
    }

    /**
     * On a pad in landscape whose main layout is hidden, the main layout is shown again before the
     * right fragment is removed. It stays hidden when the business kit reports the current
     * fragment as the JS select-message fragment.
     */
    public void removeRightFragment() {
        if (isPad() && isLandScapeMode() && getMainLayout() != null && getMainLayout().getVisibility() == View.GONE) {
            if (!isJsSelectMsgFragment()) {
                getMainLayout().setVisibility(View.VISIBLE);
            }
        }
        screenViewHelper.removeRightFragment();
    }

    /**
     * False when the business-kit service cannot be loaded.
     */
    private boolean isJsSelectMsgFragment(){
        return getBusinessKitService() != null && getBusinessKitService().isCurrentJsSelectMsgFragment(screenViewHelper.currentFragment);
    }


    /**
     * Unlike the no-argument overload, this does nothing unless on a pad in landscape with a main
     * layout.
     */
    public void removeRightFragment(String targerFragmentTag) {
        if (isPad() && isLandScapeMode() && getMainLayout() != null) {
            screenViewHelper.removeFragment(targerFragmentTag);
        }
    }

    public Fragment getCurrentFragment() {
        return screenViewHelper.getCurrentFragment();
    }


    /**
     * The first layout-inflater request creates the wrapper and a cloned inflater bound to it, and
     * later requests reuse that inflater. All other services, and any exception here, fall through
     * to the default lookup.
     */
    @Override
    public Object getSystemService(String name) {
        try {
            if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
                if (mInflater == null) {
                    baseContextWrapper = new BaseContextWrapper(this);
                    mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(baseContextWrapper);
                }
                return mInflater;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getSystemService(name);
    }


    /**
     * Views are cleared after super.onDestroy, and then the context wrapper used by the inflater
     * is recycled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.dTag(TAG_LIFECYCLE, "onDestroy " + this.getClass().getSimpleName());
        ViewUtils.clearView((ViewGroup) getWindow().getDecorView());
        if (baseContextWrapper != null) {
            baseContextWrapper.recycle();
        }
    }

    /**
     * On phones (isActivityLaunchMode is true when not a pad) back behaves normally. On a pad the
     * activity finishes unless the theme service reports it as the main activity; then back does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        LogUtils.dTag(TAG_LIFECYCLE, "finish " + this.getClass().getSimpleName());
        if (isActivityLaunchMode()) {
            super.onBackPressed();
        } else {
            if (!themeUtils.isMainActivity()) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        LogUtils.dTag(TAG_LIFECYCLE, "finish " + this.getClass().getSimpleName());
        super.finish();
    }

    /**
     * On SDK N (24) and below, the theme's font scale is written into the configuration and pushed
     * back on every getResources call. From SDK 25 this is done once in attachBaseContext instead.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            Configuration configuration = resources.getConfiguration();
            getThemeUtilsService().setFontScale(configuration);

            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        return resources;
    }

    /**
     * Above N, the context is rebuilt from a configuration with the theme's font scale. This runs
     * before onCreate, which is why it loads the theme service itself.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Configuration configuration = newBase.getResources().getConfiguration();

            IThemeUtilsService service = getThemeUtilsService();
            service.setFontScale(configuration);
            Context context = newBase.createConfigurationContext(configuration);
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    /**
     * Lazy, so the first caller (usually attachBaseContext) triggers the load. It may still return
     * null if the loader finds nothing.
     */
    protected IThemeUtilsService getThemeUtilsService() {
        if (themeUtils == null) {
            themeUtils = EmobileServiceLoader.load(IThemeUtilsService.class);
        }

        return themeUtils;
    }

    private IGetBusinessKitService getBusinessKitService() {
        if (businessKitService == null) {
            businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        }
        return businessKitService;
    }

    /**
     * Hides all three overlays so at most one is visible after a show call.
     */
    private void resetPage() {
        if (mNetErrorLayout != null) {
            mNetErrorLayout.setVisibility(View.GONE);
        }
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    public void showLoadingPage() {
        resetPage();
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingPage() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Convenience overload: network diagnostics shown, enter-again hidden.
     */
    public void showNetWorkErrorPage(boolean showWatchReason, boolean showLoadAgain,
                                     OnNetWorkErrorCallBack callBack) {
        showNetWorkErrorPage(showWatchReason, showLoadAgain, true, false, callBack);
    }

    /**
     * Returns at once if the activity is no longer alive. Otherwise it shows only the error
     * overlay, sets localized texts and theme colours, and shows each action according to its
     * flag. Each click goes to the callback only when one was given.
     */
    public void showNetWorkErrorPage(boolean showWatchReason, boolean showLoadAgain,
                                     boolean showNetworkDiagnostics, boolean showEnterAgain,
                                     final OnNetWorkErrorCallBack callBack) {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        resetPage();
        if (mNetErrorLayout != null) {
            mNetErrorLayout.setVisibility(View.VISIBLE);
            final TextView reasonTv = mNetErrorLayout.findViewById(R.id.load_failed_reason);

            // 只在此处使用，直接设置文案
            reasonTv.setText(LanguageUtil.getTextFromId("61517","查看原因"));
            // A local that shadows the field and is loaded again on each call.
            IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (businessKitService != null) {
                reasonTv.setTextColor(businessKitService.getColorPrimary(this));
            }
            reasonTv.setMovementMethod(new ScrollingMovementMethod());

            if (reasonTv != null) {
                reasonTv.setVisibility(showWatchReason ? View.VISIBLE : View.GONE);
                reasonTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callBack != null) {
                            callBack.onClickWatchReason(reasonTv);
                        }
                    }
                });
            }

            final TextView loadAgainView = mNetErrorLayout.findViewById(R.id.load_again);
            final TextView reasonView = mNetErrorLayout.findViewById(R.id.load_failed_tip);
            final TextView enterAgainView = mNetErrorLayout.findViewById(R.id.enter_again);
            final TextView networkDiagnostics = mNetErrorLayout.findViewById(R.id.network_diagnostics);

            reasonView.setText(LanguageUtil.getTextFromId("61516","网络或者服务器无响应"));
            loadAgainView.setText(LanguageUtil.getTextFromId("61518","点击重试"));
            enterAgainView.setText(LanguageUtil.getTextFromId("83159","重新输入"));
            networkDiagnostics.setText(LanguageUtil.getTextFromId("154444","网络诊断"));

            renderBtn(loadAgainView,businessKitService);
            renderBtn(enterAgainView,businessKitService);
            renderBtn(networkDiagnostics,businessKitService);


            if (loadAgainView != null) {
                loadAgainView.setVisibility(showLoadAgain ? View.VISIBLE : View.GONE);
                loadAgainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callBack != null) {
                            // The overlay is hidden before the callback runs, so the callback can
                            // show the loading page or another state.
                            hideNetWorkErrorPage();
                            callBack.onClickLoadAgain();
                        }
                    }
                });
            }

            if (enterAgainView != null) {
                enterAgainView.setVisibility(showEnterAgain ? View.VISIBLE : View.GONE);
                enterAgainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callBack != null) {
                            callBack.onClickEnterAgain();
                        }
                    }
                });
            }

            if (networkDiagnostics != null) {
                networkDiagnostics.setVisibility(showNetworkDiagnostics ? View.VISIBLE : View.GONE);
                networkDiagnostics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (callBack != null) {
                            callBack.onClickNetworkDiagnostics();
                        }
                    }
                });
            }
        }
    }

    /**
     * Styles a button only when the primary colour is non-zero. Light themes get white text,
     * others the top bar text colour, on a rounded background of the primary colour.
     */
    private void renderBtn(TextView textView, IGetBusinessKitService businessKitService){
        if(textView != null && businessKitService != null && businessKitService.getColorPrimary(this) != 0) {
            if (businessKitService.isLightTheme()) {
                textView.setTextColor(getResources().getColor(R.color.white));
            } else {
                textView.setTextColor(businessKitService.getTopBarTextColor());
            }
            textView.setBackground(
                    Utils.getGradientDrawable(12, businessKitService.getColorPrimary(this)));
        }
    }

    public void hideNetWorkErrorPage() {
        if (mNetErrorLayout != null) {
            mNetErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Default empty state with the bundled empty-data icon and localized text.
     */
    public void showEmptyPage() {
        showEmptyPage(R.drawable.wv_empty_data, LanguageUtil.getTextFromId(this, "41756", "暂无数据"));
    }

    /**
     * An icon of 0 hides the icon, and a null or empty desc hides the text, so either part can be
     * left out.
     */
    public void showEmptyPage(int icon, String desc) {
        resetPage();
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
        if (mEmptyIcon != null && icon != 0) {
            mEmptyIcon.setVisibility(View.VISIBLE);
            mEmptyIcon.setImageResource(icon);
        } else if (mEmptyIcon != null) {
            mEmptyIcon.setVisibility(View.GONE);
        }

        if (mEmptyDesc != null && !TextUtils.isEmpty(desc)) {
            mEmptyDesc.setVisibility(View.VISIBLE);
            mEmptyDesc.setText(desc);
        } else if (mEmptyDesc != null) {
            mEmptyDesc.setVisibility(View.GONE);
        }
    }

    public void hideEmptyPage() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    public RelativeLayout getNewCreateLyaout() {
        return mCreateLayout;
    }


    public FrameLayout getMainLayout() {
        return screenViewHelper.getMainLayout();
    }

    public View getRightEmptyView() {
        //空白vcontrol对应的实际view
        return screenViewHelper.getRightEmptyView();
    }


    public FrameLayout getHorizontalLayout() {
        return screenViewHelper.getHorizontalLayout();
    }


    /**
     * False before screenViewHelper exists.
     */
    public boolean isPad() {
        if (screenViewHelper == null) {
            return false;
        }
        return screenViewHelper.isPad();
    }

    public static boolean isPad(Context context) {

        return ScreenViewHelper.isPad(context);
    }

    /**
     * Phones use normal activity navigation; pads host pages as fragments through
     * screenViewHelper.
     */
    public boolean isActivityLaunchMode() {
        return !isPad();
    }

    protected int getRootId() {
        return R.id.content_view;
    }

    public void rollBackAppointFragment(String targerFragmentTag) {
        screenViewHelper.rollBackAppointFragment(targerFragmentTag);
    }

    /**
     * Receivers for any of the listed actions register without a sender permission. All others
     * only get broadcasts from senders holding "<package>.permission.broadcast". A filter with one
     * listed action plus others is therefore registered without the permission.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (registerReceiverNoPermission(filter)) {
            return super.registerReceiver(receiver, filter);
        } else {
            return super.registerReceiver(receiver, filter, getPackageName() + ".permission.broadcast", null);
        }
    }

    /**
     * Returns true if the filter has any of the three listed actions; the loop checks all of them
     * without stopping early.
     */
    private boolean registerReceiverNoPermission(IntentFilter filter) {
        String[] ignoreActions = new String[]{"android.intent.action.DOWNLOAD_COMPLETE","cn.wps.moffice.broadcast.AfterSaved", "cn.wps.moffice.broadcast.AfterClosed"};
        boolean flag = false;
        for (String action : ignoreActions) {
            if (filter.hasAction(action)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Every broadcast sent through this activity reaches only receivers that hold the package's
     * broadcast permission.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        super.sendBroadcast(intent, getPackageName() + ".permission.broadcast");
    }
    /**
     * Click callbacks for the network-error page; each is invoked only for buttons shown by the
     * flags passed to showNetWorkErrorPage.
     */
    public interface OnNetWorkErrorCallBack {

        void onClickLoadAgain();

        void onClickWatchReason(TextView reasonView);

        void onClickEnterAgain();

        void onClickNetworkDiagnostics();
    }

}
