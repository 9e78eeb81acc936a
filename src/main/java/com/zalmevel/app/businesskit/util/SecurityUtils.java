/*
 * Keeps each user's app-lock settings and runs the matching verification when asked. The lock
 * type, lock interval and its label are stored in AppCacheUtils under keys that end with the login
 * uid, so each account has its own settings. checkSecurityStrategy takes the current activity,
 * skips screens that need no check, and then opens the fingerprint dialog, the pattern screen or
 * face verification. Results go back through a CommonCallback. The static lastCheckTime holds
 * SystemClock.elapsedRealtime() of the last verification and is reset to 0 when the lock type is
 * cleared.
 */
package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.activity.CheckPatternActivity;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.activity.SplashActivity;
import com.zalmevel.app.businesskit.finger.FingerConfirmDialogFragment;
import com.zalmevel.app.businesskit.finger.FingerDialogFragment;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesslib.api.FaceFactory;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.patternlockview.PatternLockUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全相关工具类
 */
public class SecurityUtils {

    /**
     * These strategy-type values are matched against the stored type by isOpenFinger and the other
     * isOpen checks, so at most one lock type is active at a time.
     */
    public static final String VALUE_FINGERPRINT_LOCK = "VALUE_FINGERPRINT_LOCK";
    public static final String VALUE_PATTERN_LOCK = "VALUE_PATTERN_LOCK";
    /**
     * These are key prefixes; the login uid is appended before each read or write.
     */
    public static final String LOCK_INTERVAL = "LOCK_INTERVAL";
    public static final String LOCK_INTERVAL_DES = "LOCK_INTERVAL_DES";
    public static final String VALUE_FACE_LOCK = "VALUE_FACE_LOCK";//面部锁
    /**
     * Milliseconds since boot from elapsedRealtime, not wall-clock time; 0 means no check has been
     * recorded.
     */
    public static Long lastCheckTime = 0L;//上次验证时间
    //是否忽略切换
    public static boolean ignoreChange = false;

    /**
     * The mode is passed on to the chosen verifier. OPEN_CHECK always leads to the fingerprint
     * dialog, and FaceVertify logs out on failure only in CHECK mode.
     */
    public enum SecurityMode {
        //打开验证，关闭验证，验证
        OPEN_CHECK, CLOSE_CHECK, CHECK;
    }

    /**
     * 判断是验证，还是打开
     */
    public static void checkSecurityStrategy(SecurityMode securityMode, CommonCallback<Object, Throwable> callback) {
        try {
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            boolean needCheck = !isIgnoreActivity(activity);
            // A null current activity throws here; the catch below reports it through onFail.
            AppLog.e("checkSecurityStrategy", activity.getClass().getSimpleName() + " needCheck = " + needCheck);
            // Ignored screens and dead activities get the same onFail message as having no lock
            // set, so callers cannot tell these cases apart.
            if (!needCheck || !ActivityUtils.isActivityAlive(activity)) {
                if (callback != null) {
                    callback.onFail(new Exception("未开启任何验证"));
                }
                return;
            }

            // In OPEN_CHECK mode fingerprint wins over the stored type. For example, turning on
            // fingerprint while a pattern is stored still shows the fingerprint dialog. The check
            // time is stamped before the dialog is shown, not after it succeeds.
            if (isOpenFinger() || securityMode == SecurityMode.OPEN_CHECK) {
                setLastCheckTimeForCurrent();
                FingerDialogFragment.initAndShow(activity, securityMode, callback);
            } else {
                if (isOpenPattern()) {
                    CheckPatternActivity.startPatternActivity(activity, securityMode, callback);
                } else if (isOpenFace()) {
                    // If the activity is not a FragmentActivity, this cast throws, and a
                    // JSONException from FaceVertify can also be thrown; the catch below turns
                    // either into onFail.
                    FaceVertify((FragmentActivity) activity, securityMode, callback);
                } else {
                    if (callback != null) callback.onFail(new Exception("未开启任何验证"));
                }
            }
        } catch (Exception e) {
            // Any exception ends the method and is reported to the caller through onFail.
            e.printStackTrace();
            if (callback != null) {
                callback.onFail(e);
            }
        }
    }

    /**
     * A null activity yields false, because instanceof is false for null. MainActivity is ignored
     * only while its splash is visible.
     */
    public static boolean isIgnoreActivity(Activity activity) {
        return activity instanceof StartActivity
                || activity instanceof H5LoginActivity
                || activity instanceof SplashActivity
                || (activity instanceof MainActivity && ((MainActivity) activity).splashVisible());
    }

    public static void saveSecurityStrategyType(String type) {
        // An empty string means no lock, which is what clearSecurityStrategyType writes.
        AppCacheUtils.putString("KEY_SECURITY_STRATEGY_TYPE" + LoginClient.getLoginUid(), type);
    }

    public static String getSecurityStrategyType() {
        // When nothing is stored this returns an empty string, so every isOpen check returns
        // false.
        return AppCacheUtils.get("KEY_SECURITY_STRATEGY_TYPE" + LoginClient.getLoginUid(), "");
    }

    public static void saveLockInterval(int value) {
        AppCacheUtils.putInt(LOCK_INTERVAL + LoginClient.getLoginUid(), value);
    }

    public static void saveLockIntervalDes(String desc) {
        AppCacheUtils.putString(LOCK_INTERVAL_DES + LoginClient.getLoginUid(), desc);
    }

    //锁屏时间，默认5分钟
    public static int getLockInterval() {
        // Change this default together with the 5 in getLockIntervalDES so the value and its label
        // stay in step.
        return AppCacheUtils.get(LOCK_INTERVAL + LoginClient.getLoginUid(), 5);
    }

