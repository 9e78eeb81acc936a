/*
 * Phone-storage page of the file picker. It builds five tabs, each with a localized title and
 * Chinese fallback, and a child page of the same index. It does not register on the EventBus, so
 * onEventComming stays empty. reloadSelectView passes the refresh to each attached child page.
 */
package com.zalmevel.app.businesskit.file.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.adapter.TabPagerAdapter;
import com.zalmevel.app.businesskit.file.base.FileBaseFragment;
import com.zalmevel.app.businesskit.file.bean.EventCenter;
import com.zalmevel.app.businesskit.file.view.CustomViewPager;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone storage page of the file picker: tabs for all files (folders), documents, pictures,
 * videos and others.
 */
public class LocalMainFragment extends FileBaseFragment {

    /** Event code: the selection changed elsewhere, pages mark their rows again. */
    public static final int Ntf_Fresh_Select = 3;

    /**
     * Kept in the same order as the titles, so index i is both tab i and page i.
     */
    private final List<Fragment> fragments = new ArrayList<>();
    private CustomViewPager viewPager;

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_local_main;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
    }

    @Override
    public void initView() {
        View root = getView();
        if (root == null) {
            return;
        }
        List<String> titles = new ArrayList<>();
        titles.add(LanguageUtil.getTextFromId("30013", "全部"));
        titles.add(LanguageUtil.getTextFromId("52520", "文档"));
        titles.add(LanguageUtil.getTextFromId("52521", "图片"));
        titles.add(LanguageUtil.getTextFromId("52522", "视频"));
        titles.add(LanguageUtil.getTextFromId("52523", "其他"));
        // Clears first, so a second initView call does not duplicate pages.
        fragments.clear();
        fragments.add(new AllFragment());
        fragments.add(new DocFragment());
        fragments.add(new PhotoFragment());
        fragments.add(new AVFragment());
        fragments.add(new OtherFragment());
        viewPager = root.findViewById(R.id.local_viewpager);
        // A limit equal to the page count keeps every page created and loaded, so switching tabs
        // does not reload them.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Uses the child manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), titles, fragments));
        TabLayout tabLayout = root.findViewById(R.id.local_tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /** The page shown now (AllFragment goes up a folder on back). */
    public Fragment getLocationCurrentFragment() {
        if (viewPager == null || fragments.isEmpty()) {
            return null;
        }
        // Pager index and list index agree because the adapter serves this same list.
        return fragments.get(viewPager.getCurrentItem());
    }

    @Override
    public void reloadSelectView() {
        for (Fragment fragment : fragments) {
            // Skips pages not yet attached, whose views do not exist.
            if (fragment instanceof FileBaseFragment && fragment.isAdded()) {
                ((FileBaseFragment) fragment).reloadSelectView();
            }
        }
    }
}
