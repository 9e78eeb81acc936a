/*
 * Robolectric tests that drive two base-kit view pieces on a minimal activity. The first is a
 * TopBar, whose chained setters fill in the title and buttons and whose click listener receives a
 * Type for each tapped view. The second is a ScreenViewHelper, which puts fragments into a
 * horizontal second pane and tracks the current one both in itself and in the
 * AppFragmentInterfaceManager singleton. Each test builds its own Screen with setup(), so the
 * activity is created, started and resumed before any view is attached to it. After each fragment
 * change the main looper is idled, so that posted work runs before the assertions.
 */
package com.zalmevel.app.basekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.basekit.view.TopBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The top bar of the base screens and the second pane for fragments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseKitViewsTest {

    /**
     * Bare host activity. AppCompatActivity needs an AppCompat theme, so one is set before
     * super.onCreate. A FrameLayout is set as the content so the helpers have a root to attach to.
     */
    public static class Screen extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }
    }

    /**
     * Minimal fragment whose view is a single TextView, so adding and removing it can be checked
     * through isAdded() without any layout resources.
     */
    public static class Page extends Fragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle state) {
            TextView view = new TextView(getContext());
            view.setText("page");
            return view;
        }
    }

    /** The top bar shows title and buttons, reports clicks, and back ends the screen by default. */
    @Test
    public void topBar() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        TopBar bar = new TopBar(screen);
        List<TopBar.Type> clicks = new ArrayList<>();
        // The setters return the bar, so they chain. The listener only records the Type of each
        // click, in the order the clicks arrive.
        bar.setTitle("Inbox").setSubTitle("3 new").setRightText1("Edit")
                .setToolBarClickListener((v, type) -> clicks.add(type));
        assertEquals("Inbox", bar.getTopBarHelper().getTitleView().getText().toString());
        assertEquals(View.VISIBLE, bar.getRightView().getVisibility());

        // The order matters here. The right text is tapped first, then the left view's first child
        // with default back switched off. So clicks holds RIGHT_TEXT_1 at index 0 and LEFT_TYPE at
        // index 1, and the activity keeps running.
        bar.getRightText1().performClick();
        bar.setDefaultBack(false);
        ((android.view.ViewGroup) bar.getLeftView()).getChildAt(0).performClick();
        assertEquals(TopBar.Type.RIGHT_TEXT_1, clicks.get(0));
        assertEquals(TopBar.Type.LEFT_TYPE, clicks.get(1));
        assertFalse(screen.isFinishing());

        // With default back switched on, the same tap on the left view finishes the activity,
        // which isFinishing() then reports.
        bar.setDefaultBack(true);
        ((android.view.ViewGroup) bar.getLeftView()).getChildAt(0).performClick();
        assertTrue(screen.isFinishing());

        // Counts above the badge's limit show a capped text, so 120 reads as 99+. A count of 0
        // hides the badge entirely (GONE).
        bar.setRoundNumber(120);
        assertEquals("99+", bar.getRoundNumber().getText().toString());
        bar.setRoundNumber(0);
        assertEquals(View.GONE, bar.getRoundNumber().getVisibility());
    }

    /** A fragment opened in the second pane is the current page; back takes it off. */
    @Test
    public void secondPane() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ScreenViewHelper helper = new ScreenViewHelper(screen, null);
        helper.initScreenView();
        // On Robolectric's default configuration the helper reports no pad, and the second pane
        // stays hidden until a fragment is shown.
        assertFalse(helper.isPad());
        assertEquals(View.GONE, helper.getHorizontalLayout().getVisibility());

        Page page = new Page();
        // Showing a fragment makes the pane visible, adds the fragment, and records it as current
        // both in the helper and in the singleton manager.
        helper.setMainActivityHorticalView(page);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(page, helper.getCurrentFragment());
        assertSame(page, AppFragmentInterfaceManager.getInstance().getCurrentFragment());
        assertEquals(View.VISIBLE, helper.getHorizontalLayout().getVisibility());
        assertTrue(page.isAdded());

        // Back pops the shown page instead of finishing the screen. The pane hides again and the
        // current fragment becomes null.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(helper.getCurrentFragment());
        assertFalse(page.isAdded());
        assertEquals(View.GONE, helper.getHorizontalLayout().getVisibility());
        assertFalse(screen.isFinishing());

        // two pages, then the first is taken off: both go, and back has nothing left to pop
        Page first = new Page();
        Page second = new Page();
        helper.setMainActivityHorticalView(first);
        helper.setMainActivityHorticalView(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, helper.getCurrentFragment());
        // Removing by class name takes off only the top Page here and leaves first added.
        // removeRightFragment then clears what remains, and the back stack ends empty.
        helper.removeFragment(Page.class.getName());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isAdded());
        assertTrue(first.isAdded());
        helper.removeRightFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isAdded());
        assertNull(helper.getCurrentFragment());
        assertEquals(0, screen.getSupportFragmentManager().getBackStackEntryCount());
    }
}
