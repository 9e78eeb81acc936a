/*
 * Base activity that records the logged-in user's identifiers when created and applies device
 * policies from the Config flags. A rooted device (when and_root is "1") or a Wi-Fi proxy (when
 * and_proxy is "2") gets a blocking dialog, and every activity is closed after 2 seconds. The
 * and_screenshot flag "1" marks both that dialog and the activity window as secure. The IM
 * connection listener is registered only between onResume and onPause, and it forwards changes to
 * an overridable hook. Callbacks held in compositeCallbackWrapper are cancelled in onDestroy. A
 * back press from the last remaining activity of a logged-in user opens MainActivity.
 */
package com.zalmevel.app.businesskit.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.businesskit.floatView.view.PageFloatWindow;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.theme.model.PageThemeInfo;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.NetworkUtil;
import com.zalmevel.app.businesskit.util.Root;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.app.imlib.callback.ConnectionStatusListener;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;

import java.util.List;

public abstract class PBaseActivity extends BaseActivity {
    /**
     * Subclasses add their pending callbacks here; onDestroy calls cancelAll on it so none of them
     * fire after the activity is gone.
     */
    protected CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();
    /**
     * This is one final instance, so the object passed to register in onResume is the same one
     * passed to unregister in onPause.
     */
    protected final ConnectionStatusListener mConnectionStatusListener = new ConnectionStatusListener() {
        @Override
        public void onChanged(@NonNull ConnectionStatus oldStatus, @NonNull ConnectionStatus newStatus) {
            onImConnectionStatusChanged(oldStatus, newStatus);
        }
    };
    public static final String LOGIN_OUT_FROM_REQUEST = "loginOutFromRequest";

    protected String mLoginUserCid;
    protected String mLoginUserUid;
    protected User mLoginUser;
    //主题信息
    protected PageThemeInfo pageThemeInfo = PageThemeInfo.getDefaultInstance();

    /**
     * Empty by default for subclasses to override; it only receives changes while the activity is
     * resumed, because that is the only time the listener is registered.
     */
    protected void onImConnectionStatusChanged(@NonNull ConnectionStatus oldStatus, @NonNull ConnectionStatus newStatus) {
    }

    public void setPageThemeInfo(PageThemeInfo pageThemeInfo) {
        this.pageThemeInfo = pageThemeInfo;
    }

    public PageThemeInfo getPageThemeInfo() {
        return this.pageThemeInfo;
    }

    @CallSuper
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login identifiers are read only here, so a later login change is not seen until the
        // activity is created again.
        mLoginUserCid = LoginClient.getLoginCid();
        mLoginUserUid = LoginClient.getLoginUid();
        mLoginUser = new User(mLoginUserCid, mLoginUserUid);
        //如果是root手机弹框提示并退出app
        if ("1".equals(Config.and_root) && new Root().isDeviceRooted()) {
            EMobileDialog dialog = new EMobileDialog(this);
            //如果开启禁止截屏，弹窗也禁止截屏
            if ("1".equals(Config.and_screenshot)) {
                // A dialog has its own window, so it needs FLAG_SECURE separately from the
                // activity window set below.
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            dialog.setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                    .setContentText(LanguageUtil.getTextFromId("102361", "禁止在获取了root权限的设备上使用"))
                    .showConfirmButton(true)
                    .showCancelButton(false)
                    .setConfirmClickListener(dialog1 -> {
                        dialog1.dismissWithAnimation();
                        // Tapping confirm closes every activity tracked by the manager.
                        AppActivityManager.getInstance().popAllActivity();
                    })
                    .setEMCanceledOnTouchOutside(false)
                    .setEMCancelable(false)
                    .show();
            // The same close-all runs after 2000 ms even if the user never taps, so the app shuts
            // down regardless; a no-argument Handler posts to the looper of the thread running
            // onCreate.
            new Handler().postDelayed(() -> AppActivityManager.getInstance().popAllActivity(), 2000);
        }
        //如果是网络代理设备(wifi)弹框提示并退出app
        if ("2".equals(Config.and_proxy) && NetworkUtil.isWifiProxy(this)) {
            EMobileDialog dialog = new EMobileDialog(this);
            //如果开启禁止截屏，弹窗也禁止截屏
            if ("1".equals(Config.and_screenshot)) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            dialog.setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                    .setContentText(LanguageUtil.getTextFromId("101702", "禁止在开启了网络代理的设备上使用"))
                    .showConfirmButton(true)
                    .showCancelButton(false)
                    .setConfirmClickListener(dialog1 -> {
                        dialog1.dismissWithAnimation();
                        AppActivityManager.getInstance().popAllActivity();
                    })
                    .setEMCanceledOnTouchOutside(false)
                    .setEMCancelable(false)
                    .show();
            new Handler().postDelayed(() -> AppActivityManager.getInstance().popAllActivity(), 2000);
        }

        //如果开启禁止截屏则禁止截屏
        if ("1".equals(Config.and_screenshot)) {
            // Passing FLAG_SECURE as both value and mask changes only that one window flag.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @CallSuper
    @Override
    protected void onPause() {
        super.onPause();

        // This pairs with the registration in onResume, so a paused activity gets no status
        // callbacks.
        WeaverIMClient.unregisterConnectionStatusListener(mConnectionStatusListener);
    }

    @CallSuper
    @Override
    protected void onResume() {
        super.onResume();

        WeaverIMClient.registerConnectionStatusListener(mConnectionStatusListener);
    }

    public void onLoginOut() {
        // 打开引导登录
        LoginOutUtil.loginOut4OpenLogin(this);
    }

    /**
     * 退出登录
     */
    public void quitLogin() {
        LoginOutUtil.quitLogin(mActivty);
    }

    protected void showMessage(String message) {
        AppToast.toastShort(this, message);
    }

    protected void showMessage(int messageId) {
        AppToast.toastShort(this, getString(messageId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the checks below then decide whether MainActivity
        // must be opened so the app is not left without a page.
        super.onBackPressed();

        boolean isLoginUser = LoginClient.hasLogin();
        if (!isLoginUser) {
            // 未登录用户，不需要再处理返回事件
            return;
        }

        AppActivityManager manager = AppActivityManager.getInstance();
        List<Activity> activityList = manager.getActivityStack();
        // The check uses the manager's stack size. For example, a stack of [Detail] has size 1 and
        // its current activity is not MainActivity, so MainActivity is started; a stack of [Main,
        // Detail] has size 2, so the method returns.
        if (activityList.size() != 1) {
            // 还有别的页面，不需要跳转
            return;
        }

        Activity activity = manager.getCurrentActivity();
        if (activity instanceof MainActivity) {
            return;
        }

        //跳转到main页面
        Intent i = new Intent(mContext, MainActivity.class);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels all callbacks added by this activity or its subclasses.
        compositeCallbackWrapper.cancelAll();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The shared floating window redraws after a configuration change such as a rotation.
        PageFloatWindow.getInstance().invalidate();
    }
}
