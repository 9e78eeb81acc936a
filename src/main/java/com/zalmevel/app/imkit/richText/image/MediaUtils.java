package com.zalmevel.app.imkit.richText.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Pictures for rich text: reading a file as an image, and a bitmap of it scaled to fit the
 * screen width for display in the editor.
 */
public class MediaUtils {

    /** The image of a file, null when the file is missing or not an image. */
    public static RTImage createImage(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new RTImage(path, options.outWidth, options.outHeight);
    }

    /**
     * The picture scaled to at most 3/4 of the screen width (kept as is when smaller); a
     * transparent 1x1 bitmap when it can't be read.
     */
    public static Bitmap resetScaleBitmap(String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        int maxWidth = Resources.getSystem().getDisplayMetrics().widthPixels * 3 / 4;
        if (maxWidth <= 0 || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        int height = (int) ((long) bitmap.getHeight() * maxWidth / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(height, 1), true);
    }
}
