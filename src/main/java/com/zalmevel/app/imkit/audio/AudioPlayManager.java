/*
 * Holds one MediaPlayer, its listener and its URI at a time, in a singleton built on first use.
 * startPlay tells the previous listener onStop, releases the old player and takes transient audio
 * focus. It then prepares and starts the new URI on the calling thread. Completion calls
 * onComplete, and errors or stopPlay call onStop. Both run after reset() has cleared the state and
 * given up focus, so a callback sees the state already cleared.
 */
package com.zalmevel.app.imkit.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * Plays one voice message at a time. Starting another one stops the current playback first and
 * tells its listener.
 */
public class AudioPlayManager {
    private static final String TAG = "AudioPlayManager";

    private MediaPlayer mMediaPlayer;
    private IAudioPlayListener mPlayListener;
    private Uri mUriPlaying;
    private AudioManager mAudioManager;

    /**
     * The holder class creates the instance on the first getInstance() call, and class loading
     * makes that thread-safe.
     */
    private static class Holder {
        static final AudioPlayManager INSTANCE = new AudioPlayManager();
    }

    public static AudioPlayManager getInstance() {
        return Holder.INSTANCE;
    }

    public void startPlay(Context context, Uri audioUri, IAudioPlayListener playListener) {
        if (context == null || audioUri == null) {
            return;
        }
        // Another voice is playing: it is stopped and its listener told before the new one starts.
        if (mPlayListener != null && mUriPlaying != null) {
            mPlayListener.onStop(mUriPlaying);
        }
        // The old player is released here, but its listener is replaced only below, so it gets no
        // second onStop.
        resetMediaPlayer();
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            // Focus is taken without a listener and given back in reset().
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        mPlayListener = playListener;
        mUriPlaying = audioUri;
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    IAudioPlayListener listener = mPlayListener;
                    Uri uri = mUriPlaying;
                    // The listener and URI are saved before reset() clears them, and the listener
                    // is told afterwards.
                    reset();
                    if (listener != null) {
                        listener.onComplete(uri);
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "play error " + what + "/" + extra);
                    stopPlay();
                    // Returning true marks the error as handled, so MediaPlayer calls no
                    // completion after it.
                    return true;
                }
            });
            mMediaPlayer.setDataSource(context.getApplicationContext(), audioUri);
            // prepare() blocks the calling thread until the source is ready.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            if (mPlayListener != null) {
                mPlayListener.onStart(mUriPlaying);
            }
        } catch (Exception e) {
            Log.e(TAG, "startPlay", e);
            // A failure at any step calls onStop for this URI and releases the unfinished player.
            stopPlay();
        }
    }

    public void stopPlay() {
        IAudioPlayListener listener = mPlayListener;
        Uri uri = mUriPlaying;
        reset();
        if (listener != null && uri != null) {
            listener.onStop(uri);
        }
    }

    public boolean isPlaying() {
        // Based on the stored state rather than MediaPlayer.isPlaying(): true from startPlay until
        // completion, error or stop.
        return mMediaPlayer != null && mUriPlaying != null;
    }

    public Uri getPlayingUri() {
        return mUriPlaying;
    }

    private void reset() {
        resetMediaPlayer();
        mPlayListener = null;
        mUriPlaying = null;
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
            mAudioManager = null;
        }
    }

    private void resetMediaPlayer() {
        if (mMediaPlayer != null) {
            try {
                // stop() can throw in some player states; that is ignored so that release() still
                // runs.
                mMediaPlayer.stop();
            } catch (Exception ignored) {
            }
            try {
                mMediaPlayer.release();
            } catch (Exception ignored) {
            }
            mMediaPlayer = null;
        }
    }
}
