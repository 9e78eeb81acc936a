/*
 * Lets the user preview and pick an app theme from categories shown as tabs over swipeable pages,
 * each page a three-column grid of theme swatches. onViewCreated finds the views, sets
 * currentTheme to the saved config, then loads the theme list from cache and from the network,
 * each result rebuilding the pages through setData and initViewPager. Tapping a swatch makes it
 * currentTheme and recolours the top bars and status bar as a live preview. The confirm button
 * stores it through ThemeManager, while back or cancel compares it with the saved config and asks
 * before discarding. When the list result type marks the theme as fixed, selection, swiping and
 * the confirm icon are disabled.
 */
package com.zalmevel.app.businesskit.module.theme;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.event.RefreshPage;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.theme.model.ThemeCategory;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.view.CustomViewPager;
import com.zalmevel.app.businesslib.module.theme.client.result.GetThemeListResult;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.widget.view.Configuration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 主题选择 fragment
 */
public class ThemeFragment extends PBaseFragment {

    /**
     * Pending selection; starts as the saved config and is compared with it by equals to decide
     * whether anything changed.
     */
    private ThemeConfigInfo currentTheme;
    /**
     * Adapter and row last bound with the check mark, recorded in ThemeAdapter.convert so
     * onItemClick can redraw that row without its mark after the selection moves, even when it
     * sits on another page.
     */
    private ThemeAdapter checkedAdapter;
    private int checkedPosition;
    /**
     * Drives only the visibility of themeCheckBox; it is only ever set to false here, so the box
     * stays invisible.
     */
    private boolean festivalChecked;
    private View themeCheckBox;

    /**
     * Filled by setData and read live by the pager adapter, so each refill is followed by a new
     * adapter in initViewPager.
     */
    private final List<ThemeCategory> categoryList = new ArrayList<>();
    private CustomViewPager themeViewPager;
    private TabLayout themeTabLayout;
    private GetThemeListResult mThemeListResultData;
    private LinearLayout mTopRemindLayout;
    private View mTopLineView;
    private TextView mTopRemindText;
    /**
     * True when the list result type is everTopic or timerTopic; blocks selection and lets back
     * exit without the discard prompt.
     */
    private boolean isFixedTheme;
    private String mRemindTypeOneStr;
    private String mRemindTypeTwoStr;

    public static ThemeFragment newInstance() {
        return new ThemeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme_setting;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRemindTypeOneStr = LanguageUtil.getTextFromId("179406","系统当前已由管理员指定了显示主题,暂不可自定义");
        mRemindTypeTwoStr = LanguageUtil.getTextFromId("179407","系统当前已设置默认主题");
        // init must run before initData because setData touches the pager, tabs and remind views
        // found there; initTopBar runs last, and setData may run it again when the theme is not
        // fixed.
        init(view);
        initData();
        initTopBar();
    }

