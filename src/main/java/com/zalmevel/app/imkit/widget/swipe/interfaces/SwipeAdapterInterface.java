/*
 * Adapter contract: refresh data, and give each position's swipe layout resource.
 */
package com.zalmevel.app.imkit.widget.swipe.interfaces;

public interface SwipeAdapterInterface {
    void notifyDatasetChanged();

    int getSwipeLayoutResourceId(int position);
}
