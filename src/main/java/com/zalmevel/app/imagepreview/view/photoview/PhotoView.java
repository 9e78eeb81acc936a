/*
 * Keeps the image in FIT_CENTER until a pinch starts. It then switches to a matrix that begins
 * from the fitted image matrix and is scaled around the pinch focus. The scale field tracks the
 * total zoom, kept between 1 and 4, and returning to 1 goes back to FIT_CENTER.
 */
package com.zalmevel.app.imagepreview.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that zooms with two fingers (1x to 4x) and shows the image fitted to the view.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float newScale, float focusX, float focusY) {
        // Example: a scale of 3 with a factor of 1.5 asks for 4.5, which is cut to 4, and the
        // matrix then grows by 4/3.
        float s = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // At 1 the matrix is dropped, so the next zoom starts again from the fitted matrix.
        if (s == 1f) {
            scale = 1f;
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        // Takes the ratio because the matrix already holds the old scale; going from 2 to 3 scales
        // it by 1.5.
        matrix.postScale(s / scale, s / scale, focusX, focusY);
        scale = s;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress, the view's own touch handling is skipped.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
