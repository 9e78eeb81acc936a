/*
 * Inserts a media store row for a new camera picture or video and returns its content address,
 * which the camera then writes into. ContentResolver.insert can return null, so callers may get no
 * address. The RELATIVE_PATH column exists only from Android Q, so these methods are called only
 * behind SdkVersionUtils.checkedAndroid_Q.
 */
package com.zalmevel.app.businesskit.picture.tools;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

/**
 * Media store entries for new camera pictures and videos (Android Q and later).
 */
public class MediaUtils {

    public static Uri createImagePathUri(Context context, String fileName) {
        ContentValues values = new ContentValues();
        // An empty name gives IMG_<millis>.jpg; a given name is used unchanged while the MIME type
        // stays image/jpeg.
        String name = TextUtils.isEmpty(fileName) ? "IMG_" + System.currentTimeMillis() + ".jpg" : fileName;
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static Uri createVideoUri(Context context, String fileName) {
        ContentValues values = new ContentValues();
        // Same rule for video: VID_<millis>.mp4 by default, saved under Movies with MIME type
        // video/mp4.
        String name = TextUtils.isEmpty(fileName) ? "VID_" + System.currentTimeMillis() + ".mp4" : fileName;
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
