/*
 * Reads the navigation bar height in pixels from the platform's own dimension resource.
 */
package com.zalmevel.app.util.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Height of the system navigation bar.
 */
public class NavBarUtil {
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // A resource id of 0 means it was not found, which gives 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
