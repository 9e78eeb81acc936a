/*
 * Process-wide singleton that runs one sound and vibration reminder at a time. remind starts a
 * looping ringtone and/or a repeating vibration and schedules a main-thread message. After
 * maxRemindTime milliseconds that message stops both, clears isReminding, sets isEndByTimeOut and
 * notifies the single registered listener. release ends a reminder early the same way but leaves
 * isEndByTimeOut unchanged. The player, vibrator, flags and listener are shared by all callers
 * through getInstance.
 */
package com.zalmevel.app.imlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;

public class RemindUtils {

    /**
     * 提醒结束监听器
     */
    public interface RemindListener {
        void onRemindEnd();
    }

    /**
     * The what code of the delayed message that ends a reminder on timeout.
     */
    private static final int MSG_REMIND_FINISH = 100;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile RemindUtils singleton;

    private MediaPlayer player;

    /**
     * 当前界面url
     */
    private String currentUrl;

    private RemindListener listener;
    private Vibrator vibrator;

    /**
     * 是否在提醒中
     */
    public boolean isReminding = false;

    /**
     * 提醒是否因为超时时间结束了
     */
    public boolean isEndByTimeOut = false;

    /**
     * 标识此次页面是否需要更新群成员信息
     */
    public boolean needInviteMemberUpdate = false;

    /**
     * Bound to the main looper, so the timeout handling and the listener callback run on the main
     * thread whatever thread called remind.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg == null)
                return;
            if (msg.what == MSG_REMIND_FINISH) {
                RemindUtils.getInstance().closeVibrate();
                RemindUtils.getInstance().closeRingtone();
                isReminding = false;
                // Marks that the reminder ran out of time, as opposed to being ended through
                // release, which leaves this flag alone.
                isEndByTimeOut = true;
                if (listener != null) {
                    listener.onRemindEnd();
                }
            }
        }
    };

    private RemindUtils() {
    }

    public static RemindUtils getInstance() {
        if (singleton == null) {
            synchronized (RemindUtils.class) {
                if (singleton == null) {
                    singleton = new RemindUtils();
                }
            }
        }

        return singleton;
    }

    /**
     * 点亮屏幕
     */
    @SuppressLint({"InvalidWakeLockTag", "WrongConstant"})
    public void acquire() {
        int waitTime = 30000;
        PowerManager.WakeLock mWakelock;
        try {
            PowerManager powerManager = (PowerManager) Utils.getApp().getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP makes the acquire itself turn the screen on; failures such as
            // a missing service are printed and swallowed.
            mWakelock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            mWakelock.acquire(waitTime);
            if (mWakelock != null) {
                mWakelock.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息提醒
     */
    public void remind(boolean needSound, boolean needVibrate, int maxRemindTime) {
        // Clearing any pending timeout first makes a repeated remind restart the countdown. For
        // example, remind with 30000 called twice 10 s apart ends 30 s after the second call, not
        // after the first.
        handler.removeMessages(MSG_REMIND_FINISH);
        handler.sendEmptyMessageDelayed(MSG_REMIND_FINISH, maxRemindTime);
        isReminding = true;
        isEndByTimeOut = false;
        // Each new reminder resets this flag, so a page that needs a member refresh has to set it
        // again afterwards.
        needInviteMemberUpdate = false;
        if (needSound) {
            playRingtone();
        }
        if (needVibrate) {
            playVibrate(true);
        }
    }

    public void playVibrate(boolean isRepeat) {
        try {
            Context context = Utils.getApp();
            if (vibrator == null)
                vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

            // Android reads the pattern as 1000 ms off, 500 ms on, 2000 ms off. A repeat index of
            // 1 loops the 500 on / 2000 off part; -1 plays the pattern once.
            long[] pattern = new long[]{1000L, 500L, 2000L};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM).build();
                // On Android N and above the vibration is tagged with alarm usage attributes.
                vibrator.vibrate(pattern, isRepeat ? 1 : -1, audioAttributes);
            } else {
                vibrator.vibrate(pattern, isRepeat ? 1 : -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeVibrate() {
        if (vibrator != null) {
            vibrator.cancel();
            // Dropping the reference makes the next playVibrate fetch the system vibrator again.
            vibrator = null;
        }
    }

    /**
     * 播放响铃
     */
    public void playRingtone() {
        try {
            // The player is created lazily by the business kit service found through
            // EmobileServiceLoader and set to loop. If no service is found, the reminder runs
            // without sound.
            if (player == null) {
                IGetBusinessKitService service = EmobileServiceLoader
                        .load(IGetBusinessKitService.class);
                if (service != null) {
                    (player = service.getAudioCallRingtone()).setLooping(true);
                }
            }
            if (player != null) {
                // A ringtone that is already playing is rewound, so a new reminder always starts
                // it from the beginning.
                if (player.isPlaying()) {
                    player.pause();
                    player.seekTo(0);
                }
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeRingtone() {
        if (player != null) {
            player.stop();
            // A released MediaPlayer cannot be restarted, so the field is cleared and the next
            // playRingtone builds a new one.
            player.release();
            player = null;
        }

    }

    /**
     * 注册提醒监听
     */
    public void registerRemindListener(RemindListener remindListener) {
        // Only one listener is kept; registering another replaces the previous one.
        this.listener = remindListener;
    }

    /**
     * 取消提醒监听
     */
    public void removeRemindListener() {
        this.listener = null;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public void release() {
        // Cancelling the pending timeout stops a later timeout message from firing a second
        // onRemindEnd for the same reminder.
        handler.removeMessages(MSG_REMIND_FINISH);
        closeRingtone();
        closeVibrate();
        isReminding = false;
        if (listener != null) {
            listener.onRemindEnd();
        }
    }

}
