package com.zalmevel.app.imkit.richText.toolbar;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalmevel.app.imkit.richText.RTToolbarListener;

public interface RTToolbar {

    /**
     * Sets the container that holds the toolbar's popovers.
     *
     * @param overlayContainer the container for popovers
     */
    void setToolbarContainer(ViewGroup overlayContainer);

    /**
     * Must not return null.
     */
    @NonNull
    ViewGroup getToolbarContainer();

    void setToolbarListener(RTToolbarListener listener);

    void removeToolbarListener();

    int getId();
}
