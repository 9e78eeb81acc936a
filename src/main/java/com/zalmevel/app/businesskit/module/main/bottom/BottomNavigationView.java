/*
 * A horizontal bar of one to five bottom menu items, each inflated from space_item_view and
 * tracked by a ViewHolder at the same index as its NavigationMenuItem. setupNavigationMenuItemList
 * builds the children, and invalidateMenuItems redraws every icon and title from selectedIndex and
 * the optional theme config. setCurrentItem and the weakly held ViewPager listener keep
 * selectedIndex and the pager page in step, with isNavigationItemClicking and previousPosition
 * breaking the loop between them. Badges are created lazily per item and stored in the icon view's
 * tag, so setBadgePoint, setBadgeNumber and resetBadge all share them.
 */
package com.zalmevel.app.businesskit.module.main.bottom;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalmevel.app.businesskit.module.main.model.HomeBottomMenuIcon;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesskit.module.theme.model.ThemedHomeMenuIcon;
import com.zalmevel.app.glide.AppGlide;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.widget.R;
import com.zalmevel.app.widget.slidinguppanel.SlidingUpPanelLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class BottomNavigationView extends LinearLayout {

    /**
     * One holder per inflated child, in menu order; invalidateMenuItems indexes it in parallel
     * with menuItemList.
     */
    private final List<ViewHolder> viewHolderList = new ArrayList<>();
    private final Context mContext;
    private List<NavigationMenuItem> menuItemList;
    private OnDragCompleteImp mOnDragCompleteImp;
    private SlidingUpPanelLayout slidingUpPanelLayout;

    /**
     * Fallback colours used in themed mode whenever the theme's selected or default colour is 0.
     */
    private final int selectedColor = Color.parseColor("#5D9CEC");
    private final int unSelectedColor = Color.parseColor("#666666");
    private ThemeConfigInfo mThemeConfigInfo;

    public interface OnDragCompleteImp {
        void onDragComplete(Badge badge, int number);
    }

    public void setOnDragCompleteImp(OnDragCompleteImp mOnDragCompleteImp) {
        this.mOnDragCompleteImp = mOnDragCompleteImp;
    }

    /**
     * Caches the icon and text views of one child. touchSlidingListener is replaced on every
     * redraw of the item.
     */
    private static class ViewHolder {


        int index;
        View itemView;
        ImageView imageView;
        TextView textView;
        TouchSlidingListener touchSlidingListener;

        public ViewHolder(int index, View itemView) {
            this.index = index;
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.space_icon);
            textView = itemView.findViewById(R.id.space_text);
        }
    }

    public static class NavigationMenuItem {

        String title;
        HomeBottomMenuIcon icon;
        NavigationMenuItemListener listener;

        public NavigationMenuItem(String title, HomeBottomMenuIcon icon, NavigationMenuItemListener listener) {
            this.title = title;
            this.icon = icon;
            this.listener = listener;
        }
    }

    /**
     * Holds the bar weakly so the ViewPager's listener list does not keep the view alive, and
     * moves the highlight when the user swipes pages.
     */
    private static class BottomNavigationViewOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final boolean smoothScroll;
        /**
         * Starts at -1 so the first setCurrentItem call is never skipped as a repeat.
         */
        private int previousPosition = -1;

        private final WeakReference<BottomNavigationView> mBnvRef;

        BottomNavigationViewOnPageChangeListener(BottomNavigationView mBottomNavigationView, boolean smoothScroll) {
            mBnvRef = new WeakReference<>(mBottomNavigationView);
            this.smoothScroll = smoothScroll;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            final BottomNavigationView bottomNavigationView = mBnvRef.get();
            // isNavigationItemClicking is true only while setCurrentItem is calling into the
            // pager, so a selection reported during that call does not re-enter setCurrentItem.
            if (bottomNavigationView != null && !bottomNavigationView.isNavigationItemClicking) {
                bottomNavigationView.setCurrentItem(position);
            }
            // Recorded in every case, so a later setCurrentItem for the page already shown returns
            // early.
            previousPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

     private boolean isNavigationItemClicking;
    private ViewPager mViewPager;
    /**
     * -1 means nothing is highlighted, and every item draws its unselected icon.
     */
    private int selectedIndex = -1;
    private boolean slidingUpEnabled = true;

    private BottomNavigationViewOnPageChangeListener mPageChangeListener;


    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
    }

    public void setSlidingUpPanelLayout(SlidingUpPanelLayout slidingUpPanelLayout) {
        this.slidingUpPanelLayout = slidingUpPanelLayout;
    }

    /**
     * Updates listeners that already exist; listeners created later by invalidateMenuItems read
     * slidingUpEnabled themselves.
     */
    public void setSlidingUpEnabled(boolean isEnabled) {
        slidingUpEnabled = isEnabled;
        for (ViewHolder holder : viewHolderList) {
            if (holder.touchSlidingListener != null) {
                holder.touchSlidingListener.setSlidingUpEnabled(isEnabled);
            }
        }
    }

    /**
     * A background colour of 0 is treated as unset and leaves the background untouched. Items are
     * redrawn only once a menu exists, since invalidateMenuItems needs menuItemList.
     */
    public void setThemeConfig(ThemeConfigInfo themeConfigInfo) {
        mThemeConfigInfo = themeConfigInfo;
        if (themeConfigInfo != null && themeConfigInfo.homeBottomMenuBackgroundColor != 0) {
            setBackgroundColor(themeConfigInfo.homeBottomMenuBackgroundColor);
        }
        if (menuItemList != null) {
            invalidateMenuItems();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only the selected index is saved. On restore it is assigned without a redraw, so the
        // icons show it at the next invalidateMenuItems.
        savedState.selectedIndex = selectedIndex;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        selectedIndex = savedState.selectedIndex;
    }
    // ------------------------------------------ 以内容相关的代码 ------------------------------------------


    public void setupNavigationMenuItemList(List<NavigationMenuItem> menuItemList) {
        // Accepts 1 to 5 items; null, empty or six or more throw IllegalArgumentException.
        if (menuItemList == null || menuItemList.isEmpty() || 5 < menuItemList.size()) {
            throw new IllegalArgumentException("菜单小于等于5个");
        }
        this.menuItemList = menuItemList;
        viewHolderList.clear();
        this.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < menuItemList.size(); i++) {
            // Inflating with this as the attach root appends the new view to the bar. Because
            // removeAllViews cleared the bar, getChildAt(i) is the view just inflated.
            inflater.inflate(R.layout.space_item_view, this);
            View itemView = getChildAt(i);
            viewHolderList.add(new ViewHolder(i, itemView));
        }
        invalidateMenuItems();
    }

    /**
     * Relies on viewHolderList and menuItemList having the same size, which
     * setupNavigationMenuItemList ensures.
     */
    private void invalidateMenuItems() {
        for (int i = 0; i < menuItemList.size(); i++) {
            NavigationMenuItem item = menuItemList.get(i);
            ViewHolder holder = viewHolderList.get(i);
            invalidateMenuItems(i, holder, item);
        }
    }

    /**
     * Chooses and loads the icon and title for one item and installs a new touch listener. Without
     * a theme, the selected item gets icon.solid and the others get icon.linear. With a theme,
     * themed icons are used only if enabled and the list has at least as many entries as there are
     * menu items. Otherwise the selected item uses linear when homeBottomMenuIconSelectedType is 2
     * and solid otherwise, and the others use solid when homeBottomMenuIconDefaultType is 1 and
     * linear otherwise. For example, with types 2 and 0 every item shows its linear icon.
     */
    private void invalidateMenuItems(int index, ViewHolder holder, NavigationMenuItem menuItem) {
        if (mThemeConfigInfo == null) {
            GlideApp.with(holder.imageView)
                    .load(index == selectedIndex ? menuItem.icon.solid : menuItem.icon.linear)
                    .placeholder(com.zalmevel.app.businesskit.R.drawable.ic_default_app)
                    .into(holder.imageView);
            holder.textView.setText(menuItem.title);
            holder.textView.setVisibility(VISIBLE);
        } else {
            Uri icon;
            if (mThemeConfigInfo.homeBottomMenuShowThemedIcon
                    && mThemeConfigInfo.homeBottomMenuThemedIconList.size() >= menuItemList.size()) {
                ThemedHomeMenuIcon themedHomeMenuIcon = mThemeConfigInfo.homeBottomMenuThemedIconList.get(index);
                icon = index == selectedIndex ? themedHomeMenuIcon.iconSelected : themedHomeMenuIcon.iconDefault;
            } else {
                // Tinting applies only to menu icons, not to themed icons. A theme colour of 0
                // falls back to selectedColor or unSelectedColor.
                icon = index == selectedIndex ?
                        (mThemeConfigInfo.homeBottomMenuIconSelectedType == 2 ? menuItem.icon.linear : menuItem.icon.solid) :
                        (mThemeConfigInfo.homeBottomMenuIconDefaultType == 1 ? menuItem.icon.solid : menuItem.icon.linear);
                if (index == selectedIndex) {
                    holder.imageView.setColorFilter(mThemeConfigInfo.homeBottomMenuSelectedColor != 0 ? mThemeConfigInfo.homeBottomMenuSelectedColor : selectedColor);
                } else {
                    holder.imageView.setColorFilter(mThemeConfigInfo.homeBottomMenuDefaultColor != 0 ? mThemeConfigInfo.homeBottomMenuDefaultColor : unSelectedColor);
                }
            }

            AppGlide.loadImage(mContext, icon.toString(), holder.imageView);
            // When the theme hides text, the label is GONE and only the icon remains.
            if (mThemeConfigInfo.homeBottomMenuShowText) {
                holder.textView.setText(menuItem.title);
                holder.textView.setVisibility(VISIBLE);
                if (index == selectedIndex) {
                    holder.textView.setTextColor(mThemeConfigInfo.homeBottomMenuSelectedColor != 0 ? mThemeConfigInfo.homeBottomMenuSelectedColor : selectedColor);
                } else {
                    holder.textView.setTextColor(mThemeConfigInfo.homeBottomMenuDefaultColor != 0 ? mThemeConfigInfo.homeBottomMenuDefaultColor : unSelectedColor);
                }
            } else {
                holder.textView.setVisibility(GONE);
            }
        }
        // A fresh listener is built on each redraw, so it picks up the current
        // slidingUpPanelLayout and slidingUpEnabled values.
        holder.touchSlidingListener = new TouchSlidingListener(getContext(), slidingUpPanelLayout, menuItem.listener);
        holder.touchSlidingListener.setSlidingUpEnabled(slidingUpEnabled);
        holder.itemView.setOnTouchListener(holder.touchSlidingListener);
    }


    /**
     * Children are in menu order, so the index matches the menuItemList position.
     */
    public View getMenuItemViewByIndex(int index) {
        return this.getChildAt(index);
    }
    // ------------------------------------------ 以内容相关的代码结束 ------------------------------------------


    // ------------------------------------------ 绑定ViewPage相关的代码 ------------------------------------------

    /**
     * 绑定viewPager
     *
     * @param smoothScroll 是否需要平滑滚动
     */
    public BottomNavigationView setupWithViewPager(ViewPager viewPager, boolean smoothScroll) {
        // Detaches from the previous pager before binding. Passing null only unbinds.
        if (mViewPager != null) {
            if (mPageChangeListener != null) {
                mViewPager.removeOnPageChangeListener(mPageChangeListener);
            }
        }
        if (viewPager == null) {
            mViewPager = null;
        } else {
            mViewPager = viewPager;
            // The listener is created once, so the smoothScroll given on the first call stays in
            // effect on later calls.
            if (mPageChangeListener == null) {
                mPageChangeListener = new BottomNavigationViewOnPageChangeListener(this, smoothScroll);
            }
            viewPager.addOnPageChangeListener(mPageChangeListener);

        }

        return this;
    }

    public void setBadgePoint(int pos, boolean on) {
        // The badge is created on first use and bound to the icon's parent. It is stored under
        // R.id.badge on the icon so that all three badge methods find the same instance.
        ImageView label = viewHolderList.get(pos).imageView;
        Badge badge = (Badge) label.getTag(R.id.badge);
        if (badge == null) {
            View targetView = (View) label.getParent();
            badge = new QBadgeView(mContext)
                    .bindTarget(targetView)
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setBadgeTextSize(12, true)
                    .setShowShadow(false);
            label.setTag(R.id.badge, badge);
        }
        // In QBadgeView a negative number draws a plain dot and 0 hides the badge, so on shows a
        // dot and off hides it.
        badge.setBadgeNumber(on ? -1 : 0)
                .setBadgePadding(4, true)
                .setGravityOffset(8, 4, true)
                .stroke(Color.TRANSPARENT, 0, true);

    }

    public void setBadgeNumber(int pos, int number) {
        ImageView label = viewHolderList.get(pos).imageView;
        Badge badge = (Badge) label.getTag(R.id.badge);


        if (badge == null) {
            View targetView = (View) label.getParent();
            badge = new QBadgeView(mContext)
                    .bindTarget(targetView)
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setBadgeTextSize(12, true)
                    .setShowShadow(false);
            label.setTag(R.id.badge, badge);
        }
        // The listener is replaced on each call and captures number, so a successful
        // drag-to-dismiss reports the count from the most recent call.
        badge.setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
            @Override
            public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                switch (dragState) {
                    case STATE_START:
                        AppLog.i("onDragStateChanged", "STATE_START");
                        break;
                    case STATE_DRAGGING:
                        break;
                    case STATE_DRAGGING_OUT_OF_RANGE:
                        break;
                    case STATE_CANCELED:
                        AppLog.i("onDragStateChanged", "STATE_CANCELED");
                        break;
                    case STATE_SUCCEED:
                        AppLog.i("onDragStateChanged", "STATE_SUCCEED");
                        if (mOnDragCompleteImp != null)
                            mOnDragCompleteImp.onDragComplete(badge, number);
                }
            }
        });
        AppLog.i("-setBadgeNumber-", number + "");
        // The count is also written to the app cache under KEY_UNREAD_MESSAGE_COUNT each time it
        // is set.
        AppCacheUtils.putInt("KEY_UNREAD_MESSAGE_COUNT", number);
        badge.setBadgeNumber(number)
                .setBadgePadding(4, true)
                .setGravityOffset(0, 0, true)
                .stroke(Color.WHITE, 2, true);
    }

    /**
     * Hides every badge that has been created; items that never had one are skipped.
     */
    public void resetBadge() {
        for (ViewHolder holder : viewHolderList) {
            Badge badge = (Badge) holder.imageView.getTag(R.id.badge);
            if (badge != null) {
                badge.setBadgeNumber(0);
            }

        }

    }

    public void setCurrentItem(int item) {
        // With a pager bound, selecting the page it last reported does nothing. For example, if
        // the pager is on page 2, setCurrentItem(2) neither moves the pager nor redraws. Without a
        // pager listener the call always proceeds.
        if (mPageChangeListener != null && item == mPageChangeListener.previousPosition) {
            return;
        }
        if (menuItemList == null || menuItemList.isEmpty()) {
            return;
        }
        // The flag brackets the pager call so that onPageSelected, if fired within it, does not
        // call back into this method.
        isNavigationItemClicking = true;
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.setCurrentItem(item, mPageChangeListener.smoothScroll);
        }
        isNavigationItemClicking = false;
        // The index is stored after the pager moves, and then every item is redrawn so the old and
        // new selections both update.
        selectedIndex = item;
        invalidateMenuItems();
    }

    public int getCurrentItem() {
        return selectedIndex;
    }

    // ------------------------------------------ 绑定ViewPage相关的代码  结束------------------------------------------

    static class SavedState extends BaseSavedState {



        int selectedIndex;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads fields in the same order writeToParcel writes them.
         */
        private SavedState(Parcel in) {
            super(in);
            selectedIndex = in.readInt();
        }


        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedIndex);
        }

        /**
         * The Parcelable contract needs this field to rebuild SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
