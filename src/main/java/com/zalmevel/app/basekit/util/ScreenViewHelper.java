/*
 * Rebuilds an activity's content view into two stacked panes and keeps their size, visibility and
 * fragment list in step. initScreenView moves the existing content into mainLayout, adds a hidden
 * layer for a main-pane fragment, adds a second pane with a placeholder, and listens to the
 * fragment back stack. Second-pane fragments are kept in rightFragments in open order and mirrored
 * into AppFragmentInterfaceManager. Each is tagged so that one back stack entry names exactly one
 * fragment. Whenever that list changes, currentFragment becomes its last element and updateLayout
 * resizes the panes.
 */
package com.zalmevel.app.basekit.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.util.autoservice.IThemeUtilsService;

import java.util.ArrayList;
import java.util.List;

/**
 * The two panes of a BaseUIActivity. The screen's own content is the main pane; fragments opened
 * with setMainActivityHorticalView go to a second pane: on a pad in landscape it sits right of
 * the main pane (40% / 60%, an empty view when it holds nothing), otherwise it covers the main
 * pane while it holds a fragment. Back takes the top fragment off (fragment back stack), and the
 * page stack of AppFragmentInterfaceManager follows.
 */
public class ScreenViewHelper {
    /**
     * The main pane's share of the width in split mode. For example, 2560 px wide gives a 1024 px
     * main pane and a 1024 px left margin for the second pane.
     */
    private static final float MAIN_WEIGHT = 0.4f;

    private final Activity activity;
    private final IThemeUtilsService themeUtils;
    private FrameLayout rootLayout;
    private FrameLayout mainLayout;
    private FrameLayout horizontalLayout;
    private FrameLayout leftFragmentLayout;
    private View rightEmptyView;
    private View rlEmptyHead;
    /**
     * The last element of rightFragments, or null when the second pane is empty.
     */
    public Fragment currentFragment;
    /**
     * Second-pane fragments in the order they were opened. The last one is on top and is the first
     * taken off.
     */
    private final List<Fragment> rightFragments = new ArrayList<>();
    private Fragment leftFragment;
    /**
     * The back stack size seen last time, so the listener can tell a pop (the count went down)
     * from an add.
     */
    private int lastBackStackCount;

    public ScreenViewHelper(Activity activity, IThemeUtilsService themeUtils) {
        this.activity = activity;
        this.themeUtils = themeUtils;
    }

    public static boolean isPad(Context context) {
        if (context == null) return false;
        // smallestScreenWidthDp is the shorter side, so the answer is the same in both
        // orientations.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public boolean isPad() {
        return isPad(activity);
    }

