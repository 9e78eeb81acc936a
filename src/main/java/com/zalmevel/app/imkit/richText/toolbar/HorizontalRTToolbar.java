/*
 * Formatting toolbar that turns button taps into calls on an RTToolbarListener: style toggles,
 * color picks, image, emoji and mention requests, plus opening a common-phrases web page. Buttons
 * are wired in onFinishInflate, so the view must be inflated from a layout that holds every
 * referenced id. Font and background colors come from two popup grids built once at inflation,
 * whose taps report an Effect and the chosen color. Two buttons slide the whole toolbar up or down
 * by 45dp and then keep the shift through layout margins.
 */
package com.zalmevel.app.imkit.richText.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.richText.RTToolbarListener;
import com.zalmevel.app.imkit.richText.effects.Effect;
import com.zalmevel.app.imkit.richText.effects.Effects;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;

import java.util.concurrent.atomic.AtomicInteger;

public class HorizontalRTToolbar extends LinearLayout implements RTToolbar, View.OnClickListener {

    /**
     * Shared by all instances so that each toolbar gets a distinct number, which getId returns.
     */
    private static final AtomicInteger sIdCounter = new AtomicInteger(0);

    private RTToolbarListener mListener;

    private RTToolbarImageButton mBold;
    private RTToolbarImageButton mItalic;
    private RTToolbarImageButton mUnderline;
    private RTToolbarImageButton mStrikethrough;
    private RTToolbarImageButton mFontColor;//font
    private RTToolbarImageButton mBGColor;//bg
    private PopupWindow fontColorPop, bgColorPop;//font,bg

    /**
     * Optional container for popovers; when it is unset, getToolbarContainer falls back to this
     * view.
     */
    private ViewGroup mToolbarContainer;
    private int mId;
    /**
     * Both flags start false, so the common-phrases and image buttons are hidden at inflation
     * until the matching setter turns them on.
     */
    private boolean isOpenQuickTxt;
    private boolean isImageEnter;

    public HorizontalRTToolbar(Context context) {
        super(context);
        init();
    }

    public HorizontalRTToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalRTToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so each instance takes the next counter value; for example,
     * the first toolbar gets 0 and the second gets 1.
     */
    private void init() {
        synchronized (sIdCounter) {
            mId = sIdCounter.getAndIncrement();
        }
    }

    public void enableAtView(boolean enable){
        // Looks the button up among the inflated children, so it must be called after inflation.
        findViewById(R.id.toolbar_at).setVisibility(enable?VISIBLE:GONE);
    }

    public void setQuickTxtEnable(boolean isOpen) {
        this.isOpenQuickTxt = isOpen;
        // Rerunning initImageButton applies the new flag to the button's visibility and reattaches
        // the click handler.
        initImageButton(R.id.toolbar_message);
    }

    public void setImageEnterEnable(boolean isOpen) {
        this.isImageEnter = isOpen;
        initImageButton(R.id.toolbar_image);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only the four style toggles are kept as fields, because onClick reads and flips their
        // checked state.
        mBold = initImageButton(R.id.toolbar_bold);
        mItalic = initImageButton(R.id.toolbar_italic);
        mUnderline = initImageButton(R.id.toolbar_underline);
        mStrikethrough = initImageButton(R.id.toolbar_strikethrough);
        initImageButton(R.id.toolbar_emoji);
        initImageButton(R.id.toolbar_image);
        initImageButton(R.id.toolbar_at);
        initImageButton(R.id.toolbar_message);
        initImageButton(R.id.toolbar_a);
        initImageButton(R.id.rt_back);

        mFontColor = findViewById(R.id.toolbar_font_color);
        // Each color popup is created before its button gets a click listener, so a tap cannot
        // reach a null popup.
        fontColorPop = createColorPop(true, R.array.rte_toolbar_fontcolors_values);
        mFontColor.setOnClickListener(this);

        mBGColor = findViewById(R.id.toolbar_bg_color);
        bgColorPop = createColorPop(false, R.array.rte_toolbar_bg_colors_values);
        mBGColor.setOnClickListener(this);
    }

    /**
     * Finds a child button by id, sets the visibility of the image and common-phrases buttons from
     * their flags, and routes the button's clicks to onClick.
     */
    private RTToolbarImageButton initImageButton(int id) {
        RTToolbarImageButton button = findViewById(id);
        if (id == R.id.toolbar_image) {
            if (!isImageEnter) {
                button.setVisibility(GONE);
            } else {
                button.setVisibility(VISIBLE);
            }
        } else if (id == R.id.toolbar_message) {
            if (!isOpenQuickTxt) {
                button.setVisibility(GONE);
            } else {
                button.setVisibility(VISIBLE);
            }
        }
        if (button != null) {
            button.setOnClickListener(this);
        }
        return button;
    }

