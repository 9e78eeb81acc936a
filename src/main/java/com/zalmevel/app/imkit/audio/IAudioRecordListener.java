package com.zalmevel.app.imkit.audio;

import android.net.Uri;

/**
 * Callbacks of {@link AudioRecordManager}: the tip window states while recording, the start, the
 * recorded file with its length in seconds, and the input volume.
 */
public interface IAudioRecordListener {
    void initTipView();

    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    void setAudioShortTipView();

    void setCancelTipView();

    void destroyTipView();

    void onStartRecord();

    void onFinish(Uri audioPath, int recordTime);

    void onAudioDBChanged(int db);
}
