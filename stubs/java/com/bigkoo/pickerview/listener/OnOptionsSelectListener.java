// Stand-in for Android-PickerView 4.x (com.contrarywind) listener OnOptionsSelectListener, which no registry serves.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
