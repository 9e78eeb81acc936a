/*
 * Lists the seven per-activity lifecycle events, each taking the activity concerned. Implementers
 * must provide all seven unless they extend AppActivityLifecycleCallback.
 */
package com.zalmevel.app.util.activitymanager.callbacks;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lifecycle events of every screen, as forwarded by AppActivityManager.
 */
public interface IActivityLifecycle {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    /**
     * outState is the bundle being written for the activity, so values put here belong to that
     * save.
     */
    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