    public boolean isLandScapeMode() {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private boolean isSplit() {
        return isPad() && isLandScapeMode();
    }

    public void setRlEmptyHead(View view) {
        this.rlEmptyHead = view;
    }

    public View getRlEmptyHead() {
        return rlEmptyHead;
    }

    public FrameLayout getMainLayout() {
        return mainLayout;
    }

    public FrameLayout getHorizontalLayout() {
        return horizontalLayout;
    }

    public View getRightEmptyView() {
        return rightEmptyView;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setViewIndexLayoutBgColor(int color) {
        if (rightEmptyView != null) {
            rightEmptyView.setBackgroundColor(color);
        }
    }

    /**
     * Moves the screen's content into the main pane and adds the second pane beside it.
     */
    public void initScreenView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Runs once per content view. Calling it again on the same one would nest the panes inside
        // themselves.
        if (content == null || rootLayout != null && rootLayout.getParent() == content) return;
        rootLayout = new FrameLayout(activity);
        mainLayout = new FrameLayout(activity);
        mainLayout.setId(View.generateViewId());
        // Children are collected first because a view must be detached from content before
        // mainLayout can take it.
        List<View> children = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            children.add(content.getChildAt(i));
        }
        content.removeAllViews();
        for (View child : children) {
            mainLayout.addView(child);
        }
        leftFragmentLayout = new FrameLayout(activity);
        leftFragmentLayout.setId(View.generateViewId());
        // Lies above the screen's views inside mainLayout, so showing it hides them behind a
        // main-pane fragment.
        leftFragmentLayout.setVisibility(View.GONE);
        mainLayout.addView(leftFragmentLayout, new FrameLayout.LayoutParams(-1, -1));

        horizontalLayout = new FrameLayout(activity);
        horizontalLayout.setId(View.generateViewId());
        // Clickable so touches on the second pane, including the placeholder, do not fall through
        // to the main pane beneath.
        horizontalLayout.setClickable(true);
        rightEmptyView = new View(activity);
        rightEmptyView.setBackgroundColor(themeUtils != null ? themeUtils.getBackgroundColor() : Color.WHITE);
        horizontalLayout.addView(rightEmptyView, new FrameLayout.LayoutParams(-1, -1));

        rootLayout.addView(mainLayout, new FrameLayout.LayoutParams(-1, -1));
        // Added after mainLayout, so it draws above it; outside split mode it covers the main pane
        // whenever it is visible.
        rootLayout.addView(horizontalLayout, new FrameLayout.LayoutParams(-1, -1));
        content.addView(rootLayout, new FrameLayout.LayoutParams(-1, -1));

        if (activity instanceof FragmentActivity) {
            final FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            fm.addOnBackStackChangedListener(() -> {
                int count = fm.getBackStackEntryCount();
                // Only a drop in count triggers clean-up. For example, if entries A, B, C are
                // reduced to A, B by back, C's fragment no longer names a surviving entry, so it
                // leaves rightFragments and the manager.
                if (count < lastBackStackCount) {
                    // entries were popped (back, or a removal): their fragments leave the pane
                    java.util.Set<String> names = new java.util.HashSet<>();
                    for (int i = 0; i < count; i++) {
                        names.add(fm.getBackStackEntryAt(i).getName());
                    }
                    for (int i = rightFragments.size() - 1; i >= 0; i--) {
                        Fragment f = rightFragments.get(i);
                        if (!names.contains(tagOf(f))) {
                            rightFragments.remove(i);
                            AppFragmentInterfaceManager.getInstance().removeFragment(f);
                        }
                    }
                }
                // Recorded on every change, including adds, so the next comparison starts from the
                // current size.
                lastBackStackCount = count;
                currentFragment = rightFragments.isEmpty() ? null : rightFragments.get(rightFragments.size() - 1);
                updateLayout();
            });
        }
        updateLayout();
    }

    private void updateLayout() {
        if (rootLayout == null) return;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams mainLp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        FrameLayout.LayoutParams rightLp = (FrameLayout.LayoutParams) horizontalLayout.getLayoutParams();
        if (isSplit()) {
            mainLp.width = (int) (width * MAIN_WEIGHT);
            rightLp.leftMargin = mainLp.width;
            horizontalLayout.setVisibility(View.VISIBLE);
            // In split mode the pane stays visible, and the placeholder shows only while no
            // fragment is open.
            rightEmptyView.setVisibility(rightFragments.isEmpty() ? View.VISIBLE : View.GONE);
        } else {
            mainLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rightLp.leftMargin = 0;
            rightEmptyView.setVisibility(View.GONE);
            // Outside split mode an empty second pane is hidden entirely, so the main pane gets
            // its touches back.
            horizontalLayout.setVisibility(rightFragments.isEmpty() ? View.GONE : View.VISIBLE);
        }
        mainLayout.setLayoutParams(mainLp);
        horizontalLayout.setLayoutParams(rightLp);
    }

    /**
     * Both orientation methods share updateLayout, which reads the current configuration rather
     * than trusting which method was called.
     */
    public void lanscapeSplitScreen() {
        updateLayout();
    }

    public void portraitScreen() {
        updateLayout();
    }

