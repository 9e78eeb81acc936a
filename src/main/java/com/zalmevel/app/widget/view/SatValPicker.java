/*
 * Holds hue, saturation and value, draws a two-layer gradient square for the current hue with a
 * ring at the chosen saturation and value, and turns touches into new saturation and value. Each
 * change through touch, through refreshSatValPicker, or through setSaturationAndValue with notify
 * goes through notifyColor. notifyColor builds the colour from the three components and reports it
 * with its hex string.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The saturation (x) / value (y) square for the current hue. Touching it, or refreshing it with a hue, tells the
 * listener the colour and its "#RRGGBB" hex.
 */
public class SatValPicker extends View {

    public interface OnColorSelectedListener {
        void onColorSelected(int color, String hexVal);
    }

    private float hue;
    /**
     * Saturation and value start at 1, so the first colour reported is the pure hue.
     */
    private float saturation = 1f;
    private float value = 1f;
    /**
     * Only stored and returned here.
     */
    private boolean canUpdateHexVal = true;
    private OnColorSelectedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SatValPicker(Context context) {
        this(context, null);
    }

    public SatValPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.WHITE);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public boolean isCanUpdateHexVal() {
        return canUpdateHexVal;
    }

    public void setCanUpdateHexVal(boolean canUpdateHexVal) {
        this.canUpdateHexVal = canUpdateHexVal;
    }

    /** Sets the marker; with notify the listener hears the colour. */
    public void setSaturationAndValue(float saturation, float value, boolean notify) {
        // Both values are clamped to 0..1, which also keeps the marker on the square's edges.
        this.saturation = clamp(saturation);
        this.value = clamp(value);
        invalidate();
        if (notify) {
            notifyColor();
        }
    }

    public void refreshSatValPicker(float hue) {
        this.hue = hue;
        invalidate();
        // Always notifies, since a new hue changes the colour even when the marker stays put.
        notifyColor();
    }

    public int getColor() {
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    private void notifyColor() {
        if (listener != null) {
            int color = getColor();
            // Masking drops the alpha and %06X pads to six hex digits, so 0xFF00FF00 gives
            // "#00FF00".
            listener.onColorSelected(color, String.format("#%06X", 0xFFFFFF & color));
        }
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        int pure = Color.HSVToColor(new float[]{hue, 1f, 1f});
        // The first layer runs from white on the left to the pure hue on the right, giving
        // saturation along x.
        paint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE, pure, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        // The second layer fades from transparent at the top to opaque black at the bottom,
        // darkening by value down y.
        paint.setShader(new LinearGradient(0, 0, 0, h, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        float radius = 6 * getResources().getDisplayMetrics().density;
        // Places the marker at x = saturation times width and y = (1 - value) times height, the
        // inverse of the touch mapping.
        canvas.drawCircle(saturation * w, (1 - value) * h, radius, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            // Without a size the position cannot be turned into fractions, so the touch is not
            // taken.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // While the finger is down, the parent is told not to intercept, so a scrolling
                // container does not take over the drag. On up, interception is allowed again.
                getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
                // x over width gives saturation, and 1 minus y over height gives value. Example:
                // in a 200 by 100 px square, a touch at (50, 25) gives saturation 0.25 and value
                // 0.75. Points outside the square are clamped to its edge.
                setSaturationAndValue(event.getX() / getWidth(), 1 - event.getY() / getHeight(), true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
