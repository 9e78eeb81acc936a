/*
 * Platform underline span whose RTSpan value is always true when present.
 */
package com.zalmevel.app.imkit.richText.spans;

public class UnderlineSpan extends android.text.style.UnderlineSpan implements RTSpan<Boolean> {

    @Override public Boolean getValue() {
        return Boolean.TRUE;
    }
}
