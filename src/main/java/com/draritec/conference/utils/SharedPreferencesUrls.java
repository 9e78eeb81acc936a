/*
 * A lazy singleton over one private SharedPreferences file. init stores the application context in
 * a static field. The file is opened on the first get or put, so init must run before that first
 * access, though it may follow getInstance.
 */
package com.draritec.conference.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The meeting module's preferences. init(context) must run first; the meeting screen does it.
 */
public class SharedPreferencesUrls {

    private static final String NAME = "conference_urls";
    private static SharedPreferencesUrls instance;
    private static Context appContext;

    private SharedPreferences sp;

    public static void init(Context context) {
        // Only the application context is kept, which stays valid for the life of the process.
        appContext = context.getApplicationContext();
    }

    /**
     * synchronized so two threads cannot each create an instance on first use.
     */
    public static synchronized SharedPreferencesUrls getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesUrls();
        }
        return instance;
    }

    /**
     * If init has not run, appContext is null and this throws on first use.
     */
    private SharedPreferences sp() {
        if (sp == null) {
            sp = appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
