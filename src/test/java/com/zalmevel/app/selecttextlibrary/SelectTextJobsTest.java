/*
 * Drives SelectableTextHelper on a laid-out TextView and checks what selectAll reports. The
 * listener gets the selected text and the full-selection popup, and SelectPosDispatcher listeners
 * get the span range, which destroy resets. A second test checks the alpha arithmetic of
 * TextLayoutUtil.getColorWithAlpha.
 */
package com.zalmevel.app.selecttextlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Selecting a message's text tells the listener, the spans and the menu. */
@RunWith(RobolectricTestRunner.class)
public class SelectTextJobsTest {

    @Test
    public void selectAllReportsTextRangeAndMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // a message in the middle of the screen, clear of the top bar and the input bar
        root.setPadding(0, 200, 0, 0);
        TextView textView = new TextView(activity);
        // SPANNABLE makes the TextView hold Spannable text, so spans can be set on it.
        textView.setText("hello world", TextView.BufferType.SPANNABLE);
        root.addView(textView);
        activity.setContentView(root);
        // Idling runs the pending layout, so the text has positions before selection starts.
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> events = new ArrayList<>();
        // -2 lies outside any range the dispatcher reports, so a missed call stays visible; -1 is
        // the value expected after destroy.
        final int[] range = {-2, -2};
        // the dispatcher holds its listeners weakly: the test keeps this one until its last check
        SelectPosDispatcher.NofitySelectPop spans = (start, end) -> {
            range[0] = start;
            range[1] = end;
        };
        SelectPosDispatcher.getDefault().add(spans);
        // Built with a main-looper Handler; the idle after selectAll runs whatever the helper
        // posted there.
        SelectableTextHelper helper = new SelectableTextHelper.Builder(new Handler(Looper.getMainLooper())).build();
        helper.init(textView, "hello world");
        helper.setSelectListener(new OnSelectListener() {
            @Override
            public int initPos() {
                return 2000;
            }

            @Override
            public void onTextSelected(CharSequence content) {
                events.add("selected:" + content);
            }

            @Override
            public void onSelectPartWindowPop() {
                events.add("part");
            }

            @Override
            public void onSelectAllWindowPop() {
                events.add("all");
            }

            @Override
            public void onScrolling() {
            }
        });
        MenuItem copy = new MenuItem();
        copy.setName("Copy");
        helper.addItem(copy, index -> events.add("menu:" + index));
        helper.selectAll();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.toString(), events.contains("selected:hello world"));
        assertTrue(events.toString(), events.contains("all"));
        // 0 to 11 spans all eleven characters of "hello world".
        assertEquals(0, range[0]);
        assertEquals(11, range[1]);
        helper.destroy();
        assertEquals(-1, range[0]);
        SelectPosDispatcher.getDefault().remove(spans);
    }

    @Test
    public void colourWithAlphaKeepsTheColour() {
        // 0.5 × 255 = 127.5, which becomes 127 = 0x7F in the alpha byte; the RGB bits 0x336699
        // pass through unchanged.
        int c = TextLayoutUtil.getColorWithAlpha(0.5f, 0xFF336699);
        assertEquals(0x7F336699, c);
    }
}
