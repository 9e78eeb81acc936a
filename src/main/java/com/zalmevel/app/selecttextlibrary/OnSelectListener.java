package com.zalmevel.app.selecttextlibrary;

/**
 * Events of a text selection.
 */
public interface OnSelectListener {

    /** The top of the input bar on screen; the menu keeps above it. */
    int initPos();

    void onTextSelected(CharSequence content);

    void onSelectPartWindowPop();

    void onSelectAllWindowPop();

    void onScrolling();
}
