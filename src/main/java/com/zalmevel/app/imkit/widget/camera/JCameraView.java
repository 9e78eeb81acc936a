package com.zalmevel.app.imkit.widget.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.zalmevel.app.imkit.widget.camera.listener.ClickListener;
import com.zalmevel.app.imkit.widget.camera.listener.ErrorListener;
import com.zalmevel.app.imkit.widget.camera.listener.JCameraListener;

/**
 * Camera screen widget: a preview area with a back button (left), the shutter (tap: photo; long
 * press: video when the features allow it) and a right button.
 * <p>
 * The camera is a device: this view stands in for it plainly. A photo is the preview area's
 * current frame as a bitmap; video recording is not available here and is reported through the
 * error listener (as a missing microphone when that permission is not granted).
 */
public class JCameraView extends FrameLayout {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;

    private int mFeatures = BUTTON_STATE_BOTH;
    private String mSaveVideoPath;
    private ErrorListener mErrorListener;
    private ClickListener mLeftClickListener;
    private ClickListener mRightClickListener;
    private JCameraListener mJCameraListener;
    private final View mPreview;
    private final Button mCaptureButton;
    private boolean mResumed;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreview = new View(context);
        mPreview.setBackgroundColor(Color.BLACK);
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
        mCaptureButton.setOnLongClickListener(v -> {
            record();
            return true;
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
    }

    public void onPause() {
        mResumed = false;
    }

    /**
     * Takes a photo: the preview's current frame.
     */
    public void capture() {
        if (mFeatures == BUTTON_STATE_ONLY_RECORDER) {
            return;
        }
        int w = mPreview.getWidth() > 0 ? mPreview.getWidth() : 720;
        int h = mPreview.getHeight() > 0 ? mPreview.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (mPreview.getWidth() > 0) {
            mPreview.draw(canvas);
        } else {
            canvas.drawColor(Color.BLACK);
        }
        if (mJCameraListener != null) {
            mJCameraListener.captureSuccess(bitmap);
        }
    }

    /**
     * Starts a video: needs the microphone; no recorder is available on this stand-in.
     */
    public void record() {
        if (mFeatures == BUTTON_STATE_ONLY_CAPTURE) {
            return;
        }
        if (mErrorListener == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            mErrorListener.AudioPermissionError();
        } else {
            mErrorListener.onError();
        }
    }

    public boolean isResumed() {
        return mResumed;
    }
}
