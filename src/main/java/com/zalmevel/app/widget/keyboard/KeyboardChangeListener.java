/*
 * Reports the soft keyboard appearing and disappearing in an activity by checking, on every layout
 * pass of the content view, how far the visible window frame falls short of the root view's
 * height. It keeps only the last shown/hidden state, so listeners hear transitions and not every
 * layout pass. Call destroy when done; it clears the listeners and unregisters the layout
 * callback.
 */
package com.zalmevel.app.widget.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the activity's content for the soft keyboard: when the visible height shrinks by more than a quarter of
 * the screen the keyboard counts as shown; listeners hear each change with the keyboard height.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View contentView;
    private final List<KeyBoardListener> listeners = new ArrayList<>();
    private boolean showing;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        if (contentView != null) {
            // Registering only when the content view exists also keeps onGlobalLayout, which uses
            // contentView unchecked, from running against null.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void addKeyBoardListener(KeyBoardListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeKeyBoardListener(KeyBoardListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int screenHeight = contentView.getRootView().getHeight();
        // The keyboard height is the part of the root view below the visible frame; on a 2000 px
        // root with a frame bottom of 1200 it is 800, above 2000 / 4 = 500, so the keyboard counts
        // as shown.
        int keyboardHeight = screenHeight - r.bottom;
        boolean show = screenHeight > 0 && keyboardHeight > screenHeight / 4;
        if (show != showing) {
            showing = show;
            // Iterating a copy lets a listener add or remove listeners during the callback without
            // a ConcurrentModificationException.
            for (KeyBoardListener l : new ArrayList<>(listeners)) {
                l.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }
}
