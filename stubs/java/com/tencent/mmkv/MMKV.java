// Stand-in for com.tencent.mmkv.MMKV (Tencent's memory-mapped key-value store). The served MMKV
// needs its native library (libmmkv.so), which cannot load on the JVM, so this replacement keeps
// each MMKV instance in an Android SharedPreferences file named "mmkv_<id>". Only the members the
// app uses are here.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;


public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static final String DEFAULT_ID = "mmkv.default";

    private static Context sContext;

    private final String name;

    private MMKV(String name) {
        this.name = name;
    }

    /** The store's preferences, from the current Application (the one given to initialize otherwise). */
    private SharedPreferences prefsOf() {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return sContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    private static Context context() {
        try {
            Object current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (current instanceof Context) return (Context) current;
        } catch (Throwable ignored) {
        }
        if (sContext == null) {
            sContext = com.blankj.utilcode.util.Utils.getApp();
        }
        if (sContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return sContext;
    }

    public static synchronized MMKV mmkvWithID(String mmapID) {
        return mmkvWithID(mmapID, SINGLE_PROCESS_MODE);
    }

    /**
     * The mode is ignored. Every store is a private SharedPreferences file, so MULTI_PROCESS_MODE
     * gives none of the cross-process sharing it gives in MMKV.
     */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        return new MMKV("mmkv_" + mmapID);
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID(DEFAULT_ID, SINGLE_PROCESS_MODE);
    }

    /**
     * cryptKey is dropped, so values are stored unencrypted, unlike MMKV, which encrypts a store
     * opened with a key.
     */
    public static MMKV defaultMMKV(int mode, String cryptKey) {
        return mmkvWithID(DEFAULT_ID, mode);
    }

    /**
     * This and each encode below return true whatever commit reports, where MMKV returns whether
     * the write succeeded.
     */
    public boolean encode(String key, String value) {
        prefsOf().edit().putString(key, value).commit();
        return true;
    }

    public boolean encode(String key, boolean value) {
        prefsOf().edit().putBoolean(key, value).commit();
        return true;
    }

    public boolean encode(String key, int value) {
        prefsOf().edit().putInt(key, value).commit();
        return true;
    }

    public boolean encode(String key, long value) {
        prefsOf().edit().putLong(key, value).commit();
        return true;
    }

    public boolean encode(String key, float value) {
        prefsOf().edit().putFloat(key, value).commit();
        return true;
    }

    /** SharedPreferences has no double: the raw bits are kept as a long. */
    public boolean encode(String key, double value) {
        prefsOf().edit().putLong(key, Double.doubleToRawLongBits(value)).commit();
        return true;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        try {
            return prefsOf().getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        try {
            return prefsOf().getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        try {
            return prefsOf().getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        try {
            return prefsOf().getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public float decodeFloat(String key) {
        return decodeFloat(key, 0f);
    }

    public float decodeFloat(String key, float defaultValue) {
        try {
            return prefsOf().getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public double decodeDouble(String key) {
        return decodeDouble(key, 0d);
    }

    public double decodeDouble(String key, double defaultValue) {
        if (!prefsOf().contains(key)) return defaultValue;
        try {
            return Double.longBitsToDouble(prefsOf().getLong(key, 0L));
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public boolean containsKey(String key) {
        return prefsOf().contains(key);
    }

    public void removeValueForKey(String key) {
        prefsOf().edit().remove(key).commit();
    }

    public String[] allKeys() {
        return prefsOf().getAll().keySet().toArray(new String[0]);
    }

    public void clearAll() {
        prefsOf().edit().clear().commit();
    }
}
