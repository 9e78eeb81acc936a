/*
 * Abstract base for the app's fragments. It wraps each subclass layout in a shared frame that
 * holds a status bar spacer, a top bar, loading, network-error and empty-data overlays, and
 * optional watermarks. Calls run in order: onAttach picks the theme service, onCreateView builds
 * and positions the frame, and onViewCreated decides whether navigation, results and closing go
 * through activity launches or through the in-activity fragment manager. Dialogs, top bar control
 * and back actions are handed to the host when it is a BaseUIActivity and are skipped otherwise.
 * The listener list and temp storage are static, so every instance shares them.
 */
package com.zalmevel.app.basekit.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.gyf.immersionbar.components.ImmersionFragment;
import com.uber.autodispose.AutoDisposeConverter;
import com.zalmevel.app.basekit.R;
import com.zalmevel.app.basekit.autoservice.IBaseKitService;
import com.zalmevel.app.basekit.tempStorage.CommonTempStorage;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.LifeCycleListener;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.utils.NavBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * the base Fragment of app
 */
public abstract class BaseFragment extends ImmersionFragment {
    /**
     * Set only in onAttach when the host is a BaseUIActivity, so it stays null under any other
     * host; startPage, startPageForResult and the result setters use it directly.
     */
    public FragmentActivity mActivity;
    /**
     * Holds the runtime subclass's simple name, not "BaseFragment", so log lines name the concrete
     * page.
     */
    public final String TAG = this.getClass().getSimpleName();
    protected Context mContext;
    protected Resources mResources;
    protected View baseView = null;
    /**
     * The overlay and empty-state views are looked up in onCreateView and stay null when
     * getLayoutId returns 0 or inflation throws, which is why the show and hide methods check for
     * null.
     */
    private View mLoadingLayout;
    private View mNetErrorLayout;
    private View mEmptyLayout;
    private ImageView mEmptyIcon;
    private TextView mEmptyDesc;
    protected View statusView;
    /**
     * Taken from the base layout; getFragTopBar creates a detached TopBar when this is still null.
     */
    private TopBar mTopBar;
    /**
     * in-fragment status bar height
     */
    protected int statusBarHeight = 0;
    /**
     * 50dp converted to pixels in onCreateView; added to statusBarHeight, it gives the top margin
     * of the content and of the overlays.
     */
    private int topBarHeight;
    /**
     * Container that receives the bottom watermark, the subclass layout and the top watermark, in
     * that child order.
     */
    private ViewGroup mContentView;
    /**
     * Created lazily by the show methods and set back to null by the dismiss methods, so the next
     * show builds a new manager.
     */
    public ProgressDialogManager mProgressDialogManager;
    /**
     * Either shared from the host BaseUIActivity or loaded as a service; it can still be null, and
     * initImmersionBar then does nothing.
     */
    protected IThemeUtilsService themeUtils;
    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;
    private boolean isRightShow;

    /**
     * Fragment是否作为一个独立显示的Activity来运行
     */
    protected boolean mIsActivityMode = true;
    /**
     * Written by setPadCompat and read only by handlePadCompat during onDestroy.
     */
    private boolean isPadCompat;
    /**
     * Replaced by a logging default in getFragmentInterface when no interface has been set.
     */
    private AppFragmentInterfaceManager.IFragmentInterface iFragmentInterface;

    /**
     * Bundle key that setResultOk and setResultOkWithFinish set to true in fragment mode.
     */
    public static final String FRAGMENT_RESULT = "fragment_result";
    /**
     * One list shared by every BaseFragment instance. Each onResume calls the listeners in
     * registration order. A listener registered twice is called twice, and it stays referenced
     * until it is removed.
     */
    private static final List<LifeCycleListener> lifecycleListeners = new ArrayList<>();

    /**
     * in order to cross activity/fragment sharing data, should use with
     * caution!!!
     */
    public static final CommonTempStorage commonTempStorage = new CommonTempStorage();

    /**
     * When set, getTopBar returns this bar before considering the fragment's own bar or the
     * activity's bar.
     */
    protected TopBar childTopBar;

    /**
     * A host BaseUIActivity always supplies its own theme service. Under any other host the
     * service is loaded only if none is set yet, so on a reattach the earlier instance is kept.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mResources = getResources();
        if (getActivity() instanceof BaseUIActivity) {
            themeUtils = (((BaseUIActivity)getActivity()).themeUtils);
            mActivity = getActivity();

        } else if (themeUtils == null) {
            themeUtils = EmobileServiceLoader.load(IThemeUtilsService.class);
        }
    }

    /**
     * Returning 0 skips content inflation and every view lookup, leaving the bare base layout with
     * no top bar, overlays or content container.
     */
    protected abstract int getLayoutId();

