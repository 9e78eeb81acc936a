package com.zalmevel.app.imkit.keyboard.interfaces;

/**
 * Told by the press-to-talk view when a voice recording starts and when it ends with a file
 * (path, duration in milliseconds).
 */
public interface RecordListener {
    void onStartRecord();

    void onFinishRecord(String audioPath, int durationMs);
}
