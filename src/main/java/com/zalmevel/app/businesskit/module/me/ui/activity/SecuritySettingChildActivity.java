/*
 * Detail page for one lock option, picked by the "currentMode" extra that launch puts on the
 * intent. initData compares that mode with the strategy type stored through SecurityUtils to
 * decide whether this option is active. initView then shows the matching row and sets both
 * switches to that state. Only one strategy type is stored at a time, so turning one option on
 * overwrites whatever was saved before, and turning it off clears the stored type entirely. The
 * two toggle methods are the only places the switches change after creation.
 */
package com.zalmevel.app.businesskit.module.me.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.widget.view.SwitchButton;

/**
 * 安全与隐私
 *
 */
public class SecuritySettingChildActivity extends PBaseActivity {

    private SwitchButton patternLockSwitchButton;
    private SwitchButton fingerprintLockSwitchButton;
    private View rl_fingerprint;
    private View rl_pattern;
    private View rl_pattern_setting;

    /**
     * At most one of these three flags becomes true, based on the mode extra.
     */
    private boolean isPatternPage = false;
    private boolean isFingerPage = false;
    private boolean isFacePage = false;

    /**
     * True only when the stored strategy type equals this page's mode.
     */
    private boolean currentIsOpen = false;

    /**
     * @param context 上下文
     * @param currentMode  当前具体页面
     */
    public static void launch(Activity context,String currentMode) {
        Intent intent = new Intent(context, SecuritySettingChildActivity.class);
        // The mode string passed in must match one of the values initData compares against.
        intent.putExtra("currentMode",currentMode);
        context.startActivity(intent);
        context.overridePendingTransition(
                R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_strategy);
        getTopBar().setTitle(R.string.title_security_strategy);

        // initData must run before initView, because initView reads currentIsOpen and the page
        // flags that initData sets.
        initData();

        initView();
    }


    private void initData(){
        String currentMode = getIntent().getStringExtra("currentMode");

        String secType = SecurityUtils.getSecurityStrategyType();

        // A mode matching none of the three values leaves every page flag false and currentIsOpen
        // false.
        if(currentMode.equals("VALUE_PATTERN_LOCK")){
            isPatternPage = true;
            currentIsOpen = "VALUE_PATTERN_LOCK".equals(secType);
        }else if(currentMode.equals("VALUE_FINGERPRINT_LOCK")){
            isFingerPage = true;
            currentIsOpen = "VALUE_FINGERPRINT_LOCK".equals(secType);
        }else if(currentMode.equals("VALUE_FACE_LOCK")){
            isFacePage = true;
            currentIsOpen = "VALUE_FACE_LOCK".equals(secType);
        }
    }

    private void initView() {
        themeTopBar();

        rl_fingerprint = findViewById(R.id.rl_fingerprint);
        rl_pattern = findViewById(R.id.rl_pattern);
        rl_pattern_setting = findViewById(R.id.rl_pattern_setting);

        patternLockSwitchButton = (SwitchButton) findViewById(R.id.pattern_lock_switch_button);
        // Both switches get the same state and are made non-clickable, so their state changes only
        // through the toggle methods.
        patternLockSwitchButton.setChecked(currentIsOpen);
        patternLockSwitchButton.setClickable(false);
        fingerprintLockSwitchButton = (SwitchButton) findViewById(R.id.fingerprint_lock_switch_button);
        fingerprintLockSwitchButton.setChecked(currentIsOpen);
        fingerprintLockSwitchButton.setClickable(false);

        if (isPatternPage) {
            rl_pattern.setVisibility(View.VISIBLE);
            // The pattern settings row appears only while the pattern lock is the active strategy.
            if (currentIsOpen){
                rl_pattern_setting.setVisibility(View.VISIBLE);
            }else {
                rl_pattern_setting.setVisibility(View.GONE);
            }
            rl_fingerprint.setVisibility(View.GONE);
        } else if(isFingerPage) {
            rl_pattern.setVisibility(View.GONE);
            rl_pattern_setting.setVisibility(View.GONE);
            rl_fingerprint.setVisibility(View.VISIBLE);
        }

    }

    public void toggleFingerprintLock(View view) {
        // A checked switch means this option is active, so clearing the stored type turns it off;
        // otherwise the fingerprint type is saved and replaces any other option. The switch is
        // flipped afterwards to match.
        if(fingerprintLockSwitchButton.isChecked()){
            SecurityUtils.clearSecurityStrategyType();

        }else {
            SecurityUtils.saveSecurityStrategyType("VALUE_FINGERPRINT_LOCK");
        }
        fingerprintLockSwitchButton.toggle();
    }

    public void togglePatternLock(View view) {
        // Turning off takes effect at once and hides the settings row. Turning on is deferred by
        // 200 ms and saves the type only if SetPatternActivity returns RESULT_OK.
        if(patternLockSwitchButton.isChecked()){
            SecurityUtils.clearSecurityStrategyType();
            rl_pattern_setting.setVisibility(View.GONE);
        }else {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivty, SetPatternActivity.class);
                    new AvoidOnResult(mActivty).startForResult(intent,new AvoidOnResult.Callback() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (resultCode == Activity.RESULT_OK) {
                                SecurityUtils.saveSecurityStrategyType("VALUE_PATTERN_LOCK");
                                rl_pattern_setting.setVisibility(View.VISIBLE);
                            } else {
                                // Worked case: the switch is off, the toggle below turns it on at
                                // once, the user cancels the pattern screen, and this line sets it
                                // back to off.
                                patternLockSwitchButton.setChecked(false);
                                AppToast.toastShort(LanguageUtil.getTextFromId("52814", "您还未设置解锁图案！"));
                            }
                        }
                    });
                }
            },200L);
        }
        // This runs before the delayed callback, so while a pattern is being set the switch
        // already shows on.
        patternLockSwitchButton.toggle();
    }

    public void setPatternLock(View view) {
        // The pattern screen is opened without a result callback, so the stored strategy type and
        // switch state are left unchanged here.
        SetPatternActivity.startActivity(SecuritySettingChildActivity.this);
    }


}