    /**
     * Status bar in the theme's colour, dark text on a light theme (as BaseUIActivity does).
     */
    @Override
    public void initImmersionBar() {
        // Without a theme service the status bar is left as it is; errors from the builder are
        // printed and not rethrown.
        if (themeUtils == null) {
            return;
        }
        try {
            ImmersionBar.with(this)
                    .statusBarColorInt(themeUtils.getStatusBarColor())
                    .statusBarDarkFont(themeUtils.isLightTheme())
                    .keyboardEnable(true)
                    .init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the frame, then sets up or hides the top bar. The bar handling runs outside the try
     * block, so it still happens after a failed inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        try {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            baseView = inflater.inflate(R.layout.layout_base_fragment, group, false);
            if (baseView instanceof ViewGroup && getLayoutId() != 0) {
                // Inflated without a parent, so the root's layout_ attributes are not turned into
                // layout params; addView then gives it the container's default params.
                View contentLayout = inflater.inflate(getLayoutId(), null);
                mTopBar = baseView.findViewById(R.id.base_fragment_top_bar);
                mLoadingLayout = baseView.findViewById(R.id.loading_layout);
                mNetErrorLayout = baseView.findViewById(R.id.net_error_layout);
                mEmptyLayout = baseView.findViewById(R.id.page_empty_layout);
                mEmptyIcon = baseView.findViewById(R.id.empty_view_icon);
                mEmptyDesc = baseView.findViewById(R.id.empty_view_desc);

                statusView = baseView.findViewById(R.id.base_fragment_status_view);
                mContentView = baseView.findViewById(R.id.content_view);

                // The bottom watermark is added before the content and the top watermark after it;
                // later children draw above earlier ones by default, so the two end up under and
                // over the page.
                if (isHasBottomWatermark()) {
                    int backgroundId = obtainBottomWatermarkBackground();
                    if (backgroundId != 0) {
                        // The hook's value is applied as a color int, not a resource id; 0 leaves
                        // the container's background unchanged.
                        mContentView.setBackgroundColor(backgroundId);
                    }
                    // inflateWatermark is called once for each enabled side, so with both sides
                    // enabled it must return a new view each time, since a view can have only one
                    // parent.
                    View watermark = inflateWatermark();
                    if (watermark != null) {
                        mContentView.addView(watermark);
                    }
                }

                // A view that already has a parent makes addView throw IllegalStateException. The
                // catch below then prints it and leaves the frame partly built.
                mContentView.addView(contentLayout);

                if (isHasTopWatermark()) {
                    View watermark = inflateWatermark();
                    if (watermark != null) {
                        mContentView.addView(watermark);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Measured in pixels; for example a 72px status bar and a 50dp bar at density 3 give 72
        // and 150.
        statusBarHeight = BarUtils.getStatusBarHeight();
        topBarHeight = SizeUtils.dp2px(50);
        // With the default showFragTopBar of false, hideFragTopBar hides the bar and the status
        // spacer and sets the content's top margin to 0.
        if (showFragTopBar()) {
            initDefaultTopBar();
        } else {
            hideFragTopBar();
        }
        // If inflating the base layout threw, an empty View is returned so the fragment still has
        // a view.
        if (baseView == null) {
            baseView = new View(getContext());
        }
        return baseView;
    }

    /**
     * Hook for a watermark drawn above the page content; inflateWatermark must supply the view.
     */
    protected boolean isHasTopWatermark() {
        return false;
    }

    /**
     * 加载水印view
     */
    protected View inflateWatermark() {
        // Default supplies no view, so enabling either watermark side alone adds nothing.
        return null;
    }

    /**
     * Hook for a watermark drawn under the page content, optionally on the background color from
     * obtainBottomWatermarkBackground.
     */
    protected boolean isHasBottomWatermark() {
        return false;
    }

    /**
     * 获取底部水印的背景色，默认transparent
     */
    protected int obtainBottomWatermarkBackground() {
        // 0 means the content container's background is not changed.
        return 0;
    };

    /**
     * In activity mode only the intent is used and the fragment argument is ignored; in fragment
     * mode the reverse. mIsActivityMode keeps its default of true until onViewCreated runs.
     */
    protected void startPage(Intent intent, final BaseFragment fragment) {
        if (mIsActivityMode) {
            mActivity.startActivity(intent);
        } else {
            AppFragmentInterfaceManager.getInstance().startFragment(mActivity, fragment);
        }
    }

    /**
     * The result comes back through the callback's onActivityResult in activity mode and through
     * onFragmentResult in fragment mode. A null callback still launches the page but drops the
     * result.
     */
    protected void startPageForResult(Intent intent, BaseFragment fragment, final onStartPageCallback callback) {
        if (mIsActivityMode) {
            AvoidOnResult avoidOnResult = new AvoidOnResult(mActivity);
            avoidOnResult.startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int resultCode, int requestCode, Intent data) {
                    if (callback != null) {
                        callback.onActivityResult(resultCode, requestCode, data);
                    }
                }
            });
        } else {
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(mActivity, fragment, new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle b) {
                    if (callback != null) {
                        callback.onFragmentResult(b);
                    }
                }
            });
        }
    }

