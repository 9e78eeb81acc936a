package com.zalmevel.app.callkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that shows for a moment (e.g. a speaker's volume icon): every hideDelay() call
 * restarts the timer after which it hides.
 */
public class FleetingImageView extends AppCompatImageView {

    private static final long HIDE_DELAY_MS = 1000;

    private final Runnable mHideRunnable = () -> setVisibility(GONE);

    public FleetingImageView(Context context) {
        super(context);
    }

    public FleetingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FleetingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void hideDelay() {
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, HIDE_DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mHideRunnable);
        super.onDetachedFromWindow();
    }
}
