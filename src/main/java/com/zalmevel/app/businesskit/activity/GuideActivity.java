/*
 * Shows a swipeable full-screen series of guide images, with an enter button that leads to
 * MainActivity. The image set depends on the current language. onCreate fills the shared static
 * array before the adapter is attached. Pages are then created lazily, and each image is loaded
 * only when first needed, with a view tag marking it as loaded. Opening the screen also records
 * the welcome flag in the cache.
 */
package com.zalmevel.app.businesskit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.module.language.model.Language;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;

import io.reactivex.functions.Consumer;

import pl.droidsonroids.gif.GifImageView;

public class GuideActivity extends PBaseActivity {

    /**
     * Static and mutable: setArrayData overwrites it in place each time the guide is opened, to
     * match the current language.
     */
    public static int[] GUIDE_DRAWABLE_ARRAY = new int[]{R.drawable.guide_page0,
            R.drawable.guide_page1,
            R.drawable.guide_page2,
            R.drawable.guide_page3,
            R.drawable.guide_page4};
    private ViewPager mViewPager;
    private GifImageView[] viewsArray;
    private TextView mBtnEnter;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, GuideActivity.class));
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
    }

    /**
     * An empty language ID or "7" selects the default images, and any other ID selects the _en
     * set. This must run before viewsArray is sized and the adapter reads the array.
     */
    private void setArrayData() {
        String languageID = Language.currentLanguageID(this);
        if (TextUtils.isEmpty(languageID) || "7".equals(languageID)) {
            GUIDE_DRAWABLE_ARRAY[0] = R.drawable.guide_page0;
            GUIDE_DRAWABLE_ARRAY[1] = R.drawable.guide_page1;
            GUIDE_DRAWABLE_ARRAY[2] = R.drawable.guide_page2;
            GUIDE_DRAWABLE_ARRAY[3] = R.drawable.guide_page3;
            GUIDE_DRAWABLE_ARRAY[4] = R.drawable.guide_page4;
            return;
        }

        GUIDE_DRAWABLE_ARRAY[0] = R.drawable.guide_page0_en;
        GUIDE_DRAWABLE_ARRAY[1] = R.drawable.guide_page1_en;
        GUIDE_DRAWABLE_ARRAY[2] = R.drawable.guide_page2_en;
        GUIDE_DRAWABLE_ARRAY[3] = R.drawable.guide_page3_en;
        GUIDE_DRAWABLE_ARRAY[4] = R.drawable.guide_page4_en;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        setArrayData();
        // Holds one view per page. Views are kept after destroyItem, so a page swiped back into
        // range reuses its view and the image already loaded.
        viewsArray = new GifImageView[GUIDE_DRAWABLE_ARRAY.length];
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return GUIDE_DRAWABLE_ARRAY.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GifImageView view = viewsArray[position];
                if (view == null) {
                    view = new GifImageView(GuideActivity.this);
                    viewsArray[position] = view;
                }

                // Only the first page loads its image on creation; the others load in
                // onPageSelected. That method sets the same tag, so each image is decoded at most
                // once.
                if (position == 0 && view.getTag() == null) {
                    view.setImageResource(GUIDE_DRAWABLE_ARRAY[position]);
                    view.setTag("" + GUIDE_DRAWABLE_ARRAY[position]);
                }

                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view from the pager only; viewsArray still holds it for reuse.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // A page not yet instantiated has a null entry here. The resulting exception
                    // is caught, and the image is simply not loaded.
                    GifImageView giv = viewsArray[position];
                    if (giv.getTag() == null) {
                        giv.setImageResource(GUIDE_DRAWABLE_ARRAY[position]);
                        giv.setTag("" + GUIDE_DRAWABLE_ARRAY[position]);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Set every time the screen opens, whether or not the user taps enter.
        AppCacheUtils.putBoolean("KEY_ENTER_WELCOME", true);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mBtnEnter = (TextView) findViewById(R.id.btn_enter);
        mBtnEnter.setText(LanguageUtil.getTextFromId(this, "109775", "进入"));
        RxBindingUtils.setViewClicks(mBtnEnter, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                enter();
            }
        });
    }

    /**
     * KEY_IS_NEED_CLEAR_TASK is consumed on use: it is reset to false before the intent starts, so
     * only the next entry clears the task. The two flags are distinct bits, so adding them gives
     * the same value as OR-ing them.
     */
    void enter() {
        Intent toIntent = new Intent(this, MainActivity.class);
        if (AppCacheUtils.get("KEY_IS_NEED_CLEAR_TASK", false)) {
            AppCacheUtils.putBoolean("KEY_IS_NEED_CLEAR_TASK", false);
            toIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        toIntent.putExtra("KEY_IS_FROM_GUIDE", true);
        startActivity(toIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

}
