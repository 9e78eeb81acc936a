package com.zalmevel.app.util.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain settings in the app's SharedPreferences file "app_share_data".
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "app_share_data";
    private static final String KEY_BUBBLE_COLOR = "KEY_BUBBLE_PICK_COLOR";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** Stores a String, Integer, Boolean, Float or Long; anything else is stored as its text. */
    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /** The String under key, or "" (also when another type is stored there). */
    public static String getString(Context context, String key) {
        try {
            return prefs(context).getString(key, "");
        } catch (ClassCastException e) {
            return String.valueOf(prefs(context).getAll().get(key));
        }
    }

    public static void saveBubbleColor(Context context, String color) {
        saveData(context, KEY_BUBBLE_COLOR, color);
    }

    public static String getPickColorFromCache(Context context) {
        return getString(context, KEY_BUBBLE_COLOR);
    }
}
