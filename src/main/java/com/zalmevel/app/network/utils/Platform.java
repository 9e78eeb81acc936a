/*
 * Decides once, when the class loads, where callbacks run: on Android an executor that posts to
 * the main looper, anywhere else a cached thread pool. get always returns that single instance,
 * and execute hands work to whichever executor defaultCallbackExecutor returns.
 */
package com.zalmevel.app.network.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Where callbacks are delivered: the main thread on Android, a thread pool elsewhere.
 */
public class Platform {
    /**
     * Static and final, so detection runs only once, the first time the class is used.
     */
    private static final Platform PLATFORM = findPlatform();

    public static Platform get() {
        return PLATFORM;
    }

    private static Platform findPlatform() {
        try {
            // Only a loadable Build class with a non-zero SDK_INT counts as Android; any Throwable
            // during the check, such as a missing class, leads to the plain pool.
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT != 0) {
                return new Android();
            }
        } catch (Throwable ignored) {
        }
        return new Platform();
    }

    /**
     * Android instances also create this field through inheritance, but their
     * defaultCallbackExecutor returns main instead.
     */
    private final Executor pool = Executors.newCachedThreadPool();

    public Executor defaultCallbackExecutor() {
        return pool;
    }

    public void execute(Runnable runnable) {
        defaultCallbackExecutor().execute(runnable);
    }

    static class Android extends Platform {
        private final Executor main = new MainThreadExecutor();

        @Override
        public Executor defaultCallbackExecutor() {
            return main;
        }

        static class MainThreadExecutor implements Executor {
            private final Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void execute(Runnable r) {
                // post queues the runnable on the main thread even when it is called from the main
                // thread, so the runnable never runs inline.
                handler.post(r);
            }
        }
    }
}
