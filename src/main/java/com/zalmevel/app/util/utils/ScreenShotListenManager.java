/*
 * Watches the media store for new images and reports each one whose path names a screenshot and
 * that was added soon after listening began. startListen registers observers on internal and
 * external image storage. Each change queries the newest image there, and isScreenShot filters it
 * by path, time and earlier reports. stopListen unregisters both observers and forgets the
 * reported paths.
 */
package com.zalmevel.app.util.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Notices screenshots: watches new images in the media store and reports one whose path looks
 * like a screenshot and that was taken after listening began (within the last 10 seconds).
 */
public class ScreenShotListenManager {

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    /**
     * Matched against the lower-cased path, so any capitalisation of these words counts.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    /**
     * handleChange reads these columns by position: 0 is the path and 1 the time added.
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};

    private final Context context;
    /**
     * Observers post to the main looper, so the query in handleChange and the listener call run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Paths already reported, so a screenshot seen by more than one change notification is
     * reported once; stopListen empties it.
     */
    private final List<String> reported = new ArrayList<>();
    private OnScreenShotListener listener;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;
    private long startTime;

    private ScreenShotListenManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        startTime = System.currentTimeMillis();
        internalObserver = observer(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = observer(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void stopListen() {
        if (internalObserver != null) context.getContentResolver().unregisterContentObserver(internalObserver);
        if (externalObserver != null) context.getContentResolver().unregisterContentObserver(externalObserver);
        internalObserver = null;
        externalObserver = null;
        reported.clear();
    }

    private ContentObserver observer(final Uri uri) {
        return new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                handleChange(uri);
            }
        };
    }

    private void handleChange(Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            // Rows are sorted newest first, so only the most recent image is checked.
            if (cursor == null || !cursor.moveToFirst()) return;
            String path = cursor.getString(0);
            // DATE_ADDED is in seconds; multiplying by 1000 gives milliseconds to compare with
            // startTime.
            long added = cursor.getLong(1) * 1000;
            // Without a listener the path is not added to reported.
            if (isScreenShot(path, added) && listener != null) {
                reported.add(path);
                listener.onShot(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isScreenShot(String path, long addedMillis) {
        if (TextUtils.isEmpty(path) || reported.contains(path)) return false;
        // Accepts images added at or after startTime and at most 10 s before now, so an image
        // added 12 s ago is rejected even when listening began earlier.
        if (addedMillis < startTime || System.currentTimeMillis() - addedMillis > 10_000) return false;
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) return true;
        }
        return false;
    }

    /** The screenshot at path, scaled down to at most the screen width. */
    public Bitmap createScreenShotBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
