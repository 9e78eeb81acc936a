package com.zalmevel.app.imkit.widget.stickyheader.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewUtil {

    /**
     * Get all the children that have an id value
     *
     * @param stickyLayout the view of sticky layout
     * @return the children that have an id value
     */
    public static List<View> getChildViewWithId(View stickyLayout) {
        // Returns an empty list when the view is not a ViewGroup, so callers never get null.
        List<View> viewList = new ArrayList<>();
        if (stickyLayout instanceof ViewGroup) {
            ViewGroup layoutGroup = (ViewGroup) stickyLayout;
            LinkedList<ViewGroup> parents = new LinkedList<>();
            parents.add(layoutGroup);
            // Breadth-first walk with a queue: views come out level by level, nearer children
            // before deeper ones.
            while (!parents.isEmpty()) {
                ViewGroup node = parents.removeFirst();
                for (int i = 0; i < node.getChildCount(); i++) {
                    View child = node.getChildAt(i);
                    if (child instanceof ViewGroup) {
                        parents.addLast((ViewGroup) node.getChildAt(i));
                    }
                    // Nested ViewGroups are both queued and, if they have an id, returned
                    // themselves.
                    if (child.getId() != View.NO_ID) {
                        viewList.add(child);
                    }
                }
            }
        }
        return viewList;
    }
}
