/*
 * Reports when a wheel starts and stops scrolling.
 */
package com.zalmevel.app.businesskit.util.dialog;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
