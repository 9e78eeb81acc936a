/*
 * Queries the MediaStore image or video collection through one shared method, skipping zero-size
 * entries and sorting by date added, newest first. Each row becomes an ImageItem. The photo and
 * video lists stop at 100 items, and getLatestPhoto asks for one. Errors are printed and return
 * whatever items were read so far, so callers get a possibly empty list, never null.
 */
package com.zalmevel.app.imkit.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalmevel.app.imkit.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's photos and videos from the MediaStore, newest first (for the quick photo
 * panel and the "just taken" photo recommendation).
 */
public class PhotoLoader {

    private static final int LIMIT = 100;

    private final Context mContext;

    public PhotoLoader(Context context) {
        // Keeps the application context so the loader does not hold on to an activity.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public List<ImageItem> getLocalPhotoList() {
        return query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, LIMIT);
    }

    public List<ImageItem> getLocalVideoList() {
        return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, LIMIT);
    }

    /**
     * The most recently added photo, or null when there is none.
     */
    public ImageItem getLatestPhoto() {
        List<ImageItem> list = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    private List<ImageItem> query(Uri uri, boolean image, int limit) {
        List<ImageItem> result = new ArrayList<>();
        // Column order matters because rows are read by index 0 to 4; only videos have the
        // duration column at index 4.
        String[] projection = image
                ? new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED}
                : new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.VideoColumns.DURATION};
        ContentResolver resolver = mContext.getContentResolver();
        try (Cursor cursor = resolver.query(uri, projection, MediaStore.MediaColumns.SIZE + ">0", null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            if (cursor == null) {
                return result;
            }
            // The limit counts kept items, so rows with a null path do not use it up.
            while (cursor.moveToNext() && result.size() < limit) {
                ImageItem item = new ImageItem();
                item.name = cursor.getString(0);
                item.path = cursor.getString(1);
                item.size = cursor.getLong(2);
                item.addTime = cursor.getLong(3);
                item.image = image;
                if (!image) {
                    item.duration = cursor.getLong(4);
                }
                if (item.path != null) {
                    result.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
