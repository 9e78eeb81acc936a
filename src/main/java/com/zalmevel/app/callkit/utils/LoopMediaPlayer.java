/*
 * Plays one raw sound resource a set number of times, making a fresh MediaPlayer for each pass.
 * The completion listener of each pass starts the next one. create starts the first pass at once.
 * mRemaining counts the passes left, and a negative count is never decremented, so the sound
 * repeats until stopImmediately sets mStopped.
 */
package com.zalmevel.app.callkit.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays a raw sound a number of times (-1: until stopped), e.g. the ring while a call waits and
 * the tone when it ends.
 */
public class LoopMediaPlayer {
    private static final String TAG = "LoopMediaPlayer";

    private final Context mContext;
    private final int mResId;
    private int mRemaining;
    private MediaPlayer mPlayer;
    private boolean mStopped;

    public static LoopMediaPlayer create(Context context, int resId, int loopCount) {
        LoopMediaPlayer player = new LoopMediaPlayer(context, resId, loopCount);
        player.playNext();
        return player;
    }

    private LoopMediaPlayer(Context context, int resId, int loopCount) {
        // The application context is kept when there is one, so a player that outlives its screen
        // does not keep that screen's context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mResId = resId;
        mRemaining = loopCount;
    }

    private void playNext() {
        // Stops the chain. For example, a loopCount of 2 counts 2→1 and 1→0 across two plays, and
        // the third call ends here.
        if (mStopped || mRemaining == 0) {
            release();
            return;
        }
        if (mRemaining > 0) {
            mRemaining--;
        }
        release();
        try {
            mPlayer = MediaPlayer.create(mContext, mResId);
        } catch (Exception e) {
            Log.e(TAG, "create", e);
            mPlayer = null;
        }
        if (mPlayer == null) {
            // If the player cannot be created, playback ends quietly and isPlaying returns false.
            return;
        }
        mPlayer.setOnCompletionListener(mp -> playNext());
        mPlayer.start();
    }

    public boolean isPlaying() {
        return !mStopped && mPlayer != null;
    }

    public void stopImmediately() {
        mStopped = true;
        release();
    }

    private void release() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (Exception ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
