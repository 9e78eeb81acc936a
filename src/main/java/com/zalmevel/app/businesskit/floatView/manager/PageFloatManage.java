/*
 * Keeps one app-wide floating window in step with a list of saved floating-page entries. init must
 * run first: it stores the application context and looks up the web-view activity class name
 * through the service loader. It then loads the cached list and creates the window, asking for
 * overlay permission first only when saved entries exist. It also registers lifecycle callbacks
 * that note a web-view activity opened with float data and the latest resumed activity. Add,
 * remove and clear change the list, write it back through FloatViewUtil and pass the new size to
 * the registered change listener.
 */
package com.zalmevel.app.businesskit.floatView.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevel.app.businesskit.floatView.activity.FloatListActivity;
import com.zalmevel.app.businesskit.floatView.activity.FloatPermissionActivity;
import com.zalmevel.app.businesskit.floatView.listener.PermissionListener;
import com.zalmevel.app.businesskit.floatView.util.FloatViewUtil;
import com.zalmevel.app.businesskit.floatView.view.PageFloatWindow;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.activitymanager.callbacks.AppActivityLifecycleCallback;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IWebViewService;
import com.zalmevel.app.util.domain.FloatData;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.DataHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 悬浮窗 manager
 */
public class PageFloatManage {

    /**
     * Eager singleton: every caller shares the list, window and activity fields held below.
     */
    private static final PageFloatManage INSTANCE = new PageFloatManage();

    private Context applicationContext;

    private PageFloatWindow pageFloatWindow;

    /**
     * In-memory copy of the persisted entries; the size cap is checked only when adding, not when
     * the list is loaded from cache.
     */
    private List<FloatData> floatDataList;

    // WebView Activity上次运行的悬浮窗Activity
    private Activity floatActivity;

    // 悬浮窗的FloatData
    private FloatData floatData;

    // 当前活动Activity
    private Activity currentResumeActivity;

    // WebView Activity
    private String webViewActivityName;

    /**
     * With 5 entries already in the list, a sixth add shows a toast and leaves the list and cache
     * unchanged.
     */
    private static final int FLOAT_LIST_UPPER_LIMIT = 5;

    private PageFloatManage() {
    }

    public static PageFloatManage getInstance() {
        return INSTANCE;
    }

    /**
     * init() 方法
     *
     * @param applicationContext context
     */
    public void init(Context applicationContext) {
        // With a null context nothing is set, so later addFloatDataList calls return at once.
        if (applicationContext == null) {
            return;
        }

        this.applicationContext = applicationContext;

        // This must run before the lifecycle callbacks fire, because isWebViewActivity compares
        // class names against the name fetched here; if the service is not found the name stays
        // null and no activity matches.
        obtainWebViewActivityInstance();

        floatDataList = FloatViewUtil.getPageFloatList(applicationContext);
        if (floatDataList == null) {
            floatDataList = new ArrayList<>();
        }
        // Restored entries need the window drawn over other apps, so permission is asked first;
        // with no entries the window is created without asking.
        if (!floatDataList.isEmpty()) {
            FloatPermissionActivity.request(applicationContext, new PermissionListener() {
                @Override
                public void onSuccess() {
                    initPageFloatWindow();
                }

                @Override
                public void onFail() {
                    AppToast.info(LanguageUtil.getTextFromId("67227", "请先打开悬浮窗权限"));
                }
            });
        } else {
            initPageFloatWindow();
        }

        AppActivityManager.getInstance().registerActivityLifecycle(new AppActivityLifecycleCallback() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // floatActivity is set only when the intent carries float data, so
                // closeLastFloatActivity finishes only a web-view page that was opened for an
                // entry.
                if (isWebViewActivity(activity) && activity.getIntent() != null) {
                    floatData = activity.getIntent().getParcelableExtra("EXTRA_FLOAT_DATA");
                    if (floatData != null) {
                        floatActivity = activity;
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                currentResumeActivity = activity;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                if (isWebViewActivity(activity)) {
                    floatData = null;
                }
            }

        });

    }

    /**
     * Runs from init, or lazily from a successful add when no window exists yet; it fetches the
     * window singleton, initialises it with the application context and binds its click view to
     * open the list screen.
     */
    private void initPageFloatWindow() {
        pageFloatWindow = PageFloatWindow.getInstance();
        pageFloatWindow.init(applicationContext);
        if (pageFloatWindow.getClickView() != null) {
            RxBindingUtils.setViewClicks(
                    pageFloatWindow.getClickView(),
                    o -> {
                        // Clicks are ignored while DataHelper reports the finger view as showing.
                        if (isClickEnable()) {
                            FloatListActivity.launch(applicationContext);
                        }
                    }
            );
        }
        // Reports the restored count, so a listener registered before init or before permission
        // was granted still learns the starting size.
        if (floatDataChangeListener != null && floatDataList != null) {
            floatDataChangeListener.onFloatDataChanged(floatDataList.size());
        }
    }

    private boolean isClickEnable() {
        return !(DataHelper.getHelper().isFingerShowing());
    }

    /**
     * 获取webView的ActivityName
     */
    private void obtainWebViewActivityInstance() {
        IWebViewService webViewService = (IWebViewService) EmobileServiceLoader.load(IWebViewService.class);
        if (webViewService != null) {
            webViewActivityName = webViewService.obtainWebViewActivityName();
        }
    }

