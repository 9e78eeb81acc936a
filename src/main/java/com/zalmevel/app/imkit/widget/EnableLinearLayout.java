/*
 * A LinearLayout that can cut its children off from touch input: setDisableTouch(true) makes it
 * intercept every event, while the default false leaves normal dispatch.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class EnableLinearLayout extends LinearLayout {
    private boolean disableTouch;

    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }

    public EnableLinearLayout(Context context) {
        super(context);
    }

    public EnableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EnableLinearLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting sends the event to this layout's own onTouchEvent instead of to any child.
        if(disableTouch){
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
