/*
 * Callback that receives the start and end of a changed selection.
 */
package com.zalmevel.app.imkit.widget;

public interface OnSelectionChangeListener {

    void onSelectionChanged(int selStart, int selEnd);
}
