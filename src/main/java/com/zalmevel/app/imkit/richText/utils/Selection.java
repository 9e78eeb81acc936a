package com.zalmevel.app.imkit.richText.utils;

import android.widget.EditText;

/**
 * A text range of an editor: its current selection (start &lt;= end), or a given range.
 */
public class Selection {

    private final int mStart;
    private final int mEnd;

    public Selection(int start, int end) {
        mStart = Math.max(0, Math.min(start, end));
        mEnd = Math.max(0, Math.max(start, end));
    }

    public Selection(EditText editor) {
        this(editor.getSelectionStart(), editor.getSelectionEnd());
    }

    public int start() {
        return mStart;
    }

    public int end() {
        return mEnd;
    }

    public boolean isEmpty() {
        return mStart == mEnd;
    }
}
