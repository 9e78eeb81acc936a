/*
 * A ViewPager with a switch for user swiping. While allowScroll is false, both touch entry points
 * report the event as unhandled, so the pager neither swipes nor steals touches from its pages.
 * Code can still change pages.
 */
package com.draritec.conference.ui.activity.inconf.view.vp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the share page (desktop share, documents) whose swiping can be switched off.
 */
public class ADSViewPager extends ViewPager {

    private boolean allowScroll = true;

    public ADSViewPager(Context context) {
        super(context);
    }

    public ADSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAllowScroll(boolean allowScroll) {
        this.allowScroll = allowScroll;
    }

    public boolean isAllowScroll() {
        return allowScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while scrolling is off the base pager never sees the event.
        // Touches then stay with the child page.
        return allowScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here also means the pager gets no further events of that gesture.
        return allowScroll && super.onTouchEvent(ev);
    }
}
