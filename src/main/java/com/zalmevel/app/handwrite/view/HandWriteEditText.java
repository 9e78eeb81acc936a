/*
 * Stores written characters as images in an EditText. addBitmapToText inserts one placeholder
 * character carrying an ImageSpan at the cursor and moves the cursor past it. deleteBitmapFromText
 * removes the span and the character before the cursor. After every text change, the TextWatcher
 * calls checkLineCount, which tells the monitor whether the line count has reached the maximum.
 */
package com.zalmevel.app.handwrite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The text of the handwriting board: each written character goes in as an image at the cursor;
 * a listener hears whether the text grew beyond the maximum number of lines.
 */
public class HandWriteEditText extends AppCompatEditText {

    public interface LineCountMonitor {
        void isExcessMaxLineCount(boolean isExcess);
    }

    /**
     * Each image occupies this one object-replacement character, so the cursor moves by one per
     * written character.
     */
    private static final String PLACEHOLDER = "\uFFFC";
    private LineCountMonitor lineCountMonitor;
    /**
     * Defaults to 10 until setMaxLineCount is called.
     */
    private int maxLineCount = 10;

    public HandWriteEditText(Context context) {
        this(context, null);
    }

    public HandWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkLineCount();
            }
        });
    }

    public void addLineCountMonitor(LineCountMonitor monitor) {
        this.lineCountMonitor = monitor;
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    private void checkLineCount() {
        if (lineCountMonitor == null) {
            return;
        }
        // Before a layout exists, the line count is taken as 1.
        int lines = getLayout() != null ? getLineCount() : 1;
        // Reports true when the count reaches the maximum, not only when it exceeds it. For
        // example, with a maximum of 10, a tenth line already gives true.
        lineCountMonitor.isExcessMaxLineCount(lines >= maxLineCount);
    }

    /** Inserts a written character (its bitmap) at the cursor. */
    public void addBitmapToText(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        // ImageSpan sizes the image from the drawable's bounds, so the character shows at the
        // bitmap's pixel size.
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        SpannableString span = new SpannableString(PLACEHOLDER);
        span.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Editable text = getText();
        if (text == null) {
            return;
        }
        // getSelectionStart gives -1 when there is no cursor, so the image then goes at the start.
        int start = Math.max(0, getSelectionStart());
        text.insert(start, span);
        // Places the cursor just after the inserted image, clamped to the text length.
        setSelection(Math.min(text.length(), start + 1));
    }

    /** Deletes the character (written image or line break) before the cursor. */
    public void deleteBitmapFromText() {
        Editable text = getText();
        if (text == null) {
            return;
        }
        int start = getSelectionStart();
        // With the cursor at 0, there is nothing before it and nothing changes.
        if (start > 0) {
            // Any span on the preceding character is removed before the character itself is
            // deleted. A line break has no span and is simply deleted.
            ImageSpan[] spans = text.getSpans(start - 1, start, ImageSpan.class);
            for (ImageSpan span : spans) {
                text.removeSpan(span);
            }
            text.delete(start - 1, start);
        }
    }
}
