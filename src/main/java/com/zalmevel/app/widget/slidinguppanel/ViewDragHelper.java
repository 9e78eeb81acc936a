/*
 * Turns touch events given in the parent's coordinates into whole-pixel vertical steps of the drag
 * view and a release velocity, both handed to the Callback. A gesture is followed only if it
 * starts inside the drag view. It becomes a drag once it moves more than the touch slop, and it
 * ends with cancel, which releases the velocity tracker.
 */
package com.zalmevel.app.widget.slidinguppanel;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Vertical drag tracking for SlidingUpPanelLayout: fed with touch events (from the panel or from outside views,
 * shifted onto the drag view), it moves the drag view by the finger's vertical steps and reports the release speed.
 */
public class ViewDragHelper {

    public interface Callback {
        View getDragView();

        void onViewDragged(int dy);

        void onViewReleased(float yVelocity);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;

    private final Callback callback;
    private final int touchSlop;
    private final float maxVelocity;
    private VelocityTracker velocityTracker;
    private int dragState = STATE_IDLE;
    /**
     * Whether the current gesture began inside the drag view. Moves of any other gesture are
     * ignored.
     */
    private boolean tracking;
    private float downY;
    private float lastY;

    public ViewDragHelper(Context context, Callback callback) {
        this.callback = callback;
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        maxVelocity = vc.getScaledMaximumFlingVelocity();
    }

    /** Bounds of the drag view in its parent's coordinates. */
    public Rect getDragViewBounds() {
        View view = callback.getDragView();
        if (view == null) {
            return new Rect();
        }
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    public int getViewDragState() {
        return dragState;
    }

    public int getTouchSlop() {
        return touchSlop;
    }

    public void processTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            // Created lazily on the first event of a gesture and recycled by cancel.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = getDragViewBounds().contains((int) ev.getX(), (int) y);
                downY = y;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    break;
                }
                if (dragState != STATE_DRAGGING && Math.abs(y - downY) > touchSlop) {
                    dragState = STATE_DRAGGING;
                    // Restarts the measurement at the point where the slop was passed, so the slop
                    // distance itself is not applied as a jump.
                    lastY = y;
                }
                if (dragState == STATE_DRAGGING) {
                    // Steps are truncated to whole pixels, and lastY only advances when a step is
                    // sent, so fractions add up. For example, from 530, moves to 530.6 and then
                    // 531.2 send nothing and then 1.
                    int dy = (int) (y - lastY);
                    if (dy != 0) {
                        callback.onViewDragged(dy);
                        lastY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragState == STATE_DRAGGING) {
                    // Pixels per second (units of 1000 ms), capped at the system's maximum fling
                    // speed. The value is negative when moving up.
                    velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                    callback.onViewReleased(velocityTracker.getYVelocity());
                }
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragState == STATE_DRAGGING) {
                    // A cancelled drag reports no speed, so the panel settles by its position
                    // alone.
                    callback.onViewReleased(0);
                }
                cancel();
                break;
            default:
                break;
        }
    }

    /** Forgets the gesture in progress. */
    public void cancel() {
        dragState = STATE_IDLE;
        tracking = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void abort() {
        cancel();
    }
}
