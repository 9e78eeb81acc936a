// Stand-in for Android-PickerView 4.x (com.contrarywind) OptionsPickerView, which no registry serves: one wheel
// (a NumberPicker) over the options; returnData() hands the chosen index to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OptionsPickerBuilder builder;
    private final NumberPicker wheel;
    private List<T> options1Items = new ArrayList<>();

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, builder.layoutRes, builder.customListener);
        this.builder = builder;
        setOutSideCancelable(builder.outSideCancelable);
        wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(builder.cyclic1);
        wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (builder.optionsSelectChangeListener != null) {
                builder.optionsSelectChangeListener.onOptionsSelectChanged(newVal, 0, 0);
            }
        });
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * This stub has only one level of options. The library also takes lists for a second and third
     * linked wheel, both here and in setSelectOptions.
     */
    public void setPicker(List<T> optionsItems) {
        options1Items = optionsItems == null ? new ArrayList<T>() : optionsItems;
        String[] values = new String[Math.max(1, options1Items.size())];
        values[0] = "";
        for (int i = 0; i < options1Items.size(); i++) {
            values[i] = String.valueOf(options1Items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(0);
    }

    public void setSelectOptions(int option1) {
        if (option1 >= 0 && option1 < options1Items.size()) {
            wheel.setValue(option1);
        }
    }

    public int getCurrentOption() {
        return wheel.getValue();
    }

    /** Hands the current selection to the select listener (the custom layout's "finish" calls this). */
    public void returnData() {
        if (builder.optionsSelectListener != null && !options1Items.isEmpty()) {
            builder.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, clickView);
        }
    }
}
