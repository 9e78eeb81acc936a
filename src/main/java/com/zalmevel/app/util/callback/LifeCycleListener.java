package com.zalmevel.app.util.callback;

import androidx.fragment.app.Fragment;

/**
 * Told when a fragment resumes.
 */
public interface LifeCycleListener {
    void onResume(Fragment fragment);
}
