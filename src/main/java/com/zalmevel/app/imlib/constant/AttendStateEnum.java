/*
 * Maps an integer attendance state to a string resource and a drawable resource for display. from
 * turns a raw value into a constant.
 */
package com.zalmevel.app.imlib.constant;

import com.zalmevel.app.imlib.R;

public enum AttendStateEnum {

    /**
     * unknown reuses the absence icon, so only its text tells the two apart on screen.
     */
    unknown(-1, R.string.et_unknown, R.drawable.et_ic_absence),
    absence(0, R.string.et_absence_ing, R.drawable.et_ic_absence),
    go_out(1, R.string.et_go_out_ing, R.drawable.et_ic_go_out),
    business_trip(2, R.string.et_business_trip_ing, R.drawable.et_ic_business_trip);

    public final int value;
    /**
     * Holds a string resource id, and getName returns this int, while the inherited name() still
     * returns the identifier, such as go_out.
     */
    public final int name;
    public final int icon;

    AttendStateEnum(int value, int name, int icon) {
        this.value = value;
        this.name = name;
        this.icon = icon;
    }

    public int getValue() {
        return value;
    }

    public int getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * from(1) gives go_out, and any value outside 0 to 2, such as -1 or 7, gives unknown.
     */
    public static AttendStateEnum from(int value) {
        switch (value) {
            case 0:
                return absence;
            case 1:
                return go_out;
            case 2:
                return business_trip;
            default:
                return unknown;
        }
    }
}