    //锁屏时间文案
    public static String getLockIntervalDES() {
        // The default label is 5 followed by the localized text looked up by its id, with the
        // given literal as fallback.
        return AppCacheUtils.get(LOCK_INTERVAL_DES + LoginClient.getLoginUid(), 5 + LanguageUtil.getTextFromId(BaseApplication.getInstance(), "52812", "分钟"));
    }

    @SuppressWarnings("all")
    public static boolean supportFingerprint() {
        try {
            int currentapiVersion = Build.VERSION.SDK_INT;
            if (currentapiVersion < Build.VERSION_CODES.M) {
                AppToast.toastLong(BaseApplication.getInstance(), LanguageUtil.getTextFromId(BaseApplication.getInstance(), "61404", "您的系统版本过低，不支持指纹功能"));
                return false;
            }

            KeyguardManager keyguardManager =
                    BaseApplication.getInstance().getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager =
                    BaseApplication.getInstance().getSystemService(FingerprintManager.class);

            if (!fingerprintManager.isHardwareDetected()) {
                AppToast.toastLong(BaseApplication.getInstance(), LanguageUtil.getTextFromId(BaseApplication.getInstance(), "61402", "您的手机不支持指纹功能"));
                return false;
            } else if (!fingerprintManager.hasEnrolledFingerprints()) {
                AppToast.toastLong(BaseApplication.getInstance(), LanguageUtil.getTextFromId(BaseApplication.getInstance(), "61405", "您至少需要在系统设置中添加一个指纹"));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToast.toastLong(BaseApplication.getInstance(), LanguageUtil.getTextFromId(BaseApplication.getInstance(), "61402", "您的手机不支持指纹功能"));
            return false;
        }
        return true;
    }

    public static void showFinger(Activity activity) {
        final FingerConfirmDialogFragment fragment = FingerConfirmDialogFragment.newInstance();
        // This uses the framework FragmentManager from Activity.getFragmentManager, not the
        // androidx one.
        fragment.show(activity.getFragmentManager(), "fingerprint2");
    }

    public static boolean isOpenFinger() {
        return VALUE_FINGERPRINT_LOCK.equals(SecurityUtils.getSecurityStrategyType());
    }

    public static boolean isOpenPattern() {
        return VALUE_PATTERN_LOCK.equals(SecurityUtils.getSecurityStrategyType());
    }

    public static boolean isOpenFace() {
        return VALUE_FACE_LOCK.equals(SecurityUtils.getSecurityStrategyType());
    }

    public static void clearSecurityStrategyType() {
        // Writing an empty string turns off all three lock types, and resetting lastCheckTime
        // keeps no earlier check alive.
        saveSecurityStrategyType("");
        clearLastCheckTime();
    }

    public static void patternClearAll() {
        clearSecurityStrategyType();
        // After clearing the strategy, this also removes the stored patterns.
        PatternLockUtils.clearAllPattern();
    }


    public static void setIgnoreChange(boolean ignore) {
        ignoreChange = ignore;
    }

    /**
     * 以系统启动后经过的时间记录本次验证时间
     */
    public static void setLastCheckTimeForCurrent() {
        // elapsedRealtime keeps counting during deep sleep and does not change when the user sets
        // the clock, so interval comparisons stay valid.
        lastCheckTime = SystemClock.elapsedRealtime();
    }

    /**
     * 清除上次检查触发时间
     */
    public static void clearLastCheckTime() {
        lastCheckTime = 0L;
    }


    public static boolean isSupportFace() {
        // Always reports support; no device check is made.
        return true;
    }

    /**
     * Starts face verification with an empty Bundle; the result comes later as JSON. If the launch
     * itself reports failure, onFail is called at once.
     */
    public static void FaceVertify(FragmentActivity mActivity, SecurityMode mode, CommonCallback<Object, Throwable> callback) throws JSONException {
        Bundle bundle = new Bundle();
        boolean openSuccess = FaceFactory.getFaceApi().openFaceCallBackResults(mActivity, bundle, new ActivityResultCallback<JSONObject>() {
            @Override
            public void onActivityResult(JSONObject result) {
                try {
                    String isSuccess = Utils.getDataFromJson(result, "isSuccess");
                    // Only the exact string "true" in isSuccess counts as success. It stamps
                    // lastCheckTime and passes true to onSuccess.
                    if ("true".equals(isSuccess)) {
                        setLastCheckTimeForCurrent();
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                    } else if (callback != null) {
                        // In CHECK mode a failed face check clears the lock type, logs out and
                        // finishes the current activity, all before onFail is delivered.
                        if (mode == SecurityMode.CHECK) {
                            SecurityUtils.clearSecurityStrategyType();
                            realOnLoginOut(mActivity);
                            AppActivityManager.getInstance().finishActivity();
                        }
                        callback.onFail(new Exception("Activity.RESULT_CANCELED"));
                    }
                } catch (Exception e) {
                    // Exceptions thrown while handling the result are only printed, and the
                    // callback then gets neither onSuccess nor onFail.
                    e.printStackTrace();
                }
            }
        }, 0, 0);
        // This reuses the cancel message, so callers handle a failed launch the same way as a
        // cancelled verification.
        if (!openSuccess) {
            if (callback != null) {
                callback.onFail(new Exception("Activity.RESULT_CANCELED"));
            }
        }
    }

    private static void realOnLoginOut(Activity activity) {
        // Logs out with the SAFE_CHECK_FAIL reason, marking the logout as caused by a failed
        // verification.
        LoginOutUtil.loginOut4OpenLogin(activity, LoginOutUtil.LogoutType.SAFE_CHECK_FAIL);
    }

    public static void clearAll() {
    }

}
