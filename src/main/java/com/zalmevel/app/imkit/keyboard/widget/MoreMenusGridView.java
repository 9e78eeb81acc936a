/*
 * Shows menu items as a paged four-column grid with dot indicators, where items sharing a groupId
 * form one level and tapping an item without its own listener opens the group named by its itemId.
 * registerChatMenuItem stores the items and opens the root group "NONE". gotoGroup then filters
 * the items to the chosen group, sorts them, splits them into pages of eight cells in
 * currentPageList, rebuilds the pager and resizes the dots. groupIdStack records the groups opened
 * so far, and the return item in sub-groups pops it back to the parent.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.keyboard.interfaces.OnMoreMenuClickListener;
import com.zalmevel.app.imkit.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreMenusGridView extends LinearLayout {
    private LinearLayout indicatorLayout;
    private List<MoreMenuItem> mAppBeanList = new ArrayList<>();
    private List<List<MoreMenuItem>> currentPageList = new ArrayList<>();
    protected LinearLayout.LayoutParams mIndicatorLayoutParams;
    private Drawable normal;
    private Drawable selected;
    private PagerAdapter mPagerAdapter;
    /**
     * Index of the dot drawn as selected, or -1 before any dot has been selected.
     */
    private int mIndicatorIndex = -1;
    /**
     * The last entry is the group shown now and the entries below it are the groups to return to;
     * registerChatMenuItem resets it to just the root "NONE".
     */
    private final List<String> groupIdStack = new ArrayList<>();
    private List<ImageView> mImageViews = new ArrayList<>();
    /**
     * Adapters of the pages the pager has built and not yet destroyed, searched by
     * notifyChatMenuChanged.
     */
    private List<ChatMenuItemAdapter> adapterList = new ArrayList<>();


    public MoreMenusGridView(Context context) {
        this(context, null);
    }

    public MoreMenusGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MoreMenusGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Passing this as the root attaches the inflated pager and indicator layout directly to
        // this view.
        inflate(context, R.layout.et_view_more_func_menus, this);
        ViewPager viewPager = findViewById(R.id.et_menu_pager);
        indicatorLayout = findViewById(R.id.et_indicator_layout);

        normal = getResources().getDrawable(R.drawable.et_ic_indicator_normal);
        selected = getResources().getDrawable(R.drawable.et_ic_indicator_selected);
        mIndicatorLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mIndicatorLayoutParams.leftMargin = DensityUtils.dp2px(4.0F);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the selected dot to the page the user settled on.
                refreshIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // One pager page per list built by getCurrentPageList, so the count changes with
                // the group shown.
                return currentPageList.size();
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                RecyclerView pageRecyclerView = new RecyclerView(getContext());
                pageRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);

                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
                pageRecyclerView.setLayoutManager(gridLayoutManager);

                // The page's adapter shows the page's own slice of items, including the return
                // item on the first page of a sub-group.
                ChatMenuItemAdapter menuItemAdapter = new ChatMenuItemAdapter(currentPageList.get(position));
                // Each created page adds its adapter here so notifyChatMenuChanged can find items
                // on any page currently built; destroyItem removes it again.
                adapterList.add(menuItemAdapter);
                pageRecyclerView.setAdapter(menuItemAdapter);
                menuItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position1) {
                        // The page position captured when the page was built, together with the
                        // tapped cell index, finds the item in currentPageList, so index 0 on a
                        // sub-group's first page is the return item.
                        MoreMenuItem moreMenuItem = currentPageList.get(position).get(position1);

                        // Items with a listener handle the tap themselves, as the return item
                        // does; any other item is treated as a link to the group whose groupId
                        // equals its itemId.
                        if (moreMenuItem.listener != null) {
                            moreMenuItem.listener.onMoreMenuClick(menuItemAdapter, view, position1);
                        } else {
                            gotoGroup(moreMenuItem.itemId);
                        }
                    }
                });
                container.addView(pageRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return pageRecyclerView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
                // Drops the destroyed page's adapter so notifyChatMenuChanged no longer updates
                // views that are gone.
                adapterList.remove(((RecyclerView) object).getAdapter());
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every
                // page, so the pages always show the new group's slices.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(mPagerAdapter);
    }

    private void gotoGroup(String groupId) {
        List<MoreMenuItem> cGroupItemL = new ArrayList<>();
        for (MoreMenuItem item : mAppBeanList) {
            if (TextUtils.equals(item.groupId, groupId)) {
                cGroupItemL.add(item);
            }
        }
        // A non-root group without items has nothing to show, so the current group stays.
        if (cGroupItemL.isEmpty() && !"NONE".equals(groupId)) {
            return;
        }
        // Pushed only after the empty check, so a group that is not opened never enters the stack.
        groupIdStack.add(groupId);

        Collections.sort(cGroupItemL);
        // Only the root level is built without a return item.
        getCurrentPageList(cGroupItemL, "NONE".equals(groupId));
        mPagerAdapter.notifyDataSetChanged();
        ((ViewPager) findViewById(R.id.et_menu_pager)).setCurrentItem(0, false);
        // Shows one dot per page of the new group; it must follow the page rebuild because it
        // reads the new page count.
        updateIndicatorCount(currentPageList.size());
        setBottomIndicatiorShow();
    }

    public void registerChatMenuItem(List<MoreMenuItem> appBeanList, boolean isClean) {
        if (isClean) {
            mAppBeanList.clear();
        }
        mAppBeanList.addAll(appBeanList);
        // Clearing first leaves "NONE" as the only entry after gotoGroup pushes it.
        groupIdStack.clear();
        gotoGroup("NONE");
    }

    public void setBottomIndicatiorShow() {
        if (indicatorLayout != null) {
            // Visibility depends on the pages currently shown; more than one page needs the dots.
            if (currentPageList.size() > 1) {
                indicatorLayout.setVisibility(VISIBLE);
            } else {
                indicatorLayout.setVisibility(GONE);
            }
        }

    }

    /**
     * Rebuilds currentPageList from scratch, appending each item to the current page and starting
     * a new page whenever the cell count reaches a multiple of eight. An empty input gives no
     * pages.
     */
    private void getCurrentPageList(List<MoreMenuItem> gotoPageItemList, boolean isRootLevel) {
        currentPageList.clear();
        List<MoreMenuItem> pageList = null;
        for (int i = 0; i < gotoPageItemList.size(); i++) {
            // Eight cells per page fill two rows of the four-column grid; in sub-groups the return
            // item takes the first cell. For 10 root items, the pages hold items 0 to 7 and 8 to 9.
            if (pageList == null || (isRootLevel ? i : i + 1) % 8 == 0) {
                pageList = new ArrayList<>();
                // sub-groups start with an item that leads back to the parent group
                if (i == 0 && !isRootLevel) {
                    OnMoreMenuClickListener onMoreMenuClickListener = new OnMoreMenuClickListener() {
                        @Override
                        public void onMoreMenuClick(ChatMenuItemAdapter adapter, View view, int itemIndex) {
                            backPreviousGroup();
                        }
                    };
                    // The return item's listener calls backPreviousGroup, so it takes the listener
                    // branch of the click handler rather than gotoGroup.
                    MoreMenuItem returnItem = MoreMenuItem.getReturnItem(onMoreMenuClickListener);
                    pageList.add(returnItem);
                }

                currentPageList.add(pageList);
            }

            MoreMenuItem item = gotoPageItemList.get(i);
            pageList.add(item);
        }

    }


    private void backPreviousGroup() {
        // Pops the group shown now. The return item exists only in non-root groups, and those are
        // pushed on top of the group they were opened from, so at least two entries are present
        // here.
        groupIdStack.remove(groupIdStack.size() - 1);
        // gotoGroup pushes the id again, so take it off the stack here
        String groupId = groupIdStack.remove(groupIdStack.size() - 1);
        gotoGroup(groupId);
    }

    private void updateIndicatorCount(int size) {
        // Dot views are only ever added, never removed, so switching to a group with fewer pages
        // hides the surplus dots instead.
        if (size > mImageViews.size()) {
            for (int i = mImageViews.size(); i < size; i++) {
                ImageView imageView = new ImageView(getContext());
                // A freshly created first dot starts selected, matching the pager being reset to
                // page 0.
                imageView.setImageDrawable(i == 0 ? selected : normal);
                indicatorLayout.addView(imageView, mIndicatorLayoutParams);
                mImageViews.add(imageView);
            }
        }

        for (int i = 0; i < mImageViews.size(); i++) {
            ImageView imageView = mImageViews.get(i);
            if (i >= size) {
                imageView.setVisibility(GONE);
            } else {
                imageView.setVisibility(VISIBLE);
            }
        }
        // Selects the first dot. If mIndicatorIndex is already 0, the call returns early and the
        // first dot keeps its selected image.
        refreshIndicator(0);
    }

    private void refreshIndicator(int position) {
        // Nothing to redraw when the selection has not moved.
        if (mIndicatorIndex == position) {
            return;
        }

        // The bounds checks skip the initial -1 and any index that has no dot view.
        if (-1 < mIndicatorIndex && mIndicatorIndex < mImageViews.size()) {
            mImageViews.get(mIndicatorIndex).setImageDrawable(normal);
        }
        if (-1 < position && position < mImageViews.size()) {
            mImageViews.get(position).setImageDrawable(selected);
        }
        mIndicatorIndex = position;
    }

    /**
     * Only hides the dots; the next group change calls setBottomIndicatiorShow, which can show
     * them again.
     */
    public void hideIndicator() {
        if (indicatorLayout != null) {
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the one cell showing the given item, matched by object identity rather than
     * equality, and stops at the first match. Items on pages that are not built at the moment are
     * not found.
     */
    public void notifyChatMenuChanged(MoreMenuItem moreMenuItem) {
        for (ChatMenuItemAdapter adapter : adapterList) {
            List<MoreMenuItem> data = adapter.getData();
            // Empty pages have no cell to redraw.
            if (data.isEmpty()) {
                continue;
            }

            for (int i = 0; i < data.size(); i++) {
                MoreMenuItem item = data.get(i);
                if (item == moreMenuItem) {
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }
}
