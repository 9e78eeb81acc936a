/*
 * Picker column sets for the time picker, each a six-flag array in the library's year, month, day,
 * hour, minute, second order.
 */
package com.zalmevel.app.businesskit.util.PickerView;

public enum PickMode {

    Time(new boolean[]{false, false, false, true, true, false}),

    Date(new boolean[]{true, true, true, false, false, false}),

    DateTime(new boolean[]{true, true, true, true, true, false});

    private boolean[] type;

    PickMode(boolean[] type) {
        this.type = type;
    }


    public boolean[] getType() {
        return type;
    }

}
