/*
 * Renders a view, or the activity's whole window when no view is given, into an ARGB bitmap and
 * writes it as PNG to the path fixed by AnnotationWithZoneActivity. It also offers the app's
 * storage root and a JPEG-to-Base64 conversion for bitmaps. The methods share no state and can be
 * called in any order.
 */
package com.zalmevel.app.businesskit.handwrite.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

import com.zalmevel.app.businesskit.handwrite.activity.AnnotationWithZoneActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Screen captures for annotation: the current page (or a view) drawn into a picture saved at
 * AnnotationWithZoneActivity.PATH, and pictures as Base64.
 */
public class ScreenShot {

    /**
     * External app storage can be unavailable and then returns null, so the internal files
     * directory is used instead.
     */
    public static String getDeviceRootPath() {
        File dir = com.zalmevel.app.basekit.base.BaseApplication.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = com.zalmevel.app.basekit.base.BaseApplication.getInstance().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /** Draws the view (the page when null) and saves it as PNG at AnnotationWithZoneActivity.PATH. */
    public static boolean saveWebviewContent(Activity activity, View view) {
        View target = view != null ? view : (activity != null ? activity.getWindow().getDecorView() : null);
        // A view that is not yet laid out has zero size, and createBitmap would throw for a zero
        // width or height.
        if (target == null || target.getWidth() == 0 || target.getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into a new Canvas copies the view's current content into the bitmap without
        // changing the screen.
        target.draw(new Canvas(bitmap));
        File file = new File(AnnotationWithZoneActivity.PATH);
        // Missing parent folders are created first so that opening the stream does not fail.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream os = new FileOutputStream(file)) {
            // The return value is whether compression succeeded. An I/O failure is caught below
            // and also gives false.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (Exception e) {
            return false;
        } finally {
            // The bitmap is recycled on every path once writing is done, since nothing else holds
            // it.
            bitmap.recycle();
        }
    }

    /**
     * JPEG drops the alpha channel. NO_WRAP keeps the Base64 text on one line without line breaks,
     * and a null bitmap gives null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
