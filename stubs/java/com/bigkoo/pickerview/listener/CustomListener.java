// Stand-in for Android-PickerView 4.x (com.contrarywind) listener CustomListener, which no registry serves.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
