/*
 * Applies a single color or a color-state tint through DrawableCompat, which applies tints on
 * older platform versions too.
 */
package com.zalmevel.app.util.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints drawables and image views.
 */
public class DrawableTintUtil {

    /** A tinted copy of drawable (the original is not changed). */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) return null;
        // mutate comes first so the tint does not spread to other drawables loaded from the same
        // resource, which share state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate()).mutate();
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    public static void tintListDrawable(ColorStateList colors, ImageView... views) {
        if (views == null) return;
        for (ImageView view : views) {
            if (view == null || view.getDrawable() == null) continue;
            // Views that are null or have no image are skipped; the tinted wrapper is set back on
            // each view.
            Drawable wrapped = DrawableCompat.wrap(view.getDrawable().mutate()).mutate();
            DrawableCompat.setTintList(wrapped, colors);
            view.setImageDrawable(wrapped);
        }
    }
}
