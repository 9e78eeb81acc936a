package com.zalmevel.app.imkit.richText.effects;

import android.text.Spannable;
import android.text.Spanned;

import com.zalmevel.app.imkit.richText.spans.RTSpan;
import com.zalmevel.app.imkit.richText.utils.Selection;

import android.widget.EditText;

/**
 * A text style of the rich text editor (bold, colour, link...). Applying a value to the editor's
 * selection first removes this style from the selection (keeping it on the parts outside), then
 * sets the new span unless the value means "off". With an empty selection the span is set at the
 * cursor so that text typed next takes the style.
 */
public abstract class Effect<V, C extends RTSpan<V>> {

    /** The span for a value, null when the value switches the style off. */
    protected abstract C newSpan(V value);

    protected abstract Class<? extends C> getSpanClazz();

    public void applyToSelection(EditText editor, V value) {
        Spannable str = editor.getText();
        if (str == null) {
            return;
        }
        Selection selection = new Selection(editor);
        int start = selection.start();
        int end = selection.end();
        for (C span : str.getSpans(start, end, getSpanClazz())) {
            int spanStart = str.getSpanStart(span);
            int spanEnd = str.getSpanEnd(span);
            V oldValue = span.getValue();
            str.removeSpan(span);
            if (spanStart < start) {
                C head = newSpan(oldValue);
                if (head != null) {
                    str.setSpan(head, spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            if (spanEnd > end) {
                C tail = newSpan(oldValue);
                if (tail != null) {
                    str.setSpan(tail, end, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        C span = newSpan(value);
        if (span != null) {
            int flags = start == end ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
            str.setSpan(span, start, end, flags);
        }
    }

    /** True when some part of the selection has this style. */
    public boolean existsInSelection(EditText editor) {
        Spannable str = editor.getText();
        Selection selection = new Selection(editor);
        return str != null && str.getSpans(selection.start(), selection.end(), getSpanClazz()).length > 0;
    }
}
