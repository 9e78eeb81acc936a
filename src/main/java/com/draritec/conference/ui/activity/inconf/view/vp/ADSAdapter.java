/*
 * Serves a fixed list of fragments to a pager. Each position maps straight to the list index, and
 * the page count is the list size.
 */
package com.draritec.conference.ui.activity.inconf.view.vp;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the share pager, in order: 0 desktop share, 1 documents.
 */
public class ADSAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public ADSAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behavior only the page on screen is moved to RESUMED; the others stop at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The caller's list is kept by reference, so later changes to it show up in getItem and
        // getCount.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
