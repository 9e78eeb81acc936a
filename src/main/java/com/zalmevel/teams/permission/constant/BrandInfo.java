package com.zalmevel.teams.permission.constant;

import android.os.Build;

/**
 * The phone brand whose permission guide is shown.
 */
public class BrandInfo {
    public static String brand = Build.BRAND == null ? "" : Build.BRAND;
}
