package com.zalmevel.app.imkit.audio;

import android.net.Uri;

/**
 * Playback events of {@link AudioPlayManager}: started, stopped by the user or another playback,
 * and played to its end.
 */
public interface IAudioPlayListener {
    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
