/*
 * Declares one callback taking a View; several listener interfaces here extend it.
 */
package com.zalmevel.app.imkit.listener;

import android.view.View;

public interface FragmentListener {
    void onViewCreated(View view);
}
