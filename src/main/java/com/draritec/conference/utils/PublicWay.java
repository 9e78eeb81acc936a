package com.draritec.conference.utils;

import android.app.Activity;

/**
 * The meeting screen while it is up, for the parts of the module that must reach it.
 */
public class PublicWay {

    private static Activity confActivity;

    public static void setConfActivity(Activity activity) {
        confActivity = activity;
    }

    public static Activity getConfActivity() {
        return confActivity;
    }
}
