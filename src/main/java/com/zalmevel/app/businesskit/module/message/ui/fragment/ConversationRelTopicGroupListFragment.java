/*
 * Shows the topics related to a chat target in three tabs (all, in discussion and ended), each
 * backed by its own child fragment in a view pager that cannot be swiped. onViewCreated reads the
 * ChatTarget from the arguments, sets the top bar title and then builds the views, so each tab
 * fragment is constructed with that target. Tab titles and fragments are kept in parallel lists
 * whose shared index is the tab position. Selecting a tab tells the matching fragment to reset its
 * adapter data.
 */
package com.zalmevel.app.businesskit.module.message.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.file.adapter.TabPagerAdapter;
import com.zalmevel.app.businesskit.module.message.ui.ConversationRelTopicGroupListActivity;
import com.zalmevel.app.imlib.callback.result.RelInfoData;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ConversationRelTopicGroupListFragment extends BaseFragment {
    /**
     * The values 0, 1 and 2 follow the tab order built in initViewPager: all, talking, end.
     */
    public static int Topic_All = 0;
    public static int Topic_End = 2;
    public static int Topic_Talking = 1;
    private ChatTarget chatTarget;
    private TabPagerAdapter mViewAdapter;
    private RelativeLayout rl_empty;
    private TabLayout tab_layout;
    private NoScrollViewPager topic_viewpager;
    private List<RelInfoData> dataList = new ArrayList();
    private int mPageNum = 1;
    private boolean isLoading = false;
    private boolean hasLoadAllData = false;
    private int topicStatus = 0;
    /**
     * mTitleList and fragments are filled in the same order, so index i gives both the title and
     * the page of tab i.
     */
    private List<String> mTitleList = new ArrayList();
    private List<Fragment> fragments = new ArrayList();

    public static ConversationRelTopicGroupListFragment newInstance(Bundle bundle) {
        ConversationRelTopicGroupListFragment conversationRelTopicGroupListFragment = new ConversationRelTopicGroupListFragment();
        conversationRelTopicGroupListFragment.setArguments(bundle);
        return conversationRelTopicGroupListFragment;
    }

    private void initView(View view) {
        this.rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
        TextView textView = (TextView) view.findViewById(R.id.empty_name);
        // 8 is View.GONE, so the empty-state layout starts hidden and only its label text is set
        // here.
        this.rl_empty.setVisibility(8);
        textView.setText(LanguageUtil.getTextFromId("41756", "暂无数据"));
        this.tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        this.topic_viewpager = (NoScrollViewPager) view.findViewById(R.id.topic_viewpager);
        // Swiping between pages is switched off, so pages change only through tab taps.
        this.topic_viewpager.setScrollable(false);
        this.tab_layout.setTabTextColors(Color.parseColor("#FF666666"), this.themeUtils.getColorPrimary());
        this.tab_layout.setSelectedTabIndicatorColor(this.themeUtils.getColorPrimary());
        // The adapter must exist before the offscreen limit and the tab link are set up, because
        // setupWithViewPager takes its tabs from the pager's adapter.
        initViewPager();
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // recreate the child fragments.
        this.topic_viewpager.setOffscreenPageLimit(3);
        this.tab_layout.setupWithViewPager(this.topic_viewpager);
        this.tab_layout.setTabsFromPagerAdapter(this.mViewAdapter);
        this.topic_viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tab_layout));
        this.tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position indexes fragments directly; for example, tapping the second tab
                // resets the TopicTalkingFragment.
                int position = tab.getPosition();
                Fragment fragment = (Fragment) ConversationRelTopicGroupListFragment.this.fragments.get(position);
                if (fragment instanceof TopicAllFragment) {
                    ((TopicAllFragment) fragment).resetAdapterDatas();
                } else if (fragment instanceof TopicEndFragment) {
                    ((TopicEndFragment) fragment).resetAdapterDatas();
                } else if (fragment instanceof TopicTalkingFragment) {
                    ((TopicTalkingFragment) fragment).resetAdapterDatas();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Appends three titles and three fragments in matching order, attaches them through a
     * TabPagerAdapter on the child fragment manager and opens the first page.
     */
    private void initViewPager() {
        this.mTitleList.add(LanguageUtil.getTextFromId(getActivity(), "52310", "全部"));
        this.mTitleList.add(LanguageUtil.getTextFromId(getActivity(), "122136", "讨论中"));
        this.mTitleList.add(LanguageUtil.getTextFromId(getActivity(), "122442", "已结束"));
        this.fragments.add(new TopicAllFragment(this.chatTarget));
        this.fragments.add(new TopicTalkingFragment(this.chatTarget));
        this.fragments.add(new TopicEndFragment(this.chatTarget));
        this.mViewAdapter = new TabPagerAdapter(getChildFragmentManager(), this.mTitleList, this.fragments);
        this.topic_viewpager.setAdapter(this.mViewAdapter);
        this.topic_viewpager.setCurrentItem(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.conversation_rel_group_list_layout;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // chatTarget must be read before initView, because initViewPager passes it into each tab
        // fragment's constructor. If the arguments are missing, getArguments() returns null and
        // this line throws.
        this.chatTarget = (ChatTarget) getArguments().getParcelable(ConversationRelTopicGroupListActivity.rel_group_key);
        getTopBar().setTitle(LanguageUtil.getTextFromId("138751", "关联话题"));
        initView(view);
    }
}
