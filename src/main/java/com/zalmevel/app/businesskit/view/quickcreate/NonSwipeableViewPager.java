/*
 * While paging is disabled, the pager neither intercepts nor consumes touches, so the user cannot
 * swipe between the quick-create pages.
 */
package com.zalmevel.app.businesskit.view.quickcreate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The quick-create pages: swiping is off while paging is disabled.
 */
public class NonSwipeableViewPager extends ViewPager {
    /**
     * Defaults to true, so swiping works until setPagingEnabled(false) is called.
     */
    private boolean pagingEnabled = true;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while disabled leaves every touch to the child views on the page.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
