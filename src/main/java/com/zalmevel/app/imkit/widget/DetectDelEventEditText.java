/*
 * Gives one listener the first say over the delete key on both input paths. Key events arrive
 * through onKeyDown, and soft-keyboard input arrives through a wrapped InputConnection. Both paths
 * ask dispatchDel, so the listener decides in one place whether the press is consumed; if it
 * declines, normal editing runs.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit text that lets a listener take the delete key first (hardware key, or the soft
 * keyboard's delete through the input connection). When the listener returns true the key is
 * consumed.
 */
public class DetectDelEventEditText extends AppCompatEditText {

    public interface DelEventListener {
        /**
         * Return true to consume the delete press; false lets the edit text delete as usual.
         */
        boolean delEvent();
    }

    private DelEventListener delEventListener;

    public DetectDelEventEditText(Context context) {
        super(context);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetectDelEventEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelListener(DelEventListener l) {
        delEventListener = l;
    }

    private boolean dispatchDel() {
        // With no listener set this is false, so the key is never swallowed.
        return delEventListener != null && delEventListener.delEvent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && dispatchDel()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection base = super.onCreateInputConnection(outAttrs);
        if (base == null) {
            return null;
        }
        // The wrapper is created mutable (second argument true) and forwards every call it does
        // not override to the connection the edit text built.
        return new InputConnectionWrapper(base, true) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                // Only the down event is offered, so one press calls the listener once; the
                // matching up event still goes through untouched.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL && dispatchDel()) {
                    return true;
                }
                return super.sendKeyEvent(event);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                // Soft keyboards may send backspace as deleteSurroundingText(1, 0) instead of a
                // key event. The listener is asked only when the caret sits at 0 with no
                // selection, where a plain delete would remove nothing.
                if (beforeLength == 1 && afterLength == 0 && getSelectionStart() == 0 && getSelectionEnd() == 0 && dispatchDel()) {
                    return true;
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}
