/*
 * Full-screen pager of pictures whose layout is built in code: a black FrameLayout holding a
 * ViewPager, with one ImagePreviewFragment per path from the intent. switchBarVisibility flips
 * barsVisible and sets the action bar and status bar to match, so each call reverses the last.
 */
package com.zalmevel.app.businesskit.file.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalmevel.app.businesskit.file.fragment.ImagePreviewFragment;

import java.util.ArrayList;

/**
 * Shows the picked pictures ("paths", from "position"); a tap shows or hides the bars.
 */
public class ImagePreviewActivity extends AppCompatActivity {

    public static final String EXTRA_PATHS = "paths";
    public static final String EXTRA_POSITION = "position";

    private boolean barsVisible = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        // A missing extra gives an empty list, and the pager then has no pages.
        final ArrayList<String> list = paths != null ? paths : new ArrayList<>();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        // Page fragments are added into their container by view id, so a view built in code needs
        // a generated id.
        pager.setId(View.generateViewId());
        root.addView(pager);
        setContentView(root);
        // Only the visible page is resumed. The state pager can destroy far pages and rebuild them
        // later from saved state.
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return ImagePreviewFragment.getInstance(list.get(position));
            }

            @Override
            public int getCount() {
                return list.size();
            }
        });
        // ViewPager clamps the index to the page range, so position 5 with 3 paths shows the last
        // picture.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
    }

    public void switchBarVisibility() {
        barsVisible = !barsVisible;
        if (getSupportActionBar() != null) {
            if (barsVisible) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
        // SYSTEM_UI_FLAG_FULLSCREEN hides the status bar, and SYSTEM_UI_FLAG_VISIBLE (0) clears
        // the flag to show it again.
        getWindow().getDecorView().setSystemUiVisibility(barsVisible ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
