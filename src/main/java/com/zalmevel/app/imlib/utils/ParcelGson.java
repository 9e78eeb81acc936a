package com.zalmevel.app.imlib.utils;

import android.os.Parcel;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Parcels the IM engine's plain result objects as their JSON form (the same form the engine's
 * parsers read them from), so they can travel over the engine's binder interfaces.
 */
public final class ParcelGson {
    private static final Gson GSON = new Gson();

    private ParcelGson() {
    }

    public static void write(Parcel dest, Object value) {
        dest.writeString(GSON.toJson(value));
    }

    public static <T> T read(Parcel in, Class<T> cls) {
        return GSON.fromJson(in.readString(), cls);
    }

    /** Reads the parcelled JSON and copies its fields into target. */
    public static void readInto(Parcel in, Object target) {
        Object copy = GSON.fromJson(in.readString(), target.getClass());
        if (copy == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    f.set(target, f.get(copy));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
    }
}
