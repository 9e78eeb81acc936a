/*
 * Keeps one spinning arc drawable and an optional success or fail drawable, and draws whichever is
 * current over the button while isLoading is true. start() sets the loading flag, may blank the
 * text and runs an endless rotation animator that feeds the arc's start angle. complete() stops
 * the animator and picks the end drawable, and restore() clears the state and puts the text back.
 * A posted restoreRunnable links complete() to the later restore, so start(), cancel() and
 * detaching remove it first to keep an old completion from ending a new load.
 */
package com.zalmevel.app.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

/**
 * A button that shows a spinner while loading. start() begins loading (optionally shrinking to a circle and
 * ignoring clicks); complete(success) shows the success or fail drawable for endDrawableKeepDuration ms, then
 * restores the button (when restore is enabled); cancel() stops loading at once.
 */
public class LoadingButton extends AppCompatButton {

    /** A spinning arc, drawn in the first scheme colour. */
    public static class CircularProgressDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF oval = new RectF();
        /**
         * Start angle of the arc in degrees, driven by the button's animator.
         */
        private float rotation;

        public CircularProgressDrawable() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Default stroke is 4 px, and draw insets the arc by half of it so the stroke stays
            // inside the bounds.
            paint.setStrokeWidth(4);
        }

        public void setStrokeWidth(float strokeWidth) {
            paint.setStrokeWidth(strokeWidth);
            invalidateSelf();
        }

        public float getStrokeWidth() {
            return paint.getStrokeWidth();
        }

        public void setColorSchemeColors(int... colors) {
            if (colors != null && colors.length > 0) {
                // Only the first colour is used, and a null or empty array leaves the colour as it
                // was.
                paint.setColor(colors[0]);
                invalidateSelf();
            }
        }

        void setRotation(float rotation) {
            this.rotation = rotation;
            // invalidateSelf reaches the button through the callback set in the button's
            // constructor.
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float inset = paint.getStrokeWidth() / 2;
            oval.set(b.left + inset, b.top + inset, b.right - inset, b.bottom - inset);
            // Draws 270 degrees of the circle, leaving a quarter gap that makes the turning
            // visible.
            canvas.drawArc(oval, rotation, 270, false, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the arc covers only part of its bounds.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Where the spinner goes when the button does not shrink; onDraw places any other value at the
     * bottom.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_TOP = 1;
    public static final int POSITION_RIGHT = 2;
    public static final int POSITION_BOTTOM = 3;

    private final CircularProgressDrawable loadingDrawable = new CircularProgressDrawable();
    private Drawable successDrawable;
    private Drawable failDrawable;
    private Drawable endDrawable;
    private boolean isLoading;
    private boolean enableShrink = true;
    private boolean disableClickOnLoading = true;
    private boolean enableRestore;
    private long shrinkDuration = 450;
    private long endDrawableKeepDuration = 900;
    private int loadingPosition = POSITION_LEFT;
    /**
     * Side of the success or fail drawable in pixels. It starts at twice the text size, so 42 px
     * text gives 84.
     */
    private int loadingEndDrawableSize;
    /**
     * Text held while it is blanked during loading, and put back by restore.
     */
    private CharSequence savedText;
    private ValueAnimator spinAnimator;
    /**
     * Kept as one instance so removeCallbacks can find and remove the posted restore.
     */
    private final Runnable restoreRunnable = this::restore;

    public LoadingButton(Context context) {
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the drawable's invalidateSelf request a redraw of this button; verifyDrawable below
        // must accept the drawable as well.
        loadingDrawable.setCallback(this);
        loadingEndDrawableSize = (int) (getTextSize() * 2);
    }

    public CircularProgressDrawable getLoadingDrawable() {
        return loadingDrawable;
    }

    public boolean isIsloading() {
        return isLoading;
    }

    public void setEnableShrink(boolean enableShrink) {
        this.enableShrink = enableShrink;
    }

    public void setDisableClickOnLoading(boolean disableClickOnLoading) {
        this.disableClickOnLoading = disableClickOnLoading;
    }

    public void setShrinkDuration(long shrinkDuration) {
        this.shrinkDuration = shrinkDuration;
    }

    public void setLoadingPosition(int loadingPosition) {
        this.loadingPosition = loadingPosition;
    }

    public void setSuccessDrawable(int drawableRes) {
        successDrawable = drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), drawableRes);
    }

    public void setFailDrawable(int drawableRes) {
        failDrawable = drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), drawableRes);
    }

    public void setEndDrawableKeepDuration(long duration) {
        this.endDrawableKeepDuration = duration;
    }

    public void setEnableRestore(boolean enableRestore) {
        this.enableRestore = enableRestore;
    }

    public void setLoadingEndDrawableSize(int size) {
        this.loadingEndDrawableSize = size;
    }

    public void start() {
        // A restore still pending from an earlier complete() would otherwise end this load after
        // its delay.
        removeCallbacks(restoreRunnable);
        endDrawable = null;
        // Text is saved only on the first start, so calling start() again while loading does not
        // save the blank text over the real one.
        if (!isLoading) {
            isLoading = true;
            if (enableShrink) {
                savedText = getText();
                setText("");
            }
        }
        // The animator is created once and reused. It makes one turn per second and repeats until
        // cancelled.
        if (spinAnimator == null) {
            spinAnimator = ValueAnimator.ofFloat(0f, 360f);
            spinAnimator.setDuration(1000);
            spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
            spinAnimator.addUpdateListener(a -> loadingDrawable.setRotation((float) a.getAnimatedValue()));
        }
        spinAnimator.start();
        invalidate();
    }

    /** Ends loading showing the success or fail drawable; restores afterwards when restore is enabled. */
    public void complete(boolean success) {
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        // If no drawable was set for the outcome this is null, and onDraw goes on showing the
        // stopped spinner.
        endDrawable = success ? successDrawable : failDrawable;
        invalidate();
        if (enableRestore) {
            // The end drawable stays up for endDrawableKeepDuration ms (900 by default), then
            // restore runs.
            postDelayed(restoreRunnable, endDrawableKeepDuration);
        } else {
            // Without restore, only the loading flag is cleared and the text is not put back here.
            isLoading = false;
        }
    }

    public void cancel() {
        removeCallbacks(restoreRunnable);
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        // Ends at once, with no end drawable shown.
        restore();
    }

    private void restore() {
        endDrawable = null;
        // Text comes back only when start() blanked and saved it.
        if (isLoading && enableShrink && savedText != null) {
            setText(savedText);
        }
        savedText = null;
        isLoading = false;
        invalidate();
    }

    @Override
    public boolean performClick() {
        if (isLoading && disableClickOnLoading) {
            // Returning false swallows the click, so click listeners do not run while loading.
            return false;
        }
        return super.performClick();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Without this the view would ignore the spinner's invalidation requests and the arc would
        // not appear to turn.
        return who == loadingDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator and the delayed restore once the view leaves the window.
        removeCallbacks(restoreRunnable);
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The button is drawn first so the spinner or end drawable lands on top.
        super.onDraw(canvas);
        if (!isLoading) {
            return;
        }
        Drawable drawable = endDrawable != null ? endDrawable : loadingDrawable;
        // The spinner is the text height and the end drawable is loadingEndDrawableSize, both
        // capped by the smaller side of the view. Example: with 42 px text, end size 84 and a 300
        // by 60 px button, the spinner is 42 and the end drawable is 60.
        int size = endDrawable != null ? loadingEndDrawableSize : (int) getTextSize();
        size = Math.min(size, Math.min(getWidth(), getHeight()));
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        // With shrink on, the drawable is centred. Otherwise it sits against the padding on the
        // chosen side, where left and right move only x, and top and bottom move only y.
        if (!enableShrink) {
            switch (loadingPosition) {
                case POSITION_LEFT:
                    cx = getPaddingLeft() + size / 2;
                    break;
                case POSITION_RIGHT:
                    cx = getWidth() - getPaddingRight() - size / 2;
                    break;
                case POSITION_TOP:
                    cy = getPaddingTop() + size / 2;
                    break;
                default:
                    cy = getHeight() - getPaddingBottom() - size / 2;
                    break;
            }
        }
        // Bounds are a square around (cx, cy) whose side is size rounded down to an even number.
        drawable.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        drawable.draw(canvas);
    }
}
