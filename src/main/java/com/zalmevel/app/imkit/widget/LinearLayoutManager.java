/*
 * A RecyclerView linear layout manager that catches exceptions thrown while laying out children
 * and lets callers switch vertical scrolling off.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
   /**
    * Defaults to true; when false, canScrollVertically reports false whatever the base says, while
    * horizontal scrolling is unaffected.
    */
   private boolean scrollable = true;

   public LinearLayoutManager(Context context) {
      super(context);
   }

   public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
      super(context, orientation, reverseLayout);
   }

   public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
   }

   public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      try {
         super.onLayoutChildren(recycler, state);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public boolean canScrollVertically() {
      return this.scrollable && super.canScrollVertically();
   }

   public void setScrollable(boolean scrollable) {
      this.scrollable = scrollable;
   }
}
