/*
 * Turns plain clicks into a double-tap callback. Each click compares the time now with the time
 * stored at the last click. Within one second it calls onDoubleTapClick and clears the stored
 * time; otherwise it stores the time now and does nothing else.
 */
package com.zalmevel.app.imkit.listener;

import android.view.View;

public abstract class onDoubleTapListener implements View.OnClickListener {

    /**
     * The double-tap window is 1000 ms, compared with a strict less-than.
     */
    private static final long INTERVAL_TIME = 1 * 1000;  //1s

    /**
     * Zero means no click is pending, so the next click always counts as a first click.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: clicks at 5000 and 5600 differ by 600, which is less than 1000, so it is a
        // double tap. A third click at 5900 compares against 0 and is only recorded.
        if (currentTimeMillis - lastClickTime < INTERVAL_TIME) {
            //双击事件
            lastClickTime = 0;
            onDoubleTapClick(v);
        } else {
            //单击事件
            lastClickTime = currentTimeMillis;
        }
    }

    public abstract void onDoubleTapClick(View v);

}
