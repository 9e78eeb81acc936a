package com.zalmevel.app.imkit.widget.camera.listener;

import android.graphics.Bitmap;

/**
 * Results of the camera view: a photo, or a recorded video (file path and its first frame).
 */
public interface JCameraListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
