/*
 * Bold style span whose RTSpan value is always true, so its presence alone marks text as bold.
 */
package com.zalmevel.app.imkit.richText.spans;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class BoldSpan extends StyleSpan implements RTSpan<Boolean> {

    public BoldSpan() {
        super(Typeface.BOLD);
    }

    @Override
    public Boolean getValue() {
        return Boolean.TRUE;
    }
}
