/*
 * Singleton that finds slow main-thread messages by installing a Printer as the main Looper's
 * message logger. The Looper prints a line before and after dispatching each message, and the
 * Printer times the gap, then counts and logs each gap over BLOCK_THRESHOLD_MS. Only the block
 * type is handled. monitor(false, type) sets the logger to null, which clears whatever logger the
 * main Looper had.
 */
package com.zalmevel.app.util.performance;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import com.zalmevel.app.util.log.AppLog;

/**
 * Performance monitors. "MONITOR_TYPE_BLOCK" watches the main thread: each message that takes
 * longer than the block threshold is logged with its duration.
 */
public class AppPerformanceKit {

    public static final String MONITOR_TYPE_BLOCK = "MONITOR_TYPE_BLOCK";
    /** A main-thread message slower than this (ms) counts as a block. */
    public static long BLOCK_THRESHOLD_MS = 500;

    private static final AppPerformanceKit INSTANCE = new AppPerformanceKit();
    private Application application;
    private int blockCount;

    public static AppPerformanceKit getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void monitor(boolean enable, String type) {
        if (!MONITOR_TYPE_BLOCK.equals(type)) return;
        if (!enable) {
            Looper.getMainLooper().setMessageLogging(null);
            return;
        }
        Looper.getMainLooper().setMessageLogging(new Printer() {
            // Zero until the first dispatch line, so a finish line that arrives before any
            // dispatch line is ignored.
            private long start;

            @Override
            public void println(String x) {
                if (x.startsWith(">>>>> Dispatching")) {
                    start = SystemClock.uptimeMillis();
                } else if (x.startsWith("<<<<< Finished") && start > 0) {
                    // Example: dispatch at 1000 ms and finish at 1700 ms give a cost of 700, which
                    // is above the 500 default, so it is counted and logged.
                    long cost = SystemClock.uptimeMillis() - start;
                    if (cost > BLOCK_THRESHOLD_MS) {
                        blockCount++;
                        AppLog.e("AppPerformanceKit", "main thread blocked " + cost + " ms: " + x);
                    }
                }
            }
        });
    }

    public int getBlockCount() {
        return blockCount;
    }
}
