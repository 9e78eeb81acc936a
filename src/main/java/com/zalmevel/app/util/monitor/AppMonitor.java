/*
 * Holds one process-wide monitor. Once init registers callbacks on the Application, it logs each
 * system trim-memory request with the current heap use, logs low-memory alerts, and keeps the last
 * trim level for getLastTrimLevel. Init is synchronized and guarded by a flag, so repeated calls
 * register only once.
 */
package com.zalmevel.app.util.monitor;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.zalmevel.app.util.log.AppLog;

/**
 * Watches the app's memory state and logs when the system asks it to trim memory.
 */
public class AppMonitor {

    private static final AppMonitor INSTANCE = new AppMonitor();
    private boolean inited;
    /**
     * Zero until the first onTrimMemory call; it is written on the callback thread and read
     * without locking.
     */
    private int lastTrimLevel;

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (inited) return;
        inited = true;
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                lastTrimLevel = level;
                Runtime rt = Runtime.getRuntime();
                // Used heap is total minus free, in KB: for example, 64 MB total with 16 MB free
                // logs 49152 KB used.
                AppLog.i("AppMonitor", "trim memory level " + level + ", used "
                        + (rt.totalMemory() - rt.freeMemory()) / 1024 + " KB of " + rt.maxMemory() / 1024 + " KB");
            }

            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {
                AppLog.e("AppMonitor", "low memory");
            }
        });
    }

    public int getLastTrimLevel() {
        return lastTrimLevel;
    }
}
