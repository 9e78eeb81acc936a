/*
 * Wraps one Handler bound to the main Looper, so posted Runnables run on the main thread whichever
 * thread posts them.
 */
package com.zalmevel.app.imlib.utils;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the main thread. */
public final class MainHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void postDelay(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static boolean isMainThread() {
        // True only when the calling thread's Looper is the main Looper; a thread without a Looper
        // gets false.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
