/*
 * Static helpers that read display metrics from the system resources and turn a touch point into a
 * text offset for the selection handles. getHysteresisOffset uses isEndOfLineOffset to tell
 * whether an offset sits at a line break. It keeps the handle on its previous line until the touch
 * moves more than half a line away.
 */
package com.zalmevel.app.selecttextlibrary;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.Layout;
import android.widget.TextView;

/**
 * Screen sizes and text-layout helpers of the selection handles.
 */
public class TextLayoutUtil {

    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 + 0.5, which is cast to 15.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** The colour with its alpha replaced by the fraction (0..1). */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Clamped to 0..255: alpha 0.5 gives 127 (127.5 truncated), and alpha 1.2 gives 255.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return Color.argb(a, Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    /** The text offset under x on the line of the previous offset, keeping the old offset near a line break. */
    public static int getHysteresisOffset(TextView textView, int x, int y, int previousOffset) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            // Returns -1 until the TextView has been laid out.
            return -1;
        }
        int line = layout.getLineForVertical(y);
        // When the previous offset starts a new line and the touch lies in the right half between
        // the character before it and the line's right edge, the offset moves back by one. This
        // puts it at the end of the earlier line.
        if (isEndOfLineOffset(layout, previousOffset)) {
            int left = (int) layout.getPrimaryHorizontal(previousOffset - 1);
            int right = (int) layout.getLineRight(line);
            int threshold = (right - left) / 2;
            if (x > right - threshold) {
                previousOffset -= 1;
            }
        }
        int previousLine = layout.getLineForOffset(previousOffset);
        int previousLineTop = layout.getLineTop(previousLine);
        int previousLineBottom = layout.getLineBottom(previousLine);
        int hysteresisThreshold = (previousLineBottom - previousLineTop) / 2;
        // Hysteresis: a touch that crosses onto the next or previous line by less than half the
        // previous line's height stays on the previous line. For example, with 40 px lines where
        // the previous line ends at 200, y = 215 stays and y = 225 moves down.
        if (((line == previousLine + 1) && ((y - previousLineBottom) < hysteresisThreshold))
                || ((line == previousLine - 1) && ((previousLineTop - y) < hysteresisThreshold))) {
            line = previousLine;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // If the next offset begins a new line, a touch in the right half of the space after this
        // character moves to the line end, so the last character of a wrapped line can be reached.
        // The length check skips this for the final character of the text.
        if (offset < textView.getText().length() - 1) {
            if (isEndOfLineOffset(layout, offset + 1)) {
                int left = (int) layout.getPrimaryHorizontal(offset);
                int right = (int) layout.getLineRight(line);
                int threshold = (right - left) / 2;
                if (x > right - threshold) {
                    offset += 1;
                }
            }
        }
        return offset;
    }

    /** True when the offset is the first of a new line (the end of the previous one). */
    public static boolean isEndOfLineOffset(Layout layout, int offset) {
        return offset > 0 && layout.getLineForOffset(offset) == layout.getLineForOffset(offset - 1) + 1;
    }
}
