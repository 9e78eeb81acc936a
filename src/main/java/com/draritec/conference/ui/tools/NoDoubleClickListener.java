/*
 * A click listener that forwards a click to onNoDoubleClick only when at least 800 ms of
 * elapsedRealtime have passed since the last forwarded click.
 */
package com.draritec.conference.ui.tools;

import android.view.View;

/**
 * A click listener that ignores a second click within 800 ms.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 800;
    /**
     * Starting at -800 lets the first click through, even just after boot. A clock of 500 gives
     * 500 - (-800) = 1300, which is 800 or more.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        // Only forwarded clicks reset the window. Clicks at 1000, 1500 and 1900 forward the first
        // and the last, because 1900 - 1000 = 900.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
