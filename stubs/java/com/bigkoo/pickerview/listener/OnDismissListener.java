// Stand-in for Android-PickerView 4.x (com.contrarywind) listener OnDismissListener, which no registry serves.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
