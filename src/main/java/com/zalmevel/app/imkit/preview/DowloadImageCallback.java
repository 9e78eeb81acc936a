/*
 * Callback that receives a downloaded Bitmap together with its target ImageView and source link.
 */
package com.zalmevel.app.imkit.preview;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface DowloadImageCallback {
    void onLoaded(ImageView imageView, Bitmap image, String resourceLink);
}
