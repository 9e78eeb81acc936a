/*
 * Lets the user pick a text scale on a five-tick slider while three preview chat bubbles resize
 * live, then saves the choice. onViewCreated resolves the theme color, binds the views in init,
 * configures the slider from the stored index in initSlideBar and sets localized labels last, so
 * the views must be bound before either of the later steps. The confirm button goes through
 * saveCurrentIndex and the back paths through onBack; both compare the slider position against
 * currentIndex to decide whether anything changed.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.event.RefreshPage;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.glide.AppGlide;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.widget.fontsliderbar.FontSliderBar;

import org.greenrobot.eventbus.EventBus;

public class TextSizeSettingFragment extends PBaseFragment {
    /**
     * Cache key for a boolean recording that a font size has been saved at least once; it is read
     * and written only through hasSetIndex and setIndex.
     */
    public static String HAS_SET_FONT_SIZE = "has_set_font_size_";

    private RoundTextView tvContent1;
    private RoundTextView tvContent2;
    private RoundTextView tvContent3;
    private ImageView iv_userhead1;
    private ImageView iv_userhead2;
    private ImageView iv_userhead3;
    private FontSliderBar fontSliderBar;
    /**
     * Scale in effect when the screen opened, used to strip that scale from the preview's measured
     * pixel size.
     */
    private float textSizef;
    private float textsize1;
    private float textsize2;
    private float textsize3;
    /**
     * Stored slider index at open time; it is never updated afterwards, so it stays the baseline
     * for detecting unsaved changes.
     */
    private int currentIndex;
    /**
     * A value of 0 from the theme is treated as missing and replaced with gray, since it colors
     * the whole slider.
     */
    private int primaryColor;

    public static TextSizeSettingFragment newInstance() {
        return new TextSizeSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Defers to PBaseFragment, which inflates the layout from getLayoutId.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        primaryColor = ThemeUtils.getColorPrimary(getActivity());
        if (primaryColor == 0) {
            primaryColor = Color.GRAY;
        }

        init(view);
        initSlideBar();
        initMultiLanguage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_textsize;
    }

    private void initMultiLanguage() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(getActivity(), "1774", "字体大小"));
        tvContent1.setText(LanguageUtil.getTextFromId(getActivity(), "40308", "预览字体大小"));
        tvContent2.setText(LanguageUtil.getTextFromId(getActivity(), "40309", "滑动下面的滑块调整字体大小"));
        tvContent3.setText(LanguageUtil.getTextFromId(getActivity(), "40310", "设置后，会改变所有模块中的字体大小。"));
    }

    private void init(View view) {
        fontSliderBar = view.findViewById(R.id.fontSliderBar);

        tvContent1 = view.findViewById(R.id.tv_chatcontent1);
        tvContent2 = view.findViewById(R.id.tv_chatcontent2);
        tvContent3 = view.findViewById(R.id.tv_chatcontent3);
        iv_userhead1 = view.findViewById(R.id.iv_userhead1);
        iv_userhead2 = view.findViewById(R.id.iv_userhead2);
        iv_userhead3 = view.findViewById(R.id.iv_userhead3);

        tvContent1.getDelegate().setBackgroundColor(ImThemeUtils.getChatBubbleColor(getActivity()));
        AppGlide.loadImage(mContext, R.drawable.iv_head_default_1, iv_userhead1);
        AppGlide.loadImage(mContext, R.drawable.iv_head_default_2, iv_userhead2);
        AppGlide.loadImage(mContext, R.drawable.iv_head_default_2, iv_userhead3);
        // The default back handling is turned off so a left tap goes through onBack and its
        // unsaved-change check.
        getTopBar().setRight1Drawable(ThemeUtils.getConfirmIcon()).setDefaultBack(false)
                .setToolBarClickListener(new TopBar.ToolBarClickListener() {
                    @Override
                    public void onClick(View view, TopBar.Type type) {
                        if (type == TopBar.Type.LEFT_TYPE) {
                            onBack();
                        } else if (type == TopBar.Type.RIGHT_TYPE_1) {
                            saveCurrentIndex();
                        }
                    }
                });
    }

    private void initSlideBar() {
        currentIndex = TextFontUtil.getCurrentIndex();
        AppLog.e("TextSizeSettingActivity", "currentIndex = " + currentIndex);
        // base sizes with the currently applied font scale removed
        textSizef = TextFontUtil.getFontScale();
        // Each base size is the first bubble's pixel size divided by the applied scale; for
        // example, 48px at scale 1.2 gives a base of 40px.
        textsize1 = tvContent1.getTextSize() / textSizef;
        textsize2 = tvContent1.getTextSize() / textSizef;
        textsize3 = tvContent1.getTextSize() / textSizef;

        fontSliderBar.setTickCount(5).setTickHeight(SizeUtils.dp2px(15)).setBarColor(primaryColor).setTextColor(primaryColor)
                .setTextPadding(SizeUtils.dp2px(10)).setTextSize(SizeUtils.dp2px(16)).setThumbRadius(SizeUtils.dp2px(10))
                .setThumbColorNormal(primaryColor).setThumbColorPressed(primaryColor)
                .setOnSliderBarChangeListener(new FontSliderBar.OnSliderBarChangeListener() {
                    @Override
                    public void onIndexChanged(FontSliderBar bar, int index) {
                        // Only indices 0 to 4 match the five ticks; anything larger leaves the
                        // preview unchanged.
                        if (index > 4) {
                            return;
                        }
                        // Maps the index to a scale of 0.9 plus 0.1 per step: index 0 gives 0.9, 1
                        // gives 1.0 and 4 gives 1.3. With a 40px base, index 0 renders 36px.
                        setTextSize(0.1f * (index - 1) + 1.0f);
                    }
                }).setThumbIndex(currentIndex).withAnimation(false).applay();
    }


    private void onBack() {
        // A dialog appears only when the slider has moved from the stored index; otherwise the
        // screen closes at once.
        if (currentIndex != fontSliderBar.getCurrentIndex()) {
            DialogUtils.showNomalDialog(getActivity(), LanguageUtil.getTextFromId(getActivity(), "40291", "提示"), LanguageUtil
                    .getTextFromId(getActivity(), "40059", "确定放弃本次设置?"), new EMobileDialog
                    .OnDialogClickListener() {
                @Override
                public void onClick(EMobileDialog dialog) {
                    finish();
                }
            }, new EMobileDialog.OnDialogClickListener() {
                // The cancel action is empty, so the dialog just closes and the user stays on the
                // screen.
                @Override
                public void onClick(EMobileDialog dialog) {
                }
            });
        } else {
            finish();
        }
    }


    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    public boolean onBackClick() {
        onBack();
        return true;
    }

    private void saveCurrentIndex() {
        // When the index is unchanged, nothing is written or broadcast and the screen closes
        // immediately.
        if (currentIndex != fontSliderBar.getCurrentIndex()) {
            TextFontUtil.setCurrentIndex(fontSliderBar.getCurrentIndex());
            // Marks that a size has been saved at least once; the flag is only ever set to true
            // here.
            if (!hasSetIndex()) {
                setIndex(true);
            }
            // Posts a RefreshPage event so any registered subscribers can redraw with the new
            // scale before this screen closes.
            EventBus.getDefault().post(new RefreshPage());
            // Closing waits 2000 ms after the save and the event; the Handler is created on the
            // calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        } else {
            finish();
        }
    }


    /**
     * Multiplies each stored base size by the given scale and applies the result in raw pixels, so
     * the measured scale is not applied twice.
     */
    private void setTextSize(float startSize) {
        tvContent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize1 * startSize);
        tvContent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize2 * startSize);
        tvContent3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3 * startSize);
    }


    /**
     * Writes the given value under HAS_SET_FONT_SIZE.
     */
    public static void setIndex(boolean isFirst) {
        AppCacheUtils.putBoolean(HAS_SET_FONT_SIZE, isFirst);
    }

    /**
     * Returns false until setIndex has stored a value under the key.
     */
    public static boolean hasSetIndex() {
        return AppCacheUtils.get(HAS_SET_FONT_SIZE, false);
    }

}
