/*
 * Lazily created singleton holding three executors for the app's lifetime: one thread that runs
 * disk tasks one at a time in submission order, a fixed pool of three threads for network tasks,
 * and an executor that posts onto the main thread.
 */
package com.zalmevel.app.util.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared executors: one thread for disk work, a pool for network work, and the main thread.
 */
public class AppExecutors {

    private static volatile AppExecutors instance;

    private final ExecutorService diskIO = Executors.newSingleThreadExecutor();
    private final ExecutorService networkIO = Executors.newFixedThreadPool(3);
    private final Executor mainThread = new MainThreadExecutor();

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                // Double-checked locking; the volatile field lets other threads see a fully built
                // instance.
                if (instance == null) instance = new AppExecutors();
            }
        }
        return instance;
    }

    public ExecutorService diskIO() {
        return diskIO;
    }

    public ExecutorService networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread;
    }

    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // Always posts, even from the main thread, so the command runs on a later loop turn
            // rather than inline.
            handler.post(command);
        }
    }
}
