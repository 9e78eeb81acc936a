/*
 * Callbacks for calendar rows: taps and deletes pass the row's MonthViewItem, a swipe open passes
 * the layout that opened, and a swipe close passes nothing.
 */
package com.zalmevel.app.businesskit.module.calendar.listener;

import com.zalmevel.app.businesskit.module.calendar.model.MonthViewItem;
import com.zalmevel.app.widget.view.SwipeDeleteLayout;

/**
 * Taps and swipes on the calendar's rows.
 */
public interface CalendarItemClickListener {
    void onCalendarClick(MonthViewItem item);

    void onCalendarDelete(MonthViewItem item);

    void onSwipeOpen(SwipeDeleteLayout layout);

    void onSwipeClose();
}
