package com.zalmevel.app.handwrite.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers of the writing boards: save to a file, trim blank margins, fill the background.
 */
public class BitmapUtil {

    /** Writes the bitmap into the app's cache folder; the file's path, or null on failure. */
    public static String saveImage(Context context, Bitmap bitmap, int quality, String format) {
        if (context == null || bitmap == null) {
            return null;
        }
        boolean png = "PNG".equalsIgnoreCase(format);
        File dir = new File(context.getCacheDir(), "handwrite");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Cuts away the rows and columns of blankColor around the drawing, keeping padding pixels. */
    public static Bitmap clearBlank(Bitmap bitmap, int padding, int blankColor) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int top = -1, bottom = -1, left = -1, right = -1;
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if (row[x] != blankColor) {
                    if (top < 0) {
                        top = y;
                    }
                    bottom = y;
                    if (left < 0 || x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                }
            }
        }
        if (top < 0) {
            return bitmap;
        }
        left = Math.max(0, left - padding);
        top = Math.max(0, top - padding);
        right = Math.min(width - 1, right + padding);
        bottom = Math.min(height - 1, bottom + padding);
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /** A copy of the bitmap drawn over a background colour. */
    public static Bitmap drawBgToBitmap(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return out;
    }
}