    private static String tagOf(Fragment fragment) {
        // Class name plus identity hash, for example a.b.DetailFragment@1b6d3586, so two instances
        // of one class stay apart. It serves as both the fragment tag and the back stack name,
        // which the listener and removeRight match on.
        return fragment.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(fragment));
    }

    private FragmentManager fragmentManager() {
        return activity instanceof FragmentActivity ? ((FragmentActivity) activity).getSupportFragmentManager() : null;
    }

    /**
     * Opens the fragment in the second pane, on top of those already there.
     */
    public void setMainActivityHorticalView(Fragment fragment) {
        if (fragment == null) return;
        // Builds the panes on first use, so callers need not call initScreenView beforehand.
        if (rootLayout == null) initScreenView();
        FragmentManager fm = fragmentManager();
        if (fm == null || horizontalLayout == null) return;
        String tag = tagOf(fragment);
        // Each open adds its own named back stack entry, so back removes the fragments one at a
        // time, newest first.
        fm.beginTransaction()
                .add(horizontalLayout.getId(), fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        // Recorded at once rather than when the commit runs, so later calls already see the
        // fragment on top.
        rightFragments.add(fragment);
        AppFragmentInterfaceManager.getInstance().addFragment(fragment);
        currentFragment = fragment;
        updateLayout();
    }

    /**
     * Shows the fragment in the main pane in place of the screen's content.
     */
    public void setLeftMainViewMethod(Fragment fragment) {
        if (fragment == null) return;
        if (rootLayout == null) initScreenView();
        FragmentManager fm = fragmentManager();
        if (fm == null || leftFragmentLayout == null) return;
        // replace keeps at most one fragment in the main-pane layer and adds no back stack entry,
        // so back does not remove it.
        fm.beginTransaction().replace(leftFragmentLayout.getId(), fragment, tagOf(fragment)).commitAllowingStateLoss();
        leftFragmentLayout.setVisibility(View.VISIBLE);
        leftFragment = fragment;
        AppFragmentInterfaceManager.getInstance().addLeftFragment(fragment);
    }

    public void removeLeftMainFragment(Fragment fragment) {
        FragmentManager fm = fragmentManager();
        if (fm == null || fragment == null) return;
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        // Only the tracked main-pane fragment hides the layer and clears the manager's left list;
        // any other fragment is just removed.
        if (fragment == leftFragment) {
            leftFragment = null;
            leftFragmentLayout.setVisibility(View.GONE);
            AppFragmentInterfaceManager.getInstance().clearLeftFragments();
        }
    }

    /**
     * Takes the top fragment off the second pane.
     */
    public void removeRightFragment() {
        if (rightFragments.isEmpty()) return;
        removeRight(rightFragments.get(rightFragments.size() - 1));
    }

    public void removeFragment(String tag) {
        for (int i = rightFragments.size() - 1; i >= 0; i--) {
            Fragment f = rightFragments.get(i);
            // Matches the identity tag set on open, the full class name or the simple class name.
            // The search runs from the top, so the newest match wins, and removeRight also drops
            // everything above it.
            if (tag != null && (tag.equals(f.getTag()) || tag.equals(f.getClass().getName()) || tag.equals(f.getClass().getSimpleName()))) {
                removeRight(f);
                return;
            }
        }
    }

    /**
     * Takes off every fragment above the one with the tag.
     */
    public void rollBackAppointFragment(String tag) {
        for (int i = rightFragments.size() - 1; i >= 0; i--) {
            Fragment f = rightFragments.get(i);
            if (tag != null && (tag.equals(f.getTag()) || tag.equals(f.getClass().getName()) || tag.equals(f.getClass().getSimpleName()))) {
                // Stops at the newest match and keeps it. If nothing matches, every fragment in
                // the pane is taken off.
                return;
            }
            removeRight(f);
        }
    }

    /**
     * Takes the fragment, and any opened after it, off the pane (popping their back stack
     * entries, so back does not bring them again).
     */
    private void removeRight(Fragment fragment) {
        int at = rightFragments.indexOf(fragment);
        if (at < 0) return;
        // Everything from index at upward goes. For example, A, B, C, D with fragment B leaves
        // only A.
        while (rightFragments.size() > at) {
            Fragment removed = rightFragments.remove(rightFragments.size() - 1);
            AppFragmentInterfaceManager.getInstance().removeFragment(removed);
        }
        FragmentManager fm = fragmentManager();
        // After the state is saved, popBackStack would throw, so the back stack entries stay and
        // only the local list changes.
        if (fm != null && !fm.isStateSaved()) {
            // An inclusive pop by this fragment's name also pops every entry above it, matching
            // the list removal. The listener that fires afterwards finds those fragments already
            // gone.
            fm.popBackStack(tagOf(fragment), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        currentFragment = rightFragments.isEmpty() ? null : rightFragments.get(rightFragments.size() - 1);
        updateLayout();
    }
}
