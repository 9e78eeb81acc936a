/*
 * Holds the spin state, bar colour and bar width for a ProgressWheel that may be attached later.
 * Each setter stores its value and, once a wheel is set, pushes all of them to it. Values set
 * before the wheel exists are applied when setProgressWheel runs.
 */
package com.zalmevel.app.util.dialog;

import android.content.Context;

/**
 * Keeps the settings of the progress dialog's wheel and applies them once the wheel exists.
 */
public class ProgressHelper {

    private ProgressWheel progressWheel;
    private boolean spinning = true;
    private int barColor;
    private int barWidth;

    public ProgressHelper(Context context) {
        // 3 dp in pixels, truncated; at density 2 this is 6.
        barWidth = (int) (3 * context.getResources().getDisplayMetrics().density);
        barColor = 0xFF5D9CEC;
    }

    public ProgressWheel getProgressWheel() {
        return progressWheel;
    }

    public void setProgressWheel(ProgressWheel wheel) {
        progressWheel = wheel;
        updatePropsIfNeed();
    }

    private void updatePropsIfNeed() {
        if (progressWheel == null) return;
        // The spin state is changed only when it differs from the wheel's, while colour and width
        // are pushed on every update.
        if (!spinning && progressWheel.isSpinning()) {
            progressWheel.stopSpinning();
        } else if (spinning && !progressWheel.isSpinning()) {
            progressWheel.spin();
        }
        progressWheel.setBarColor(barColor);
        progressWheel.setBarWidth(barWidth);
    }

    public void spin() {
        spinning = true;
        updatePropsIfNeed();
    }

    public void stopSpinning() {
        spinning = false;
        updatePropsIfNeed();
    }

    public boolean isSpinning() {
        return spinning;
    }

    public void setBarColor(int color) {
        barColor = color;
        updatePropsIfNeed();
    }

    public void setBarWidth(int width) {
        barWidth = width;
        updatePropsIfNeed();
    }
}
