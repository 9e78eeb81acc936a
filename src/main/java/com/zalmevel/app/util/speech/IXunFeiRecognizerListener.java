package com.zalmevel.app.util.speech;

/**
 * Recognized text of the XunFei recognizer, for the cooperation module.
 */
public interface IXunFeiRecognizerListener {
    void onResult(String result, boolean isLast);

    void onError(String errMsg);
}
