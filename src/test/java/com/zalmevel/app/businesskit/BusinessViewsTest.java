/*
 * Robolectric tests of three custom views, each placed on a plain Activity. They are SlidingMenu
 * attached around the activity content, BottomNavigationView bound to a ViewPager, and
 * TwinklingRefreshLayout with a refresh listener. Each test builds its view in code and drives it
 * by direct method calls rather than touches. Listener callbacks are recorded in a list, so their
 * order and count can be compared as one string.
 */
package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.zalmevel.app.businesskit.view.slidingmenu.SlidingMenu;
import com.zalmevel.app.businesskit.view.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.app.businesskit.view.swiperefresh.TwinklingRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The main screen's side menu and bottom bar, and the lists' pull-to-refresh. */
@RunWith(RobolectricTestRunner.class)
public class BusinessViewsTest {

    @Test
    public void sideMenuOpensAndCloses() {
        // attachToActivity with SLIDING_CONTENT moves the content view into the menu's above view,
        // which the identity check confirms.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View content = new View(activity);
        activity.setContentView(content);
        SlidingMenu menu = new SlidingMenu(activity);
        menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(new FrameLayout(activity));
        menu.setBehindWidth(300);
        final List<String> events = new ArrayList<>();
        menu.setOnOpenListener(() -> events.add("open"));
        menu.setOnCloseListener(() -> events.add("close"));
        assertTrue(content.getParent() == menu.getViewAbove());
        // The false argument switches without animation, so the state and translation are final at
        // once. The above view is shifted by the behind width of 300.
        menu.showMenu(false);
        assertTrue(menu.isMenuShowing());
        assertEquals(300f, menu.getViewAbove().getTranslationX(), 0f);
        menu.showContent(false);
        assertFalse(menu.isMenuShowing());
        // Each switch fires its own listener once, giving open and then close.
        assertEquals("[open, close]", events.toString());
    }

    @Test
    public void bottomBarFollowsAPageSwipe() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        androidx.viewpager.widget.ViewPager pager = new androidx.viewpager.widget.ViewPager(activity);
        // Only the page count of three is needed, since no pages are laid out here.
        pager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        com.zalmevel.app.businesskit.module.main.bottom.BottomNavigationView bar = new com.zalmevel.app.businesskit.module.main.bottom.BottomNavigationView(activity);
        List<com.zalmevel.app.businesskit.module.main.bottom.BottomNavigationView.NavigationMenuItem> items = new ArrayList<>();
        for (String title : new String[]{"Messages", "Contacts", "Me"}) {
            // The icons are built from null arguments, since only the titles and the item
            // positions matter to this test.
            items.add(new com.zalmevel.app.businesskit.module.main.bottom.BottomNavigationView.NavigationMenuItem(title,
                    new com.zalmevel.app.businesskit.module.main.model.HomeBottomMenuIcon(null, null, null), null));
        }
        bar.setupNavigationMenuItemList(items);
        // After binding, selecting page 2 on the pager must also move the bar's current item to 2.
        bar.setupWithViewPager(pager, false);
        pager.setCurrentItem(2);
        assertEquals(2, bar.getCurrentItem());
    }

    @Test
    public void refreshTellsTheListenerUntilFinished() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwinklingRefreshLayout layout = new TwinklingRefreshLayout(activity);
        layout.addView(new View(activity));
        final List<String> events = new ArrayList<>();
        layout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                events.add("refresh");
            }

            @Override
            public void onFinishRefresh() {
                events.add("finished");
            }
        });
        // The second startRefresh, made while a refresh is already running, does not call
        // onRefresh again. So only one refresh is recorded before finishRefreshing reports
        // finished.
        layout.startRefresh();
        layout.startRefresh();
        layout.finishRefreshing();
        assertEquals("[refresh, finished]", events.toString());
    }
}
