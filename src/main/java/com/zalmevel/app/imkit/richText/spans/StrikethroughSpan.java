/*
 * Platform strikethrough span whose RTSpan value is always true when present.
 */
package com.zalmevel.app.imkit.richText.spans;

public class StrikethroughSpan extends android.text.style.StrikethroughSpan implements RTSpan<Boolean> {

    @Override public Boolean getValue() {
        return Boolean.TRUE;
    }
}
