/*
 * Start-date and end-date selection, each seeded with a default Calendar and answering through a
 * SelectDateCallBack.
 */
package com.zalmevel.app.util.autoservice;

import com.zalmevel.app.util.callback.SelectDateCallBack;

import java.util.Calendar;

public interface IShowDateSelectService {

    void showStartDateSelect(SelectDateCallBack selectDateCallBack,Calendar defaultCalendar);

    void showEndDateSelect(SelectDateCallBack selectDateCallBack,Calendar defaultCalendar);
}
