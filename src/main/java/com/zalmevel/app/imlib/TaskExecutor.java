/*
 * Holds one lazily created, process-wide thread pool, reached through a holder-class singleton.
 * postTask runs a Runnable on it, logging any RuntimeException before rethrowing it. Every submit
 * logs the pool size, active count and queue size.
 */
package com.zalmevel.app.imlib;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public static final String TAG = "TaskExecutor";

    /**
     * Because the LinkedBlockingQueue is unbounded, tasks beyond the 8 busy core threads wait in
     * the queue instead of starting extra threads up to the maximum of 128.
     */
    private ExecutorService mCachedThreadPool =
            new ThreadPoolExecutor(
                    8,
                    128,
                    60L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadPoolExecutor.CallerRunsPolicy()) {

                @Override
                public Future<?> submit(Runnable task) {
                    Log.v(
                            TAG,
                            "pool size: " + getPoolSize() + ", active count: " + getActiveCount() + ", queue size: "
                            + getQueue().size());
                    return super.submit(task);
                }
            };

    private static class SingletonHolder {
        private static TaskExecutor sInstance = new TaskExecutor();
    }

    private TaskExecutor() {}

    public static ExecutorService getExecutor() {
        return SingletonHolder.sInstance.mCachedThreadPool;
    }

    public static void postTask(final Runnable runnable) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "task failed", e);
                    throw e;
                }
            }
        });
    }
}
