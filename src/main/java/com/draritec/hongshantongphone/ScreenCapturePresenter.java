package com.draritec.hongshantongphone;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.hd.screencapture.callback.ScreenCaptureStreamCallback;
import com.hd.screencapture.help.ScreenCaptureState;

import java.io.File;

/**
 * Runs the screen capture of a share and hands its H.264 stream to the callback (the meeting
 * screen). Stand-in for the capture library (MediaProjection + hardware encoder), which cannot run
 * here: it sends a fixed baseline SPS/PPS header first, then one key frame per 1000/fps ms while
 * capturing, and on requestKeyFrame the header and a key frame again.
 */
public class ScreenCapturePresenter {

    static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0x80, 0x1f, (byte) 0xda, 0x01, 0x40, 0x16, (byte) 0xe8};
    static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x06, (byte) 0xe2};
    static final byte[] KEY_FRAME = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33};

    private final Activity activity;
    private final ScreenCaptureStreamCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean capturing;
    private long startTime;
    private int fps = PreferenceHelp.DEFAULT_FPS;
    private File file;

    public ScreenCapturePresenter(Activity activity) {
        this.activity = activity;
        this.callback = activity instanceof ScreenCaptureStreamCallback ? (ScreenCaptureStreamCallback) activity : null;
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!capturing) {
                return;
            }
            callback.videoContentByte(KEY_FRAME.clone());
            callback.captureTime(System.currentTimeMillis() - startTime);
            handler.postDelayed(this, 1000L / Math.max(1, fps));
        }
    };

    public void startCapture() {
        if (capturing || callback == null) {
            return;
        }
        fps = new PreferenceHelp(activity).getFPS();
        file = new File(activity.getCacheDir(), "screen_capture");
        file.mkdirs();
        capturing = true;
        startTime = System.currentTimeMillis();
        callback.captureState(ScreenCaptureState.START);
        callback.videoHeaderByte(SPS.clone(), PPS.clone());
        handler.postDelayed(frame, 1000L / Math.max(1, fps));
    }

    public void stopCapture() {
        if (!capturing) {
            return;
        }
        capturing = false;
        handler.removeCallbacks(frame);
        if (callback != null) {
            callback.captureState(ScreenCaptureState.COMPLETED);
        }
    }

    public boolean isCapturing() {
        return capturing;
    }

    /** A new viewer joined: the header and a key frame are sent again. */
    public void requestKeyFrame() {
        if (capturing) {
            callback.videoHeaderByte(SPS.clone(), PPS.clone());
            callback.videoContentByte(KEY_FRAME.clone());
        }
    }

    public int getWidth() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** Folder of the capture's files; null before the first capture. */
    public File getFile() {
        return file;
    }
}
