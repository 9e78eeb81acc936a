/*
 * A single shared instance registers a ContentObserver on the external image collection while
 * listening is on. Each change queries the newest image by date added, and if its path contains a
 * screenshot keyword, passes that path to a snapshot of the registered listeners.
 * startListen(false) unregisters the observer and clears it, so a later startListen(true) can
 * register again. Errors during registration or querying are only logged.
 */
package com.zalmevel.app.businesskit.util;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.util.log.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Watches the media store for new screenshots while the app is in the foreground and tells the
 * registered listeners.
 */
public class ScreenShotListenUtil {

    private static final String TAG = "ScreenShotListenUtil";
    /**
     * These are matched as substrings of the lower-cased full path, so a keyword in a folder name
     * matches as well as one in the file name.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏"};

    public interface OnScreenShotListener {
        void onShot(String path);
    }

    private static volatile ScreenShotListenUtil sInstance;

    private final List<OnScreenShotListener> listeners = new ArrayList<>();
    private ContentObserver observer;

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static ScreenShotListenUtil getDefault() {
        if (sInstance == null) {
            synchronized (ScreenShotListenUtil.class) {
                if (sInstance == null) {
                    sInstance = new ScreenShotListenUtil();
                }
            }
        }
        return sInstance;
    }

    public void addListener(OnScreenShotListener listener) {
        // Duplicates are ignored, so each listener is told once per detected screenshot.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnScreenShotListener listener) {
        listeners.remove(listener);
    }

    /** Starts watching when the app is in front, stops when it goes to the back. */
    public synchronized void startListen(boolean start) {
        try {
            if (start) {
                // A second start while already listening is a no-op, which avoids registering
                // twice and notifying twice.
                if (observer != null) {
                    return;
                }
                // The handler on the main looper makes onChange, and therefore every onShot call,
                // run on the main thread.
                observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        handleChange(uri);
                    }
                };
                // Passing true also delivers changes on individual item URIs below the collection,
                // which is why handleChange queries the URI it receives.
                BaseApplication.getInstance().getContentResolver().registerContentObserver(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            } else if (observer != null) {
                BaseApplication.getInstance().getContentResolver().unregisterContentObserver(observer);
                observer = null;
            }
        } catch (Exception e) {
            AppLog.e(TAG, "startListen: " + e.getMessage());
        }
    }

    private void handleChange(Uri uri) {
        Cursor cursor = null;
        try {
            // The changed URI is queried when one is given, and the whole collection otherwise.
            // Sorting by date added descending puts the newest image first, and only that first
            // row is examined.
            cursor = BaseApplication.getInstance().getContentResolver().query(
                    uri != null ? uri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns.DATA}, null, null,
                    MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            if (path == null) {
                return;
            }
            String lower = path.toLowerCase(Locale.ROOT);
            for (String key : KEYWORDS) {
                if (lower.contains(key)) {
                    AppLog.i(TAG, "screenshot: " + path);
                    // Iterating over a copy lets a listener remove itself inside onShot without
                    // breaking the loop.
                    for (OnScreenShotListener l : new ArrayList<>(listeners)) {
                        l.onShot(path);
                    }
                    // Returning after the first matching keyword keeps a path that contains
                    // several keywords from notifying listeners more than once.
                    return;
                }
            }
        } catch (Exception e) {
            AppLog.e(TAG, "handleChange: " + e.getMessage());
        } finally {
            // The cursor is closed on every path, including the early returns and exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
