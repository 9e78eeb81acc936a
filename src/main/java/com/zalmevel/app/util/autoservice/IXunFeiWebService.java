/*
 * Voice contract with two sides. playVoice takes JSON parameters, a Context and a SimpleCallback,
 * with stopVoice, stop(Context), isSpeaking and getmVoicePath around it. On the other side,
 * createSpeechUtil takes a FragmentActivity and startListening takes a SpeechCallback. The vad and
 * asr setters take their values as Strings, and setNeedAudio takes a boolean.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.callback.SimpleCallback;
import com.zalmevel.app.util.speech.SpeechCallback;

public interface IXunFeiWebService {
    void playVoice(String jsonParam, Context currentContext, SimpleCallback simpleCallback);

    void stopVoice();

    void stop(Context context);

    boolean isSpeaking();

    String getmVoicePath();

    void createSpeechUtil(FragmentActivity activity);

    void setVad_bos(String vadBosStr);

    void setVad_eos(String vadEosStr);

    void setAsr_ptt(String asrPttStr);

    void startListening(SpeechCallback speechCallback);

    void setNeedAudio(boolean needAudio);

}
