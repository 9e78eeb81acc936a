/*
 * Adds link-style click handling to a TextView while first handing every touch event to a supplied
 * GestureDetector; events the detector consumes never reach link handling.
 */
package com.zalmevel.app.imkit.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

public class GestureDetectorMovementMethod extends LinkMovementMethod {
   private final GestureDetector gestureDetector;

   public GestureDetectorMovementMethod(GestureDetector gestureDetector) {
      this.gestureDetector = gestureDetector;
   }

   public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
      return this.gestureDetector.onTouchEvent(event) ? true : super.onTouchEvent(widget, buffer, event);
   }
}
