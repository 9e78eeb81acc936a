package com.zalmevel.app.imkit.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.zalmevel.app.imlib.WeaverIMClient;

/**
 * Follows the wired headset during a call: plugging one in routes the call audio to it (speaker
 * off), unplugging it gives the speaker back the state it had before. Registered on creation,
 * released with {@link #unregister()}.
 */
public class AudioModeManger {

    private final Context mContext;
    private final AudioManager mAudioManager;
    private boolean mSpeakerBeforeHeadset;
    private boolean mRegistered;

    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mAudioManager == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                return;
            }
            int state = intent.getIntExtra("state", 0);
            if (state == 1) {
                mSpeakerBeforeHeadset = mAudioManager.isSpeakerphoneOn();
                mAudioManager.setSpeakerphoneOn(false);
            } else if (!isInitialStickyBroadcast()) {
                // The unplugged state kept from before this manager existed restores nothing.
                mAudioManager.setSpeakerphoneOn(mSpeakerBeforeHeadset);
            }
        }
    };

    public AudioModeManger() {
        mContext = WeaverIMClient.getContext();
        mAudioManager = mContext == null ? null : (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (mContext != null) {
            mContext.registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            mRegistered = true;
        }
    }

    public boolean isHeadsetOn() {
        return mAudioManager != null && mAudioManager.isWiredHeadsetOn();
    }

    public void unregister() {
        if (mRegistered) {
            mRegistered = false;
            try {
                mContext.unregisterReceiver(mHeadsetReceiver);
            } catch (Exception ignored) {
            }
        }
    }
}
