/*
 * A single app-wide recorder drives one MediaRecorder session and reports to one listener.
 * startRecord prepares the file and recorder; a ticker posted on the main looper every 150 ms then
 * reports the volume, shows the last-seconds countdown and ends the session at the limit.
 * willCancelRecord and continueRecord only flip the cancel flag and the tip view while recording.
 * stopRecord reads that flag and the elapsed time to delete the file or hand it over, and
 * destroyRecord tears everything down and closes the tip. The ticker shares mRecording,
 * mWillCancel, mStartTime and mRecorder with the public methods without synchronization.
 */
package com.zalmevel.app.imkit.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;

/**
 * Records one voice message at a time with the device microphone (AMR-NB file in the cache dir).
 * A recording shorter than one second is dropped; at most 60 seconds are recorded, the last ten
 * counted down on the tip view. Moving the finger out marks the recording to be cancelled; the
 * release then drops it.
 */
public class AudioRecordManager {
    private static final String TAG = "AudioRecordManager";
    private static final int MAX_SECONDS = 60;
    private static final int COUNTDOWN_SECONDS = 10;

    /**
     * Created once by getInstance and kept for the process; it holds only the application context,
     * so no activity is retained by it.
     */
    private static AudioRecordManager sInstance;

    private final Context mContext;
    /**
     * Bound to the main looper, so the ticker runs on the UI thread whichever thread posted it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IAudioRecordListener mListener;
    private MediaRecorder mRecorder;
    private File mAudioFile;
    /**
     * An elapsedRealtime value, so elapsed seconds are not affected by changes to the wall clock.
     */
    private long mStartTime;
    private boolean mRecording;
    /**
     * Set by willCancelRecord, cleared by continueRecord and at each start; stopRecord deletes the
     * file when it is set.
     */
    private boolean mWillCancel;

    /**
     * Synchronized so two first callers on different threads cannot create two instances; later
     * calls ignore the context they pass.
     */
    public static synchronized AudioRecordManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioRecordManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private AudioRecordManager(Context context) {
        mContext = context;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        mListener = listener;
    }

    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            // A tick that was already posted when recording stopped ends here without posting
            // another.
            if (!mRecording) {
                return;
            }
            // Whole seconds, truncated: 59.9 s counts as 59.
            int elapsed = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
            // At 60 s the recording ends as a normal stop (handed over unless marked to cancel),
            // then destroyRecord closes the tip; destroyRecord sees mRecording false and deletes
            // nothing.
            if (elapsed >= MAX_SECONDS) {
                stopRecord();
                destroyRecord();
                return;
            }
            if (mListener != null) {
                if (mRecorder != null) {
                    // getMaxAmplitude can throw when the recorder is in a bad state; the tick then
                    // just skips the volume.
                    try {
                        int amplitude = mRecorder.getMaxAmplitude();
                        // The cast applies before halving: amplitude 1000 gives (int)(20*3) = 60,
                        // then 30; 32767 gives 90, then 45; silence (0) gives 0 instead of the log
                        // of zero.
                        int db = amplitude > 0 ? (int) (20 * Math.log10(amplitude)) / 2 : 0;
                        mListener.onAudioDBChanged(db);
                    } catch (Exception ignored) {
                    }
                }
                // Countdown for the last ten seconds, hidden while the cancel tip shows: elapsed
                // 52 shows 8.
                if (!mWillCancel && elapsed >= MAX_SECONDS - COUNTDOWN_SECONDS) {
                    mListener.setTimeoutTipView(MAX_SECONDS - elapsed);
                }
            }
            // Re-posts itself about every 150 ms until recording stops or the callback is removed.
            mHandler.postDelayed(this, 150);
        }
    };

    public void startRecord() {
        // A second start while recording is ignored, keeping the current file.
        if (mRecording) {
            return;
        }
        mWillCancel = false;
        File dir = new File(mContext.getCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named by the current time in ms, so each recording gets its own file in cache/voice.
        mAudioFile = new File(dir, System.currentTimeMillis() + ".amr");
        if (mListener != null) {
            mListener.initTipView();
            mListener.setRecordingTipView();
        }
        // The MediaRecorder setup runs in this order: source, format, encoder, output, prepare,
        // start. Any failure releases the recorder and closes the tip, leaving mRecording false.
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mAudioFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "startRecord", e);
            releaseRecorder();
            if (mListener != null) {
                mListener.destroyTipView();
            }
            return;
        }
        // The flag and the start time are set only after start succeeds, so after a failed start,
        // stop calls do nothing.
        mRecording = true;
        mStartTime = SystemClock.elapsedRealtime();
        if (mListener != null) {
            mListener.onStartRecord();
        }
        mHandler.postDelayed(mTicker, 150);
    }

    public void willCancelRecord() {
        if (mRecording && !mWillCancel) {
            mWillCancel = true;
            if (mListener != null) {
                mListener.setCancelTipView();
            }
        }
    }

    public void continueRecord() {
        if (mRecording && mWillCancel) {
            mWillCancel = false;
            if (mListener != null) {
                mListener.setRecordingTipView();
            }
        }
    }

    /**
     * Ends the recording: a cancelled or too short one is deleted, otherwise the listener gets the
     * file and its length in seconds.
     */
    public void stopRecord() {
        // A second stop, or a stop after destroyRecord, does nothing.
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mHandler.removeCallbacks(mTicker);
        // The recorder is stopped and released before the file is handed out or deleted, so the
        // file is complete by then.
        releaseRecorder();
        int seconds = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
        if (mWillCancel) {
            deleteFile();
        } else if (seconds < 1) {
            if (mListener != null) {
                mListener.setAudioShortTipView();
            }
            deleteFile();
        } else if (mListener != null && mAudioFile != null) {
            // Capped at 60 for a stop that comes a moment after the limit.
            mListener.onFinish(Uri.fromFile(mAudioFile), Math.min(seconds, MAX_SECONDS));
        }
    }

    public void destroyRecord() {
        // Removes the ticker in every case; the file is deleted only if a recording was still
        // running.
        mHandler.removeCallbacks(mTicker);
        if (mRecording) {
            mRecording = false;
            releaseRecorder();
            deleteFile();
        }
        mWillCancel = false;
        if (mListener != null) {
            mListener.destroyTipView();
        }
    }

    private void deleteFile() {
        if (mAudioFile != null && mAudioFile.exists()) {
            mAudioFile.delete();
        }
        // The reference is cleared even when no file existed, so a later stop cannot report a
        // deleted file.
        mAudioFile = null;
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            try {
                // stop throws when no data was recorded; release is still attempted and the field
                // cleared either way.
                mRecorder.stop();
            } catch (Exception ignored) {
            }
            try {
                mRecorder.release();
            } catch (Exception ignored) {
            }
            mRecorder = null;
        }
    }
}
