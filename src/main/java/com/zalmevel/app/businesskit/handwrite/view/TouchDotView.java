/*
 * A draggable floating button that wraps an ImageView. Each touch event goes first to a
 * GestureDetector, which reports down, single tap, double tap and long press to the listener. The
 * view then works out its own top-left screen position from raw coordinates to report drags and
 * the lift. Only one listener is held, and events are dropped while it is null.
 */
package com.zalmevel.app.businesskit.handwrite.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The floating round button of the annotation screen: drag it around, tap it to switch between
 * reading and writing.
 */
public class TouchDotView extends FrameLayout {

    /**
     * Callbacks for gestures and positions. The x and y passed to drag and lift callbacks are
     * screen coordinates of the view's top-left corner.
     */
    public interface OnTouchDotViewListener {
        void onScrollTo(View view, int x, int y);

        boolean onDoubleTap();

        boolean onTouchDown();

        void onSingleTap(View view);

        void onTouchUp(View view, int x, int y);

        void onLongPress();

        void move(int x, int y);
    }

    private final ImageView imageView;
    private final GestureDetector detector;
    private OnTouchDotViewListener listener;
    private float downRawX;
    private float downRawY;
    /**
     * The touch point inside the view at touch-down, kept so that raw finger position minus this
     * offset gives the view's corner.
     */
    private float offsetX;
    private float offsetY;

    public TouchDotView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The return values of onTouchDown and onSingleTap are not used; only onDoubleTap's result
        // is passed back to the detector.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (listener != null) {
                    listener.onTouchDown();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) {
                    listener.onSingleTap(TouchDotView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleTap();
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress();
                }
            }
        });
    }

    public ImageView getTouchDotImageView() {
        return imageView;
    }

    public void setOnTouchDotViewListener(OnTouchDotViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event before the drag logic, so taps and long presses are
        // detected alongside moves.
        detector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                offsetX = event.getX();
                offsetY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw 500 with an offset of 30 puts the view's left edge at 470.
                int x = (int) (event.getRawX() - offsetX);
                int y = (int) (event.getRawY() - offsetY);
                // Moves within 8 px of the touch-down point are ignored, so a tap does not drag
                // the button.
                if (listener != null && (Math.abs(event.getRawX() - downRawX) > 8 || Math.abs(event.getRawY() - downRawY) > 8)) {
                    listener.onScrollTo(this, x, y);
                    listener.move(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    // The lift position is reported whether or not the finger moved past the drag
                    // threshold.
                    listener.onTouchUp(this, (int) (event.getRawX() - offsetX), (int) (event.getRawY() - offsetY));
                }
                break;
            default:
                break;
        }
        // The view always consumes the event so it keeps receiving the rest of the gesture.
        return true;
    }
}
