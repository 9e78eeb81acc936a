/*
 * Compresses the bitmap into a time-named file under an images folder of the external cache, or
 * the internal cache when there is none. Saves not meant for sharing also insert a second copy
 * into the MediaStore Pictures collection. Any path returned is the cache file's path, and ""
 * signals failure.
 */
package com.zalmevel.app.imkit.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Saves a bitmap as an image file and returns its path ("" on failure).
 */
public class BitmapUtil {

    /**
     * @param quality  compression quality 0..100
     * @param format   "JPG"/"JPEG" or "PNG"
     * @param forShare true: a file in the app's cache (to hand on); false: also put into the
     *                 gallery (MediaStore)
     */
    public static String saveImage(Context context, Bitmap bitmap, int quality, String format, boolean forShare) {
        if (context == null || bitmap == null) {
            return "";
        }
        // Any format other than PNG, including null, is saved as JPEG, and the file extension and
        // MIME type follow that choice.
        boolean png = "PNG".equalsIgnoreCase(format);
        Bitmap.CompressFormat compressFormat = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        String name = "IMG_" + System.currentTimeMillis() + (png ? ".png" : ".jpg");
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        // try-with-resources closes the stream even when compression throws; an exception here
        // returns "" and the file path is not reported.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(compressFormat, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // For the gallery the bitmap is compressed a second time into the new MediaStore entry,
        // whose display name and MIME type match the cache file.
        if (!forShare) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, png ? "image/png" : "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                // A null uri means the insert gave no entry, which counts as failure.
                if (uri != null) {
                    try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                        // A failed gallery write returns "" even though the cache file was already
                        // written.
                        if (!bitmap.compress(compressFormat, quality, out)) {
                            return "";
                        }
                    }
                } else {
                    return "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return file.getAbsolutePath();
    }
}
