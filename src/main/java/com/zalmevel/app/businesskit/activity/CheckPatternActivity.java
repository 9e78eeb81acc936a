/*
 * Full-screen gesture-pattern check: startPatternActivity launches it for a result when a pattern
 * is saved, and each drawn pattern is checked with PatternLockUtils. A correct pattern finishes
 * with RESULT_OK and resets the stored failure count. Each wrong one raises the count, and at five
 * the screen finishes with RESULT_CANCELED, logging out first only in CHECK mode. The two text
 * links clear the pattern data, log out and cancel. The static resultCallback lets a request made
 * while this screen is already in front receive the result of the earlier launch.
 */
package com.zalmevel.app.businesskit.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.patternlockview.PatternLockUtils;
import com.zalmevel.app.widget.patternlockview.PatternView;

import java.util.List;

public class CheckPatternActivity extends PBaseActivity {


    /**
     * 验证密码的模式。分检查模式和密码重置模式
     */
    public static final String CHECK_MODE = "check_mode";

    /**
     * 是否是处理惜前台时候的验证状态
     */
    public static final String IS_FROM_CHECK = "from_check";

    private ImageView smallPatternImage;
    private PatternView patternView;
    private TextView tipText;

    private TextView toLogin;
    private TextView forgetPass;

    private Animation mShakeAnim;
    /**
     * Loaded from the persisted count in initData, so failures carry over between launches until a
     * success or the fifth failure resets it to zero.
     */
    private int errorPswTime = 0;

    /**
     * Taken from the CHECK_MODE extra; if none was passed it is null, and the five-failure branch
     * then treats the mode as not CHECK.
     */
    private SecurityUtils.SecurityMode securityMode;

    /**
     * Wipes the drawn pattern; it is posted with a delay by postClearPatternRunnable after each
     * detected pattern.
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            if (patternView != null) {
                patternView.clearPattern();
            }
        }
    };

    /**
     * Static, so a later startPatternActivity call can replace it while an earlier launch is still
     * waiting; that launch's result handler notifies it along with the callback captured at launch
     * time, and onDestroy sets it to null.
     */
    private static CommonCallback<Object, Throwable> resultCallback;

