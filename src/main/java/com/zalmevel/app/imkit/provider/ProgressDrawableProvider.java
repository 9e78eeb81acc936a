/*
 * Supplies a Drawable for progress display each time newProgressDrawable is called.
 */
package com.zalmevel.app.imkit.provider;

import android.graphics.drawable.Drawable;

/**
 * 进度条
 */
public interface ProgressDrawableProvider {

    Drawable newProgressDrawable();
}
