/*
 * Callback contract for the time picker: the confirmed or scrolled date, layout customization, and
 * dismissal.
 */
package com.zalmevel.app.businesskit.util.PickerView;

import android.view.View;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Date;

public interface TimeViewListener {

    void onTimeSelect(Date date, View v);

    void customLayout(View v);

    void onDismiss(BasePickerView object);

    void onTimeSelectChanged(Date date);
}
