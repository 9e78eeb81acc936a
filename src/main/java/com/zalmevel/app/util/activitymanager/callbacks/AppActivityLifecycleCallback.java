/*
 * Implements every IActivityLifecycle event as a no-op, so a subclass only overrides the events it
 * reacts to. The subclass can then be passed wherever an IActivityLifecycle is expected.
 */
package com.zalmevel.app.util.activitymanager.callbacks;

import android.app.Activity;
import android.os.Bundle;

/**
 * IActivityLifecycle with empty methods; override the events you need.
 */
public class AppActivityLifecycleCallback implements IActivityLifecycle {
    /**
     * Inherited empty bodies do nothing, so an event a subclass leaves alone is simply dropped.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
