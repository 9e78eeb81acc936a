/*
 * Lets a TextView with links still act as part of a clickable parent.
 */
package com.zalmevel.app.imkit.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 未命中链接的点击抬起事件转交给父控件处理点击
 */
public class ClickLinkMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean ret = super.onTouchEvent(widget, buffer, event);
        // When the base method leaves a finger lift unhandled, the parent ViewGroup gets
        // performClick; the base result is returned unchanged.
        if (!ret && event.getAction() == MotionEvent.ACTION_UP) {
            ViewParent parent = widget.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).performClick();
            }
        }
        return ret;
    }
}
