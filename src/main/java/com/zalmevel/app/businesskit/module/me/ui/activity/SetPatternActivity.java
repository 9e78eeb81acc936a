/*
 * Sets up the unlock pattern in two rounds: the first valid drawing is held in firstPattern, and
 * the second must match it. When they match, the pattern is saved through PatternLockUtils, the
 * error counter is reset and the activity finishes with RESULT_OK. A drawing that is too short is
 * shown as wrong and cleared, and a drawing that does not match sends the user back to the first
 * round. The reset link clears the current round at any point.
 */
package com.zalmevel.app.businesskit.module.me.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.patternlockview.PatternLockUtils;
import com.zalmevel.app.widget.patternlockview.PatternView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the unlock pattern: drawn twice (at least 4 points, both the same), then saved; the result
 * is RESULT_OK once a pattern is set.
 */
public class SetPatternActivity extends PBaseActivity {

    /**
     * Drawings with fewer cells than this are refused; the tip shown for them names the same
     * number.
     */
    private static final int MIN_POINTS = 4;

    private TextView tipText;
    private TextView resetText;
    private PatternView patternView;
    /**
     * Null while the first drawing is awaited; set once a first drawing is accepted and cleared
     * again on mismatch or reset.
     */
    private List<PatternView.Cell> firstPattern;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SetPatternActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pattern;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        themeTopBar();
        tipText = findViewById(R.id.set_pattern_tip);
        resetText = findViewById(R.id.set_pattern_reset);
        patternView = findViewById(R.id.set_pattern_view);
        // Using the same color for the regular and success states keeps a finished drawing looking
        // like one in progress.
        patternView.setRegularColor(Color.parseColor("#676F7A"));
        patternView.setSuccessColor(Color.parseColor("#676F7A"));
        tipText.setText(LanguageUtil.getTextFromId(this, "57113", "绘制解锁图案"));
        resetText.setText(LanguageUtil.getTextFromId(this, "57114", "重新绘制"));
        resetText.setOnClickListener(v -> restart());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "57112", "设置手势密码"));
        patternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<PatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<PatternView.Cell> pattern) {
                // Copies the cells, so firstPattern owns its list even if the view later clears or
                // reuses the one it passed in.
                onDrawn(new ArrayList<>(pattern));
            }
        });
    }

    private void onDrawn(List<PatternView.Cell> pattern) {
        // A short drawing does not touch firstPattern, so a short second drawing keeps the
        // accepted first one. The wrong-state drawing stays on screen for 1000 ms before it is
        // cleared.
        if (pattern.size() < MIN_POINTS) {
            tipText.setText(LanguageUtil.getTextFromId(this, "57115", "至少连接4个点，请重新绘制"));
            tipText.setTextColor(Color.RED);
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            patternView.postDelayed(patternView::clearPattern, 1000);
            return;
        }
        if (firstPattern == null) {
            firstPattern = pattern;
            tipText.setText(LanguageUtil.getTextFromId(this, "57116", "再次绘制解锁图案"));
            tipText.setTextColor(Color.parseColor("#858585"));
            patternView.clearPattern();
            return;
        }
        // List.equals compares cell by cell in order, so the same cells drawn in another order do
        // not match. For example, 0-1-2-5 against 5-2-1-0 is a mismatch.
        if (firstPattern.equals(pattern)) {
            PatternLockUtils.setPattern(pattern);
            // Saving a new pattern also resets the count of wrong pattern attempts to zero.
            PatternLockUtils.setErrorPswTimes(0);
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else {
            tipText.setText(LanguageUtil.getTextFromId(this, "57117", "与上次绘制不一致，请重新绘制"));
            tipText.setTextColor(Color.RED);
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            // After a mismatch the whole two-round process starts over, and the next drawing
            // becomes the new first pattern.
            firstPattern = null;
            patternView.postDelayed(patternView::clearPattern, 1000);
        }
    }

    /**
     * Unlike the error paths, this clears the view at once, with no delay.
     */
    private void restart() {
        firstPattern = null;
        patternView.clearPattern();
        tipText.setText(LanguageUtil.getTextFromId(this, "57113", "绘制解锁图案"));
        tipText.setTextColor(Color.parseColor("#858585"));
    }
}
