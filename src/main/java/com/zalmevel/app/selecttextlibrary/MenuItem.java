package com.zalmevel.app.selecttextlibrary;

import android.net.Uri;

/**
 * One item of the selection menu: its name and its icon (a local drawable or a remote image).
 */
public class MenuItem {
    private String name;
    private int resId;
    private Uri uri;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getResId() { return resId; }
    public void setResId(int resId) { this.resId = resId; }
    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
}
