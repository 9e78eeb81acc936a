/*
 * Converts dp to px, rounding to the nearest pixel (10 dp at density 2.75 gives 28 px), and
 * returns the application held by the utilcode library.
 */
package com.zalmevel.app.glide.util;

import android.app.Application;
import android.content.Context;

/**
 * Unit conversion for image and layout code.
 */
public class Utils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Application getApp() {
        return com.blankj.utilcode.util.Utils.getApp();
    }
}
