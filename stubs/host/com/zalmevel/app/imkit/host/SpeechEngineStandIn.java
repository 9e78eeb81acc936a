// Stand-in for the XunFei speech SDK behind IXunFeiMainService and IXunFeiIMService (its SDK and
// engine cannot be had). It recognises what is said to the microphone while it listens: the host says it with say();
// when listening stops, the speech ends and what was said is the result. Registered in
// src/test/resources/META-INF/services, on the class path of the tests and of the start.
package com.zalmevel.app.imkit.host;

import android.content.Context;

import com.zalmevel.app.util.autoservice.IXunFeiIMService;
import com.zalmevel.app.util.autoservice.IXunFeiMainService;
import com.zalmevel.app.util.speech.IXunFeiSpeechRecognizerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpeechEngineStandIn implements IXunFeiIMService, IXunFeiMainService {
    private static final List<String> SAID = new CopyOnWriteArrayList<>();

    /** What the user says to the microphone next. */
    public static void say(String text) {
        SAID.add(text);
    }

    private IXunFeiSpeechRecognizerListener listener;
    private boolean listening;

    @Override
    public void initSpeechUtility(Context context, String appId) {
    }

    @Override
    public void initSpeechRecognizerByToText(Context context) {
    }

    @Override
    public void initSpeechRecognizer(Context context) {
    }

    @Override
    public void setSpeechServiceListener(IXunFeiSpeechRecognizerListener listener) {
        this.listener = listener;
    }

    @Override
    public void startListening() {
        listening = true;
        if (listener != null) {
            listener.onBeginOfSpeech();
        }
    }

    @Override
    public void stopListen() {
        if (!listening) {
            return;
        }
        listening = false;
        String text = String.join("", SAID);
        SAID.clear();
        // the SDK hands its results to the main thread, whichever thread fed it the audio
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> result(text));
        } else {
            result(text);
        }
    }

    private void result(String text) {
        if (listener != null) {
            listener.onEndOfSpeech();
            listener.onResult(new StringBuffer(text), true);
        }
    }

    @Override
    public void writeAudio(byte[] buffer) {
        // raw audio is not recognised by the stand-in; only what was said with say()
    }

    @Override
    public void cancle() {
        listening = false;
        SAID.clear();
    }

    @Override
    public void release() {
        listening = false;
    }

    @Override
    public void onDestroy() {
        listener = null;
    }
}
