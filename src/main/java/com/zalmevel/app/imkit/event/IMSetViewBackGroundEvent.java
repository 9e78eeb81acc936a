/*
 * Event payload pairing an id with either a path or a bitmap; each constructor sets one and leaves
 * the other null.
 */
package com.zalmevel.app.imkit.event;

import android.graphics.Bitmap;

//显示设置背景的view
public class IMSetViewBackGroundEvent {

    public String id;
    public String path;
    public Bitmap bitmap;

    public IMSetViewBackGroundEvent(String id, String path) {
        this.id = id;
        this.path = path;
    }

    public IMSetViewBackGroundEvent(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }
}