    /**
     * @param isFontBg:font对应字体颜色,false表示显示背景颜色
     */
    private PopupWindow createColorPop(boolean isFontBg, int colors) {
        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.rte_color_view, null, false);
        RecyclerView recyclerView = popView.findViewById(R.id.rte_recycle_view);
        // Font colors use a six-column grid and background colors use seven columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), isFontBg ? 6 : 7));
        String[] datas = getResources().getStringArray(colors);
        final ColorAdapter adapter = new ColorAdapter(isFontBg, getContext(), datas);
        final Effect effect = isFontBg ? Effects.FONTCOLOR : Effects.BGCOLOR;
        adapter.setOnItemClickListener(new ColorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, int color) {
                // With no listener the pick is neither reported nor highlighted, but the popup
                // still closes.
                if (mListener != null) {
                    if (isFontBg) {
                        // Only the font color button takes the picked tint; the background color
                        // button keeps its look.
                        mFontColor.setCheckColor(true, color);//默认是准选中状态,选择了颜色后显示当前选中颜色
                    }
                    mListener.onEffectSelected(effect, color);
                    // The selection is stored and the whole list is redrawn so the highlight moves
                    // to the tapped color.
                    adapter.setSelectItemPos(position);
                    adapter.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });

        recyclerView.setAdapter(adapter);
        popupWindow.setContentView(popView);
        return popupWindow;
    }

    @Override
    public void setToolbarContainer(ViewGroup container) {
        mToolbarContainer = container;
    }

    @NonNull
    @Override
    public ViewGroup getToolbarContainer() {
        // Never null, as the NonNull annotation promises: it falls back to this toolbar when no
        // container was set.
        return mToolbarContainer == null ? this : mToolbarContainer;
    }

    @Override
    public void setToolbarListener(final RTToolbarListener listener) {
        mListener = listener;
    }

    @Override
    public void removeToolbarListener() {
        mListener = null;
    }

    @Override
    public int getId() {
        // Returns the per-instance counter value rather than a view id set from the layout.
        return mId;
    }

    @Override
    public void onClick(View v) {
        // Every button action needs the listener, so taps do nothing until one is set.
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.toolbar_bold) {
            // The checked state is flipped first, so the listener receives the new state; for
            // example, it gets true on the first tap of an unchecked button.
            mBold.setChecked(!mBold.isChecked());
            mListener.onEffectSelected(Effects.BOLD, mBold.isChecked());
        } else if (id == R.id.toolbar_italic) {
            mItalic.setChecked(!mItalic.isChecked());
            mListener.onEffectSelected(Effects.ITALIC, mItalic.isChecked());
        } else if (id == R.id.toolbar_underline) {
            mUnderline.setChecked(!mUnderline.isChecked());
            mListener.onEffectSelected(Effects.UNDERLINE, mUnderline.isChecked());
        } else if (id == R.id.toolbar_strikethrough) {
            mStrikethrough.setChecked(!mStrikethrough.isChecked());
            mListener.onEffectSelected(Effects.STRIKETHROUGH, mStrikethrough.isChecked());
        } else if (id == R.id.toolbar_font_color) {
            // The popup opens anchored to this toolbar, 10dp to the right of and 102dp above the
            // drop-down position, with top gravity.
            fontColorPop.showAsDropDown(this, SizeUtils.dp2px(10f), -SizeUtils.dp2px(102f), Gravity.TOP);
        } else if (id == R.id.toolbar_bg_color) {
            bgColorPop.showAsDropDown(this, SizeUtils.dp2px(10f), -SizeUtils.dp2px(102f), Gravity.TOP);
        } else if (id == R.id.toolbar_image) {
            mListener.onPickImage();
        } else if (id == R.id.toolbar_emoji) {
            mListener.onSelectEmoji();
        } else if (id == R.id.toolbar_at) {
            mListener.onSelectAtSomeone();
        } else if (id == R.id.toolbar_message) {//点击常用话语,弹出网页
            // The service is looked up at tap time; if none is found, the tap is ignored.
            IGetBusinessKitService service = EmobileServiceLoader.load(IGetBusinessKitService.class);
            if (service != null) {
                service.openWebView(ActivityUtils.getTopActivity(), NewAPIConst.COMMON_WORDS_URL);
            }
        } else if (id == R.id.toolbar_a) {
            //往上移动
            moveUpOrDownAnimation(this, -SizeUtils.dp2px(45f), true);
        } else if (id == R.id.rt_back) {
            //往下移动
            moveUpOrDownAnimation(this, SizeUtils.dp2px(45f), false);
        }
    }

    /***
     * 上下移动动画
     * @param isUp:true往上
     */
    private void moveUpOrDownAnimation(View view, final int minTopMargin, final boolean isUp) {
        // Slides the view vertically by minTopMargin pixels over 300ms, then replaces the animated
        // offset with a real margin so the move outlasts the animation.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, minTopMargin);
        translateAnimation.setDuration(300);
        translateAnimation.setFillEnabled(true);//使其可以填充效果从而不回到原地
        translateAnimation.setFillAfter(true);//不回到起始位置
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fill-after offset is cleared before the margins change, or the view would be
                // shifted twice.
                view.clearAnimation();
                // Casts to LinearLayout.LayoutParams, so the toolbar's layout params must be of
                // that type.
                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                // Going up with -45dp sets a top margin of -45dp and clears the other margins.
                // Going down with 45dp sets a bottom margin of 45dp and a top margin of 0, which
                // undoes the upward shift.
                if (isUp) {
                    layoutParams.setMargins(0, minTopMargin, 0, 0);
                } else {
                    layoutParams.setMargins(0, 0, 0, minTopMargin);
                }
                view.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
