/*
 * Hosts the login web page in a WebViewFragment and provides the static openLoginApp entry points
 * that launch it. Each launch path asks OfflineAppManager for the login base app. Its OpenCallback
 * gets the page URL and builds an Intent carrying the URL, logout type, account-manage flag and
 * auto-login flag; onCreate and init read these back. Unless opened from account management,
 * onCreate clears the stored login state before init, and cookies are cleared on every launch.
 * Back presses walk the web history first, and dispatchTouchEvent watches for hidden tap gestures
 * that open ServerActivity.
 */
package com.zalmevel.app.businesskit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper;
import com.zalmevel.app.businesskit.model.H5LoginActivityParams;
import com.zalmevel.app.businesskit.task.TaskService;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.UpdateHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IThirdLoginQQService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeiBoService;
import com.zalmevel.app.util.badges.IconBadgesHelper;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.offlineApp.OfflineAppType;
import com.zalmevel.app.web.offlineApp.OpenCallback;
import com.zalmevel.app.web.utils.WebviewUtil;

import java.util.Map;

public class H5LoginActivity extends PBaseActivity implements WebViewFragment.OnWebViewFragmentCallback {
  /**
   * Intent extra key. When true, the current session is kept: the task is not cleared, the login
   * state is not reset, and back finishes this page instead of backgrounding it.
   */
  public static final String IS_FROM_ACCOUNT_MANAGE = "IS_FROM_ACCOUNT_MANAGE";

  private WebViewFragment mWebViewFragment;

  /**
   * Set in onCreate from the H5_ACTIVITY_PARAMS extra. It is null when launched through the
   * overloads that never attach a params object.
   */
  public static H5LoginActivityParams mParams;

  public static final String LOGOUT_TYPE = "logoutType";
  public static final String H5_ACTIVITY_PARAMS = "H5_ACTIVITY_PARAMS";

  private IThirdLoginQQService mThirdLoginQQService;
  private IThirdLoginWeiBoService mThirdLoginWeiBoService;

  /**
   * Read from the Intent in init and consumed once by isH5LoginAutoLogin.
   */
  private boolean autoLogin;
  private boolean isFromAccountManage;

  @Override
  public void upDateTitle(String title) {

  }

  @Override
  public void isShowCloseImg(boolean show) {

  }

  /**
   * Skips the launch when the caller is no longer alive; otherwise opens login without auto-login
   * or a logout type.
   */
  public static void openLoginApp(Activity activity) {
    //有可能界面已经销毁了
    if (ActivityUtils.isActivityAlive(activity)) {
      openLoginApp(activity, false,null);
    }
  }

  public static void openLoginApp(Activity activity, LoginOutUtil.LogoutType logoutType) {
    openLoginApp(activity, false,logoutType);
  }

  public static void openLoginApp(Activity activity, boolean autoLogin) {
    openLoginApp(activity, autoLogin, null);
  }

  /**
   * 跳转登录页（account-app）
   *
   * @param activity  当前页
   * @param autoLogin 是否需要自动登录
   */
  public static void openLoginApp(Activity activity, boolean autoLogin, LoginOutUtil.LogoutType logoutType) {
    // Delegates with isFromAccountSwitch false, so the login state is cleared and the task is
    // reset.
    openLoginApp(activity, autoLogin, logoutType, false);
  }

