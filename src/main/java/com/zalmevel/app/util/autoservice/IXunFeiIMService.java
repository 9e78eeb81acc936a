/*
 * Recognizer contract with two init methods that take a Context, plus start, stop, cancel, release
 * and destroy calls and a listener setter. writeAudio takes raw audio as a byte array rather than
 * a stream.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

import com.zalmevel.app.util.speech.IXunFeiSpeechRecognizerListener;

public interface IXunFeiIMService {

    void initSpeechRecognizerByToText(Context context);

    void stopListen();

    void startListening();

    void setSpeechServiceListener(IXunFeiSpeechRecognizerListener listener);

    void release();

    void writeAudio(byte[] buffer);

    void initSpeechRecognizer(Context context);

    void onDestroy();

    void cancle();
}
