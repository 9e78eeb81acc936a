package com.zalmevel.app.imlib.utils;

/** IM helper functions (written from their callers). */
public final class NumberUtils {
    private NumberUtils() {
    }
}
