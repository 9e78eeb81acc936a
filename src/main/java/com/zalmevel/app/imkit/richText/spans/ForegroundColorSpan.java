/*
 * Platform text color span that also reports its color as its RTSpan value, boxed as an Integer.
 */
package com.zalmevel.app.imkit.richText.spans;

public class ForegroundColorSpan extends android.text.style.ForegroundColorSpan implements RTSpan<Integer> {

    public ForegroundColorSpan(int color) {
        super(color);
    }

    @Override public Integer getValue() {
        return getForegroundColor();
    }
}
