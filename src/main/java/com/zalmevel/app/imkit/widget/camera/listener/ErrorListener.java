package com.zalmevel.app.imkit.widget.camera.listener;

/**
 * Camera failures: the camera could not be used, or recording lacks the microphone permission.
 */
public interface ErrorListener {
    void onError();

    void AudioPermissionError();
}
