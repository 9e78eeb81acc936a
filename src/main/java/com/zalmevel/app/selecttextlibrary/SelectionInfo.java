package com.zalmevel.app.selecttextlibrary;

/**
 * The current selection: start and end offsets and the selected text.
 */
public class SelectionInfo {
    public int mStart;
    public int mEnd;
    public String mSelectionContent;
}
