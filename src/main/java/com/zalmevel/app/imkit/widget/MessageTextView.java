package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view of a message bubble. A tap on a link span is handled by the movement method the
 * bubble sets; the long press that opens the message menu must not also fire the link, so a
 * long press marks the click that ends its touch as consumed.
 */
public class MessageTextView extends AppCompatTextView {

    private boolean mLongPressed;

    public MessageTextView(Context context) {
        super(context);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // a new touch: a long press of an earlier one (ended without its click) no longer counts
            mLongPressed = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performLongClick() {
        mLongPressed = true;
        return super.performLongClick();
    }

    @Override
    public boolean performClick() {
        if (mLongPressed) {
            mLongPressed = false;
            return true;
        }
        return super.performClick();
    }

    @Override
    public boolean hasFocusable() {
        // a message text never takes focus, so list rows stay clickable
        return false;
    }
}
