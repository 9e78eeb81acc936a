/*
 * Speech recognizer contract with create, start, stop and destroy calls and a null check on the
 * recognizer. startListening takes an IXunFeiRecognizerListener, and parameters are read and set
 * as String key-value pairs.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

import com.zalmevel.app.util.speech.IXunFeiRecognizerListener;

public interface IXunFeiCoopService {

    void createRecognizer(Context context);

    boolean isSpeechRecognizerNull();

    String getParameterConfig(String key);

    void stopListening();

    void destroy();

    void startListening(IXunFeiRecognizerListener listener);

    boolean isListening();

    void setParameter(String key, String value);
}