    private void initTopBar() {
        getTopBar().setDefaultBack(false);
        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(),"1772","主题设置"));
        // setData clears this icon with 0 when the theme is fixed and calls initTopBar again to
        // restore it otherwise.
        getTopBar().setRight1Drawable(ThemeUtils.getConfirmIcon());
        getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                if (type == TopBar.Type.LEFT_TYPE) {
                    cancelConfigChanged();
                } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                    confirmThemeChanged();
                }
            }
        });
    }

    /**
     * Consumes the back press and hands the decision to cancelConfigChanged, so hardware back
     * behaves like the top bar's left button.
     */
    @Override
    public boolean onBackClick() {
        cancelConfigChanged();
        return true;
    }
    public void cancelConfigChanged() {
        // Leaves at once when nothing changed or the theme is fixed, since there is no pending
        // choice to lose.
        if (currentTheme.equals(ThemeManager.getThemeConfigInstance()) || isFixedTheme) {
            super.onBackClick();
        } else {
            DialogUtils.showNomalDialog(
                    getActivity(),
                    LanguageUtil.getTextFromId(getActivity(),"40291","提示"),
                    LanguageUtil.getTextFromId(getActivity(),"40059","确定放弃本次设置?"),
                    new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            // Discarding rolls the live preview back: the status bar returns to
                            // the saved topBarColor and the host's top bar to the colours from
                            // themeUtils before leaving.
                            ImmersionBarUtils.setStatusBarColorInt(getActivity(),
                                    ThemeManager.getThemeConfigInstance().topBarColor);
                            setMainActivityTopBar(themeUtils.getBackgroundColor(),
                                    themeUtils.getColorPrimary());
                            ThemeFragment.super.onBackClick();
                            hideMainObscureView();
                        }
                    },
                    new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            // Keeping the choice puts the obscure view back, because it was hidden
                            // right after the dialog opened.
                            showMainObscureView();
                        }
                    });
        }
        // Runs on both branches, so the obscure view is hidden while the dialog is showing as well
        // as after a direct exit.
        hideMainObscureView();
    }

    /**
     * Only a MainActivity host has the obscure view; any other host or a null activity is a no-op,
     * and exceptions are only logged.
     */
    private void hideMainObscureView() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.hideObscureView();
            }
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Same host check as hideMainObscureView; onItemClick shows it while the preview differs from
     * the saved theme.
     */
    private void showMainObscureView() {
        try {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                mainActivity.showObscureView();
            }
        } catch (Exception throwable) {
            throwable.printStackTrace();
        }
    }

    private void confirmThemeChanged() {
        // Confirm with no change just leaves without a server call.
        if (currentTheme.equals(ThemeManager.getThemeConfigInstance())) {
            super.onBackClick();
        } else {
            saveThemeConfig();
        }
    }

    /**
     * The progress dialog is dismissed in both callbacks. Only a true result stores the config,
     * posts RefreshPage and leaves; false or an error keeps the user here with a toast.
     */
    private void saveThemeConfig() {
        showDelayProgressDialog();
        ThemeManager.getInstance().setTheme(currentTheme.id)
                .as(autoBindLifecycle())
                .subscribe(isSet -> {
                    dismissDelayProgressDialog();
                    if (isSet) {
                        // The config is stored before leaving, so any later equality check against
                        // it sees no pending change.
                        ThemeManager.setThemeConfigInstance(currentTheme);
                        EventBus.getDefault().post(new RefreshPage());
                        getActivity().onBackPressed();
                    } else {
                        AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(),"40316","设置失败"));
                    }
                }, throwable -> {
                    dismissDelayProgressDialog();
                    AppToast.toastShort(LanguageUtil.getTextFromId(getActivity(),"40317","接口异常"));
                    throwable.printStackTrace();
                });
    }

    /**
     * makeRestartActivityTask builds an intent that clears the task and starts MainActivity as its
     * new root.
     */
    private void restartMainActivity() {
        Intent restartIntent = new Intent(getActivity(), MainActivity.class);
        ComponentName cn = restartIntent.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(cn);
        startActivity(mainIntent);
    }

    private void init(View view) {
        themeTabLayout = view.findViewById(R.id.themeTabLayout);
        themeViewPager = view.findViewById(R.id.themeViewPager);
        themeTabLayout.setupWithViewPager(themeViewPager);
        mTopRemindLayout = view.findViewById(R.id.theme_remind_layout);
        mTopLineView = view.findViewById(R.id.theme_top_line);
        mTopRemindText = view.findViewById(R.id.theme_remind_text);
        int primaryColor = ThemeManager.getThemeConfigInstance().primaryColor;
        // A primary colour of 0 is replaced by Configuration's default on-colour for the tab
        // indicator.
        primaryColor = primaryColor == 0 ? Configuration.Default.DEFAULT_ON_COLOR : primaryColor;
        themeTabLayout.setSelectedTabIndicatorColor(primaryColor);
        themeCheckBox = view.findViewById(R.id.themeCheckBox);
        currentTheme = ThemeManager.getThemeConfigInstance();
        festivalChecked = false;
        onFestivalCheckedChanged();
        renderFestivalTheme();
        themeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                // Text is read from the tab before any custom view is set, then copied onto the
                // custom TextView so the label survives the swap.
                String text = tab.getText().toString();
                if (view == null) {
                    // The custom view is created lazily; both select and unselect need this
                    // because either may be the first call for a tab.
                    tab.setCustomView(R.layout.tab_layout_text);
                }
                TextView textview = tab.getCustomView().findViewById(android.R.id.text1);
                textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Selected tabs are bold black and unselected ones plain grey, both at 15sp, so
                // only weight and colour mark the selection.
                textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textview.setTextColor(getResources().getColor(R.color.black));
                textview.setText(text);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                String text = tab.getText().toString();
                if (view == null) {
                    tab.setCustomView(R.layout.tab_layout_text);
                }
                TextView textview = tab.getCustomView().findViewById(android.R.id.text1);
                textview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                textview.setTextColor(getResources().getColor(R.color.grey2));
                textview.setText(text);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void initData() {
        // Cached list and network list each go through setData and rebuild the pages, so whichever
        // emission arrives last decides what is shown.
        ThemeManager.getInstance().getThemeListWithCache()
                .as(autoBindLifecycle())
                .subscribe(this::setData);

        ThemeManager.getInstance().getThemeList()
                .as(autoBindLifecycle())
                .subscribe(this::setData);
    }

    private void setData(List<ThemeCategory> categoryList) {
         // The result is read from ThemeManager rather than passed in; when it is null,
         // isFixedTheme and the header are left as they were.
         mThemeListResultData = ThemeManager.getInstance().getThemeListResultData();
        if (mThemeListResultData != null) {
            String type = mThemeListResultData.getType();
            // Either type puts the screen in fixed mode: onItemClick ignores taps, swiping and
            // tabs are off, the remind text shows and the confirm icon is removed.
            if ("everTopic".equals(type) || "timerTopic".equals(type)) {
                isFixedTheme = true;
                //设置viewpager不可滑动
                themeViewPager.setNoScroll(true);
                mTopRemindLayout.setVisibility(View.VISIBLE);
                mTopLineView.setVisibility(View.GONE);
                themeTabLayout.setVisibility(View.GONE);
                mTopRemindText.setText(mRemindTypeOneStr);
                getTopBar().setRight1Drawable(0);
            } else {
                isFixedTheme = false;
                themeViewPager.setNoScroll(false);
                mTopRemindLayout.setVisibility(View.GONE);
                mTopLineView.setVisibility(View.VISIBLE);
                themeTabLayout.setVisibility(View.VISIBLE);
                // Restores the confirm icon, which an earlier fixed result may have cleared.
                initTopBar();
            }
        }

        // Copied into the field so the adapter does not hold the caller's list.
        this.categoryList.clear();
        this.categoryList.addAll(categoryList);
        initViewPager();
    }

    /**
     * A fresh adapter is set on every call so the pager drops pages built from the previous list.
     */
    private void initViewPager() {
        themeViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return categoryList.size();
            }


            @Override
            public CharSequence getPageTitle(int position) {
                return categoryList.get(position).name;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Pages are built on demand: each is a three-column grid with its own ThemeAdapter
                // over that category's themes, all sharing onItemClick.
                RecyclerView recyclerView = new RecyclerView(mContext);
                container.addView(recyclerView, new ViewPager.LayoutParams());
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                ThemeAdapter themeAdapter = new ThemeAdapter(categoryList.get(position).themeList);
                recyclerView.setAdapter(themeAdapter);
                themeAdapter.setOnItemClickListener(ThemeFragment.this::onItemClick);
                return recyclerView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page object is the RecyclerView itself, so identity is the match.
                return view == object;
            }

        });
        // Selects the page of the category holding currentTheme; continue label stops scanning a
        // category after a match but goes on to later ones, so if the theme is in categories 1 and
        // 3 the pager ends on page 3. Null or empty categories are skipped.
        label:
        for (int i = 0; i < categoryList.size(); i++) {
            ThemeCategory themeCategory = categoryList.get(i);
            if (themeCategory == null) {
                continue;
            }
            if (themeCategory.themeList == null || themeCategory.themeList.size() <= 0) {
                continue;
            }
            for (ThemeConfigInfo themeInfo : themeCategory.themeList) {
                if (currentTheme.equals(themeInfo)) {
                    themeViewPager.setCurrentItem(i);
                    continue label;
                }
            }
        }
    }

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignored in fixed mode. The != below is a reference check, so tapping the object already
        // selected skips the refresh but still reruns the obscure-view check.
        if (isFixedTheme) {
            return;
        }
        ThemeConfigInfo themeConfigInfo = (ThemeConfigInfo) adapter.getItem(position);
        if (themeConfigInfo != currentTheme) {
                festivalChecked = false;
                onFestivalCheckedChanged();
                // currentTheme is replaced before the two notifies, so rebinding the old row
                // clears its mark, and rebinding the tapped row draws it and records the new
                // checkedAdapter and checkedPosition.
                currentTheme = themeConfigInfo;
                // -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns for a row not
                // bound to the adapter.
                if (checkedAdapter != null && checkedPosition != -1) {
                    checkedAdapter.notifyItemChanged(checkedPosition);
                }
                adapter.notifyItemChanged(position);
            theme(themeConfigInfo);
        }
        // The obscure view is shown only while the pending choice differs from the saved config.
        if (currentTheme.equals(ThemeManager.getThemeConfigInstance())) {
            hideMainObscureView();
        } else {
            showMainObscureView();
        }
    }

    /**
     * Live preview only; nothing is stored until saveThemeConfig succeeds. The host must be a
     * BaseUIActivity, or the casts here throw ClassCastException.
     */
    private void theme(ThemeConfigInfo themeInfo) {
        getTopBar().setBackgroundColor(themeInfo.topBarColor);
        getTopBar().setTitleTextColorInt(themeInfo.topBarTextColor);
        getTopBar().setColorFilterInt(themeInfo.topBarTextColor);
        ImmersionBarUtils.setStatusBarColorInt(getActivity(),themeInfo.topBarColor);
        themeTabLayout.setSelectedTabIndicatorColor(themeInfo.primaryColor);
        setMainActivityTopBar(themeInfo.topBarColor,themeInfo.topBarTextColor);
        ((BaseUIActivity)getActivity()).setTopIndexLayoutColor(themeInfo.topBarColor);
    }

    /**
     * Recolours the host activity's own top bar; used for the preview and, from the discard
     * dialog, to restore it.
     */
    private void setMainActivityTopBar(int bgColor,int textColor) {
        ((BaseUIActivity)getActivity()).getTopBar().setBackgroundColor(bgColor);
        ((BaseUIActivity)getActivity()).getTopBar().setTitleTextColorInt(textColor);
        ((BaseUIActivity)getActivity()).getTopBar().setColorFilterInt(textColor);
    }


    private void onFestivalCheckedChanged() {
        // INVISIBLE rather than GONE, so the box keeps its space in the layout.
        themeCheckBox.setVisibility(festivalChecked? View.VISIBLE : View.INVISIBLE);
    }

    private void renderFestivalTheme() {
    }

    /**
     * Binds one grid cell per theme and reads the fragment's currentTheme to decide which cell
     * carries the selection marks.
     */
    private class ThemeAdapter extends BaseQuickAdapter<ThemeConfigInfo, BaseViewHolder> {
        ThemeAdapter(List<ThemeConfigInfo> data) {
            super(R.layout.list_item_theme, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ThemeConfigInfo item) {
            FrameLayout selectThemeLayout = (FrameLayout)helper.getView(R.id.select_theme_layout);
            ImageView darkThemeBgIconSelect = (ImageView)helper.getView(R.id.dark_theme_bg_icon_select);
            darkThemeBgIconSelect.setColorFilter(item.primaryColor, PorterDuff.Mode.SRC_IN);
            ImageView realThemeTwo = (ImageView)helper.getView(R.id.real_theme_two);
            ImageView realThemeThree = (ImageView)helper.getView(R.id.real_theme_three);
            ImageView realThemeFour = (ImageView)helper.getView(R.id.real_theme_four);
            // Masking with 0xFFFFFF drops alpha, and the #RRGGBB round trip makes the tint opaque:
            // 0x80336699 becomes "#336699" and parses to 0xFF336699. The primaryColor tints keep
            // their alpha.
            realThemeTwo.setColorFilter(Color.parseColor(String.format("#%06X",item.topBarColor & 0xFFFFFF)), PorterDuff.Mode.SRC_IN);
            realThemeThree.setColorFilter(item.primaryColor, PorterDuff.Mode.SRC_IN);
            realThemeFour.setColorFilter(Color.parseColor(String.format("#%06X", item.topBarTextColor & 0xFFFFFF)), PorterDuff.Mode.SRC_IN);
            // Selection layout and checkbox both follow equality with currentTheme, so a rebind
            // after the selection moves hides them on the old cell.
            if (item.equals(currentTheme)) {
                selectThemeLayout.setVisibility(View.VISIBLE);
            } else {
                selectThemeLayout.setVisibility(View.GONE);
            }
            ImageView themeColorView = helper.getView(R.id.fv_theme_color);
            ColorDrawable colorDrawable = new ColorDrawable(item.primaryColor);
            themeColorView.setImageDrawable(colorDrawable);
            helper.setText(R.id.tv_theme_name, item.name)
                    .setVisible(R.id.checkboxLayout, item.equals(currentTheme));

            if (item.equals(currentTheme)) {
                ImageView checkBox = helper.getView(R.id.theme_check_box);
                checkBox.setColorFilter(item.primaryColor, PorterDuff.Mode.SRC_IN);
                // The last cell bound with a match is recorded; onItemClick uses it to clear that
                // mark when the selection moves.
                checkedAdapter = this;
                checkedPosition = helper.getAdapterPosition();
            }
        }
    }

    /**
     * Keeps the fragment's own top bar, which initTopBar and theme configure.
     */
    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
