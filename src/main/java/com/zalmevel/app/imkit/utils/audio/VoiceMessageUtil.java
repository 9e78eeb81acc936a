/*
 * Plays voice messages from a local file, downloading the file by its id first when the message
 * has no local path, and runs a frame animation while playback lasts. A static map keyed by file
 * id stops a repeated tap from starting a second download of a file that is already downloading. A
 * static flag gates every playback start: init sets it and destroy clears it, so a download that
 * finishes after destroy plays nothing. Tapping the message that is already playing stops it.
 */
package com.zalmevel.app.imkit.utils.audio;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UIMessageType;
import com.zalmevel.app.imlib.utils.AppUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 语音消息工具类
 *
 * <p>负责语音消息下载和播放。
 */
public class VoiceMessageUtil {
    /**
     * Holds the ids of files being downloaded. An entry is removed on both success and error, so a
     * failed download can be retried with another tap.
     */
    private static final ArrayMap<String, Boolean> downloadingMap = new ArrayMap<>();

    /**
     * Starts false, so nothing plays until init is called.
     */
    private static boolean allowPlay = false;

    public static void init() {
        allowPlay = true;
    }

    public static void destroy() {
        allowPlay = false;
    }

    /**
     * 下载并播放语音消息
     *
     * @param message 语音消息
     * @param avd 播放动画
     */
    public static void downloadPlay(UIMessage message, AnimationDrawable avd) {
        if (message.messageType != UIMessageType.TYPE_VOICE) {
            return;
        }
        // A local path takes priority over the file id. A download is tried only when the path is
        // null and the id is non-empty; with neither, the call does nothing.
        if (message.file != null) {
            playVoice(message, avd);
        } else if (!TextUtils.isEmpty(message.fileId)) {
            // 下载文件
            if (!Boolean.TRUE.equals(downloadingMap.get(message.fileId))) {
                // The id is marked before the request is queued, so a repeat call during the
                // download adds no new request. A missing entry reads as null, which
                // Boolean.TRUE.equals treats as not downloading.
                downloadingMap.put(message.fileId, true);
                // The download holds the animation weakly. If it has been collected when the file
                // arrives, the path is still stored but nothing plays.
                WeakReference<AnimationDrawable> reference = new WeakReference<>(avd);
                EmOkHttp.get()
                        .url(NewAPIConst.downloadAPI + message.fileId)
                        .build()
                        .enqueue(
                                new FileCallBack(
                                        AppUtils.getVoiceDirectory(), message.fileId) {
                                    @Override
                                    public void onResponse(File response, int id) {
                                        downloadingMap.remove(message.fileId);
                                        // Because the path is stored on the message, the next tap
                                        // takes the local branch and does not download again.
                                        message.file = response.getPath();
                                        AnimationDrawable animationDrawable = reference.get();
                                        if (animationDrawable != null) {
                                            playVoice(message, animationDrawable);
                                        }
                                    }

                                    @Override
                                    public void onError(NetException e) {
                                        downloadingMap.remove(message.fileId);
                                    }
                                });
            }
        }
    }

    /**
     * 播放语音消息，以及播放动画
     *
     * @param message 语音消息
     * @param avd 播放动画
     */
    private static void playVoice(UIMessage message, AnimationDrawable avd) {
        if (!allowPlay) {
            return;
        }
        Uri uri = Uri.parse("file://" + message.file);
        if (uri.equals(AudioPlayManager.getInstance().getPlayingUri())) {
            AudioPlayManager.getInstance().stopPlay();
        } else {
            WeakReference<AnimationDrawable> reference = new WeakReference<>(avd);
            AudioPlayManager.getInstance()
                    .startPlay(
                            WeaverIMClient.getContext(),
                            uri,
                            new IAudioPlayListener() {
                                @Override
                                public void onStart(Uri uri) {
                                    AnimationDrawable animationDrawable = reference.get();
                                    if (animationDrawable != null) {
                                        // With one-shot off, the animation loops until onStop or
                                        // onComplete stops it.
                                        animationDrawable.setOneShot(false);
                                        animationDrawable.start();
                                    }
                                }

                                @Override
                                public void onStop(Uri uri) {
                                    AnimationDrawable animationDrawable = reference.get();
                                    if (animationDrawable != null) {
                                        // Stopping and selecting frame 0 puts the icon back on its
                                        // first frame. onComplete does the same when the audio
                                        // ends on its own.
                                        animationDrawable.stop();
                                        animationDrawable.selectDrawable(0);
                                    }
                                }

                                @Override
                                public void onComplete(Uri uri) {
                                    AnimationDrawable animationDrawable = reference.get();
                                    if (animationDrawable != null) {
                                        animationDrawable.stop();
                                        animationDrawable.selectDrawable(0);
                                    }
                                }
                            });
        }
    }

    /**
     * 解析IAT引擎返回文字
     *
     * @param json 识别结果
     */
    public static String parseIatResult(String json) {
        if (isBlank(json)) {
            return "";
        }

        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);

            // Each entry of "ws" holds a "cw" array of candidates, and the "w" of the first
            // candidate is appended. For example,
            // {"ws":[{"cw":[{"w":"ni"}]},{"cw":[{"w":"hao"}]}]} gives "nihao".
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            // A parse error, such as a missing key or an empty "cw" array, is only printed. The
            // text appended before the failure is still returned, so the result can be partial.
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * Returns true for null, for an empty sequence, or when every character is whitespace; any
     * other character makes it return false.
     */
    public static boolean isBlank(CharSequence charSequence) {
        if (charSequence != null) {
            int length = charSequence.length();
            if (length != 0) {
                for (int i = 0; i < length; i++) {
                    if (!Character.isWhitespace(charSequence.charAt(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
