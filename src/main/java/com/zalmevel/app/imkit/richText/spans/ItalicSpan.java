/*
 * Italic style span whose RTSpan value is always true, so its presence alone marks text as italic.
 */
package com.zalmevel.app.imkit.richText.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class ItalicSpan extends StyleSpan implements RTSpan<Boolean> {

    public ItalicSpan() {
        super(Typeface.ITALIC);
    }

    @Override
    public Boolean getValue() {
        return Boolean.TRUE;
    }
}