    /**
     * 悬浮窗数据 添加
     *
     * @param floatData f
     */
    public void addFloatDataList(FloatData floatData) {
        // Without a prior successful init, the entry is silently dropped.
        if (this.applicationContext == null) {
            return;
        }

        if (floatDataList == null) {
            floatDataList = new ArrayList<>();
        }

        // Permission is asked on every add, and the entry is stored only inside the success
        // callback; on failure the list is untouched.
        FloatPermissionActivity.request(this.applicationContext, new PermissionListener() {
            @Override
            public void onSuccess() {

                if (pageFloatWindow == null) {
                    initPageFloatWindow();
                }

                if (floatDataList.size() >= FLOAT_LIST_UPPER_LIMIT) {
                    AppToast.info(LanguageUtil.getTextFromId("73267", "最多只能添加5个浮窗"));
                } else {
                    floatDataList.add(floatData);
                    FloatViewUtil.savePageFloatList(floatDataList);
                    // The list is non-empty at this point, so the window is shown.
                    dealPageFloatWindowVisible();
                    if (floatDataChangeListener != null) {
                        floatDataChangeListener.onFloatDataChanged(floatDataList.size());
                    }
                }
            }

            @Override
            public void onFail() {
                AppToast.info(LanguageUtil.getTextFromId("67227", "请先打开悬浮窗权限"));
            }
        });

    }

    /**
     * 悬浮窗数据源 移除
     *
     * @param floatData f
     */
    public void removeFloatDataList(FloatData floatData) {
        // Removes every entry whose non-null id equals the given id, so duplicates all go; an
        // argument with a null id matches nothing, since equals(null) returns false.
        if (floatDataList != null && floatData != null) {
            for (Iterator<FloatData> it = floatDataList.iterator(); it.hasNext(); ) {
                FloatData data = it.next();
                if (data != null && data.getId() != null && data.getId().equals(floatData.getId())) {
                    it.remove();
                }
            }
            // The list is saved and the listener notified even when no entry matched.
            FloatViewUtil.savePageFloatList(floatDataList);
            if (floatDataChangeListener != null) {
                floatDataChangeListener.onFloatDataChanged(floatDataList.size());
            }
        }
    }

    /**
     * 悬浮窗数据源 清空
     */
    public void clearFloatDataList() {
        if (floatDataList != null) {
            floatDataList.clear();
        }
        // When the list is null, savePageFloatList writes an empty JSON array instead.
        FloatViewUtil.savePageFloatList(floatDataList);
        if (floatDataChangeListener != null && floatDataList != null) {
            floatDataChangeListener.onFloatDataChanged(floatDataList.size());
        }
    }

    /**
     * 接口数据数据源变化，处理按钮显隐
     */
    public void dealPageFloatWindowVisible() {
        // Does nothing until a window exists, such as before permission has been granted.
        if (pageFloatWindow == null) {
            return;
        }
        if (floatDataList != null && floatDataList.size() > 0) {
            pageFloatWindow.show();
        } else {
            pageFloatWindow.hide();
        }
    }

    /**
     * 当前是否有悬浮窗
     *
     * @return r
     */
    private boolean isFloatDataListEmpty() {
        // A null list and an empty list both count as no entries.
        return floatDataList == null || floatDataList.size() == 0;
    }

    /**
     * 悬浮窗显隐控制
     * 处理逻辑等同于isFloatDataListEmpty()
     *
     * @return r
     */
    public boolean isHideFloatView() {
        return isFloatDataListEmpty();
    }

    /**
     * 根据name 判断是否WebView Activity
     *
     * @param activity a
     * @return r
     */
    private boolean isWebViewActivity(Activity activity) {

        if (activity == null || activity.getComponentName() == null) {
            return false;
        }
        if (activity.getComponentName().getClassName() == null) {
            return false;
        }
        if (TextUtils.isEmpty(webViewActivityName)) {
            return false;
        }
        // A substring match, so any class whose name contains the configured name is treated as
        // the web-view activity.
        return activity.getComponentName().getClassName().contains(webViewActivityName);
    }

    /**
     * 关闭上次的悬浮Activity
     */
    public void closeLastFloatActivity() {
        // Finishes the page once and drops the reference, so a second call does nothing.
        if (floatActivity != null) {
            floatActivity.finish();
            floatActivity = null;
        }
    }

    /**
     * 打开悬浮窗
     *
     * @param data d
     */
    public void startWebViewActivity(FloatData data) {
        if (data == null) {
            return;
        }
        // Opens from whichever activity AppActivityManager reports as current, passing the entry's
        // URL and the entry itself.
        AppLandModeManager.getInstance()
                .startWebViewContainerFragmentWithFloatData(
                        AppActivityManager.getInstance().getCurrentActivity(),
                        data.getUrl(),
                        data
                );
    }

    public IFloatDataChangeListener floatDataChangeListener;

    public interface IFloatDataChangeListener {
        void onFloatDataChanged(int floatSize);
    }

    /**
     * Only one listener is kept; each call replaces the previous one, and passing null stops
     * notifications.
     */
    public void registerFloatDataChange(IFloatDataChangeListener listener) {
        this.floatDataChangeListener = listener;
    }
}
