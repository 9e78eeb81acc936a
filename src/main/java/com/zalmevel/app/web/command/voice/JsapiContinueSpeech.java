/*
 * Handles the "continueSpeech" bridge command by loading a speech service, applying recognition
 * settings from the request JSON and starting a listening session whose callback pushes results
 * back into the page through webView.callHandler. Each partial result is appended to listenText
 * and the whole text so far is sent under "onContinueSpeech". On the final result the same object
 * is sent again under "continueSpeechend", optionally with the recorded audio as base64, its path
 * and its duration. Errors are also reported under "continueSpeechend". When no service can be
 * loaded, a toast is shown and the bridge callback gets error code -1.
 */
package com.zalmevel.app.web.command.voice;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IXunFeiWebService;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.speech.SpeechCallback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import java.io.File;

import org.json.JSONObject;

/**
 * @Description 连续语音识别及语音包
 */
public class JsapiContinueSpeech implements WebProCommand {
  /**
   * Looked up once from the root view and reused by every callback of later sessions.
   */
  private CustomWebView webView;
  /**
   * Accumulated recognition text of the current session; cleared at the start of each execute.
   */
  private String listenText = "";
  /**
   * Settings are fields, so a value set by an earlier call on this instance stays in effect when
   * later request data omits that key, instead of going back to these defaults.
   */
  private String vad_bos = "2000";
  private String vad_eos = "5000";
  private String asr_ptt = "1";
  /**
   * Recording path read from the service before listening starts; the final callback reads the
   * audio file from it.
   */
  private String mVoicePath;

  public String name() {
    return "continueSpeech";
  }

  @Override
  public void execute(
      FragmentActivity activity, View root, JSONObject data, CallBackFunction function) {
    IXunFeiWebService iXunFeiWebService = EmobileServiceLoader.load(IXunFeiWebService.class);
    if (iXunFeiWebService != null) {
      iXunFeiWebService.createSpeechUtil(activity);
      if (webView == null) {
        webView = root.findViewById(R.id.webview);
      }
      listenText = "";
      // optString yields an empty string for a missing key, which the isNotEmpty checks below
      // treat as "keep the current value"; optBoolean yields false.
      final String valBos = data.optString("vad_bos");
      final String valEos = data.optString("vad_eos");
      final String asrPtt = data.optString("asr_ptt");
      final boolean needAudio = data.optBoolean("needAudio");
      /**
       * 开始识别
       */
      if (StringUtil.isNotEmpty(valBos)) {
        vad_bos = valBos;
      }
      if (StringUtil.isNotEmpty(valEos)) {
        vad_eos = valEos;
      }
      if (StringUtil.isNotEmpty(asrPtt)) {
        asr_ptt = asrPtt;
      }

      iXunFeiWebService.setNeedAudio(needAudio);
      iXunFeiWebService.setVad_bos(vad_bos);
      iXunFeiWebService.setVad_eos(vad_eos);
      iXunFeiWebService.setAsr_ptt(asr_ptt);
      mVoicePath = iXunFeiWebService.getmVoicePath();
      iXunFeiWebService.startListening(
          new SpeechCallback() {

            @Override
            public void onResult(String result, boolean isEnd) {
              try {
                AppLog.i("speech", "onResult" + result);
                // Text is concatenated, not replaced: partial results "hello" and " world" make
                // the second push carry "hello world".
                listenText = listenText + result;
                JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                jsonObject.put("errMsg", "onContinueSpeech:ok");
                jsonObject.put("result", listenText);
                webView.callHandler("onContinueSpeech", jsonObject.toString(), null);
                if (isEnd) {
                  // The already sent object is reused, so errMsg is overwritten while result keeps
                  // the full accumulated text.
                  jsonObject.put("errMsg", "continueSpeechend:ok");

                  // Audio fields are added only when the page asked for audio, a path exists and
                  // the file is on disk.
                  if (needAudio && StringUtil.isNotEmpty(mVoicePath)) {
                    try {
                      File file = new File(mVoicePath);
                      if (file.exists()) {
                        String mp3Base64 = Utils.mp3ToBase64(mVoicePath);
                        jsonObject.put("mp3Base64", mp3Base64);
                        jsonObject.put("localPath", mVoicePath);
                        // The cast to int drops any fractional part of the reported length.
                        int duration = (int) Utils.getAudioFileVoiceTime(mVoicePath);
                        jsonObject.put("duration", duration);
                      }

                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                  }

                  AppLog.i("onResult", "");
                  webView.callHandler("continueSpeechend", jsonObject.toString(), null);
                }

              } catch (Exception e) {
                e.printStackTrace();
              }
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
              try {
                // Only the volume is forwarded, as a plain string (7 becomes "7"); the byte data
                // is not used.
                webView.callHandler("changeVoice", "" + volume, null);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }

            @Override
            public void onError(String errMsg) {
              try {
                JSONObject jsonObject = new JSONObject();
                // Errors reuse the end handler name but carry errorCode -10 and a description
                // instead of the success object and result text.
                jsonObject.put("errorCode", -10);
                jsonObject.put("description", errMsg);
                webView.callHandler("continueSpeechend", jsonObject.toString(), null);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
    } else {
      // The message text is looked up by id "129705", with the inline text as fallback.
      AppToast.toastShort(
          LanguageUtil.getTextFromId("129705", "不支持语音识别"));
      function.onCallBack(
          AppJsonUtils.getErrorObject(
                  -1,
                  LanguageUtil.getTextFromId("129705", "不支持语音识别"))
              .toString());
    }
  }
}