  /**
   * 跳转到登录页
   */
  public static void openLoginApp(Activity activity, H5LoginActivityParams params) {
    // 移除主进程保存的登录状态
    if (!params.isFromAccountManage()) {
      LoginClient.saveHasLogin(false);
    }
    // The Intent is built only after the offline login app resolves a URL. Unlike the
    // four-argument overload, this one also attaches the whole params object, which onCreate reads
    // into mParams.
    OpenCallback openCallback = new OpenCallback() {
      @Override
      public void onSuccess(String url) {

        Intent intent = new Intent(activity, H5LoginActivity.class);
        if (!params.isFromAccountManage()) {
          // NEW_TASK with CLEAR_TASK removes the existing activities so login starts a fresh task;
          // this is skipped for account management so the current pages stay underneath.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra(IS_FROM_ACCOUNT_MANAGE, params.isFromAccountManage());
        intent.putExtra("url", url);
        intent.putExtra(LOGOUT_TYPE, params.getLogoutType());
        intent.putExtra(H5_ACTIVITY_PARAMS, params);

        if (StringUtil.isNotEmpty(url) && url.startsWith("file://")) {
          intent.putExtra("offlineApp", true);
        }
        intent.putExtra("autoLogin", params.isAutoLogin());
        activity.startActivity(intent);
      }

      @Override
      public void onFail(String message) {
        AppToast.error(activity, message);
      }
    };
    OfflineAppManager.getInstance().openBaseApp(OfflineAppType.login, openCallback);

  }

  /**
   * Core overload reached by the three shorter ones. isFromAccountSwitch decides whether the login
   * state is cleared and the task is reset.
   */
  public static void openLoginApp(Activity activity, boolean autoLogin, LoginOutUtil.LogoutType logoutType, boolean isFromAccountSwitch) {
    // 移除主进程保存的登录状态
    if (!isFromAccountSwitch) {
      LoginClient.saveHasLogin(false);
    }

    OpenCallback openCallback = new OpenCallback() {
      @Override
      public void onSuccess(String url) {
        Intent intent;
        // With no activity passed in, the activity reported as current by AppActivityManager is
        // used both as the Intent context and as the launcher below.
        if (activity == null && AppActivityManager.getInstance().getCurrentActivity() != null) {
          intent = new Intent(AppActivityManager.getInstance().getCurrentActivity()
              , H5LoginActivity.class);
        } else {
          intent = new Intent(activity, H5LoginActivity.class);
        }

        if (!isFromAccountSwitch) {
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        intent.putExtra(IS_FROM_ACCOUNT_MANAGE, isFromAccountSwitch);
        intent.putExtra("url", url);
        intent.putExtra(LOGOUT_TYPE, logoutType);

        if (StringUtil.isNotEmpty(url) && url.startsWith("file://")) {
          intent.putExtra("offlineApp", true);
        }
        intent.putExtra("autoLogin", autoLogin);
        if (activity != null) {
          activity.startActivity(intent);
        } else {
          AppActivityManager.getInstance().getCurrentActivity().startActivity(intent);
        }
      }

      @Override
      public void onFail(String message) {
        AppToast.error(activity, message);
      }
    };
    OfflineAppManager.getInstance().openBaseApp(OfflineAppType.login, openCallback);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.webview_activity_layout);
    mFrameLayout = findViewById(com.zalmevel.app.businesskit.R.id.content_fragment);
    // Read before the scheme data is copied below.
    mParams = (H5LoginActivityParams) getIntent().getSerializableExtra(H5_ACTIVITY_PARAMS);

    mThirdLoginQQService = EmobileServiceLoader.load(IThirdLoginQQService.class);
    mThirdLoginWeiBoService = EmobileServiceLoader.load(IThirdLoginWeiBoService.class);
    if (mParams != null) {
      AppLog.i("schemeTest", "H5LoginActivity:"+mParams.getSchemeData());
      // Constants.mTempSchemeData holds the scheme data while this page lives; onDestroy resets it
      // to null.
      Constants.mTempSchemeData = mParams.getSchemeData();
    }
    isFromAccountManage = getIntent().getBooleanExtra(IS_FROM_ACCOUNT_MANAGE, false);

    // When Config.and_screenshot is "1", FLAG_SECURE stops the window from being captured in
    // screenshots or recordings.
    if ("1".equals(Config.and_screenshot)) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
          WindowManager.LayoutParams.FLAG_SECURE);
    }
    setStatusBarColor(com.zalmevel.app.businesskit.R.color.white);
    if (!isFromAccountManage) {
      Utils.saveLoginKeyValue("");
    }
    // Both the WebView cookie store and the HTTP client's cookies are emptied, so the login page
    // loads without an earlier session's cookies.
    WebviewUtil.clearWebViewCookie(this);
    EmOkHttp.removeAllCookie();
    // 移除主进程保存的登录状态
    if (!isFromAccountManage) {
      LoginClient.saveHasLogin(false);
    }
    // Resets the launcher badge count to 0; the type string selects which device family's badge
    // handling is used.
    if (Utils.isXiaomiDevice()) {
      IconBadgesHelper.setBadgeNumByType(0, "xiaomi");
    } else {
      IconBadgesHelper.setBadgeNumByType(0, "huawei");
    }
    // Runs after the cookie and state clearing above, so the fragment is created on that cleared
    // state.
    init();

