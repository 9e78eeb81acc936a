/*
 * Sets the bar's range to 0..360 so progress reads as degrees of hue, and paints its track with a
 * rainbow gradient. A chosen hue is reported through setHue to a single listener.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A SeekBar over the hue spectrum (0..360); setHue tells the OnHuePickedListener the hue picked.
 */
public class HuePicker extends AppCompatSeekBar {

    public interface OnHuePickedListener {
        void onPicked(float hue);
    }

    private OnHuePickedListener onHuePickedListener;

    public HuePicker(Context context) {
        this(context, null);
    }

    public HuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A maximum of 360 matches the degree range Color.HSVToColor expects for hue.
        setMax(360);
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) {
            // Seven stops at 0, 60 ... 360 degrees, where the last stop is the same hue as the
            // first, so the bar ends on the colour it starts with.
            colors[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        GradientDrawable spectrum = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        // Rounds the spectrum track's corners by 4 dp.
        spectrum.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        setProgressDrawable(spectrum);
    }

    public void setOnHuePickedListener(OnHuePickedListener listener) {
        this.onHuePickedListener = listener;
    }

    public void setHue(float hue) {
        // Only forwards the hue, and only when a listener is set.
        if (onHuePickedListener != null) {
            onHuePickedListener.onPicked(hue);
        }
    }
}
