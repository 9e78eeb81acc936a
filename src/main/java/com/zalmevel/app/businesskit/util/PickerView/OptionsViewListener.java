/*
 * Callback contract for the options picker: the chosen or currently focused string, layout
 * customization, and dismissal.
 */
package com.zalmevel.app.businesskit.util.PickerView;

import android.view.View;

import com.bigkoo.pickerview.view.BasePickerView;

public interface OptionsViewListener {

    void onOptionsSelect(String selected);

    void customLayout(View v);

    void onDismiss(BasePickerView object);

    void onOptionsSelectChanged(String selected);

}
