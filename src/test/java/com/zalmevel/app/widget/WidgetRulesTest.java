/*
 * Exercises four widgets. PatternLockUtils stores a lock pattern and an error count.
 * SectionedBaseAdapter flattens sections into list positions. SlidingUpPanelLayout handles
 * dragging, a tap on the faded area and passing touches through, and SwitchButton is changed
 * silently. Views are built in a Robolectric activity and measured and laid out by hand at fixed
 * sizes, and touch input comes from event, which builds single-pointer MotionEvents stamped with
 * the current uptime.
 */
package com.zalmevel.app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmevel.app.widget.patternlockview.PatternLockUtils;
import com.zalmevel.app.widget.patternlockview.PatternView;
import com.zalmevel.app.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.zalmevel.app.widget.slidinguppanel.SlidingUpPanelLayout;
import com.zalmevel.app.widget.view.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {

    /**
     * Maps an index from 0 to 8 onto a 3 by 3 grid as row index/3, column index%3. For example, 5
     * becomes row 1, column 2, so (0, 1, 2, 5) is the whole top row followed by the middle-right
     * cell.
     */
    private static List<PatternView.Cell> pattern(int... indexes) {
        PatternView.Cell[] cells = new PatternView.Cell[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            cells[i] = PatternView.Cell.of(indexes[i] / 3, indexes[i] % 3);
        }
        return Arrays.asList(cells);
    }

    @Test
    public void patternCheckAcceptsOnlyTheSavedPattern() {
        // Initialises the utilcode library with the test application before any PatternLockUtils
        // call. clearAllPattern then removes anything stored, so the first checks start from no
        // pattern.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        PatternLockUtils.clearAllPattern();
        assertFalse(PatternLockUtils.hasPattern());
        assertFalse(PatternLockUtils.isPatternCorrect(pattern(0, 1, 2, 5)));

        PatternLockUtils.setPattern(pattern(0, 1, 2, 5));
        PatternLockUtils.setErrorPswTimes(3);
        assertTrue(PatternLockUtils.hasPattern());
        assertTrue(PatternLockUtils.isPatternCorrect(pattern(0, 1, 2, 5)));
        // The same four cells in reverse order are rejected, so the check compares order and not
        // just the set of cells.
        assertFalse(PatternLockUtils.isPatternCorrect(pattern(5, 2, 1, 0)));
        assertEquals(3, PatternLockUtils.getErrorPswTimes());

        PatternLockUtils.clearAllPattern();
        assertFalse(PatternLockUtils.hasPattern());
        // Clearing resets the error count to 0 as well as removing the pattern.
        assertEquals(0, PatternLockUtils.getErrorPswTimes());
    }

    @Test
    public void sectionedAdapterMapsListPositionsToSectionAndRow() {
        SectionedBaseAdapter adapter = new SectionedBaseAdapter() {
            // Section 0 has one row and section 1 has three. Each section also takes one header
            // position, giving 1 + 1 + 1 + 3 = 6 list positions.
            final int[] counts = {1, 3};

            @Override
            public Object getItem(int section, int position) {
                return section + ":" + position;
            }

            @Override
            public long getItemId(int section, int position) {
                // Ids are section*100 + position. List position 5 is section 1, row 2, which gives
                // 102.
                return section * 100 + position;
            }

            @Override
            public int getSectionCount() {
                return counts.length;
            }

            @Override
            public int getCountForSection(int section) {
                return counts[section];
            }

            @Override
            public View getItemView(int section, int position, View convertView, ViewGroup parent) {
                return new View(parent.getContext());
            }

            @Override
            public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
                return new View(parent.getContext());
            }
        };
        // [h0, 0:0, h1, 1:0, 1:1, 1:2]
        assertEquals(6, adapter.getCount());
        assertTrue(adapter.isSectionHeader(0));
        assertTrue(adapter.isSectionHeader(2));
        assertFalse(adapter.isSectionHeader(3));
        // getItem with a single argument maps list position 1 to section 0, row 0 and then asks
        // the two-argument getItem.
        assertEquals("0:0", adapter.getItem(1));
        // Section 1's header sits at position 2 and its rows at 3, 4 and 5, so position 4 is
        // section 1, row 1. The header position 2 has no row and reports -1.
        assertEquals(1, adapter.getSectionForPosition(4));
        assertEquals(1, adapter.getPositionInSectionForPosition(4));
        assertEquals(-1, adapter.getPositionInSectionForPosition(2));
        assertEquals(102, adapter.getItemId(5));
    }

    /**
     * Down time and event time are both the current uptime, and the meta state is 0.
     */
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void panelFollowsDragsAndFadeTapCollapsesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingUpPanelLayout layout = new SlidingUpPanelLayout(activity);
        layout.addView(new TextView(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(new FrameLayout(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        // The collapsed panel shows 100 pixels. In a 1600-pixel layout its top is therefore 1600 -
        // 100 = 1500.
        layout.setPanelHeight(100);
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1000, 1600);
        View panel = layout.getChildAt(1);
        assertEquals(1500, panel.getTop());

        AtomicInteger changes = new AtomicInteger();
        layout.addPanelSlideListener(new SlidingUpPanelLayout.SimplePanelSlideListener() {
            @Override
            public void onPanelStateChanged(View p, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                changes.incrementAndGet();
            }
        });
        // a drag fed to the drag helper (as the bottom bar does), from the panel's centre upwards
        float cx = layout.getDragHelper().getDragViewBounds().centerX();
        float cy = layout.getDragHelper().getDragViewBounds().centerY();
        // The first move of 50 pixels gets the helper past its touch slop, and the second lifts
        // the panel 400 pixels. Because no UP is sent, the state is still DRAGGING.
        layout.getDragHelper().processTouchEvent(event(MotionEvent.ACTION_DOWN, cx, cy));
        layout.getDragHelper().processTouchEvent(event(MotionEvent.ACTION_MOVE, cx, cy - 50));
        layout.getDragHelper().processTouchEvent(event(MotionEvent.ACTION_MOVE, cx, cy - 400));
        assertEquals(SlidingUpPanelLayout.PanelState.DRAGGING, layout.getPanelState());
        // The cancel releases the drag and the panel settles EXPANDED. After a fresh layout, the
        // expanded 600-pixel panel starts at 1600 - 600 = 1000.
        layout.getDragHelper().processTouchEvent(event(MotionEvent.ACTION_CANCEL, cx, cy - 400));
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, layout.getPanelState());
        layout.layout(0, 0, 1000, 1600);
        assertEquals(1000, panel.getTop());

        AtomicInteger fadeClicks = new AtomicInteger();
        // The listener collapses the panel itself. The tap at y = 300 lies above the expanded
        // panel's top at 1000, on the faded main content.
        layout.setFadeOnClickListener(v -> {
            fadeClicks.incrementAndGet();
            layout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        });
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 500, 300));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 500, 300));
        assertEquals(1, fadeClicks.get());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, layout.getPanelState());
        // Three distinct states were seen in turn: DRAGGING, EXPANDED, and COLLAPSED from the tap.
        // That is one change each.
        assertEquals(3, changes.get());
    }

    @Test
    public void collapsedPanelLeavesAScrollOfTheMainContentToIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlidingUpPanelLayout layout = new SlidingUpPanelLayout(activity);
        View main = new View(activity);
        List<Integer> seen = new ArrayList<>();
        // The lambda returns the result of List.add, which is true, so the main view consumes
        // every event it receives.
        main.setOnTouchListener((v, e) -> seen.add(e.getActionMasked()));
        layout.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(new FrameLayout(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1000, 1600);
        // No panel height is set here and the panel is left in its initial state. A 300-pixel
        // vertical move over the main content must reach the main view as both DOWN and MOVE,
        // meaning the layout does not intercept it.
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 500, 300));
        layout.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 500, 600));
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE), seen);
    }

    @Test
    public void switchChangedSilentlyDoesNotTellTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwitchButton button = new SwitchButton(activity);
        AtomicInteger calls = new AtomicInteger();
        button.setOnCheckedChangeListener((b, checked) -> calls.incrementAndGet());
        // The second argument false suppresses the listener, so the switch turns on with no
        // callback. The click that follows toggles it back off and notifies exactly once.
        button.setChecked(true, false);
        assertTrue(button.isChecked());
        assertEquals(0, calls.get());
        button.performClick();
        assertFalse(button.isChecked());
        assertEquals(1, calls.get());
    }
}
