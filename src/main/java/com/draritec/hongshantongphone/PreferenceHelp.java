package com.draritec.hongshantongphone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Screen-share settings kept in the app's preferences.
 */
public class PreferenceHelp {

    private static final String NAME = "screen_capture";
    private static final String KEY_FPS = "fps";
    public static final int DEFAULT_FPS = 15;

    private final SharedPreferences sp;

    public PreferenceHelp(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Frames per second of a screen share. */
    public int getFPS() {
        return sp.getInt(KEY_FPS, DEFAULT_FPS);
    }

    public void setFPS(int fps) {
        sp.edit().putInt(KEY_FPS, fps).apply();
    }
}
