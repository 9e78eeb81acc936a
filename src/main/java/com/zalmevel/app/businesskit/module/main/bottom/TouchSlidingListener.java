/*
 * Handles touches on a bottom menu item. A GestureDetector turns them into single and double taps
 * on NavigationMenuItemListener, and when a sliding panel is attached and enabled, the same touch
 * is also fed to the panel's ViewDragHelper. On ACTION_DOWN the offset from the finger to the drag
 * view's centre is recorded, and every event sent to the drag helper is shifted by it.
 * performClick decides at ACTION_UP whether the gesture ends as a tap or as a drag.
 */
package com.zalmevel.app.businesskit.module.main.bottom;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalmevel.app.widget.slidinguppanel.SlidingUpPanelLayout;
import com.zalmevel.app.widget.slidinguppanel.ViewDragHelper;

public class TouchSlidingListener implements View.OnTouchListener {

    /**
     * Touch-down position, offset from it to the drag view's centre, and whether the finger has
     * stayed within touchSlop of the down point.
     */
    float downX;
    float downY;
    float offsetX;
    float offsetY;
    boolean performClick;
    private final SlidingUpPanelLayout slidingUpPanelLayout;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private View itemView;
    private boolean slidingUpEnabled = true;

    public TouchSlidingListener(Context context, SlidingUpPanelLayout slidingUpPanelLayout, NavigationMenuItemListener menuItemListener) {
        this.slidingUpPanelLayout = slidingUpPanelLayout;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // itemView is set at the start of onTouch, before the detector sees the event, so
                // callbacks receive the view being touched.
                menuItemListener.onClick(itemView);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                menuItemListener.onDoubleClick(itemView);
                return true;
            }
        });
    }

    public void setSlidingUpEnabled(boolean slidingUpEnabled) {
        this.slidingUpEnabled = slidingUpEnabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.itemView = v;
        // Without a panel, or with sliding disabled, events go only to the gesture detector and
        // are consumed.
        if (slidingUpPanelLayout == null || !slidingUpEnabled) {
            try {
                gestureDetector.onTouchEvent(event);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            try {
                final ViewDragHelper dragHelper = slidingUpPanelLayout.getDragHelper();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        float curX = event.getX();
                        float curY = event.getY();
                        // Moving past the slop on either axis turns the gesture into a drag for
                        // the rest of the touch.
                        if (Math.abs(curX - downX) > touchSlop ||  Math.abs(curY - downY) > touchSlop) {
                            performClick = false;
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                         performClick = true;
                        Rect bounds = dragHelper.getDragViewBounds();
                        // Shifting every later event by this offset moves the down point onto the
                        // drag view's centre. For example, with centre (540,1800) and a down at
                        // (100,50), the offset is (440,1750), and a move to (100,20) reaches the
                        // helper as (540,1770).
                        offsetX = bounds.centerX() - downX;
                        offsetY = bounds.centerY() - downY;
                        slidingUpPanelLayout.reset();
                        break;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // The same event object is changed in place, so order matters. For a tap, the
                    // detector sees the real UP and fires onSingleTapUp, then the helper gets
                    // CANCEL so the panel does not treat the touch as a drag release. For a drag,
                    // the helper gets the real UP and releases the panel, then the detector gets
                    // CANCEL so no tap fires.
                    if (performClick) {
                        gestureDetector.onTouchEvent(event);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        event.offsetLocation(offsetX, offsetY);
                        dragHelper.processTouchEvent(event);
                    } else {
                        event.offsetLocation(offsetX, offsetY);
                        dragHelper.processTouchEvent(event);
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        gestureDetector.onTouchEvent(event);
                    }
                } else {
                    // The detector runs before offsetLocation, so it sees the unshifted
                    // coordinates.
                    gestureDetector.onTouchEvent(event);
                    event.offsetLocation(offsetX, offsetY);
                    dragHelper.processTouchEvent(event);
                }
            } catch (Exception e) {
                // Any exception from the detector or drag helper makes the touch unconsumed.
                return false;
            }
            return true;
        }
    }

}
