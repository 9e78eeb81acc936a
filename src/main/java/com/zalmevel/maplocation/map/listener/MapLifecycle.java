/*
 * Lifecycle hooks named after Android's Activity callbacks, with a Bundle passed on create and
 * when saving state.
 */
package com.zalmevel.maplocation.map.listener;

import android.os.Bundle;

/**
 * 地图生命周期接口
 */

public interface MapLifecycle {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onResume();

    void onPause();

    void onDestroy();
}
