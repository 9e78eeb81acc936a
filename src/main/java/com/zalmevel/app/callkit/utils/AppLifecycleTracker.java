/*
 * Keeps process-wide static activity state from the lifecycle callbacks received by the single
 * INSTANCE once it is registered on the Application. A counter of started activities tells
 * foreground from background: the first start after zero reports onAppReturnFromBack, and the stop
 * that brings it back to zero reports onAppMoveToBack. Resumes update the top activity and report
 * a change. Registering a listener replaces any earlier one.
 */
package com.zalmevel.app.callkit.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities (registered on the Application by CallService.init): the stack of
 * live activities, the top one, and whether the app went to the background. One listener (the
 * running call) hears of it, to show or hide the call's floating window.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public interface ActivityStackListener {
        void onAppMoveToBack();

        void onAppReturnFromBack();

        void onTopActivityChanged(Activity topActivity);
    }

    private static final AppLifecycleTracker INSTANCE = new AppLifecycleTracker();
    /**
     * Live activities in creation order; the last one becomes top when the current top is
     * destroyed.
     */
    private static final List<Activity> sActivities = new ArrayList<>();
    private static Activity sTopActivity;
    private static ActivityStackListener sListener;
    /**
     * Number of activities started and not yet stopped; above zero means the app is in the
     * foreground.
     */
    private static int sStarted;

    public static AppLifecycleTracker getInstance() {
        return INSTANCE;
    }

    public static Activity getTopActivity() {
        return sTopActivity;
    }

    public static List<Activity> getActivityList() {
        // Returns a copy, so callers can iterate while activities are being created or destroyed.
        return new ArrayList<>(sActivities);
    }

    public static void registerOnTopActivityChangedListener(ActivityStackListener listener) {
        sListener = listener;
    }

    public static boolean isForeground() {
        return sStarted > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sStarted++;
        // Only the step from 0 to 1 reports. When moving between activities, Android starts the
        // new one before stopping the old one, so the count stays above zero.
        if (sStarted == 1 && sListener != null) {
            sListener.onAppReturnFromBack();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming the activity that is already on top, such as returning from the background to
        // the same screen, does not notify again.
        if (sTopActivity != activity) {
            sTopActivity = activity;
            if (sListener != null) {
                sListener.onTopActivityChanged(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at 0, so a stop without a counted start cannot push the counter negative.
        sStarted = Math.max(0, sStarted - 1);
        if (sStarted == 0 && sListener != null) {
            sListener.onAppMoveToBack();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        sActivities.remove(activity);
        if (sTopActivity == activity) {
            // Falls back to the most recently created remaining activity, or null when none is
            // left; the listener is not told here and hears only of the next resume.
            sTopActivity = sActivities.isEmpty() ? null : sActivities.get(sActivities.size() - 1);
        }
    }
}
