/*
 * A RelativeLayout for a message bubble that, after the normal layout pass, lets a visible
 * read-flag view grow to its natural width and takes the extra pixels from the content view's left
 * edge. onFinishInflate looks both children up by id, so the inflated XML must contain them or
 * onLayout will fail on null.
 */
package com.zalmevel.app.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalmevel.app.imkit.R;

public class MessageContentLayout extends RelativeLayout {
   private View contentLayout;
   private View tvReadFlag;

   public MessageContentLayout(Context context) {
      this(context, (AttributeSet)null);
   }

   public MessageContentLayout(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public MessageContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   protected void onFinishInflate() {
      super.onFinishInflate();
      this.contentLayout = this.findViewById(R.id.et_content_layout);
      this.tvReadFlag = this.findViewById(R.id.et_tv_read_flag);
   }

   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      // 0 is View.VISIBLE; a hidden flag leaves the normal layout untouched.
      if (this.tvReadFlag.getVisibility() == 0) {
         int width = this.tvReadFlag.getWidth();
         // A width of 0 means the flag has no laid-out width yet, so there is nothing to compare
         // against.
         if (width != 0) {
            // Re-measures the flag in AT_MOST mode with up to 9999 px to find the width its text
            // wants.
            this.tvReadFlag.measure(MeasureSpec.makeMeasureSpec(9999, -2147483648), 0);
            int diff = this.tvReadFlag.getMeasuredWidth() - width;
            // Only growth is applied. Example: laid out 30 px wide but wanting 42 gives diff 12,
            // so the content's left edge moves right 12 px and the flag's right edge extends 12
            // px.
            if (diff > 0) {
               this.contentLayout.layout(this.contentLayout.getLeft() + diff, this.contentLayout.getTop(), this.contentLayout.getRight(), this.contentLayout.getBottom());
               this.tvReadFlag.layout(this.tvReadFlag.getLeft(), this.tvReadFlag.getTop(), this.tvReadFlag.getRight() + diff, this.tvReadFlag.getBottom());
            }
         }

      }
   }
}