    /**
     * With no saved pattern, the callback fails at once and nothing is shown. With one, the last
     * check time is recorded and the callback stored. If CheckPatternActivity is already the
     * current activity, no new screen is started, so this callback is reached only through the
     * earlier launch's result handler. The activity passed in must be a FragmentActivity for the
     * cast to work.
     */
    public static void startPatternActivity(Activity activity, SecurityUtils.SecurityMode mode, final CommonCallback<Object, Throwable> callback) {
        boolean sameActivity = AppActivityManager.getInstance().getCurrentActivity() instanceof CheckPatternActivity;
        if (PatternLockUtils.hasPattern()) {
            SecurityUtils.setLastCheckTimeForCurrent();
            resultCallback = callback;
            if (!sameActivity) {
                Intent intent = new Intent(activity, CheckPatternActivity.class);
                intent.putExtra(CHECK_MODE, mode);
                new AvoidOnResult((FragmentActivity) activity).startForResult(intent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Read when the result arrives, so it is whichever callback was stored
                        // last; it is skipped when it is the same object as the launch's own
                        // callback, so no callback is notified twice.
                        CommonCallback<Object, Throwable> latest = resultCallback;
                        if (resultCode == RESULT_OK) {
                            if (callback != null) {
                                callback.onSuccess(true);
                            }
                            if (latest != null && latest != callback) {
                                latest.onSuccess(true);
                            }
                        } else {
                            // Any result code other than RESULT_OK is reported to both callbacks
                            // as a failure with the same message.
                            if (callback != null) {
                                callback.onFail(new Exception("Activity.RESULT_CANCELED"));
                            }
                            if (latest != null && latest != callback) {
                                latest.onFail(new Exception("Activity.RESULT_CANCELED"));
                            }
                        }
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onFail(new Exception("手势密码未开启或者已在前台"));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_pattern;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        smallPatternImage = (ImageView) findViewById(R.id.check_pl_image_small_pattern);
        tipText = (TextView) findViewById(R.id.tip_text);
        tipText.setText(LanguageUtil.getTextFromId("57113", "绘制解锁图案"));

        patternView = (PatternView) findViewById(R.id.pl_pattern);
        patternView.setRegularColor(Color.parseColor("#676F7A"));
        patternView.setSuccessColor(Color.parseColor("#676F7A"));

        toLogin = (TextView) findViewById(R.id.to_login);
        toLogin.setText(LanguageUtil.getTextFromId(this, "66635", "其他帐号登录"));

        forgetPass = (TextView) findViewById(R.id.forget_pass);
        forgetPass.setText(LanguageUtil.getTextFromId(this, "57141", "忘记手势密码"));

        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        errorPswTime = PatternLockUtils.getErrorPswTimes();
        securityMode = (SecurityUtils.SecurityMode) getIntent().getSerializableExtra(CHECK_MODE);
    }

    @Override
    protected void setListener() {
        // Both links clear all pattern data and log out before cancelling, so the waiting
        // callbacks see a failure; they differ only in whether setResult comes before or after the
        // logout.
        toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityUtils.patternClearAll();
                realOnLoginOut();
                CheckPatternActivity.this.setResult(Activity.RESULT_CANCELED, new Intent());
                AppActivityManager.getInstance().finishActivity();
            }
        });
        forgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SecurityUtils.patternClearAll();
                CheckPatternActivity.this.setResult(Activity.RESULT_CANCELED, new Intent());
                realOnLoginOut();
                AppActivityManager.getInstance().finishActivity();
            }
        });
        patternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<PatternView.Cell> lstPattern) {
            }

            @Override
            public void onPatternDetected(List<PatternView.Cell> lstPattern) {
                // A correct pattern sets the persisted failure count back to zero before finishing
                // with RESULT_OK.
                if (PatternLockUtils.isPatternCorrect(lstPattern)) {
                    tipText.setText(LanguageUtil.getTextFromId(CheckPatternActivity.this, "57137", "解锁成功"));
                    tipText.setTextColor(Color.parseColor("#858585"));
                    PatternLockUtils.setErrorPswTimes(0);
                    CheckPatternActivity.this.setResult(Activity.RESULT_OK, new Intent());
                    AppActivityManager.getInstance().finishActivity();
                } else {
                    // Each wrong pattern is saved right away, so leaving the screen does not reset
                    // the count.
                    errorPswTime++;
                    PatternLockUtils.setErrorPswTimes(errorPswTime);
                    patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                    // On the fifth failure the stored count goes back to zero and the screen
                    // cancels. The pattern data are cleared and the user logged out only in CHECK
                    // mode; any other mode just returns the cancel.
                    if (errorPswTime >= 5) {
                        PatternLockUtils.setErrorPswTimes(0);
                        if (securityMode == SecurityUtils.SecurityMode.CHECK) {
                            //只有检测的时候才回走退出登录的操作
                            SecurityUtils.patternClearAll();
                            realOnLoginOut();
                        }
                        CheckPatternActivity.this.setResult(Activity.RESULT_CANCELED, new Intent());
                        AppActivityManager.getInstance().finishActivity();
                    }
                    // Shows the attempts left as five minus the failures, for example 3 after the
                    // second wrong pattern; this also runs on the fifth failure, showing 0 as the
                    // screen finishes.
                    String errorString = String.format(
                        LanguageUtil.getTextFromIdFormat(mActivty, "66636", "密码错误,还可以再输入%s次", (5 - errorPswTime)));
                    tipText.setText(errorString);
                    tipText.setTextColor(Color.RED);
                    tipText.startAnimation(mShakeAnim);
                }
                //1.5秒后重置手势
                postClearPatternRunnable();
            }
        });
    }

    private void realOnLoginOut() {
        LoginOutUtil.loginOut4OpenLogin(this,LoginOutUtil.LogoutType.SAFE_CHECK_FAIL);
    }
    /**
     * Removing any pending clear first keeps a single clear queued, timed from the latest pattern.
     */
    protected void postClearPatternRunnable() {
        removeClearPatternRunnable();
        patternView.postDelayed(clearPatternRunnable, 1500);
    }

    protected void removeClearPatternRunnable() {
        patternView.removeCallbacks(clearPatternRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static callback so it does not outlive this screen.
        resultCallback = null;
    }

    /**
     * Because back is ignored, the screen can be left only through a correct pattern, the
     * five-failure limit or one of the two links.
     */
    @Override
    public void onBackPressed() {
        //禁止返回
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

}