    /**
     * Activity mode sets RESULT_OK on the host without finishing it; fragment mode hands the
     * manager a Bundle with FRAGMENT_RESULT set to true.
     */
    public void setResultOk() {
        if (mIsActivityMode) {
            mActivity.setResult(Activity.RESULT_OK);
        } else {
            Bundle b = new Bundle();
            b.putBoolean(FRAGMENT_RESULT, true);
            AppFragmentInterfaceManager.getInstance().setFragmentResult(this, b);
        }
    }

    /**
     * Same result as setResultOk, but it also closes the page: the host activity finishes, or the
     * manager removes this fragment.
     */
    protected void setResultOkWithFinish() {
        if (mIsActivityMode) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        } else {
            Bundle b = new Bundle();
            b.putBoolean(FRAGMENT_RESULT, true);
            AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, b);
        }
    }

    /**
     * Only one of the two methods fires per launch, depending on the mode in which
     * startPageForResult ran.
     */
    public interface onStartPageCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);//Activity 返回
        void onFragmentResult(Bundle result);//Fragment 返回
    }

    /**
     * Decides the navigation mode for every later start, result and close call.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A clickable root consumes touches on blank areas, so they do not reach views underneath
        // a stacked fragment.
        view.setClickable(true);
        super.onViewCreated(view, savedInstanceState);

        // Activity mode only when the host is a BaseUIActivity that reports launch mode; any other
        // host gets fragment mode.
        if (getBaseUIActivity() != null && getBaseUIActivity().isActivityLaunchMode()) {
            mIsActivityMode = true;
        } else {
            mIsActivityMode = false;
        }
    }

    /**
     * Logs the resumed class at error level and then notifies the shared listeners.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLog.e("BaseFragment", this.getClass().getSimpleName());
        // A listener must not register or remove listeners from inside this callback, because the
        // ArrayList iterator would throw ConcurrentModificationException.
        for (LifeCycleListener listener : lifecycleListeners) {
            listener.onResume(this);
        }
    }

    /**
     * Resolution order is an injected child bar, then the fragment's own bar when showFragTopBar
     * is true, then the host BaseUIActivity's bar. The result is null only when the last path has
     * no such host.
     */
    public TopBar getTopBar() {
        // 外部传值Top一定优先
        if (childTopBar != null) {
            return childTopBar;
        }
        if (showFragTopBar()) {
            return getFragTopBar();
        } else {
            return getActivityTopBar();
        }
    }

    public void setChildTopBar(TopBar bar) {
        this.childTopBar = bar;
    }

    private TopBar getActivityTopBar() {
        if (getActivity() instanceof BaseUIActivity) {
            return ((BaseUIActivity)getActivity()).getTopBar();
        } else {
            return null;
        }
    }

    /**
     * Never returns null; a bar created here is not placed in any layout, so changes to it do not
     * show on screen.
     */
    private TopBar getFragTopBar() {
        if (mTopBar == null) {
            mTopBar = new TopBar(getActivity());
        }
        return mTopBar;
    }

    /**
     * Subclasses return true to use the bar inside the fragment's layout instead of the activity's
     * bar.
     */
    protected boolean showFragTopBar() {
        return false;
    }

    /**
     * In fragment-bar mode only the bar is hidden, and the status spacer and content margin stay.
     * A host that is not a BaseUIActivity throws ClassCastException on the cast, which is caught
     * and printed.
     */
    protected void hideTopBarForWeb() {
        try {
            if (showFragTopBar()) {
                hideFragTopBarForWeb();
            } else  {
                ((BaseUIActivity) getActivity()).hideActivityTopBarForWeb();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike hideTopBarForWeb, the fragment-bar path also hides the status spacer and moves the
     * content up to the top.
     */
    protected void hideTopBar() {
        try {
            if (showFragTopBar()) {
                hideFragTopBar();
            } else  {
                ((BaseUIActivity) getActivity()).hideActivityTopBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideFragTopBarForWeb() {
        getFragTopBar().setVisibility(View.GONE);
    }

    /**
     * Setting the content top margin to 0 lets the page fill the space the spacer and bar took;
     * statusView is null if the frame was never built.
     */
    private void hideFragTopBar() {
        getFragTopBar().setVisibility(View.GONE);
        if (mContentView != null)  {
            ((ViewGroup.MarginLayoutParams)mContentView.getLayoutParams()).topMargin = 0;
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    /**
     * When the theme does not report a main activity, the host's own bar is hidden so only the
     * fragment's bar shows. The frame is then positioned, the overlays are offset and the bar is
     * styled. An exception at any step skips the remaining steps.
     */
    protected void initDefaultTopBar() {
        try {
            if (themeUtils != null && !themeUtils.isMainActivity()) {
                // Activity.toString starts with the class's full name, so this checks the host's
                // class by text.
                String cls = getActivity().toString();
                if (!cls.contains("com.zalmevel.app.businesskit.module.main.MainActivity") && getActivityTopBar() != null) {
                    if (getActivity() instanceof BaseUIActivity) {
                        ((BaseUIActivity)getActivity()).hideActivityTopBar();
                    }
                }
            }
            updateStatusViewAndTopBar();
            updateExceptionLayout();
            initTopBarByFrag();

            themeUtils.themeTopBar(getActivity(), getTopBar());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected int topHeight() {
        return 0;
    }

    /**
     * Sets the themed back icon and hides the close icon; the setters chain, so the bar returned
     * by getTopBar must be non-null.
     */
    protected void initTopBarByFrag() {
        getTopBar()
                .setBackImageDrawable(themeUtils.getActionBackIcon(mContext))
                .setShowInFragment(true)
                .setBackCloseRes(themeUtils.getCloseIcon())
                .setBackCloseVisibility(View.GONE)
                .setBackgroundColor(themeUtils.getBackgroundColor());
    }

    /**
     * 控制statusView和top bar的位置
     */
    protected void updateStatusViewAndTopBar() {
        // Stacks spacer, bar and content vertically. Example: status 72px and bar 150px give a
        // spacer height of 72, a bar top margin of 72 and a content top margin of 222.
        try {
            NavBarUtil.getNavigationBarHeight(Utils.getApp());
            int topMarginDiff = statusBarHeight;
            int topMargin = statusBarHeight + topBarHeight;
            // A null statusView or mTopBar, as after a failed inflation, throws here; the catch
            // skips all the remaining margin updates.
            ViewGroup.MarginLayoutParams statusViewLps = (ViewGroup.MarginLayoutParams) statusView.getLayoutParams();
            statusViewLps.height = topMarginDiff;
            AppLog.e("BaseUiActivity", TAG + " statusViewLps.height = " + statusViewLps.height);
            mTopBar.setStatusView(statusView);
            ((ViewGroup.MarginLayoutParams) mTopBar.getLayoutParams()).topMargin = topMarginDiff;
            ((ViewGroup.MarginLayoutParams)mContentView.getLayoutParams()).topMargin = topMargin;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新statusview的高度
     */
    protected void updateStatusView() {
        ((ViewGroup.MarginLayoutParams)statusView.getLayoutParams()).height = BarUtils.getStatusBarHeight();
    }

    /**
     * 更新异常页面的位置
     */
    protected void updateExceptionLayout() {
        // Offsets all three overlays by the bar and status height, so they cover only the content
        // area and leave the bar visible.
        try {
            if (baseView == null) {
                return;
            }
            ViewGroup.MarginLayoutParams loadingLayoutLps = (ViewGroup.MarginLayoutParams) mLoadingLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams netErrorLayoutLps = (ViewGroup.MarginLayoutParams) mNetErrorLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams pageEmptyLayoutLps = (ViewGroup.MarginLayoutParams) mEmptyLayout.getLayoutParams();

            // Same sum as the content margin in updateStatusViewAndTopBar, for example 150 + 72 =
            // 222.
            int topMargin = topBarHeight + statusBarHeight;
            loadingLayoutLps.topMargin = topMargin;
            netErrorLayoutLps.topMargin = topMargin;
            pageEmptyLayoutLps.topMargin = topMargin;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null unless the host is a BaseUIActivity.
     */
    public Fragment getCurrentFragment() {
        if (getActivity() instanceof BaseUIActivity) {
            return ((BaseUIActivity)getActivity()).getCurrentFragment();
        } else {
            return null;
        }
    }

    /**
     * Uses the host activity's own dialog, which is separate from the mProgressDialogManager
     * dialogs below.
     */
    protected void showProgressDialog() {
        if (getActivity() instanceof BaseUIActivity) {
            ((BaseUIActivity)getActivity()).showProgressDialog();
        }
    }

    protected void stopProgressDialog() {
        if (getActivity() instanceof BaseUIActivity) {
            ((BaseUIActivity)getActivity()).stopProgressDialog();
        }
    }

    /**
     * For an Rx stream's as(...), so the subscription is disposed with this fragment's lifecycle
     * as RxLifecycleUtils defines it.
     */
    protected <T> AutoDisposeConverter<T> autoBindLifecycle() {
        return RxLifecycleUtils.autoBindLifecycle(this);
    }

    /**
     * Same as autoBindLifecycle, but disposal happens at the given lifecycle event.
     */
    protected <T> AutoDisposeConverter<T> untilBindLifecycle(Lifecycle.Event endEvent) {
        return RxLifecycleUtils.untilBindLifecycle(this, endEvent);
    }

    /**
     * Applies to this fragment's immersion bar; setStatusBarColorInt below targets the host
     * activity instead.
     */
    protected void setStatusBarColor(String colorString) {
        ImmersionBarUtils.setStatusBarColor(this, colorString);
    }

    /**
     * Applies the color through the host activity rather than through this fragment.
     */
    public void setStatusBarColorInt(int color) {
        ImmersionBarUtils.setStatusBarColorInt(getActivity(), color);
    }

    public void setStatusBarColor(int color) {
        ImmersionBarUtils.setStatusBarColor(this, color);
    }

    /**
     * Empty hook for subclasses that change the status bar color and need to undo it.
     */
    public void resetStatusBarColor() {
    }

    protected BaseUIActivity getBaseUIActivity() {
        if (getActivity() instanceof BaseUIActivity) {
            return (BaseUIActivity)getActivity();
        } else {
            return null;
        }
    }

    /**
     * Always returns false after closing the page through finish().
     */
    public boolean onBackClick() {
        finish();
        return false;
    }

    /**
     * Launch mode finishes the host with a slide-out animation. Fragment mode sends a back press
     * so the host pops its fragment. Under any other host nothing happens. Always returns false.
     */
    public boolean finish() {
        if (getActivity() instanceof BaseUIActivity) {
            BaseUIActivity activity = (BaseUIActivity)getActivity();
            if (activity.isActivityLaunchMode()) {
                activity.finish();
                // Called right after finish() so the exit uses this pair of animations.
                activity.overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);   // 设置跳转动画
            } else {
                activity.onBackPressed();
            }
        }
        return false;
    }

    /**
     * The name is matched with endsWith against full class names, so for example "ListActivity"
     * matches any class whose name ends that way. The walk also stops at the first activity whose
     * name ends with "MainActivity".
     */
    public void rollBackConversationFragment(String fragmentName) {
        if (getActivity() instanceof BaseUIActivity) {
           BaseUIActivity activity = (BaseUIActivity)getActivity();
           if (activity.isActivityLaunchMode()){
                AppActivityManager instance = AppActivityManager.getInstance();
                // Pops activities one at a time until the top one's class name ends with
                // fragmentName. If the top is a MainActivity it is not finished, and the loop
                // stops there.
                while (true){
                    // Re-reads the current activity on each pass, so every finishActivity call is
                    // followed by a check of the new top.
                    String currentActivity = instance.getCurrentActivity().getComponentName().getClassName();
                    if(currentActivity.endsWith(fragmentName)){
                        break;
                    }else {
                        // MainActivity 不需要 finish，直接跳出循环
                        if(!currentActivity.endsWith("MainActivity")){
                            instance.finishActivity();
                        } else {
                            break;
                        }
                    }
                }
           } else{
                // In fragment mode the host rolls back its own fragment stack by name.
                activity.rollBackAppointFragment(fragmentName);
            }
        }
    }

    public void rollBackAppointFragment(String fragmentSimpleName) {
        if (getActivity() instanceof BaseUIActivity) {
            ((BaseUIActivity)getActivity()).rollBackAppointFragment(fragmentSimpleName);
        }
    }

    /**
     * Fragment mode removes the right-pane fragment whose simple class name matches; a null
     * fragment falls back to a back press. Always returns false.
     */
    public boolean finish(Fragment fragment) {
        if (getActivity() instanceof BaseUIActivity) {
            BaseUIActivity activity = (BaseUIActivity)getActivity();
            if (activity.isActivityLaunchMode()) {
                activity.finish();
                activity.overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);   // 设置跳转动画
            } else if (fragment != null) {
                // Matches by simple name, so any fragment in that pane with the same class name is
                // the one targeted.
                activity.removeRightFragment(fragment.getClass().getSimpleName());
            } else {
                activity.onBackPressed();
            }
        }
        return false;
    }

    /**
     * Launch mode finishes the host. Otherwise the theme's isMainActivity decides between removing
     * the host's right fragment and finishing the host with the same animation.
     */
    public void closeRightFragment() {
        if (getActivity() instanceof BaseUIActivity) {
            BaseUIActivity activity = (BaseUIActivity)getActivity();
            if (activity.isActivityLaunchMode()) {
                activity.finish();
                activity.overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);   // 设置跳转动画
            } else if (themeUtils.isMainActivity()) {
                activity.removeRightFragment();
            } else {
                activity.finish();
                activity.overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
            }
        }
    }

    /**
     * A null argument is replaced by a new, unattached View so the utility always gets a view.
     */
    protected void hideKeyboard(View context) {
        if (context == null) {
            context = new View(getActivity());
        }
        KeyboardUtils.hideSoftInput(context);
    }

    protected void showKeyboard(View context) {
        if (context == null) {
            context = new View(getActivity());
        }
        KeyboardUtils.showSoftInput(context);
    }

    /**
     * Empty hook for subclasses to react to a double click.
     */
    public void doubleClick() {
    }

    private void handlePadCompat() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && isPadCompat) {
            if (getActivity() instanceof BaseUIActivity) {
            }
        }
    }

    public void setPadCompat(boolean padCompat) {
        isPadCompat = padCompat;
    }

    /**
     * Stored and returned as is by getFragmentInterface; null resets it to the default that
     * getFragmentInterface creates.
     */
    public void setFragmentInterface( AppFragmentInterfaceManager.IFragmentInterface fragmentInterface) {
        this.iFragmentInterface = fragmentInterface;
    }

    /**
     * Never returns null; the logging default is created once and cached for later calls.
     */
    public AppFragmentInterfaceManager.IFragmentInterface getFragmentInterface() {
        if (iFragmentInterface == null) {
            iFragmentInterface = new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle b) {
                    AppLog.d("onFragmentResult");
                }
            };
        }
        return iFragmentInterface;
    }

    /**
     * Dismisses only a dialog that is still tracked; the field itself is not cleared here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handlePadCompat();
        if (mProgressDialogManager != null)
            mProgressDialogManager.dismissProgressDialog();
    }

    /**
     * Hides all three overlays so that each show method leaves at most one of them visible.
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

    /**
     * Resets first, so an error or empty page on screen is replaced by the loading page.
     */
    public void showLoadingPage() {
        resetPage();
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only the loading overlay and leaves the error and empty overlays as they are.
     */
    public void hideLoadingPage() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shorthand for the full version with network diagnostics and re-enter both hidden.
     */
    public void showNetWorkErrorPage(boolean showErrorReason, boolean showLoadAgain, OnNetWorkErrorCallBack callBack) {
        showNetWorkErrorPage(showErrorReason, showLoadAgain, false, false, callBack);
    }

    /**
     * Resets the overlays, shows the error page with localized texts, styles the buttons and wires
     * each one to the callback. With a null callback the buttons still show, but clicking them
     * does nothing.
     */
    public void showNetWorkErrorPage(boolean showErrorReason, boolean showLoadAgain, boolean showNetworkDiagnostics,boolean showEnterAgain, OnNetWorkErrorCallBack callBack) {
        resetPage();
        if (mNetErrorLayout == null) {
            return;
        }
        mNetErrorLayout.setVisibility(View.VISIBLE);

        TextView tvErrorResult = mNetErrorLayout.findViewById(R.id.load_failed_reason);
        tvErrorResult.setText(LanguageUtil.getTextFromId("61517", "查看原因"));


        // Can be null; then the reason link and the buttons keep the colors from the layout.
        IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);

        TextView tvError = mNetErrorLayout.findViewById(R.id.load_failed_tip);
        tvError.setText(LanguageUtil.getTextFromId("61516", "网络或者服务器无响应"));
        // Lets a long reason text scroll inside its view instead of being clipped.
        tvErrorResult.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (tvErrorResult != null) {
            if (iGetBusinessKitService != null) {
                tvErrorResult.setTextColor(iGetBusinessKitService.getColorPrimary(getActivity()));
            }
            tvErrorResult.setVisibility(showErrorReason ? View.VISIBLE : View.GONE);
            tvErrorResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onClickWatchReason(tvErrorResult);
                    }
                }
            });
        }

        TextView btnLoadAgain = mNetErrorLayout.findViewById(R.id.load_again);
        TextView btnEnterAgain = mNetErrorLayout.findViewById(R.id.enter_again);
        TextView btnnetworkDiagnostics =  mNetErrorLayout.findViewById(R.id.network_diagnostics);


        btnLoadAgain.setText(LanguageUtil.getTextFromId("61518", "点击重试"));
        btnEnterAgain.setText(LanguageUtil.getTextFromId("83159", "重新输入"));
        btnnetworkDiagnostics.setText(LanguageUtil.getTextFromId("154444", "网络诊断"));

        renderBtn(btnLoadAgain, iGetBusinessKitService);
        renderBtn(btnEnterAgain, iGetBusinessKitService);
        renderBtn(btnnetworkDiagnostics, iGetBusinessKitService);

        // Visibility follows the flags each time, so calling this again with other flags updates
        // which buttons show.
        if (btnLoadAgain != null) {
            btnLoadAgain.setVisibility(showLoadAgain ? View.VISIBLE : View.GONE);
            btnLoadAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        // Only the retry button hides the error page before calling back; the
                        // other buttons leave it showing.
                        hideNetWorkErrorPage();
                        callBack.onClickLoadAgain();
                    }
                }
            });
        }
        if (btnEnterAgain != null) {
            btnEnterAgain.setVisibility(showEnterAgain ? View.VISIBLE : View.GONE);
            btnEnterAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onClickEnterAgain();
                    }
                }
            });
        }
        if (btnnetworkDiagnostics != null) {
            btnnetworkDiagnostics.setVisibility(showNetworkDiagnostics ? View.VISIBLE : View.GONE);
            btnnetworkDiagnostics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onClickNetworkDiagnostics();
                    }
                }
            });
        }


    }

    /**
     * 渲染按钮
     */
    private void renderBtn(TextView btn,IGetBusinessKitService iGetBusinessKitService){
        // Does nothing when the service is missing or its primary color is 0. Otherwise a light
        // theme gets white text and any other theme gets the top bar text color, on a background
        // built from the primary color.
        if (btn != null) {
            if (iGetBusinessKitService == null || iGetBusinessKitService.getColorPrimary(mContext) == 0) {
                return;
            }
            // The white color is taken from the activity's resources when one is attached, else
            // from the saved context; with neither, the text color is left as it is.
            if (iGetBusinessKitService.isLightTheme()) {
                if (getActivity() != null) {
                    btn.setTextColor(getActivity().getResources().getColor(R.color.white));
                } else if (mContext != null) {
                    btn.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            } else {
                btn.setTextColor(iGetBusinessKitService.getTopBarTextColor());
            }
            btn.setBackground(com.zalmevel.app.util.utils.Utils.getGradientDrawable(12, iGetBusinessKitService.getColorPrimary(mContext)));
        }
    }

    /**
     * Hides only the error overlay; it does not reset the others.
     */
    public void hideNetWorkErrorPage() {
        if (mNetErrorLayout != null) {
            mNetErrorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the default empty-data icon and the localized "no data" text.
     */
    public void showEmptyPage() {
        showEmptyPage(R.drawable.wv_empty_data, LanguageUtil.getTextFromId(mContext,"41756", "暂无数据"));
    }
    /**
     * Resets the other overlays and then shows the empty page.
     */
    public void showEmptyPage(int iconId, String descStr) {
        resetPage();
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
        // An iconId of 0 hides the icon instead of clearing it.
        if (mEmptyIcon != null && iconId != 0) {
            mEmptyIcon.setVisibility(View.VISIBLE);
            mEmptyIcon.setImageResource(iconId);
        } else if (mEmptyIcon != null) {
            mEmptyIcon.setVisibility(View.GONE);
        }
        // A null or empty description hides the text view instead of showing a blank line.
        if (mEmptyDesc != null && !TextUtils.isEmpty(descStr)) {
            mEmptyDesc.setVisibility(View.VISIBLE);
            mEmptyDesc.setText(descStr);
        } else if (mEmptyDesc != null) {
            mEmptyDesc.setVisibility(View.GONE);
        }
    }

    public void hideEmptyPage() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The no-argument and single-argument forms pass an empty text and a delay of 0 to the full
     * version.
     */
    public void showDelayProgressDialog() {
        showDelayProgressDialog("", 0);
    }

    public void showDelayProgressDialog(String text) {
        showDelayProgressDialog(text, 0);
    }

    public void showDelayProgressDialog(int delayTime) {
        showDelayProgressDialog("", delayTime);
    }

    /**
     * Reuses a tracked manager when there is one; otherwise a new one is built on the current
     * activity.
     */
    public void showDelayProgressDialog(String text, int delayTime) {
        if (mProgressDialogManager == null) {
            mProgressDialogManager = new ProgressDialogManager(getActivity());
        }
        mProgressDialogManager.showProgressDialog(text,delayTime);
    }

    /**
     * Shows at once with a delay of 0, through the same lazily created manager.
     */
    public void showProgressDialogImmediately(String text) {
        if (mProgressDialogManager == null) {
            mProgressDialogManager = new ProgressDialogManager(getActivity());
        }
        mProgressDialogManager.showProgressDialogImmediately(text,0);
    }

    /**
     * Clears the field so the next show call builds a new manager.
     */
    public void dismissDelayProgressDialog() {
        if (mProgressDialogManager != null) {
            mProgressDialogManager.dismissProgressDialog();
            mProgressDialogManager = null;
        }
    }

    /**
     * Dismisses after the given delay and drops the manager reference right away, so a show call
     * made in between creates a second manager.
     */
    public void dismissProgressDialog(int delay) {
        if (mProgressDialogManager != null) {
            mProgressDialogManager.dismissDelayProgressDialog(delay);
            mProgressDialogManager = null;
        }
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public boolean isRightShow() {
        return isRightShow;
    }

    public void setRightShow(boolean rightShow) {
        isRightShow = rightShow;
    }

    /**
     * Nulls are ignored. The list is static, so a registered listener stays referenced for the
     * life of the process until it is removed.
     */
    public static void registerLifeCycleListener(LifeCycleListener l) {
        if (l != null)
            lifecycleListeners.add(l);
    }

    public static void removeLifeCycleListener(LifeCycleListener l) {
        if (l != null)
            lifecycleListeners.remove(l);
    }

    /**
     * Each method matches one button or link on the network-error page; onClickLoadAgain fires
     * only after the page has been hidden.
     */
    public static interface OnNetWorkErrorCallBack {
        void onClickLoadAgain();

        void onClickWatchReason(TextView tv);

        void onClickEnterAgain();

        void onClickNetworkDiagnostics();
    }

    /**
     * 左侧未读数
     */
    public String showLeftBackUnreadView(int unReadNum) {
        // Builds only the badge text and does not touch any view. For example, 5 gives "(5)", 120
        // gives "(99+)", and 0 or a negative number gives an empty string.
        String numStr = null;
        if (unReadNum > 0 && unReadNum <= 99) {
            numStr = unReadNum + "";
        } else if (unReadNum > 99) {
            numStr = "99+";
        }

        // Parentheses are added only when there is a count, so a zero count returns "" rather than
        // "()".
        StringBuilder badgeText = new StringBuilder();
        if (!TextUtils.isEmpty(numStr)) {
            badgeText.append("(").append(numStr).append(")");
        } else {
            badgeText.append("");
        }
        return badgeText.toString();
    }

    /**
     * 根据topbar左右两侧的宽度限制title的最大宽度
     */
    public void handleTopBarTitleCenter() {
        // Sets the title's maximum width so its space is the same on both sides of the bar and the
        // title stays centered.
        try {
            // Posting defers the work until after the current message, so the side views have been
            // laid out and getWidth returns real sizes. Handler() binds to the calling thread's
            // Looper, so this must be called on a thread that has one.
            new Handler().post(()->{
                int minTopBarSideWidth = 500;
                int maxScreenLength = 1080;
                int minPaddingLength = 400;

                int width = 1080;
                IBaseKitService baseKitService = EmobileServiceLoader.load(IBaseKitService.class);
                if (baseKitService != null) {
                    width = baseKitService.getScreenWidth(mContext);
                }
                // Screens narrower than 1080px get 100px more padding; for example 720px wide
                // gives 500, while 1080px gives 400.
                int padding = minPaddingLength;
                if (width < maxScreenLength) {
                    padding = minPaddingLength + 100;
                }
                int maxTopBarSideWidth = 0;
                int leftWidth = 0;
                int rightWidth = 0;
                // Only VISIBLE children add to a side's width, so hidden icons do not reduce the
                // title space.
                if (getTopBar() != null) {
                    if (getTopBar().getLeftView() instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) getTopBar().getLeftView();
                        int childCount = viewGroup.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = viewGroup.getChildAt(i);
                            // GONE的就不管了
                            if (child != null && child.getVisibility() == View.VISIBLE) {
                                leftWidth = leftWidth + child.getWidth();
                            }
                        }
                    }
                    if (getTopBar().getRightView() instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) getTopBar().getRightView();
                        int childCount = viewGroup.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View child = viewGroup.getChildAt(i);
                            // GONE的就不管了
                            if (child != null && child.getVisibility() == View.VISIBLE) {
                                rightWidth = rightWidth + child.getWidth();
                            }
                        }
                    }
                    // The wider side is counted twice so the title has the same space on both
                    // sides and stays centered.
                    maxTopBarSideWidth = Math.max(leftWidth, rightWidth);
                    // Example: width 1440, left 100, right 120 and padding 400 give 1440 - 240 -
                    // 400 = 800. With width 1080 and a right side of 300 the result is 80, which
                    // is raised to the 500 minimum.
                    int calWidth = width - maxTopBarSideWidth * 2 - padding;
                    if (calWidth < minTopBarSideWidth) {
                        calWidth = minTopBarSideWidth;
                    }
                    // Only the maximum is set, so a short title keeps its natural width.
                    getTopBar().getTopBarHelper().getTitleView().setMaxWidth(calWidth);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
