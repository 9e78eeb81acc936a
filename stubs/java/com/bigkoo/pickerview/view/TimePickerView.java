// Stand-in for Android-PickerView 4.x (com.contrarywind) TimePickerView, which no registry serves: wheels
// (NumberPickers) for year, month, day, hour, minute, second as the type flags ask; returnData() hands the date on.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder builder;
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(TimePickerBuilder builder) {
        super(builder.context, builder.layoutRes, builder.customListener);
        this.builder = builder;
        setOutSideCancelable(builder.outSideCancelable);
        // Years here are fixed at 1900 to 2100 with no way to change them; the library defaults to
        // the same years but lets the builder set its own range with setRangDate.
        int[][] ranges = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setMinValue(ranges[i][0]);
            wheel.setMaxValue(ranges[i][1]);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged());
            wheels[i] = wheel;
            if (builder.type[i]) {
                wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    private void onWheelChanged() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (wheels[2].getMaxValue() != maxDay) {
            wheels[2].setMaxValue(maxDay);
        }
        if (builder.timeSelectChangeListener != null) {
            builder.timeSelectChangeListener.onTimeSelectChanged(getTime());
        }
    }

    public void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) {
            int value = date.get(FIELDS[i]);
            if (i == 1) {
                value += 1;
            }
            if (i == 2) {
                wheels[2].setMaxValue(date.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            wheels[i].setValue(value);
        }
    }

    private Date getTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(wheels[0].getValue(), wheels[1].getValue() - 1, Math.min(wheels[2].getValue(), wheels[2].getMaxValue()),
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        return c.getTime();
    }

    /** Hands the wheels' date to the select listener (the custom layout's "finish" calls this). */
    public void returnData() {
        if (builder.timeSelectListener != null) {
            builder.timeSelectListener.onTimeSelect(getTime(), clickView);
        }
    }
}