    if (!isFromAccountManage) {
      UpdateHelper.getHelper().checkUpdate(this);
    }

    TaskService.stopTaskService();

  }

  private FrameLayout mFrameLayout;

  /**
   * Builds the fragment arguments from the launching Intent's extras, adds hideHeader, and appends
   * a langType query parameter when a language is cached. It then places a new WebViewFragment in
   * content_fragment.
   */
  private void init() {
    autoLogin = getIntent().getBooleanExtra("autoLogin", false);
    LoginOutUtil.LogoutType logoutType = (LoginOutUtil.LogoutType) getIntent().getSerializableExtra(H5LoginActivity.LOGOUT_TYPE);
    // After a safety-check logout, reads the most recent account history. If the first looked-up
    // value is non-empty, it passes two other stored fields back to insertAccountHistory with an
    // empty last argument.
    if (logoutType == LoginOutUtil.LogoutType.SAFE_CHECK_FAIL) {
      AppLog.e(LOGOUT_TYPE, "" + logoutType);
      Map<String, String> history = AccountHistorySqlHelper.getHelper().getRenctAccount(this);
      if (StringUtil.isNotEmpty(history.get("hgjaognm"))) {
        String firstField = history.get("ngidasgh");
        String secondField = history.get("fjdsaikgj");
        AccountHistorySqlHelper.getHelper().insertAccountHistory(this, firstField, secondField, "");
      }
    }
    Bundle bundle = getIntent().getExtras();
    if (bundle == null) {
      bundle = new Bundle();
    }
    bundle.putBoolean("hideHeader", true);
    String lan=AppCacheUtils.get(CacheType.DEFAULT, "languageTypeNew", "");
    if(StringUtil.isNotEmpty(lan)){
      String url = Utils.handleUrlPrefix(bundle.getString("url"));
      // Picks the separator by whether a query already exists. With lan "en", "login.html" becomes
      // "login.html?langType=en", and "login.html?a=1" becomes "login.html?a=1&langType=en".
      if(url.contains("?")){
        url+="&langType="+lan;
      }else{
        url+="?langType="+lan;
      }
      bundle.putString("url", url);
    }


    FragmentManager fragmentManager = this.getSupportFragmentManager();
    mWebViewFragment = WebViewFragment.newInstance(bundle);
    mWebViewFragment.setCallBack(this);
    fragmentManager.beginTransaction().replace(com.zalmevel.app.businesskit.R.id.content_fragment, mWebViewFragment).commit();
  }

  public boolean isFromAccountManage() {
    return this.isFromAccountManage;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Deletes the web app logs three seconds after each resume. Posting on the frame layout runs
    // the deletion on the UI thread.
    if (mFrameLayout != null) {
      mFrameLayout.postDelayed(new Runnable() {
        @Override
        public void run() {
          Utils.deleteWeAppLog();
        }
      }, 3000);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    //覆写此方法，全局控制返回事件
    if (mWebViewFragment != null && keyCode == KeyEvent.KEYCODE_BACK) {
      // Back is consumed by the web history first; only when the WebView cannot go back does it
      // reach the handling below.
      if (mWebViewFragment.canGoBack()) {
        mWebViewFragment.goBack();
        return true;
      }
    }
    //将后退键事件传递出去。
    if (keyCode == KeyEvent.KEYCODE_BACK && isFromAccountManage) {
      //切换账号选中当前选择账号时，页面应退出登录页并不影响当前会话
      finish();
    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Outside account management, back backgrounds the task instead of finishing the login page.
      moveTaskToBack(true);
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards results to each third-party login service the loader found; either may be absent,
    // hence the null checks.
    if (null != mThirdLoginQQService) {
      mThirdLoginQQService.handleQQActivityResult(requestCode, resultCode, data);
    }
    if (null != mThirdLoginWeiBoService) {
      mThirdLoginWeiBoService.handleWeiBoActivityResult(requestCode, resultCode, data);
    }
  }

  public void reload() {
    if (mWebViewFragment != null) {
      mWebViewFragment.reload();
    }
  }

  /**
   * State for two hidden gestures. singPointTiems and singPointClick count rapid single taps.
   * mPoint2Down and mTouchRepeat mark a two-finger tap with little movement. pointTimes and
   * firstDoubleClick count two such taps in a row.
   */
  private long singPointTiems = 0;  //单指点击
  private int singPointClick = 0;
  private boolean mPoint2Down = false;  //双指点击
  private int mTouchRepeat = 0;
  private int pointTimes = 0;
  private long firstDoubleClick = 0;

  /**
   * Inspects every touch before normal dispatch and always passes it on, so the gesture tracking
   * never blocks the page.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    //input服务器
    try {
      int pointerIndex = ev.getActionIndex();
      int maskedAction = ev.getActionMasked();

      switch (maskedAction) {
        case MotionEvent.ACTION_DOWN: {
          // Only the very first down seeds the tap timer; after that, each up stores its own time.
          if (singPointTiems == 0) {
            singPointTiems = System.currentTimeMillis();
          }
          mPoint2Down = false;
          mTouchRepeat = 0;
          break;
        }

        case MotionEvent.ACTION_UP: {
          // A two-finger tap counts when a second pointer went down with fewer than 10 moves. Taps
          // at 0 and 300 ms reach pointTimes 2 with a 300 ms gap and open ServerActivity; a second
          // tap at 700 ms instead restarts at pointTimes 1.
          if (mPoint2Down && mTouchRepeat < 10) {
            pointTimes = pointTimes + 1;
            if (System.currentTimeMillis() - firstDoubleClick < 500 && pointTimes == 2) {
              gotoServerActivity();
              pointTimes = 0;
              firstDoubleClick = 0;
            } else {
              firstDoubleClick = System.currentTimeMillis();
              pointTimes = 1;
            }
          } else {
            // Each single tap within 500 ms of the previous up adds one, and any slower tap resets
            // the count to 0. The fifth quick tap resets the count and opens ServerActivity, but
            // only when the package name matches.
            if (System.currentTimeMillis() - singPointTiems < 500) {
              singPointClick = singPointClick + 1;
            } else {
              singPointClick = 0;
            }

            if (singPointClick >= 5) {
              if ("com.zalmevel.teems".equals(getPackageName())) {
                gotoServerActivity();
              }
              singPointClick = 0;
            }
            singPointTiems = System.currentTimeMillis();
          }
          break;
        }

        case MotionEvent.ACTION_POINTER_DOWN: {
          // Pointer id 1 is the second finger placed while the first is still down.
          if ((ev.getPointerId(pointerIndex)) == 1) {
            mPoint2Down = true;
          }
          break;
        }

        case MotionEvent.ACTION_MOVE:
          // Counts moves since the last first-finger down, so a drag is not taken as a tap.
          ++mTouchRepeat;
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected boolean needTopBar() {
    return false;
  }

  private void gotoServerActivity() {
    Intent intent = new Intent(this, ServerActivity.class);
    intent.putExtra(IS_FROM_ACCOUNT_MANAGE, isFromAccountManage);
    startActivity(intent);
  }

  /**
   * Returns true once per launch with autoLogin set and clears the flag, so later calls return
   * false.
   */
  public boolean isH5LoginAutoLogin() {
    if (autoLogin) {
      autoLogin = false;
      return true;
    }
    return false;
  }

  public boolean canChangeServer() {
    String packageName = getPackageName();
    // True only for the two package names listed.
    return (packageName.equals("com.zalmevel.emobile10") || packageName.equals("com.zalmevel.teems"));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the scheme data that onCreate stored.
    Constants.mTempSchemeData = null;
  }

}
