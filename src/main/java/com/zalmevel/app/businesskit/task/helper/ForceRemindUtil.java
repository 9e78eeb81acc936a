/*
 * Runs a forced reminder described by a server JSON response. dealNotifyInfo moves to the main
 * thread and reads data.appNotifyInfo. It registers a stop receiver, then starts any of four
 * outputs: vibration in 3-second rounds, a downloaded audio clip, queued text for the loaded
 * speech service, and a high-importance notification. Every output checks the shared isStop flag.
 * The receiver sets that flag when stopAttendanceForceRemind broadcasts the stop action, then
 * cancels the vibrator, player and speech. Nothing ever clears isStop, so once stopped, an
 * instance stays silent.
 */
package com.zalmevel.app.businesskit.task.helper;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IXunFeiWebService;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.notification.NotificationHelper;
import com.zalmevel.app.util.notification.util.ChannelConfig;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ForceRemindUtil {
    private MediaPlayer mediaPlayer;
    /**
     * Set only by the stop receiver and never reset, so every later reminder call on this instance
     * returns early or is cut short.
     */
    private boolean isStop;
    /**
     * Lets registerBroadcast and the receiver's self-unregister each happen at most once per
     * registration.
     */
    private boolean registered;
    private Vibrator vibrator;
    /**
     * Static, so pending speech texts are shared by every instance; playTextVoice takes one entry
     * per call in arrival order.
     */
    private static LinkedList<String> textList = new LinkedList<>();
    /**
     * Loaded when the instance is built; it may be null, which each use checks first.
     */
    private IXunFeiWebService xunFeiWebService = EmobileServiceLoader.load(IXunFeiWebService.class);

    /**
     * 使手机震动
     *
     * @param size 震动的次数
     */
    public void startVibrator(Context context, int size) {
        // A count of zero or less produces no vibration at all.
        if (context == null || size <= 0) {
            return;
        }
        // Kept in a field so the stop receiver can cancel an ongoing buzz.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Emits ticks at 0, 3000, 6000 ms and so on; each tick buzzes for 2000 ms, so a size of 3
        // gives buzzes starting at 0 s, 3 s and 6 s, with 1 s of quiet between them.
        Observable.interval(0, 3000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Long>() {
                    int temp = 0;
                    Disposable own;

                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        // Each stream keeps its own handle.
                        own = d;
                    }

                    @Override
                    public void onSuccess(@io.reactivex.annotations.NonNull Long aLong) {
                        // A stop that arrives between ticks ends this stream on its next tick
                        // without buzzing.
                        if(isStop){
                            if(own != null && !own.isDisposed()){
                                own.dispose();
                            }
                            return;
                        }

                        temp++;

                        if (vibrator != null) {
                            vibrator.vibrate(2000);
                        }
                        // With size 2, temp reaches 1 at the 0 s tick and 2 at the 3 s tick, and
                        // the stream is disposed after that second buzz.
                        if (temp >= size) {
                            if(own != null && !own.isDisposed()){
                                own.dispose();
                            }
                        }
                    }

                    // Errors from the interval stream are ignored.
                    @Override
                    public void onFail(@io.reactivex.annotations.NonNull Throwable e) {

                    }
                });
    }

    /**
     * @param context 环境
     * @param path    api返回的语音文件路径
     */
    public void playVoice(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        //本应用data目录
        String filePath = Environment.getExternalStorageDirectory() + "/Android/data/"
                + context.getPackageName()+"/download/";
        // The clip goes under the app's own folder on external storage, in a download subfolder
        // that is created on first use.
        File file = new File(filePath);
        //如果目录不存在，创建
        if (!file.exists()) {
            file.mkdirs();
        }
        //下载的语音文件固定保存为 .../download/voice.mp3
        File file1 = new File(filePath, "voice.mp3");
        try {
            // The clip always uses the fixed name voice.mp3, so each reminder's download targets
            // the same file.
            file1.createNewFile();
            path = Utils.formatUrl(path);
            // The download is tied to the current activity; its listener receives the saved path
            // and starts playback from there.
            FileDownLoadManager.create(AppActivityManager.getInstance().getCurrentActivity())
                    .openFileDownLoad()
                    .setFileName(file1.getName())
                    .saveFileDirPath(filePath)
                    .downLoadUrl(path)
                    .forResult(new FileDownloadlistener() {

                        @Override
                        public void progress(long read, long total) {
                        }

                        @Override
                        public void completed(String pt) {
                            // If a stop arrived while the file was downloading, the clip is never
                            // played.
                            if (isStop) {
                                return;
                            }
                            if (!TextUtils.isEmpty(pt)) {
                                try {
                                    // Each completed download gets a new player; the field tracks
                                    // only the latest one, which is the one the stop receiver can
                                    // halt.
                                    mediaPlayer = new MediaPlayer();
                                    mediaPlayer.reset();//重置为初始状态
                                    mediaPlayer.setDataSource(pt);
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置多媒体类型
                                    mediaPlayer.prepare();
                                    mediaPlayer.start();
                                    // Once playback ends, the player is released and the field
                                    // is cleared.
                                    mediaPlayer.setOnCompletionListener(player -> {
                                        if (player != null) {
                                            player.release();
                                        }
                                        // The field is cleared only while it still points at this
                                        // player, so a newer player started meanwhile stays
                                        // reachable for the stop receiver.
                                        if (mediaPlayer == player) {
                                            mediaPlayer = null;
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // A failed download ends the voice-file part of the reminder silently.
                        @Override
                        public void error(Throwable throwable) {
                        }
                    }, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Speaks the head of the queue; the completion callback calls this method again while texts
     * remain, so texts are spoken one after another. If the service is already speaking, the new
     * text stays queued for the running chain to pick up.
     */
    public void playTextVoice(Context context) {
        if (context == null) {
            return;
        }
        if (xunFeiWebService != null && !xunFeiWebService.isSpeaking()&&!isStop) {
            xunFeiWebService.playVoice(textList.poll(), context, () -> {
                if (!textList.isEmpty()) {
                    playTextVoice(context);
                }
            });
        }
    }

    /**
     * 直接消息弹窗
     *
     * @param title 推送的通知
     */
    public void notifyMsg(String title) {
        if (TextUtils.isEmpty(title) || isStop) {
            return;
        }
        // The channel id is built from the package name and the channel name from the app name,
        // both followed by the same localized label.
        String channelId = AppUtils.getAppPackageName() + LanguageUtil.getTextFromId("207700", "定时任务提醒");
        String channelName = AppUtils.getAppName() + LanguageUtil.getTextFromId("207700", "定时任务提醒");
        NotificationHelper.notifyMsg(title, new ChannelConfig(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));

    }

    /**
     * 处理通知 个性化提醒信息
     */
    public void dealNotifyInfo(Context context, JSONObject dataResult) {
        if (context == null || dataResult == null) {
            return;
        }
        try {
            // Posting to the main looper puts the receiver registration, the vibration
            // subscription and the queue work on the main thread. The surrounding catch covers
            // only the posting itself; exceptions thrown inside the runnable are not caught here.
            new Handler(Looper.getMainLooper()).post(() -> {
                JSONObject data = dataResult.optJSONObject("data");
                if (data != null) {
                    JSONObject appNotifyInfo = data.optJSONObject("appNotifyInfo");
                    if (appNotifyInfo != null) {
                        // Registers the receiver once while it is not yet registered.
                        registerBroadcast();
                        // optInt yields 0 when the key is missing, which skips vibration.
                        int vibrateCount = appNotifyInfo.optInt("vibrateCount");//开启震动模式，传震动次数
                        String voiceText = appNotifyInfo.optString("voiceText");//语音播报的文字
                        String voiceFileUrl = appNotifyInfo.optString("voiceFileUrl");//播放语音文件，传语音文件下载url
                        String pushText = appNotifyInfo.optString("pushText");//通知栏信息。
                        if (vibrateCount > 0) {
                            startVibrator(context, vibrateCount);
                        }
                        if (!TextUtils.isEmpty(voiceFileUrl)) {
                            playVoice(context, voiceFileUrl);
                        }
                        if (!TextUtils.isEmpty(voiceText)) {
                            textList.offer(voiceText);
                            playTextVoice(context);
                        }
                        if (!TextUtils.isEmpty(pushText)) {
                            notifyMsg(pushText);
                        }
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts only to the stop action; any other intent is ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (IntentActions.ACTION_STOP_ATTENDANCE_FORCE_REMIND.equals(intent.getAction())) {
                // The flag is set first so that vibration ticks, download callbacks and the speech
                // chain still in progress all see the stop.
                isStop = true;
                try {
                    if (registered) {
                        registered = false;
                        // Unregisters from the application object, the same place
                        // registerBroadcast registered it.
                        com.blankj.utilcode.util.Utils.getApp().unregisterReceiver(this);
                    }
                    if (vibrator != null && vibrator.hasVibrator()) {
                        vibrator.cancel();
                    }
                    // The current player is stopped and released only if it is still playing.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                    }
                    if (xunFeiWebService != null) {
                        xunFeiWebService.stopVoice();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    };

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter(IntentActions.ACTION_STOP_ATTENDANCE_FORCE_REMIND);
        // Registers once on the application context, so no activity is held.
        if (registered) {
            return;
        }
        // The flag is set before registering, so a second call during the same reminder returns
        // early.
        registered = true;
        com.blankj.utilcode.util.Utils.getApp().registerReceiver(receiver, intentFilter);

    }

    /**
     * The stop is broadcast through the current activity; if there is none, nothing is sent and a
     * running reminder continues.
     */
    public static void stopAttendanceForceRemind() {
        if (AppActivityManager.getInstance() != null && AppActivityManager.getInstance().getCurrentActivity() != null) {
            AppActivityManager.getInstance().getCurrentActivity().sendBroadcast(new Intent(IntentActions.ACTION_STOP_ATTENDANCE_FORCE_REMIND));
        }
    }
}
