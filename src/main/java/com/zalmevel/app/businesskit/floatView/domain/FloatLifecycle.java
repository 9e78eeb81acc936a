/*
 * Turns activity resumes, the app moving to the background and Home presses into show, hide and
 * back-to-desktop calls on a LifecycleListener. The constructor registers an activity lifecycle
 * callback and an app status listener with AppActivityManager, and registers itself as a receiver
 * for ACTION_CLOSE_SYSTEM_DIALOGS. needShow decides on each resume whether the float is visible,
 * using the activity classes, showFlag and the float type. The static counters num and
 * sInstanceCount are shared by all instances and gate a one-shot static ResumedListener.
 */
package com.zalmevel.app.businesskit.floatView.domain;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalmevel.app.businesskit.floatView.listener.LifecycleListener;
import com.zalmevel.app.businesskit.floatView.listener.ResumedListener;
import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.activitymanager.callbacks.AppActivityLifecycleCallback;

/**
 * 页面浮层生命周期
 */
public class FloatLifecycle extends BroadcastReceiver {
    // 页面浮层key
    public static final String FLOAT_TYPE_PAGE = "FLOAT_TYPE_PAGE";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    /**
     * Counts down resume callbacks until the one-shot listener fires. For example, with two
     * instances num is 2: on a resume the first callback makes it 1 and the second makes it 0,
     * which fires the listener, clears it and resets num to 2.
     */
    private static int num = 0;
    /**
     * This is only incremented in the shown code, so the reset value of num grows with every
     * constructed instance.
     */
    private static int sInstanceCount = 0;
    private static ResumedListener sResumedListener;

    /**
     * When true, the float shows only on the listed activities. When false, it hides on them and
     * shows everywhere else.
     */
    private boolean showFlag;
    private Class[] activities;
    private String floatType;
    private LifecycleListener mLifecycleListener;

    /**
     * With a null context the method returns before any field, counter or registration is set.
     */
    FloatLifecycle(Context applicationContext, boolean showFlag, Class[] activities,
                   LifecycleListener lifecycleListener) {
        if (applicationContext == null) {
            return;
        }
        this.showFlag = showFlag;
        this.activities = activities;
        num = (num + 1);
        sInstanceCount++;
        this.mLifecycleListener = lifecycleListener;
        // 注册 activity 状态监听，实现浮层隐藏与显示
        AppActivityManager.getInstance().registerActivityLifecycle(new AppActivityLifecycleCallback() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (sResumedListener != null) {
                    num--;
                    if (num == 0) {
                        sResumedListener.onResumed();
                        // Clearing the listener makes it fire once, and num is restored so a
                        // listener set later counts a full round again.
                        sResumedListener = null;
                        num = sInstanceCount;
                    }
                }
                if (mLifecycleListener != null) {
                    if (needShow(activity)) {
                        mLifecycleListener.onShow();
                    } else {
                        mLifecycleListener.onHide();
                    }
                }
            }
        });
        // 注册 app 状态监听，app 退到后台时通知
        AppActivityManager.getInstance().registerAppStatusListener(new AppActivityManager.AppStatusListener() {
            @Override
            public void onAppMoveToBack(Activity activity) {
                // app 从前台回到后台的监听
                if (mLifecycleListener != null) {
                    mLifecycleListener.onBackToDesktop();
                }
            }

            @Override
            public void onAppEnterFromBack(Activity activity) {
            }
        });

        // 监听 home 的点击
        applicationContext.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public static void setResumedListener(ResumedListener resumedListener) {
        sResumedListener = resumedListener;
    }

    /**
     * With no class list, the float is always shown. A page-type float that the manager marks as
     * hidden is never shown. Otherwise the first matching class returns showFlag and no match
     * returns its opposite, so with showFlag true a listed activity gives true and any other gives
     * false. Null entries are skipped.
     */
    private boolean needShow(Activity activity) {
        if (activities == null) {
            return true;
        }
        if (FLOAT_TYPE_PAGE.equals(floatType) && PageFloatManage.getInstance().isHideFloatView()) {
            return false;
        }
        for (Class clazz : activities) {
            if (clazz == null) {
                continue;
            }
            if (clazz.isInstance(activity)) {
                return showFlag;
            }
        }
        return !showFlag;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Only the reason value for the Home key triggers back-to-desktop, and other
            // system-dialog closes are ignored.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                // 短按Home键
                if (mLifecycleListener != null) {
                    mLifecycleListener.onBackToDesktop();
                }
            }
        }
    }


    /**
     * Until this is called floatType is null, so the page-type hide check in needShow never
     * applies.
     */
    public void setFloatType(String floatType) {
        this.floatType = floatType;
    }
}
