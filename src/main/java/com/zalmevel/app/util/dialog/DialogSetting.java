package com.zalmevel.app.util.dialog;

import java.io.Serializable;

/**
 * Look of the items of a list dialog (0 keeps the default).
 */
public class DialogSetting implements Serializable {
    /** Colour of a selected item's text. */
    public int selectedTextColor;
    /** Colour of a disabled item's text (list state 0). */
    public int disabledTextColor;
    /** Whether selected items show a check mark. */
    public boolean showCheckMark = true;

    public DialogSetting() {
    }

    public DialogSetting(int selectedTextColor, int disabledTextColor) {
        this.selectedTextColor = selectedTextColor;
        this.disabledTextColor = disabledTextColor;
    }
}
