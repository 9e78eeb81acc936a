/*
 * Callback interface through which a speech recognizer reports a session's progress, its text
 * results and its errors to the caller.
 */
package com.zalmevel.app.util.speech;

import android.os.Bundle;

/**
 * Events of the XunFei speech recognizer.
 */
public interface IXunFeiSpeechRecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(int code, String msg);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);

    void onResult(StringBuffer buffer, boolean isLast);

    void onVolumeChanged(int volume, byte[] data);

    /**
     * Setup failures come here with a string code, unlike onError, which carries an int code and a
     * message.
     */
    void onInitError(String errorCode);
}
