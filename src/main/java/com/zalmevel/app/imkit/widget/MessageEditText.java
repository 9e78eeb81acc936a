/*
 * Extends the delete-aware edit text with two chat-input behaviours. The back key is reported
 * before the input method handles it, and mentions are stored as AtSpan spans over "@name" text.
 * insertAtTarget writes those spans, and getAtTargets reads them back in text order. The onKeyDown
 * override removes a whole mention on delete before the parent's delete listener is consulted.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.zalmevel.app.imlib.domain.AtTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input: tells a listener of the back key (to close the panels first) and holds
 * mentions as {@link AtSpan}s ("@name " kept as one unit that backspace removes whole).
 */
public class MessageEditText extends DetectDelEventEditText {

    public interface OnBackKeyClickListener {
        void onBackKeyClick();
    }

    /**
     * A mention in the text: the target it points at. Deleting into it deletes it whole.
     */
    public static class AtSpan extends ForegroundColorSpan {
        /**
         * Stored on the span itself, so the target moves with its text through later edits and is
         * read back by getAtTargets.
         */
        public final AtTarget atTarget;

        public AtSpan(AtTarget atTarget, int color) {
            super(color);
            this.atTarget = atTarget;
        }
    }

    private OnBackKeyClickListener mOnBackKeyClickListener;

    public MessageEditText(Context context) {
        super(context);
    }

    public MessageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBackKeyClickListener(OnBackKeyClickListener listener) {
        mOnBackKeyClickListener = listener;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && mOnBackKeyClickListener != null) {
            // The listener is only told; the event is not consumed here and continues through the
            // normal pre-IME dispatch.
            mOnBackKeyClickListener.onBackKeyClick();
        }
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Inserts "@name " for each target at the cursor. With removeAtChar, an "@" typed just
     * before the cursor (which opened the member picker) is replaced.
     */
    public void insertAtTarget(List<AtTarget> targets, boolean removeAtChar) {
        if (targets == null || targets.isEmpty()) {
            return;
        }
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        // A negative selection (no cursor) is clamped to 0, and end is kept at or after start, so
        // the replace below gets a valid range.
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), start);
        if (removeAtChar && start > 0 && editable.charAt(start - 1) == '@') {
            // E.g. text "hi @" with the cursor at 4: start becomes 3, so the typed "@" is replaced
            // together with any selected text.
            start--;
        }
        // The selection (and the stray "@") is cleared first, so every target is inserted at one
        // point, one after another in list order.
        editable.replace(start, end, "");
        int pos = start;
        for (AtTarget target : targets) {
            String name = target.name == null ? "" : target.name;
            SpannableString ss = new SpannableString("@" + name + " ");
            // The span covers "@name" but not the trailing space (length - 1), and
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside it. A null name gives "@
            // " with a span over just the "@".
            ss.setSpan(new AtSpan(target, Color.parseColor("#2E7CF6")), 0, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editable.insert(pos, ss);
            pos += ss.length();
        }
        // Leaves the caret after the last inserted space, clamped to the text length.
        setSelection(Math.min(pos, editable.length()));
    }

    /**
     * The mention targets now in the text, in text order.
     */
    public List<AtTarget> getAtTargets() {
        List<AtTarget> list = new ArrayList<>();
        Editable editable = getText();
        if (editable == null) {
            return list;
        }
        AtSpan[] spans = editable.getSpans(0, editable.length(), AtSpan.class);
        // getSpans promises no order, so spans are sorted by start offset to return targets in the
        // order they appear in the text.
        java.util.Arrays.sort(spans, (a, b) -> editable.getSpanStart(a) - editable.getSpanStart(b));
        for (AtSpan span : spans) {
            list.add(span.atTarget);
        }
        return list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs before the parent's onKeyDown. When a mention is removed here, the press is
        // consumed and the delete listener is not asked for it.
        if (keyCode == KeyEvent.KEYCODE_DEL && deleteAtSpanBeforeCursor()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean deleteAtSpanBeforeCursor() {
        Editable editable = getText();
        int cursor = getSelectionStart();
        // Only a collapsed caret after at least one character qualifies; a selection is left to
        // the normal delete.
        if (editable == null || cursor <= 0 || cursor != getSelectionEnd()) {
            return false;
        }
        // Collects only spans that touch the character just before the caret.
        for (AtSpan span : editable.getSpans(cursor - 1, cursor, AtSpan.class)) {
            int s = editable.getSpanStart(span);
            int e = editable.getSpanEnd(span);
            // The caret is right after the mention or after its trailing space. E.g. "@Ann " has
            // its span at 0..4: with the caret at 5, the text 0..5 (name and space) goes; with the
            // caret at 4, the text 0..4 goes.
            if (e == cursor || e + 1 == cursor) {
                // The span is removed before its text, so getAtTargets no longer reports this
                // target.
                editable.removeSpan(span);
                editable.delete(s, cursor);
                return true;
            }
        }
        return false;
    }
}
