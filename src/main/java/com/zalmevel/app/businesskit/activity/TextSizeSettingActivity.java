/*
 * Lets the user pick one of five font-size steps on a slider and previews each step live on three
 * text views before saving. onCreate binds the views first. initSlideBar then reads the stored
 * step and font scale, derives unscaled base sizes from the views, and wires the slider so that
 * each step change rescales the preview. The confirm button stores the step through TextFontUtil,
 * marks that a size was set and posts a RefreshPage event. Leaving with an unsaved step goes
 * through a confirmation dialog, and both exit paths compare the slider against currentIndex.
 */
package com.zalmevel.app.businesskit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.event.RefreshPage;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.widget.fontsliderbar.FontSliderBar;

import org.greenrobot.eventbus.EventBus;

/**
 * @des app 中字体设置，尺寸调整
 */
public class TextSizeSettingActivity extends PBaseActivity {
    private TextView tvContent1;
    private TextView tvContent2;
    private TextView tvContent3;
    /**
     * Cache key shared by setIndex and hasSetIndex; it is public and not final, so any code can
     * reassign it.
     */
    public static String HAS_SET_FONT_SIZE = "has_set_font_size_";

    /**
     * Step read from TextFontUtil when the screen opens; it is never updated after saving, so it
     * stays the baseline for detecting a change.
     */
    private int currentIndex;
    private FontSliderBar fontSliderBar;
    /**
     * Pixel sizes of the three preview views with the stored font scale divided out, so every
     * slider step multiplies from the same base.
     */
    private float textsize1;
    private float textsize2;
    private float textsize3;
    private float textSizef ;

    public static void startActivity(Context c) {
        c.startActivity(new Intent(c, TextSizeSettingActivity.class));
        Utility.animateActivityInOut(c);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initSlideBar reads the bound views' text sizes and
        // initMultiLanguage sets their text.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_textsize);
        initView();
        initSlideBar();
        initMultiLanguage();
    }

    private void initMultiLanguage(){
        getTopBar().setTitle(LanguageUtil.getTextFromId("1774","字体大小"));
        tvContent1.setText(LanguageUtil.getTextFromId("40308","预览字体大小"));
        tvContent2.setText(LanguageUtil.getTextFromId("40309","滑动下面的滑块调整字体大小"));
        tvContent3.setText(LanguageUtil.getTextFromId("40310","设置后，会改变所有模块中的字体大小。"));
    }

    private void initView() {
        tvContent1 = (TextView) findViewById(R.id.tv_chatcontent1);
        tvContent2 = (TextView) findViewById(R.id.tv_chatcontent2);
        tvContent3 = (TextView) findViewById(R.id.tv_chatcontent3);
        fontSliderBar = (FontSliderBar) findViewById(R.id.fontSliderBar);

        // Default back handling is turned off; the left button goes through onBack so an unsaved
        // step is checked, and the right text button saves.
        getTopBar().setRightText1(getResources().getString(R.string.ok))
                .setDefaultBack(false)
                .setToolBarClickListener(new TopBar.ToolBarClickListener() {
                    @Override
                    public void onClick(View v, TopBar.Type type) {
                        if (type == TopBar.Type.LEFT_TYPE) {
                            onBack();
                        } else if (type == TopBar.Type.RIGHT_TEXT_1) {
                            saveCurrentIndex();
                        }
                    }
                });


    }

    private void initSlideBar() {
        currentIndex = TextFontUtil.getCurrentIndex();
        AppLog.e("TextSizeSettingActivity", "currentIndex = " + currentIndex);
        textSizef = TextFontUtil.getFontScale();
        int color_bar_normal = 0xff888888;
        int color_text_normal = 0xff000000;

        // Dividing undoes the stored scale: for example, a 22 px view under scale 1.1 gives a 20
        // px base, which step 3 later turns into 24 px.
        textsize1 = tvContent1.getTextSize()/textSizef;
        textsize2 = tvContent2.getTextSize()/textSizef;
        textsize3 = tvContent3.getTextSize()/textSizef;

        fontSliderBar.setTickCount(5)
                .setTickHeight(SizeUtils.dp2px(15))
                .setBarColor(color_bar_normal)
                .setTextColor(color_text_normal)
                .setTextPadding(SizeUtils.dp2px(10))
                .setTextSize(SizeUtils.dp2px(14))
                .setThumbRadius(SizeUtils.dp2px(10))
                .setThumbColorNormal(color_bar_normal)
                .setThumbColorPressed(color_bar_normal)
                .setOnSliderBarChangeListener(new FontSliderBar.OnSliderBarChangeListener() {
                    @Override
                    public void onIndexChanged(FontSliderBar FontSliderBar, int index) {
                        // Five ticks give valid steps 0 to 4; any higher index is ignored.
                        if (index > 4) return;
                        // The step maps to scale 1 + (index - 1) × 0.1, so steps 0 to 4 give 0.9,
                        // 1.0, 1.1, 1.2 and 1.3.
                        setTextSize(1+(index-1)*0.1f);
                    }
                })
                .setThumbIndex(currentIndex)
                .withAnimation(false)
                .applay();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not run and onBack can
        // ask first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBack() {
        // Only a slider step that differs from the loaded one asks for confirmation; otherwise the
        // screen closes at once.
        if (currentIndex != fontSliderBar.getCurrentIndex()) {
            DialogUtils.showNomalDialog(mActivty, getResources().getString(R.string.alertTitle), getResources().getString(R.string.confirm_dialog_text),
                    new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            // Confirming leaves and discards the unsaved step; the second listener
                            // does nothing, so the user stays on the screen.
                            finish();
                        }
                    }, new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {

                        }
                    });
        } else {
            finish();
        }
    }

    private void saveCurrentIndex() {
        // An unchanged step stores nothing and simply closes the screen.
        if (currentIndex != fontSliderBar.getCurrentIndex()) {
            TextFontUtil.setCurrentIndex(fontSliderBar.getCurrentIndex());
            // The flag is only ever set to true here and is never cleared in this class.
            if (!hasSetIndex()) {
                setIndex(true);
            }
            AppToast.toastShort(LanguageUtil.getTextFromId("40312","修改成功"));
            EventBus.getDefault().post(new RefreshPage());//发送刷新页面事件
            // The Handler is created on the thread that handles the click, so finish runs there
            // 2000 ms after the toast and refresh event.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000L);
        } else {
            finish();
        }
    }

    /**
     * getTextSize returned pixels, so the scaled values are set with COMPLEX_UNIT_PX to avoid a
     * second sp conversion.
     */
    private void setTextSize(float scale) {
        tvContent1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize1*scale);
        tvContent2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize2*scale);
        tvContent3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize3*scale);
    }

    /**
     * 记录是否对字体大小进行过调整
     *
     * @param hasGet 是否已调整
     */

    public static void setIndex(boolean hasGet) {
        AppCacheUtils.putBoolean(HAS_SET_FONT_SIZE, hasGet);
    }

    public static boolean hasSetIndex() {
        // Returns false when the key has never been written.
        return AppCacheUtils.get(HAS_SET_FONT_SIZE, false);
    }

}
