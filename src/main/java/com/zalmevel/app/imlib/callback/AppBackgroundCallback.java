package com.zalmevel.app.imlib.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity lifecycle callbacks that tell when the app as a whole goes to the background (no
 * Activity started) or comes back to the foreground (the first one started again).
 */
public class AppBackgroundCallback implements Application.ActivityLifecycleCallbacks {
    private int started;

    /** Called when the app comes to the foreground (true) or goes to the background (false). */
    public void onAppBackgroundChanged(boolean inForeground) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            onAppBackgroundChanged(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            onAppBackgroundChanged(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
