// Stand-in for Android-PickerView 4.x (com.contrarywind) listener OnOptionsSelectChangeListener, which no registry serves.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
