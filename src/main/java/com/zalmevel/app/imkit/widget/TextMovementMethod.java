/*
 * Tracks one pressed TextClickSpan across a touch gesture, highlighting it and selecting its text
 * while the finger stays on it, and lets LinkMovementMethod fire the click only when the gesture
 * ends within 500 ms of the down event with the press still held. mTextClickSpan and mStartTime
 * carry state from the down event to the later ones.
 */
package com.zalmevel.app.imkit.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 文本点击 MovementMethod
 */
public class TextMovementMethod extends LinkMovementMethod {

    private TextClickSpan mTextClickSpan;
    private long mStartTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mStartTime = System.currentTimeMillis();
            // getTextSpan maps the touch to a character offset; null means the press began outside
            // any TextClickSpan and the gesture does nothing.
            mTextClickSpan = getTextSpan(widget, buffer, event);
            if (mTextClickSpan != null) {
                mTextClickSpan.setPressed(true);
                Selection.setSelection(buffer,
                        buffer.getSpanStart(mTextClickSpan),
                        buffer.getSpanEnd(mTextClickSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            TextClickSpan currentSpan = getTextSpan(widget, buffer, event);
            // Sliding onto other text or another span cancels the press, so the later up event
            // triggers no click.
            if (mTextClickSpan != null && currentSpan != mTextClickSpan) {
                mTextClickSpan.setPressed(false);
                mTextClickSpan = null;
                Selection.removeSelection(buffer);
            }
        } else {
            // Every other action, such as up or cancel, ends the press; a press held 500 ms or
            // longer ends without a click.
            if (mTextClickSpan != null) {
                mTextClickSpan.setPressed(false);
                mTextClickSpan = null;
                Selection.removeSelection(buffer);

                if (System.currentTimeMillis() - mStartTime < 500) {
                    // LinkMovementMethod handles the up event by invoking onClick of the clickable
                    // span under the touch.
                    super.onTouchEvent(widget, buffer, event);
                }
            }
        }
        // Returns true for every event, so the TextView consumes all touches that reach this
        // method.
        return true;
    }

    private TextClickSpan getTextSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Removing the padding and adding the scroll turns view coordinates into layout
        // coordinates; for example x 120 with left padding 20 and no scroll gives 100.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // Queries the spans covering that offset; when several overlap, the first one returned
        // wins.
        TextClickSpan[] spans = buffer.getSpans(off, off, TextClickSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
