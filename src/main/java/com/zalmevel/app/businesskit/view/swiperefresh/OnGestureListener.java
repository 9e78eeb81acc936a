/*
 * Receives the stages of a touch gesture; onFling and onScroll get both the initial down event and
 * the current one, and onUp reports whether the gesture was canceled.
 */
package com.zalmevel.app.businesskit.view.swiperefresh;

import android.view.MotionEvent;

public interface OnGestureListener {
    public abstract void onDown(MotionEvent e);

    public abstract void onUp(MotionEvent e, boolean isCancel);

    public abstract void onFling(MotionEvent downEvent, MotionEvent currentMotionEvent, float velocityX, float velocityY);

    public abstract void onScroll(MotionEvent downEvent, MotionEvent currentMotionEvent, float distanceX, float distanceY);
}
