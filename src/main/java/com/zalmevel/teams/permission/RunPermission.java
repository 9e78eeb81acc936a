package com.zalmevel.teams.permission;

import android.graphics.Color;

/**
 * Settings of the run-permission guide: the theme colour of its titles.
 */
public class RunPermission {
    private static int primaryColor = Color.rgb(75, 110, 230);

    public static void setPrimaryColor(int color) {
        primaryColor = color;
    }

    public static int getPrimaryColor() {
        return primaryColor;
    }
}
