/*
 * Platform background color span that also reports its color as its RTSpan value, boxed as an
 * Integer.
 */
package com.zalmevel.app.imkit.richText.spans;

public class BackgroundColorSpan extends android.text.style.BackgroundColorSpan implements RTSpan<Integer> {

    public BackgroundColorSpan(int color) {
        super(color);
    }

    @Override public Integer getValue() {
        return getBackgroundColor();
    }
}
