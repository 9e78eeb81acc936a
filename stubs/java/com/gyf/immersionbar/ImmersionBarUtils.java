// Stand-in for ImmersionBarUtils, a helper shipped beside immersionbar that the served immersionbar 3.2.2 lacks:
// colours the status bar through ImmersionBar, with dark icons on light colours.
package com.gyf.immersionbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class ImmersionBarUtils {

    /** Colour resource for the navigation bar. */
    public static int getNavigationBarColor() {
        return android.R.color.white;
    }

    public static boolean isLightColor(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5;
    }

    public static void setStatusBarColorInt(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        ImmersionBar.with(activity)
                .statusBarColorInt(color)
                .statusBarDarkFont(isLightColor(color))
                .navigationBarColor(getNavigationBarColor())
                .init();
    }

    public static void setStatusBarColorInt(Context context, int color) {
        if (context instanceof Activity) {
            setStatusBarColorInt((Activity) context, color);
        }
    }

    public static void setStatusBarColorInt(Fragment fragment, int color) {
        if (fragment != null) {
            setStatusBarColorInt(fragment.getActivity(), color);
        }
    }

    /** @param colorRes a colour resource id */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (activity == null) {
            return;
        }
        setStatusBarColorInt(activity, ContextCompat.getColor(activity, colorRes));
    }

    /** @param color a colour string such as "#RRGGBB" */
    public static void setStatusBarColor(Activity activity, String color) {
        if (activity == null || color == null || color.isEmpty()) {
            return;
        }
        setStatusBarColorInt(activity, Color.parseColor(color));
    }

    public static void setStatusBarColor(Fragment fragment, int colorRes) {
        if (fragment != null) {
            setStatusBarColor(fragment.getActivity(), colorRes);
        }
    }

    public static void setStatusBarColor(Fragment fragment, String color) {
        if (fragment != null) {
            setStatusBarColor(fragment.getActivity(), color);
        }
    }

    public static void statusBarDarkFont(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        ImmersionBar.with(activity)
                .statusBarColorInt(color)
                .statusBarDarkFont(true)
                .navigationBarColor(getNavigationBarColor())
                .init();
    }

    public static void statusBarDarkFont(Fragment fragment, int color) {
        if (fragment != null) {
            statusBarDarkFont(fragment.getActivity(), color);
        }
    }
}
