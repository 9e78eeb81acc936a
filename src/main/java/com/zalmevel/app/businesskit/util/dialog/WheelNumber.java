/*
 * Sets up a single cyclic wheel for picking 1 to 30 minutes in a date-picker layout, hiding its
 * year, month and day wheels, and reads the chosen value back. initNumPicker() must run before
 * getValue(), and screenheight should be set first because it drives the text size.
 */
package com.zalmevel.app.businesskit.util.dialog;

import android.view.View;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.R;

public class WheelNumber {

    private View view;
    private WheelView wv_number;
    public int screenheight;

    public WheelNumber(View view) {
        super();
        this.view = view;
        setView(view);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void initNumPicker(int defaultNum) {

        wv_number = (WheelView) view.findViewById(R.id.number);
        wv_number.setVisibility(View.VISIBLE);
        // Integer division floors first: a screenheight of 1920 gives 19 * 3 = 57, and a
        // screenheight left at 0 gives size 0.
        int textSize = (screenheight / 100) * 3;
        wv_number.TEXT_SIZE = textSize;
        WheelView wv_month = (WheelView) view.findViewById(R.id.month);
        wv_month.setVisibility(View.GONE);
        WheelView wv_day = (WheelView) view.findViewById(R.id.day);
        wv_day.setVisibility(View.GONE);
        WheelView wv_year = (WheelView) view.findViewById(R.id.year);
        wv_year.setVisibility(View.GONE);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1, 30);
        wv_number.setAdapter(numericWheelAdapter1);// 设置数字的显示数据
        wv_number.setCyclic(true);// 可循环滚动
        wv_number.setLabel(BaseApplication.getInstance().getResources().getString(R.string.str_minute));// 添加文字
        // The wheel index is the value minus one, so defaultNum 5 selects index 4 and getValue()
        // returns 5 again.
        wv_number.setCurrentItem(defaultNum - 1);// 初始化时显示的数据
    }

    public int getValue() {
        return wv_number.getCurrentItem() + 1;
    }


}
