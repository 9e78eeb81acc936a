/*
 * Turns a recorded voice file into text. The audio is decoded on a background decoder and the
 * decoded chunks are fed to a speech service obtained from a service loader. init must run before
 * startListening: it loads the service, prepares its recognizer and registers the listener that
 * passes partial and final text to the current callback. startListening keeps its origin and
 * callback in fields of the shared instance, so a later request changes where the recognizer's
 * results go. Completion reports state 1 for non-empty text and state 2 for failure or empty text.
 */
package com.zalmevel.app.imkit.utils.audio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IXunFeiIMService;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.speech.IXunFeiSpeechRecognizerListener;
import com.zalmevel.app.util.toast.AppToast;

import java.util.ArrayList;

public class VoiceToTextUtils {
    private static final String TAG = "VoiceToTextUtils";
    /**
     * Static and set only by init; while it is null, startListening fails at once.
     */
    private static IXunFeiIMService xunFeiIMService;

    private String origin;

    /**
     * Creates the single shared instance lazily and locks only while it is still null.
     */
    public static VoiceToTextUtils getInstance() {
        if (mInstance == null) {
            synchronized (VoiceToTextUtils.class) {
                if (mInstance == null) {
                    mInstance = new VoiceToTextUtils();
                }
            }
        }
        return mInstance;
    }

    private static VoiceToTextUtils mInstance;
    private AudioDecode audioDecode;

    public VoiceToTextUtils init(Context context) {
        xunFeiIMService = EmobileServiceLoader.load(IXunFeiIMService.class);
        if (xunFeiIMService != null) {
            xunFeiIMService.initSpeechRecognizerByToText(context);
            xunFeiIMService.setSpeechServiceListener(mRecognizerListener);
        }
        // Returns the shared instance, not this, so chaining works as expected only on the
        // instance from getInstance.
        return mInstance;
    }

    public void startListening(String originStr, VoiceToTextCallBack voiceToTextCallBack) {
        // Without the service, the callback gets state 2 with empty text and a short localized
        // toast is shown; no decoding starts.
        if (xunFeiIMService == null) {
            if (voiceToTextCallBack != null) {
                voiceToTextCallBack.onCompelte(originStr, "", 2);
            }
            AppToast.toastShort(
                    LanguageUtil.getTextFromId("129705", "\u4e0d\u652f\u6301\u8bed\u97f3\u8bc6\u522b"));
            return;
        }
        origin = originStr;
        this.voiceToTextCallBack = voiceToTextCallBack;
        audioDecodeFun(originStr.replace("file://", ""));
    }

    private void audioDecodeFun(String path) {
        final AudioDecode decode = AudioDecode.newInstance();
        // These values are captured locally so a decode failure reports to the request that
        // started it, even if a later startListening has replaced the fields.
        final String file = origin;
        final VoiceToTextCallBack callBack = voiceToTextCallBack;
        audioDecode = decode;
        audioDecode.setFilePath(path);
        audioDecode.prepare();
        audioDecode.setOnCompleteListener(
                new AudioDecode.OnCompleteListener() {
                    @Override
                    public void completed(ArrayList<byte[]> data) {
                        // Opens a recognition session and writes the decoded chunks in order.
                        // stopListen then ends the input so the final result arrives through
                        // mRecognizerListener.
                        xunFeiIMService.startListening();
                        if (data != null) {
                            for (byte[] bytes : data) {
                                xunFeiIMService.writeAudio(bytes);
                            }
                            xunFeiIMService.stopListen();
                        } else {
                            // Null data means decoding failed, so the session is cancelled and the
                            // request is reported as failed, on the main thread like the
                            // recognizer's results, as this runs on the decoder's thread.
                            xunFeiIMService.cancle();
                            if (callBack != null) {
                                MainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callBack.onCompelte(file, "", 2);
                                    }
                                });
                            }
                        }
                        // Released on both paths, after the data has been written or the failure
                        // has been posted.
                        decode.release();
                    }
                });
        audioDecode.startAsync();
    }

    private VoiceToTextCallBack voiceToTextCallBack;
    private IXunFeiSpeechRecognizerListener mRecognizerListener =
            new IXunFeiSpeechRecognizerListener() {

                @Override
                public void onResult(StringBuffer s, boolean isLast) {
                    // Every partial result goes to onResult. On the last one, empty text reports
                    // state 2 and any other text reports state 1, both with the stored origin.
                    if (voiceToTextCallBack != null) {
                        voiceToTextCallBack.onResult(s.toString());
                        if (isLast) {
                            if (TextUtils.isEmpty(s.toString())) {
                                voiceToTextCallBack.onCompelte(origin, s.toString(), 2);
                            } else {
                                voiceToTextCallBack.onCompelte(origin, s.toString(), 1);
                            }
                        }
                        Log.e(TAG, "RecognizerResult result = " + s.toString() + ", ls=" + isLast);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (voiceToTextCallBack != null) {
                        // The error message is passed in place of recognized text, with state 2.
                        voiceToTextCallBack.onCompelte(origin, s, 2);
                    }
                }

                @Override
                public void onVolumeChanged(int i, byte[] bytes) {}

                @Override
                public void onEvent(int i, int i1, int i2, Bundle bundle) {}

                @Override
                public void onBeginOfSpeech() {}

                @Override
                public void onEndOfSpeech() {}

                @Override
                public void onInitError(String s) {}
            };

    /**
     * Frees the service's resources; the static reference itself is kept.
     */
    public void onDestroy() {
        if (xunFeiIMService != null) {
            xunFeiIMService.onDestroy();
        }
    }

    public interface VoiceToTextCallBack {
        /**
         *
         * @param origin 原始语音
         * @param compareTxt 识别结果
         * @param state  1.识别成功 2.识别失败
         */
        void onCompelte(String origin, String compareTxt, int state);

        /**
         * 中间结果
         * @param result 识别文本
         */
        void onResult(String result);
    }
}
