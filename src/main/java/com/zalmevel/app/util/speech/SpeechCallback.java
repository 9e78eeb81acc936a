package com.zalmevel.app.util.speech;

/**
 * Recognized text, volume and errors of a speech session started from a web page.
 */
public interface SpeechCallback {
    void onResult(String result, boolean isEnd);

    void onVolumeChanged(int volume, byte[] data);

    void onError(String errMsg);
}
