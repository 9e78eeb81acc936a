/*
 * Common contract that lets rich text spans expose the value they apply.
 */
package com.zalmevel.app.imkit.richText.spans;

public interface RTSpan<V> {

    V getValue();
}
