package com.zalmevel.app.businesskit.finger;

import android.view.Gravity;

/**
 * How a BaseDialog shows: gravity, width share of the screen, dim, cancellable, animation.
 */
public class DialogOptions {
    public int gravity = Gravity.CENTER;
    /** Width as a share of the screen width (0 = wrap content). */
    public float widthPercent = 0.8f;
    public float dimAmount = 0.5f;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public int animStyle = 0;

    public static DialogOptions normalDialogOptions() {
        return new DialogOptions();
    }

    public static DialogOptions bottomDialogOptions() {
        DialogOptions options = new DialogOptions();
        options.gravity = Gravity.BOTTOM;
        options.widthPercent = 1f;
        return options;
    }
}
