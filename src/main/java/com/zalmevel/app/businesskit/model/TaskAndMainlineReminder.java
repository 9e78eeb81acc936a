/*
 * Enumerates reminder lead times from ten minutes to five days, plus a no-reminder choice, each
 * tied to a string resource used for display.
 */
package com.zalmevel.app.businesskit.model;

import com.zalmevel.app.businesskit.R;

/**
 * 任务和干线，准时提醒
 *
 */
public enum TaskAndMainlineReminder {
    ten_minute(R.string.ten_minutes),
    thrity_minute(R.string.thirty_minutes),
    one_hours(R.string.one_hour),
    three_hours(R.string.three_hours),
    one_day(R.string.one_day),
    two_day(R.string.two_day),
    three_day(R.string.three_day),
    four_day(R.string.four_day),
    five_day(R.string.five_day),
    no_reminder(R.string.not_remind);

    /**
     * Holds an Android string resource id, not text; it must be resolved through Resources to get
     * the label.
     */
    private int description;

    TaskAndMainlineReminder(int description) {
        this.description = description;
    }

    public int getDescription() {
        return description;
    }
}
