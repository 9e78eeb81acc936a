package com.zalmevel.app.imlib.model;

/**
 * Plain holder of two public strings, mid and key. It has no accessors and no Parcelable support.
 */
public class AvCallKey {
    public String mid;
    public String key;
}
