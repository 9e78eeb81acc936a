/*
 * Builds a full-size SurfaceView preview with a three-button bar and drives the legacy
 * android.hardware.Camera through it. onResume opens the camera and starts the preview, and
 * onPause releases the recorder and then the camera. surfaceCreated reattaches the preview once
 * the surface exists. A tap on the shutter calls capture, a long press calls record, and the
 * shutter's touch listener stops recording when the finger lifts. Results go to JCameraListener
 * and failures to ErrorListener, with mCamera, mRecorder and mCapturing guarding each action
 * against the others.
 */
package com.zalmevel.app.imkit.widget.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zalmevel.app.imkit.widget.camera.listener.ClickListener;
import com.zalmevel.app.imkit.widget.camera.listener.ErrorListener;
import com.zalmevel.app.imkit.widget.camera.listener.JCameraListener;

import java.io.File;

/**
 * Camera screen widget: a preview area with a back button (left), the shutter (tap: photo; long
 * press: video while it is held, when the features allow it) and a right button.
 * <p>
 * The device camera (android.hardware.Camera) is open while the view is resumed: a photo is its
 * picture; a video is recorded from it and the microphone by MediaRecorder into the save-video
 * path. Failures go to the error listener (a missing microphone permission as such).
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Values for setFeatures: capture is refused only under ONLY_RECORDER and record only under
     * ONLY_CAPTURE, so BOTH or any other value allows both actions.
     */
    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private int mFeatures = BUTTON_STATE_BOTH;
    private String mSaveVideoPath;
    private ErrorListener mErrorListener;
    private ClickListener mLeftClickListener;
    private ClickListener mRightClickListener;
    private JCameraListener mJCameraListener;
    private final SurfaceView mPreview;
    private final Button mCaptureButton;
    /**
     * Set by onResume and cleared by onPause; read only through isResumed.
     */
    private boolean mResumed;
    /**
     * Non-null from a successful onResume until onPause, or until a failed open releases it.
     */
    private Camera mCamera;
    /**
     * Non-null only while a recording runs. Its presence blocks capture and a second record, and
     * tells the touch listener to stop recording.
     */
    private MediaRecorder mRecorder;
    /**
     * Output file of the current or last recording, read by stopRecord for the listener and the
     * thumbnail.
     */
    private File mVideoFile;
    /**
     * True from takePicture until its JPEG callback, so repeated taps do not start a second
     * picture.
     */
    private boolean mCapturing;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new SurfaceView(context);
        // The view receives its own surface callbacks, so the preview can be attached when the
        // surface is created after onResume.
        mPreview.getHolder().addCallback(this);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER);
        Button left = new Button(context);
        left.setText("\u2190");
        mCaptureButton = new Button(context);
        mCaptureButton.setText("\u25CF");
        Button right = new Button(context);
        right.setText("\u21BB");
        bar.addView(left);
        bar.addView(mCaptureButton);
        bar.addView(right);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(bar, barParams);

        left.setOnClickListener(v -> {
            if (mLeftClickListener != null) {
                mLeftClickListener.onClick();
            }
        });
        right.setOnClickListener(v -> {
            if (mRightClickListener != null) {
                mRightClickListener.onClick();
            }
        });
        mCaptureButton.setOnClickListener(v -> capture());
        // Returning true consumes the long press, so the click listener (capture) does not also
        // fire when the finger lifts.
        mCaptureButton.setOnLongClickListener(v -> {
            record();
            return true;
        });
        // the video ends when the shutter is let go
        mCaptureButton.setOnTouchListener((v, event) -> {
            // The listener returns false so the button's click and long-press handling still see
            // every event. Only an up or cancel while recording ends the video.
            if (mRecorder != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                stopRecord();
            }
            return false;
        });
    }

    /**
     * 0x101 photo only, 0x102 video only, 0x103 both.
     */
    public void setFeatures(int state) {
        mFeatures = state;
    }

    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
    }

    public String getSaveVideoPath() {
        return mSaveVideoPath;
    }

    public void setErrorListener(ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public void setLeftClickListener(ClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        mRightClickListener = listener;
    }

    public void setJCameraListener(JCameraListener listener) {
        mJCameraListener = listener;
    }

    public void onResume() {
        mResumed = true;
        // Clears a picture flag left set if onPause arrived before the JPEG callback.
        mCapturing = false;
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none. The null then fails at setPreviewDisplay and lands in the catch, like a busy
            // camera.
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            // Leaves mCamera null, so capture and record do nothing until the next successful
            // onResume.
            releaseCamera();
            error();
        }
    }

    public void onPause() {
        mResumed = false;
        // The recorder is released first because releaseRecorder locks mCamera again, which must
        // still be open.
        releaseRecorder();
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (mCamera != null) {
                // Covers a surface that arrives after onResume; with no camera open there is
                // nothing to attach.
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }
        } catch (Exception e) {
            error();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Takes a photo with the camera.
     */
    public void capture() {
        // Also refused while a video records or while an earlier picture is still pending.
        if (mFeatures == BUTTON_STATE_ONLY_RECORDER || mCamera == null || mRecorder != null || mCapturing) {
            return;
        }
        mCapturing = true;
        // takePicture stops the preview. This JPEG callback restarts it, clears the flag, and
        // decodes the bytes into a bitmap for the listener.
        mCamera.takePicture(null, null, (data, camera) -> {
            mCapturing = false;
            camera.startPreview();
            if (mJCameraListener != null) {
                mJCameraListener.captureSuccess(BitmapFactory.decodeByteArray(data, 0, data.length));
            }
        });
    }

    /**
     * Starts a video: needs the microphone.
     */
    public void record() {
        if (mFeatures == BUTTON_STATE_ONLY_CAPTURE || mCamera == null || mRecorder != null) {
            return;
        }
        // Checked before anything is set up, so a missing microphone permission reports
        // AudioPermissionError instead of onError and leaves the camera locked.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (mErrorListener != null) {
                mErrorListener.AudioPermissionError();
            }
            return;
        }
        // Named by the current time in milliseconds under mSaveVideoPath; with a null path, File
        // resolves the bare name alone.
        mVideoFile = new File(mSaveVideoPath, "video_" + System.currentTimeMillis() + ".mp4");
        try {
            // The camera must be unlocked before MediaRecorder.setCamera can use it;
            // releaseRecorder locks it again.
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            // MediaRecorder needs this order: sources, then output format, then encoders, output
            // file and preview, then prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setOutputFile(mVideoFile.getPath());
            mRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // Releases the recorder if one was created, which also locks the camera back; a
            // failure before the recorder exists only reports the error.
            releaseRecorder();
            error();
        }
    }

    /**
     * Ends the video and hands it over with its first frame.
     */
    private void stopRecord() {
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before anything was recorded
            releaseRecorder();
            // Reported as a general error, and recordSuccess is not called for that file.
            error();
            return;
        }
        // Released before the callback, so the camera is locked back to this view and capture is
        // allowed again by the time the listener runs.
        releaseRecorder();
        if (mJCameraListener != null) {
            // The thumbnail is a MINI_KIND frame read from the saved file; createVideoThumbnail
            // gives null if no frame can be read.
            mJCameraListener.recordSuccess(mVideoFile.getPath(),
                    ThumbnailUtils.createVideoThumbnail(mVideoFile.getPath(), MediaStore.Images.Thumbnails.MINI_KIND));
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
            // Reached only while a recorder exists, which happens only after record unlocked the
            // still-open camera.
            mCamera.lock();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    private void error() {
        if (mErrorListener != null) {
            mErrorListener.onError();
        }
    }

    public boolean isResumed() {
        return mResumed;
    }
}
