/*
 * Builds a rounded-corner copy of a bitmap by drawing a mask shape and then drawing the source
 * through it; the input bitmap is only read.
 */
package com.zalmevel.app.util.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounds chosen corners of a bitmap.
 */
public class BitmapFillet {
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 1 << 1;
    public static final int CORNER_BOTTOM_LEFT = 1 << 2;
    public static final int CORNER_BOTTOM_RIGHT = 1 << 3;
    /**
     * Union of the four flags: 1|2|4|8 = 15.
     */
    public static final int CORNER_ALL = 15;

    /** A copy of bitmap with the corners in the mask (CORNER_* flags) rounded by radius px. */
    public static Bitmap fillet(Bitmap bitmap, int radius, int corners) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The round rect is the mask; each corner whose flag is clear is then filled back as a
        // radius-sized square. E.g. 100x80, radius 10, corners 3 (top-left|top-right) squares off
        // only the bottom two.
        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
        // Square off the corners that stay sharp.
        if ((corners & CORNER_TOP_LEFT) == 0) canvas.drawRect(0, 0, radius, radius, paint);
        if ((corners & CORNER_TOP_RIGHT) == 0) canvas.drawRect(w - radius, 0, w, radius, paint);
        if ((corners & CORNER_BOTTOM_LEFT) == 0) canvas.drawRect(0, h - radius, radius, h, paint);
        if ((corners & CORNER_BOTTOM_RIGHT) == 0) canvas.drawRect(w - radius, h - radius, w, h, paint);
        // SRC_IN keeps source pixels only where the mask is opaque, so everything outside the
        // shape stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, w, h);
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return out;
    }
}
