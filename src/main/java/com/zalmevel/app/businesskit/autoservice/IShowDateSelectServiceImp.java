/*
 * Shows one date picker for a start date and another for an end date, and hands the chosen day
 * back to the caller as a Calendar. Each method builds its picker through PickerViewUtil, passing
 * a listener that rewires the custom layout's cancel and finish buttons and hides its clear
 * button. The created picker is kept in a field so those button handlers can later dismiss it or
 * push out its data.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.PickerView.PickMode;
import com.zalmevel.app.businesskit.util.PickerView.PickerViewUtil;
import com.zalmevel.app.businesskit.util.PickerView.TimeViewListener;
import com.zalmevel.app.util.autoservice.IShowDateSelectService;
import com.zalmevel.app.util.callback.SelectDateCallBack;
import com.zalmevel.app.util.rx.RxBindingUtils;

import java.util.Calendar;
import java.util.Date;

public class IShowDateSelectServiceImp implements IShowDateSelectService {
    /**
     * Latest start picker. The cancel and finish handlers read this field when they are clicked,
     * so each new showStartDateSelect call points them at the newest picker. It is null until the
     * first call returns.
     */
    private TimePickerView startTimePickerView;

    private TimePickerView endTimePickerView;

    @Override
    public void showStartDateSelect(SelectDateCallBack listener, Calendar showDefaultCalendar) {
        // The picker is stored only after showTimePickerView returns, which is why the click
        // handlers below check the field for null instead of capturing a local.
        startTimePickerView = PickerViewUtil.showTimePickerView(PickMode.Date, -1, showDefaultCalendar, new TimeViewListener() {
            @Override
            public void customLayout(View v) {
                TextView tvCancel = v.findViewById(R.id.tv_cancel);
                RxBindingUtils.setViewClicks(tvCancel, o -> {
                    if (startTimePickerView != null) {
                        startTimePickerView.dismiss();
                    }
                });
                TextView tvClear = v.findViewById(R.id.tv_clear);
                // Clearing is not offered here; the user can only cancel or confirm.
                tvClear.setVisibility(View.GONE);
                TextView tvFinish = v.findViewById(R.id.tv_finish);
                RxBindingUtils.setViewClicks(tvFinish, o -> {
                    if (startTimePickerView != null) {
                        // returnData hands the wheel's current date to the selection callback,
                        // onTimeSelect below. Cancel skips this call, so a cancelled pick never
                        // reaches the caller.
                        startTimePickerView.returnData();
                        startTimePickerView.dismiss();
                    }
                });
            }

            @Override
            public void onTimeSelect(Date date, View v) {
                // Wraps the picked Date in a new Calendar that uses the default time zone and
                // locale. With a null listener the choice is simply dropped.
                Calendar selectCalendar = Calendar.getInstance();
                selectCalendar.setTime(date);
                if (listener != null) {
                    listener.onCallBack(selectCalendar);
                }
            }

            @Override
            public void onTimeSelectChanged(Date date) {

            }

            @Override
            public void onDismiss(BasePickerView view) {

            }
        });
    }

    @Override
    public void showEndDateSelect(SelectDateCallBack listener, Calendar showDefaultCalendar) {
        // Same flow as showStartDateSelect, but the picker is kept in its own field so an open
        // start picker and an end picker each keep their own button targets.
        endTimePickerView = PickerViewUtil.showTimePickerView(PickMode.Date, -1, showDefaultCalendar, new TimeViewListener() {
            @Override
            public void customLayout(View v) {
                TextView tvCancel = v.findViewById(R.id.tv_cancel);
                RxBindingUtils.setViewClicks(tvCancel, o -> {
                    if (endTimePickerView != null) {
                        endTimePickerView.dismiss();
                    }
                });
                TextView tvClear = v.findViewById(R.id.tv_clear);
                tvClear.setVisibility(View.GONE);
                TextView tvFinish = v.findViewById(R.id.tv_finish);
                RxBindingUtils.setViewClicks(tvFinish, o -> {
                    if (endTimePickerView != null) {
                        endTimePickerView.returnData();
                        endTimePickerView.dismiss();
                    }
                });
            }

            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar selectCalendar = Calendar.getInstance();
                selectCalendar.setTime(date);
                if (listener != null) {
                    listener.onCallBack(selectCalendar);
                }
            }

            @Override
            public void onTimeSelectChanged(Date date) {

            }

            @Override
            public void onDismiss(BasePickerView view) {

            }
        });
    }
}
