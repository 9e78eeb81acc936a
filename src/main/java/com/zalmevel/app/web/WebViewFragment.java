/*
 * Hosts a web page in a fragment and links it to native features: the top bar, downloads, in-page
 * search, image long-press, commands called from JS, iBeacon scanning and reminder pages. onCreate
 * reads the launch Bundle into fields and registers handlers. onViewCreated binds the views,
 * builds the right menu, then loads at once, or on first visibility for a phone page inside the
 * main activity. Every load runs loadUrl, an optional URL check, then loadUrlReal, which applies
 * query flags, sets the session cookie and fixes orignalUrl on the first load. Page events return
 * through the WebViewCallBack methods, and onDestroy undoes the registrations.
 */
package com.zalmevel.app.web;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.tempStorage.model.TimedTaskOpenLink;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesslib.module.employee.EmployeeMapper;
import com.zalmevel.app.businesslib.module.employee.client.EmployeeClient;
import com.zalmevel.app.businesslib.module.employee.client.param.GetUserByIdsParam;
import com.zalmevel.app.businesslib.module.employee.client.result.GetUserByIdsResult;
import com.zalmevel.app.businesslib.module.employee.client.result.UserData;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.DealLaterConfig;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.utils.RemindUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.BeanCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.CommandMessageDispatchUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.activitymanager.callbacks.AppActivityLifecycleCallback;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IClearCacheService;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IOpenNativePageService;
import com.zalmevel.app.util.autoservice.IQysSealService;
import com.zalmevel.app.util.autoservice.IQysUkeyService;
import com.zalmevel.app.util.autoservice.ISafeCheckService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.autoservice.IWebCommandDispatcherService;
import com.zalmevel.app.util.btnFloatDialog.WebButton;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.callback.MessagePreViewRevokeManager;
import com.zalmevel.app.util.callback.OnMessagePreviewRevokeListener;
import com.zalmevel.app.util.callback.OrientationChangeListener;
import com.zalmevel.app.util.callback.SafeCheckCallBack;
import com.zalmevel.app.util.callback.StringMesssageCallBack;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.AutoReplyDialog;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.DialogUtils;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.domain.WebData;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.file.download.FileDownLoadManager;
import com.zalmevel.app.util.file.download.FileDownloadlistener;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.task.AppTask;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.UrlUtils;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.adapter.WebViewContainerFragment;
import com.zalmevel.app.web.callback.JSClickCallBack;
import com.zalmevel.app.web.callback.WebViewCallBack;
import com.zalmevel.app.web.custom.WebViewTopBarRightMenu;
import com.zalmevel.app.web.offlineApp.OfflineApp;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.offlineApp.OfflineAppType;
import com.zalmevel.app.web.offlineApp.OpenCallback;
import com.zalmevel.app.web.utils.IBeaconManager;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;
import com.zlw.main.recorderlib.RecordManager;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mUrl is the normalized argument URL and can be replaced before loading. orignalUrl is the first
 * URL that actually reached loadUrlReal and is never overwritten after that. getUrl, the
 * strong-reminder check, the ding and notice checks and doubleClick all read orignalUrl, so they
 * give nothing useful until the first load has happened.
 */
public class WebViewFragment extends BaseFragment
    implements WebViewCallBack, JSClickCallBack, OnMessagePreviewRevokeListener {

  //地址
  private String mUrl;
  //原来URL
  private String orignalUrl;
  //正常结束
  private OnWebViewFragmentCallback mCallback;
  //webview
  private CustomWebView mWebView;
  //进度条
  private ProgressBar mProgressBar;
  //WeChat接口
  private IThirdLoginWeChatService mIThirdLoginWeChatService;
  //安全检查接口
  private ISafeCheckService mSafeCheckService;
  //UKey
  private IQysUkeyService mQysUkeyService;
  //ContentView
  public View mContentView;
  //是否一打开就隐藏topbar
  private boolean hideHeader;
  //topbar的最右边menu
  private WebViewTopBarRightMenu rightMenuView;
  //是否从点击Follow过来的
  private boolean isFromFollow;

  /**
   * Read from the IS_FROM_QUICK_MENU argument. onClickTopBarMore shows the conversation features
   * in its dialog when this is true or when nobody is logged in.
   */
  private boolean isOpenFromShortCut;

  //是否从点击员工弹框过来的
  private boolean isFromEmployeeCard;

  //是否用外面自定义的Title
  private boolean isUseOutTitle;

  /**
   * When true, updateWebViewTitle always writes the page title into the top bar, even one that its
   * URL-like filter would otherwise reject.
   */
  private boolean isFromQuickCreate;

  /**
   * A page opened from the deal-later list gets two right-side icons instead of the right menu.
   * initRightMenu skips building rightMenuView in this case, and the top-bar click listener sends
   * the right icons to the settings page and the mark-all dialog.
   */
  private boolean isFromDealLater;

  /**
   * Set to !hidden in onHiddenChanged and false until then. Titles from updateTitle and
   * onHiddenChanged, and the embedded back button in showBackView, are applied only while this is
   * true.
   */
  private boolean isShow;

  private AutoReplyDialog autoReplyDialog;

  private ImageView ivMore;

  /**
   * Session value chosen by resetCookie: the JSESSIONID argument if present, else the login key.
   * loadUrlReal calls resetCookie before it builds its headers, so the header always carries the
   * value chosen for the same load.
   */
  private String mSessionId;

  /**
   * One-shot flag. A long press on a blob image sets it, and the next downBlobFile call clears it
   * and sends the decoded image to the long-press handler instead of saving it as a download.
   */
  private boolean isDownloadImage;

  private String mTitle;

  /**
   * Read from the yunying_bbs argument. When true, the session cookie and header are attached
   * whatever the host of the URL.
   */
  private boolean yy_bbs;

  /**
   * Last non-null icon reported by the page. addDesk uses it as the shortcut icon and falls back
   * to a default drawable while it is null.
   */
  private Bitmap mReceiveBitmap;

  /**
   * Progress drawable clipped from the start edge. onProgressChanged sets its level to progress ×
   * 100, which maps 0..100 onto the 0..10000 drawable level range.
   */
  private ClipDrawable mDrawable;

  /**
   * Title and icon tint colors from the app_nav_tc and app_nav_ic query parameters, always stored
   * with a leading '#'.
   */
  private String mTitleColor;
  private String mIconColor;

  /**
   * Background color from app_nav_bc. It is reset to null when Color.parseColor rejects it, so
   * onViewCreated never reparses a bad value.
   */
  private String mNavBgColor;
  /**
   * Set by app_nav_hide=1. While true, onProgressChanged keeps the progress bar hidden and
   * hideHeader hides the top bar.
   */
  private boolean isHideNav;
  /**
   * Set by app_status_hide=1 after the status bar has been hidden through ImmersionBar.
   */
  private boolean isHideStatusBar;
  /**
   * Set by app_nav_hide_r=1, or by the global Config.and_webview_more value "0". setWebListener
   * then leaves out the "more" entry.
   */
  private boolean isHideRight;
  /**
   * Set by app_nav_hide_l=1, which also hides the back and close views on the top bar.
   */
  private boolean isHideLeft;
  /**
   * The top bar's own listener, captured once by showBackView before it installs its wrapper.
   * Clicks other than LEFT_TYPE are still forwarded to it.
   */
  private TopBar.ToolBarClickListener toolBarClickListener;

  /**
   * Saved by the download listener. The blob content comes back later and asynchronously through
   * the androidBlob bridge, and downBlobFile reads these two fields to name the file.
   */
  private String mTempMimeType;

  private String mTempContentDisposition;

  /**
   * Looked up in onViewCreated. Nearly every cross-module action (opening pages, image long-press,
   * usage logs, ding count) is skipped when it is null.
   */
  private IGetBusinessKitService mBusinessKitService;

  private EMobileDialog clearCacheDialog;

  /**
   * Gesture state for the multi-finger touch listener used on the "mine" offline app. The flags
   * record whether a second or third finger went down, mTouchRepeat counts move events, and each
   * counter/timestamp pair detects two taps within 500 ms.
   */
  private boolean mPoint3Down = false;
  private int threePointsTimes = 0;
  private long firsttripleClick = 0;
  private boolean mPoint2Down = false;
  private int mTouchRepeat = 0;
  private int pointTimes = 0;
  private long singPointTiems = 0;
  private int singPointClick = 0;
  private long firstDoubleClick = 0;
  /**
   * Written by onClickTopBarFullScreen and replayed by the landscape orientation callback, so the
   * side panel returns to the state the user last chose.
   */
  private int isPadLastType = 0;//0默认样式 1侧边栏收起来 2侧边栏打开
  /**
   * Makes visible() and unVisible() on the page listener alternate. Repeated resume or pause
   * signals from several sources notify only once.
   */
  private boolean visibleCall = false;//是否是可见
  /**
   * Last key submitted with the keyboard search action, so pressing search again with the same
   * text does not restart the search.
   */
  private String oldSearchKey = "";

  /**
   * Registered in onCreate and unregistered in onDestroy. An incoming strong-remind message with
   * op_type 1 closes the page, but only while this fragment shows a strong-reminder URL.
   */
  private final NoticeHandler mNoticeHandler = new NoticeHandler() {
    @Override public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult result) {
      super.onNotifySendStrongRemindMsg(result);
      if (result.op_type == 1 && isStrongRemind()) {
        closeRightFragment();
      }
    }
  };

  /**
   * Builds a fragment whose only argument is the "url" key read by onCreate.
   */
  public static WebViewFragment newInstance(String url) {
    WebViewFragment detailFragment = new WebViewFragment();
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    detailFragment.setArguments(bundle);
    return detailFragment;
  }

  /**
   * A null Bundle is replaced with one that points at the bundled demo.html asset, so onCreate
   * always has a URL. The fragment interface is attached before the fragment is returned.
   */
  public static WebViewFragment newInstance(Bundle data,
      AppFragmentInterfaceManager.IFragmentInterface fragmentInterface) {
    WebViewFragment detailFragment = new WebViewFragment();
    if (data == null) {
      data = new Bundle();
      data.putString("url", "file:///android_asset/demo.html");
    }
    detailFragment.setArguments(data);
    detailFragment.setFragmentInterface(fragmentInterface);
    return detailFragment;
  }

  /**
   * Same null-Bundle fallback as the overload above, without attaching a fragment interface.
   */
  public static WebViewFragment newInstance(Bundle data) {
    WebViewFragment detailFragment = new WebViewFragment();
    if (data == null) {
      data = new Bundle();
      data.putString("url", "file:///android_asset/demo.html");
    }
    detailFragment.setArguments(data);
    return detailFragment;
  }

  /**
   * Opens the deal-later settings page in a new web view through the business-kit service. It does
   * nothing when no service implementation is found.
   */
  private void showAllDealLaterDialog(DealLaterConfig config) {
    IGetBusinessKitService serviceIGetBusinessKitService =
        EmobileServiceLoader.load(IGetBusinessKitService.class);
    if (serviceIGetBusinessKitService != null) {
      serviceIGetBusinessKitService.openWebView(requireActivity(),
          NewAPIConst.handleLaterSettingURL);
    }
  }
  /**
   * Returns the first URL actually loaded, not the argument URL. It is null until loadUrlReal has
   * run once.
   */
  public String getUrl() {
    return this.orignalUrl;
  }
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with unregisterNoticeHandler in onDestroy.
    WeaverIMClient.registerNoticeHandler(mNoticeHandler);
    visibleCall = false;
    AppLog.e("onCreate", "isRightShow() = " + isRightShow());
    mSafeCheckService = EmobileServiceLoader.load(ISafeCheckService.class);
    Bundle arguments = getArguments();
    if (arguments != null) {
      mMessageId = arguments.getString("message_id");
      yy_bbs = arguments.getBoolean("yunying_bbs");
      // handleUrlPrefix normalizes the argument before any of the substring checks below read
      // mUrl.
      mUrl = Utils.handleUrlPrefix(arguments.getString("url"));
      isFromEmployeeCard = arguments.getBoolean("OPEN_EMPLOYEE_KEY");
      isFromFollow = arguments.getBoolean("IS_FROM_FOLLOW", false);
      //强提醒页面在未登录时直接关闭
      if (isStrongRemind(mUrl) && !LoginClient.hasLogin()) {
        // Returning here skips everything below, including the preview-revoke listener, JS command
        // loading and the URL-check setup. The page is being closed anyway.
        closeRightFragment();
        return;
      }
      //强提醒时使用当前提醒的地址
      if (isStrongRemind(mUrl) && !TextUtils.isEmpty(RemindUtils.getInstance().getCurrentUrl())) {
        // The reminder page is swapped for the URL of the reminder currently active, when there is
        // one.
        mUrl = RemindUtils.getInstance().getCurrentUrl();
      }
      //地址匹配员工名片链接时按员工名片处理
      try {
        // A URL counts as an employee card when it contains the cached employee-card link template
        // with its "${id}" placeholder removed. For example, a template ending "/card/${id}"
        // becomes ".../card/", which any card URL contains. Any exception from the cache lookup
        // lands in the catch and leaves the flag unchanged.
        if (!isFromEmployeeCard) {
          String link_url =
              CacheAPI.getSyn(CacheType.DEFAULT, OfflineApp.class).getLink_url();
          if (link_url.contains("${id}")){
	          link_url = link_url.replace("${id}","");
          }
          if (!TextUtils.isEmpty(mUrl)
              && mUrl.contains(link_url)) {
            isFromEmployeeCard = true;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (isFromEmployeeCard) {
        // Pre-fetches the employee shown on the card so its details are cached locally.
        updateCacheUser(arguments.getString("user_cid"));
      }
      isFromQuickCreate = arguments.getBoolean("IS_QUICK_CREATE");
      isOpenFromShortCut = arguments.getBoolean("IS_FROM_QUICK_MENU");
      mTitle = arguments.getString("title");
      isUseOutTitle = arguments.getBoolean("IS_USER_OUT_TITLE");
      hideHeader = arguments.getBoolean("hideHeader");
      isFromDealLater = arguments.getBoolean("IS_FROM_DEAL_LATER");
      // Either of these selects an offline app in initOfflineAPP. offlineAppType also turns on the
      // multi-finger gestures for the "mine" type.
      offlineAppType = (OfflineAppType) arguments.getSerializable("offlineAppType");
      offlineApp = (OfflineApp) arguments.getSerializable("offline_app");
    }

    MessagePreViewRevokeManager.getInstance().registerPreViewRevokeListener(this);
    // Fills mCommands before any JS call can reach onJsClick.
    initWebViewProcessCommand();
    // On a pad, a main layout that is already hidden means the page starts in full-screen mode.
    if (isPad()){
      FrameLayout frameLayout = WebViewFragment.this.getMainLayout();
      if (frameLayout != null && (frameLayout.getVisibility() != View.VISIBLE)){
        isPadFull = true;
      }
    }
    //非本站地址需要做安全检查
    if (mSafeCheckService != null && Constants.isSaveUrlCheck
        && !TextUtils.isEmpty(mUrl) && !mUrl.contains(NewAPIConst.HOST)
        && getActivity() instanceof WebViewActivity){
      // hasCheckUrl routes loadUrl through the URL check and makes onDestroy close it. This
      // applies only to off-site URLs shown in WebViewActivity while the global check switch is
      // on.
      hasCheckUrl = true;
      mSafeCheckService.initUrlCheck(getActivity());
    }
    AppLog.i("jsessionid", "url:" + mUrl);
  }

  private void registerDealLaterBroadcast() {
    CommandMessageDispatchUtils.getDefault()
        .registerStringCallBackSingle(new StringMesssageCallBack() {
          @Override public void getCommonMessage(String msg) {
            if (autoReplyDialog != null && autoReplyDialog.isShowing()
                && !TextUtils.isEmpty(msg)) {
              autoReplyDialog.setAutoReplyContent(msg);
            }
          }
        });
  }

  /**
   * Takes the last path segment of mUrl as the user id; for example ".../card/42" gives "42". With
   * an empty cid or the logged-in cid, the id goes into the first list of GetUserByIdsParam,
   * otherwise into the second. Both the user and external lists in the response are cached one by
   * one, skipping null entries.
   */
  private void updateCacheUser(String cid) {
    if (!TextUtils.isEmpty(mUrl)) {
      String userId = mUrl.substring(mUrl.lastIndexOf("/") + 1);
      ArrayList<String> idParam = new ArrayList<>();
      idParam.add(userId);
      GetUserByIdsParam requestBean = new GetUserByIdsParam(idParam, null);
      if (TextUtils.isEmpty(cid) || LoginClient.getLoginCid().equals(cid)) {
        // 本人cid
      } else {
        requestBean = new GetUserByIdsParam(null, idParam);
      }
      String content = GsonUtil.toJson(requestBean);
      EmOkHttp.postJson()
          .url(NewAPIConst.getEmployeeByIdApi)
          .content(content)
          .build()
          .enqueue(new BeanCallback<GetUserByIdsResult>() {
            @Override public void onResponse(GetUserByIdsResult result, int id) {
              if (result != null) {
                // A failure while storing the batch entity is caught, so the per-user caching
                // below still runs.
                try {
                  EmployeeClient.getInstance()
                      .insertEmployeeInBackground(
                          EmployeeMapper.transformData2Entity(result));
                } catch (Exception e) {
                  e.printStackTrace();
                }
                if (result.getData() != null) {
                  if (result.getData().getUserList() != null
                      && result.getData().getUserList().size() > 0) {
                    for (UserData e : result.getData().getUserList()) {
                      if (e != null) {
                        AppCache.cacheUserDetail(
                            EmployeeMapper.transformUserDataWithoutCid(e));
                      }
                    }
                  }
                  if (result.getData().getExternalList() != null
                      && result.getData().getExternalList().size() > 0) {
                    for (UserData e : result.getData().getExternalList()) {
                      if (e != null) {
                        AppCache.cacheUserDetail(
                            EmployeeMapper.transformUserDataWithoutCid(e));
                      }
                    }
                  }
                }
              }
            }

            @Override public void onError(NetException e) {

            }
          });
    }
  }

  /**
   * In activity-launch mode, becoming visible reapplies the top-bar flags of the loaded URL, and
   * becoming hidden restores the theme colors. The lazy first load here covers only phone pages
   * inside the main activity, the one case onViewCreated skips, and hasLoadUrl prevents a second
   * load.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    AppLog.i("setUserVisibleHint", "setUserVisibleHint:" + isVisibleToUser);
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseUIActivity && ((BaseUIActivity) activity).isActivityLaunchMode()){
      if (isVisibleToUser){
        dealWithUrl(orignalUrl);
      } else {
        themeUtils.themeTopBar(getActivity(),getTopBar());//切换页面置回主题色
      }
    }

    // 在主页面内首次可见时才加载
    if (isVisibleToUser && !hasLoadUrl && isInMainActivity() && !isPad()) {
      hasLoadUrl = true;
      initOfflineAPP();
    }
  }

  /**
   * Each app_* query parameter is acted on only when present. The four hide flags need the exact
   * value "1". The three color parameters get a '#' prepended when they contain none; for example
   * app_nav_bc=ff0000 becomes "#ff0000". The method touches mProgressBar and the top bar, so it
   * needs the view to exist.
   */
  private void dealWithUrl(String url) {
    if (!TextUtils.isEmpty(url)) {

      //处理是否需要隐藏标题
      String isHide = UrlUtils.getRequestParameterForUrl(url, "app_nav_hide");
      if (!TextUtils.isEmpty(isHide) && "1".equals(isHide)) {
        isHideNav = true;
        mProgressBar.setVisibility(View.GONE);
        hideTopBar();
      }

      //处理是否需要隐藏状态栏
      String isHideStatus = UrlUtils.getRequestParameterForUrl(url, "app_status_hide");
      if (!TextUtils.isEmpty(isHideStatus) && "1".equals(isHideStatus)) {
        isHideStatusBar = true;
        try{
          ImmersionBar.with(this)
              .fullScreen(true)
              .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
              .navigationBarColor(android.R.color.transparent)
              .init();
        }catch (Exception e){
          e.printStackTrace();
        }
      }

      //处理是否需要隐藏右侧的更多
      String isHideR = UrlUtils.getRequestParameterForUrl(url, "app_nav_hide_r");
      // && binds tighter than ||, so a global Config.and_webview_more of "0" hides the right menu
      // whatever the URL says.
      if (!TextUtils.isEmpty(isHideR) && "1".equals(isHideR) ||
          "0".equals(Config.and_webview_more)) {
        isHideRight = true;
        if (rightMenuView != null){
          rightMenuView.setRightMenuType();
        }
      }

      //处理是否需要隐藏左侧的返回
      String isHideL = UrlUtils.getRequestParameterForUrl(url, "app_nav_hide_l");
      if (!TextUtils.isEmpty(isHideL) && "1".equals(isHideL)) {
        isHideLeft = true;
        getTopBar().setLeftBackViewVisible(View.GONE);
        getTopBar().setBackCloseVisibility(View.GONE);
      }

      //处理导航栏背景色
      String bc = UrlUtils.getRequestParameterForUrl(url, "app_nav_bc");
      if (!TextUtils.isEmpty(bc)) {
        if (bc.contains("#")) {
          mNavBgColor = bc;
        } else {
          mNavBgColor = "#" + bc;
        }
        try {
          // The progress drawable is rebuilt in the navigation color so the bar matches the
          // header. An unparsable value such as "#zz" throws IllegalArgumentException before any
          // color is applied, and the catch clears mNavBgColor.
          mDrawable = new ClipDrawable(
              new ColorDrawable(Color.parseColor(mNavBgColor)),
              Gravity.START, ClipDrawable.HORIZONTAL);
          ImmersionBarUtils.setStatusBarColorInt(getActivity(), Color.parseColor(mNavBgColor));
          getTopBar().setBackgroundColor(Color.parseColor(mNavBgColor));
        } catch (IllegalArgumentException e) {
          mNavBgColor = null;
          e.printStackTrace();
        }
      }

      // 处理标题颜色
      String tc = UrlUtils.getRequestParameterForUrl(url, "app_nav_tc");
      if (!TextUtils.isEmpty(tc)) {
        if (tc.contains("#")) {
          mTitleColor = tc;
        } else {
          mTitleColor = "#" + tc;
        }
        // The title color string is passed on as-is, without the parse check used for the
        // background.
        getTopBar().setTitleTextColor(mTitleColor);
      }
      //处理Icon颜色色值
      String ic = UrlUtils.getRequestParameterForUrl(url, "app_nav_ic");
      if (!TextUtils.isEmpty(ic)) {
        if (ic.contains("#")) {
          mIconColor = ic;
        } else {
          mIconColor = "#" + ic;
        }
        getTopBar().setColorTint(mIconColor);
      }
    }
  }

  @Override protected int getLayoutId() {
    return R.layout.webview_fragment_layout;
  }

  /**
   * True only when this fragment draws its own top bar: inside WebViewActivity, inside
   * WebViewContainerFragment, or shown as the right pane. setWebListener and updateWebViewTitle
   * return early when it is false, and showBackView acts only when it is false.
   */
  @Override protected boolean showFragTopBar() {
    return getActivity() instanceof WebViewActivity
        || getParentFragment() instanceof WebViewContainerFragment
        || isRightShow();
  }

  /**
   * The steps run in order: strong-reminder bookkeeping, then hiding the keyboard and closing
   * search, then one way back. A page-registered return listener gets "back", otherwise history
   * goes back one step, otherwise the page closes. It always returns true, so the host treats the
   * back press as handled.
   */
  @Override public boolean onBackClick() {
    //强提醒中返回时需要更新邀请状态并关闭
    if (isStrongRemind()) {
      // Read in onDestroy, where it triggers the meeting-invite status update.
      RemindUtils.getInstance().needInviteMemberUpdate = true;
      closeRightFragment();
    }

    AppLog.e("onBackClick", " onBackClick()" + getClass().getSimpleName());

    if (mWebView != null) {
      KeyboardUtils.hideSoftInput(mWebView);
      resetSearchContent();
    }

    if (mWebView != null && mWebView.returnListener != null) {
      mWebView.returnListener.onReturn("back");
    } else if (canGoBack()) {
      goBack();
    } else {
      closeRightFragment();
    }
    return true;
  }

  /**
   * A page-registered return listener gets the chance to handle "close" before the fragment is
   * closed. mWebView must already exist.
   */
  private void close() {
    if (mWebView.returnListener != null) {
      mWebView.returnListener.onReturn("close");
    } else {
      closeRightFragment();
    }
  }

  public CustomWebView getWebView() {
    return mWebView;
  }

  public void setCallBack(OnWebViewFragmentCallback mCallback) {
    this.mCallback = mCallback;
  }

  /**
   * False before onViewCreated has bound the web view. Callers use it to guard goBack, which has
   * no null check.
   */
  public boolean canGoBack() {
    if (mWebView == null) {
      return false;
    }
    return mWebView.canGoBack();
  }

  public void goBack() {
    mWebView.goBack();
  }

  /**
   * The cookie is written only when the URL host matches isEteamsHost (or yy_bbs is set), a
   * session value exists and a user is logged in. mSessionId is updated on every call, even when
   * no cookie is written.
   */
  public void resetCookie(Uri cookieURI) {

    Bundle args = getArguments();
    mSessionId = args != null && !TextUtils.isEmpty(args.getString("JSESSIONID"))
        ? args.getString("JSESSIONID") : Utils.getLoginKeyValue();
    if ((Utils.isEteamsHost(cookieURI.getHost()) || yy_bbs)
        && !TextUtils.isEmpty(mSessionId) && LoginClient.hasLogin()) {
      String value = "ETEAMSID=" + mSessionId;
      // Before API 21 the sync manager must be created before getInstance can be used.
      if (Build.VERSION.SDK_INT < 21) {
        CookieSyncManager.createInstance(this.getActivity());
      }
      CookieManager.getInstance().setCookie(cookieURI.toString(), value);
      CookieSyncManager.getInstance().sync();
    }
  }

  /**
   * Exposes the androidBlob object to page scripts. Its downBlobFile receives the data URL built
   * by the script from downBlobUrl, and the DownloadListener set at the end routes every download
   * start through WebViewDownLoadListener.
   */
  private void registerWebViewDownLoadListener() {
    mWebView.addJavascriptInterface(new Object() {
      @JavascriptInterface
      public void downBlobFile(String base64) {
        AppLog.i("addJavaObject", "down");
        try {
          // The long-press image path: the payload is saved under the download folder as a
          // timestamped .jpeg and passed to the business kit as a long-pressed image. No download
          // toast is shown on this path.
          if (isDownloadImage) {
            isDownloadImage = false;
            File baseFiles = new File(FilePathType.FileDownLoadDefaultPath,
                "" + System.currentTimeMillis() + ".jpeg");
            File file = AppFileUtils.base64ToFile(baseFiles, Utils.getImageBase64FromUrl(base64));

            Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
            if (mBusinessKitService != null && currentActivity != null) {
              mBusinessKitService.onLongClickImage(currentActivity, file.getPath());
            }
            return;
          }
          // The data-URL header is stripped before decoding. For "data:application/pdf;base64,xyz"
          // the match is "data:application/pdf;base64," and only "xyz" is decoded. Input without
          // such a header is ignored.
          String regEx = "^data.(.*?);base64,";
          Pattern pattern = Pattern.compile(regEx);
          Matcher matcher = pattern.matcher(base64);
          if (matcher.find()) {
            String newStr = base64.replace(matcher.group(), "");
            // The name is chosen in order: the base name from Content-Disposition, else the
            // timestamp plus the MIME type's extension, else the bare timestamp. For example, with
            // no disposition and "application/pdf" the file becomes "<millis>.pdf".
            String fileName = System.currentTimeMillis() + "";
            String contentDispositionName = fileNameOnly(
                StringUtil.gerFileNameFromContentDisposition(mTempContentDisposition));
            if (!TextUtils.isEmpty(contentDispositionName)) {
              fileName = contentDispositionName;
            } else if (!TextUtils.isEmpty(mTempMimeType)) {
              String mimeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(
                  mTempMimeType);
              if (!TextUtils.isEmpty(mimeExtension)) {
                fileName = fileName + "." + mimeExtension;
              }
            }
            File baseFiles = new File(FilePathType.FileDownLoadDefaultPath, fileName);
            File file = AppFileUtils.base64ToFile(baseFiles, newStr);
            AppToast.toastShort(String.format(
                LanguageUtil.getTextFromId("65025",
                    "下载完成,已保存至%s文件夹"), file.getAbsolutePath()));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }, "androidBlob");
    mWebView.setDownloadListener(new WebViewDownLoadListener());
  }

  /**
   * Keeps only the part after the last '/' or '\', so "../../a.txt" gives "a.txt". A result of "."
   * or ".." becomes "", and null or empty input is returned unchanged. The name can therefore
   * never step out of the download folder.
   */
  private static String fileNameOnly(String name) {
    if (TextUtils.isEmpty(name)) {
      return name;
    }
    String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    if (".".equals(base) || "..".equals(base)) {
      return "";
    }
    return base;
  }

  /**
   * The order matters. The progress drawable is built before it is assigned, the web view
   * callbacks and bridges are registered before any load, and initRightMenu runs before
   * setWebListener, which configures the menu it creates. handleStrongRemind runs last, after a
   * synchronous load may already have set orignalUrl.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mContentView = view;
    mWebView = view.findViewById(R.id.webview);
    mProgressBar = view.findViewById(R.id.progress_bar_webview_fragment);
    mBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
    mIThirdLoginWeChatService = EmobileServiceLoader.load(IThirdLoginWeChatService.class);

    if (mBusinessKitService != null) {
      int color = mBusinessKitService.getColorPrimary(getContext());
      // mNavBgColor is non-empty here only if dealWithUrl already ran, for example from
      // setUserVisibleHint in activity-launch mode.
      if (!TextUtils.isEmpty(mNavBgColor)) {
        color = Color.parseColor(mNavBgColor);
      }
      mDrawable = new ClipDrawable(
          new ColorDrawable(color),
          Gravity.START, ClipDrawable.HORIZONTAL);
    }
    mProgressBar.setProgressDrawable(mDrawable);
    mWebView.registerWebViewCallBack(this, getActivity());
    mWebView.registerJSCallBack(this);
    mWebView.setIsFromFollow(isFromFollow);
    registerWebViewDownLoadListener();
    registerOrientationChangeListener();
    IQysSealService service = EmobileServiceLoader.load(IQysSealService.class);
    if (service != null) {
      service.init(getActivity());
    }
    // Exactly one theme applies. Employee cards get the primary-color bar with white text and
    // icons, deal-later pages get their two right icons, and other pages get the standard theme,
    // but only while someone is logged in.
    if (isFromEmployeeCard) {
      getTopBar().setBackgroundColor(themeUtils.getColorPrimary());
      getTopBar().setTitleTextColorInt(Color.WHITE);
      ImmersionBarUtils.setStatusBarColorInt(getActivity(),
          themeUtils.getColorPrimary());
      getTopBar().setColorFilterInt(Color.WHITE);
    } else if (isFromDealLater) {
      getTopBar().setRight2DrawableResource(themeUtils.getDealLaterSetIcon(getActivity()));
      getTopBar().setRight1DrawableResource(themeUtils.getDealLaterMarkIcon(getActivity()));
    } else if (LoginClient.hasLogin()) {
      themeUtils.themeTopBar(getActivity(), getTopBar());
    }
    mQysUkeyService = EmobileServiceLoader.load(IQysUkeyService.class);
    if (mQysUkeyService != null) {
      mQysUkeyService.registUkeyFun(getActivity(), mWebView);
    }

    initContentSearch();

    initRightMenu();
    hideHeader();
    // Pads and pages outside the main activity load now. Phone pages inside the main activity wait
    // for setUserVisibleHint.
    if (!isInMainActivity() || isPad()) {
      initOfflineAPP();
    }
    setWebListener();

    registVisibleListener();
    registerWebviewQRListener();
    updateWebViewTitle(mTitle);
    handleTopBarTitleCenter();

    handleStrongRemind();
  }

  public View et_wb_content_search;
  private EditText etSearchKey;

  /**
   * Wires the in-page search bar that the "search" menu item reveals. Typing restarts an
   * asynchronous search, the find listener shows "current/total", and the previous and next
   * buttons move through the matches.
   */
  private void initContentSearch() {
    et_wb_content_search = mContentView.findViewById(R.id.et_wb_content_search);
    TextView currentWhole = mContentView.findViewById(R.id.current_whole);
    TextView et_close_searchview = mContentView.findViewById(R.id.et_close_searchview);
    et_close_searchview.setText(LanguageUtil.getTextFromId(mContext,"52810","关闭"));
    etSearchKey = mContentView.findViewById(R.id.et_search_key);
    ImageView btn_previous = mContentView.findViewById(R.id.btn_previous);
    ImageView btn_next = mContentView.findViewById(R.id.btn_next);
    // Setting a click listener makes the bar clickable, so taps on it are consumed and do not fall
    // through to the page underneath.
    et_wb_content_search.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
      }
    });
    et_close_searchview.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        resetSearchContent();
        hideKeyboard(etSearchKey);
      }
    });
    View btn_clear = mContentView.findViewById(R.id.btn_clear);
    btn_clear.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        //清除搜索内容
        mWebView.clearMatches();
        etSearchKey.setText("");
        currentWhole.setText("0/0");
      }
    });
    btn_previous.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // false searches backwards, true forwards. Both wrap around the matches of the last
        // findAllAsync call.
        mWebView.findNext(false);
      }
    });
    btn_next.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mWebView.findNext(true);
      }
    });
    etSearchKey.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // Each edit clears the old highlights and searches again. Empty text also hides the clear
      // button and resets the counter to "0/0".
      @Override public void afterTextChanged(Editable s) {
        String key = s.toString(); // 获取搜索的内容
        if (TextUtils.isEmpty(key)) {
          btn_clear.setVisibility(View.INVISIBLE);
          mWebView.clearMatches();
          currentWhole.setText("0/0");
        } else {
          btn_clear.setVisibility(View.VISIBLE);
        }
        mWebView.clearMatches();
        mWebView.findAllAsync(key);
      }
    });

    mWebView.setFindListener(new WebView.FindListener() {
      @Override
      public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches,
          boolean isDoneCounting) {
        // Only the final count is shown. The ordinal is 0-based, so the second of three matches
        // reads "2/3".
        if (isDoneCounting) {// 搜索完毕后再显示结果
          if (numberOfMatches <= 0) {
            currentWhole.setText("0/0");
          } else {
            currentWhole.setText((activeMatchOrdinal + 1) + "/" + numberOfMatches);
          }
        }
      }
    });

    etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          // This search also resets afterwards; returning false lets the default editor action
          // handling continue.
          if (!oldSearchKey.equals(etSearchKey.getText().toString())) {//不重复请求才可以
            oldSearchKey = etSearchKey.getText().toString();
            mWebView.findAllAsync(oldSearchKey);
          }
        }
        return false;
      }
    });

  }

  /**
   * Clearing the text fires afterTextChanged, which clears the matches and resets the counter, and
   * then the bar is hidden.
   */
  private void resetSearchContent() {
    etSearchKey.setText("");
    resetSearchWebView();
  }

  private void resetSearchWebView() {
    mWebView.clearMatches();
    et_wb_content_search.setVisibility(View.GONE);
  }

  /**
   * A new configuration can change the width, so the title is recentered. The shared bottom dialog
   * is dismissed rather than relaid out.
   */
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    handleTopBarTitleCenter();

    if (DialogUtils.bottomDialog != null) {
      DialogUtils.bottomDialog.dismiss();
    }
  }

  /**
   * The menu is built only for non-deal-later pages inside WebViewActivity, in the pad right pane,
   * or on the region-management URL. When it is skipped, rightMenuView stays null and every later
   * menu call is guarded by a null check.
   */
  private void initRightMenu() {
    if (!isFromDealLater
        && (getActivity() instanceof WebViewActivity || isPadRightFragment()
        || isShowRightMenuView())) {
      rightMenuView =
          new WebViewTopBarRightMenu(requireActivity(), isPadAndLandScapeMode(),
              isFromEmployeeCard);
      rightMenuView.setWebViewUrl(mUrl);
      getTopBar().setRightView(rightMenuView);
      rightMenuView.setMenuClickListener(new WebViewTopBarRightMenu.RightMenuListener() {
        @Override public void onClick(TopBar.MenuType key) {
          if (key == null) {
            return;
          }
          switch (key) {
            case MENU_TYPE_MORE:
              onClickTopBarMore();
              break;
            case MENU_TYPE_FULL_SCREEN_WITH_PAD:
              onClickTopBarFullScreen();
              // The icon is refreshed after the toggle so it matches the new panel state.
              rightMenuView.setPadFullScreenDrawable(getPadRightDrawable());
              break;
            case MENU_TYPE_CREATE:
              // "Create" means a new ding on the ding list (which needs the create permission), or
              // a new notice on a notice list opened with editor=1.
              if (isDingListUrl()) {
                clickCreateDing();
              } else if (isNoticeListUrlAndCreate(orignalUrl)) {
                onClickOpenCreateNotice();
              }
              break;
            case MENU_TYPE_CLOSE:
              onClickTopBarClose();
              break;
            default:
              break;
          }
        }
      });
    }
  }

  private boolean isShowRightMenuView() {
    return !TextUtils.isEmpty(mUrl) && mUrl.contains(NewAPIConst.userRegionManageApi);
  }

  /**
   * True in pad landscape when either the parent container or this fragment is registered as the
   * right-hand fragment.
   */
  private boolean isPadRightFragment() {
    return isPadAndLandScapeMode() && ((getParentFragment() instanceof WebViewContainerFragment
        && AppFragmentInterfaceManager.getInstance()
        .isRightFragment(getParentFragment()))
        || AppFragmentInterfaceManager.getInstance().isRightFragment(this));
  }

  private OfflineAppType offlineAppType;
  private OfflineApp offlineApp;

  /**
   * Three sources are tried in order: a built-in offline app type, then an offline app package
   * (with a progress dialog and the error page cleared on success), then the plain mUrl. Offline
   * failures show a toast and load nothing.
   */
  private void initOfflineAPP() {
    if (offlineAppType != null) {
      OfflineAppManager.getInstance().openBaseApp(offlineAppType, new OpenCallback() {
        @Override public void onSuccess(String url) {
          loadUrl(url);
        }

        @Override public void onFail(String reason) {
          AppToast.error(reason);
        }
      });
    } else if (offlineApp != null) {
      showProgressDialog();
      OfflineAppManager.getInstance().openApp(offlineApp, new OpenCallback() {
        @Override public void onSuccess(String url) {
          stopProgressDialog();
          loadUrl(url);
          hideNetWorkErrorPage();
        }

        @Override public void onFail(String reason) {
          stopProgressDialog();
          AppToast.error(reason);
        }
      });
    } else {
      loadUrl(mUrl);
    }
  }

  private void onImageLongClick(Activity activity, String path) {
    if (mBusinessKitService != null && !TextUtils.isEmpty(path) && !Utils.isActivityDestory(
        activity)) {
      mBusinessKitService.onLongClickImage(activity, path);
    }
  }

  /**
   * A long press on an image uses one of three routes: blob images are read in the page through
   * downBlobUrl, images with a cached local path are handed over at once, and others are
   * downloaded as a timestamped .png whose path is cached under the image URL for the next press.
   * Returning false lets the web view run its own long-press handling too.
   */
  private void registerWebviewQRListener() {

    if (mWebView != null) {
      mWebView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
          WebView.HitTestResult result = ((WebView) v).getHitTestResult();
          if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
              || result.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE
              || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            String extra = result.getExtra();
            String cache = AppCacheUtils.get(extra, "");
            if (extra.startsWith("blob")) {
              isDownloadImage = true;
              downBlobUrl(extra, "image/jpeg");
            } else if (!TextUtils.isEmpty(cache)) {
              onImageLongClick(getActivity(), cache);
            } else {
              FileDownLoadManager.create(getActivity()).openFileDownLoad()
                  .setFileName(Utils.getDateTimeDisplayForDownload(System.currentTimeMillis()) + ".png")
                  .downLoadUrl(extra).forResult(new FileDownloadlistener() {
                @Override public void progress(long currentByteCount, long totalByteCount) {
                }

                @Override public void completed(String filePath) {
                  AppLog.i("completed", filePath + "");
                  onImageLongClick(getActivity(), filePath);
                  AppCacheUtils.putString(extra, filePath);
                }

                @Override public void error(Throwable throwable) {
                }
              }, false);
            }
          }
          return false;
        }
      });

      //我的应用中的多指点击手势
      boolean isMine = offlineAppType != null && offlineAppType == OfflineAppType.mine;
      if (isMine) {
        // Taps with fewer than 10 move events are counted by the number of fingers. A two-finger
        // tap repeated within 500 ms opens the native settings page. For example, a first tap sets
        // pointTimes to 1 and starts the timer, a second tap 300 ms later reaches 2 and fires, and
        // a second tap 600 ms later just restarts the count at 1.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
          @Override public boolean onTouch(View v, MotionEvent event) {
            int index = event.getActionIndex();
            int action = event.getActionMasked();
            // A new gesture resets the finger flags and the move counter. The single-tap timestamp
            // is only seeded here when it has never been set.
            if (action == MotionEvent.ACTION_DOWN) {
              if (singPointTiems == 0) {
                singPointTiems = System.currentTimeMillis();
              }
              mPoint2Down = false;
              mPoint3Down = false;
              mTouchRepeat = 0;
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
              // Pointer id 1 is the second finger down and id 2 the third.
              if (event.getPointerId(index) == 1) {
                mPoint2Down = true;
              } else if (event.getPointerId(index) == 2) {
                mPoint3Down = true;
              }
            } else if (action == MotionEvent.ACTION_MOVE) {
              mTouchRepeat++;
            } else if (MotionEvent.ACTION_UP == action) {
              if (!v.hasFocus()) v.requestFocus();
              if (mPoint3Down && mTouchRepeat < 10) {
                threePointsTimes++;
                if ((System.currentTimeMillis() - firsttripleClick < 500)
                    && threePointsTimes == 2) {
                  threePointsTimes = 0;
                  firsttripleClick = 0;
                  if (false) {
                    if (clearCacheDialog == null) {
                      clearCacheDialog = new EMobileDialog(getActivity())
                          .setTitleText(LanguageUtil.getTextFromId(getActivity(), "40291", "提示"))
                          .setContentText(LanguageUtil.getTextFromId(getActivity(), "53244", "您要清除全部缓存吗？"))
                          .setEMCancelable(true)
                          .showCancelButton(true)
                          .setEMCanceledOnTouchOutside(false)
                          .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog dialog) {
                              dialog.dismissWithAnimation();
                              IClearCacheService service =
                                  EmobileServiceLoader.load(IClearCacheService.class);
                              if (service != null) {
                                service.clearAllCache(getActivity(), true, null, false);
                              }
                            }
                          });
                    }
                    if (!clearCacheDialog.isShowing()) {
                      clearCacheDialog.show();
                    }
                  }
                } else {
                  firsttripleClick = System.currentTimeMillis();
                  threePointsTimes = 1;
                }
              } else if (mPoint2Down && mTouchRepeat < 10) {
                pointTimes++;
                if ((System.currentTimeMillis() - firstDoubleClick < 500)
                    && pointTimes == 2) { //双指双击
                  if (false) {
                    if (mBusinessKitService != null) {
                      mBusinessKitService.openServerActivity(getActivity());
                    }
                  } else if (isMine) {
                    IOpenNativePageService service =
                        EmobileServiceLoader.load(IOpenNativePageService.class);
                    if (service != null) {
                      service.openSettingPage(mContext);
                    }
                  }
                  pointTimes = 0;
                  firstDoubleClick = 0;
                } else {
                  firstDoubleClick = System.currentTimeMillis();
                  pointTimes = 1;
                }
              } else {
                if (System.currentTimeMillis() - singPointTiems < 500) {
                  singPointClick++;
                } else {
                  singPointClick = 0;
                }
                if (singPointClick >= 5) {
                  if (false) {
                    if ("com.tanhas.weapp".equals(getActivity().getPackageName())
                        || "com.zalmevel.teems".equals(getActivity().getPackageName())) {
                      if (mBusinessKitService != null) {
                        mBusinessKitService.openServerActivity(getActivity());
                      }
                    }
                  }
                  singPointClick = 0;
                }
                singPointTiems = System.currentTimeMillis();
              }
            }
            // Returning false leaves scrolling and clicks to the web view.
            return false;
          }
        });
      }
    }
  }

  /**
   * Shows the URL-check message and waits for the user. Confirm loads the URL and cancel closes
   * the page. The dialog cannot be dismissed by back or an outside tap, so one of the two always
   * happens. Screenshots are blocked when Config.and_screenshot is "1".
   */
  private void showSafeCheckDialog(String msg, String urlNew) {
    EMobileDialog dialog = new EMobileDialog(getActivity());
    if ("1".equals(Config.and_screenshot)) {
      dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//防录屏、截屏
    }
    dialog.setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
        .setContentText(msg)
        .showConfirmButton(true)
        .showCancelButton(true)
        .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
          @Override public void onClick(EMobileDialog dialog) {
            dialog.dismissWithAnimation();
            loadUrlReal(urlNew);
          }
        })
        .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
          @Override public void onClick(EMobileDialog dialog, boolean isFromBack) {
            dialog.dismissWithAnimation();
            finish();
          }
        })
        .setEMCanceledOnTouchOutside(false)
        .setEMCancelable(false)
        .show();
  }

  private boolean hasCheckUrl = false;
  /**
   * Lets setUserVisibleHint skip its lazy load once any load has started.
   */
  private boolean hasLoadUrl = false;// 是否有加载过 URL

  /**
   * True while the pad side panel is hidden, either at creation or by the full-screen toggle.
   */
  public boolean isPadFull = false;

  /**
   * A relative URL is prefixed with the web host when a front domain is configured; for example
   * "faq/list" becomes host + "faq/list". With hasCheckUrl set, the check result decides the next
   * step: a message brings up the confirm dialog, while no message or a failed check loads the URL
   * directly.
   */
  public void loadUrl(String url) {
    hasLoadUrl = true;
    AppLog.i("WWWWWWWW", url);

    String urlNew = url;
    if (!url.startsWith("http") && !TextUtils.isEmpty(Constants.frontDomain)) {
      urlNew = Utils.getWebHost(NewAPIConst.HOST) + url;
    }
    urlNew = Utils.handleUrlPrefix(urlNew);
    String finalUrl = urlNew;
    //需要安全检查时先检查地址
    if (mSafeCheckService != null && hasCheckUrl){
      mSafeCheckService.checkUrl(getActivity(), finalUrl, new SafeCheckCallBack() {
        @Override public void onSuccess(String msg) {
          //有提示信息时先弹框确认
          if (!TextUtils.isEmpty(msg)) {
            showSafeCheckDialog(msg, finalUrl);
          } else {
            loadUrlReal(finalUrl);
          }
        }

        @Override public void onFailure() {
          loadUrlReal(finalUrl);
        }
      });
    } else {
      loadUrlReal(finalUrl);
    }
  }

  /**
   * Steps run in order: the query flags are applied, the cookie is set before the request goes
   * out, orignalUrl is recorded only the first time, and hideHeader is applied again now that
   * isHideNav may have changed. Every request carries the short time-zone name (for example
   * "PST"), plus the session header when the host or yy_bbs allows it.
   */
  private void loadUrlReal(String url) {
    url = Utils.handleUrlPrefix(url);
    if (!TextUtils.isEmpty(url)) {
      dealWithUrl(url);
    }
    if (StringUtil.isEmpty(url)) {
      return;
    }
    resetCookie(Uri.parse(url));
    if (StringUtil.isEmpty(orignalUrl)) {
      orignalUrl = url;
    }
    hideHeader();

    Map<String, String> headers = new HashMap<>();
    try {
      String timezone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
      headers.put("Timezone", timezone);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (Utils.isEteamsHost(url) || yy_bbs) {
      headers.put("ETEAMSID", mSessionId);
    }
    AppLog.i("WWWWWWWW", url);
    mWebView.loadUrl(url, headers);
  }

  /**
   * Set by onError and cleared on each page start. The search menu item refuses to open while it
   * is true.
   */
  boolean errorNet = false;

  @Override public void pageStarted(String url) {
    errorNet = false;
  }

  @Override public void pageFinished(String url) {

    // Only in development or inside-Et builds, a snapshot is taken 5 s after the page finishes. It
    // is skipped when taller than twice the screen height, which bounds the pixel scan in
    // checkWhiteScreen.
    if (Utils.isDevelop() || Utils.isInsideEt(getActivity())){
      mWebView.postDelayed(new Runnable() {
        @Override public void run() {
          try {
            Picture snapShot = mWebView.capturePicture();
            if (snapShot.getHeight() > ScreenUtils.getScreenHeight() * 2) {
              return;
            }
            checkWhiteScreen(snapShot);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      },5000);

    }
  }

  /**
   * Shows the error page with the reason text. "Load again" reopens a built-in offline app through
   * initOfflineAPP, because a plain reload would not redo that lookup. Diagnostics are run against
   * orignalUrl.
   */
  @Override public void onError(final String msg) {
    errorNet = true;
    showNetWorkErrorPage(true, true, true, false, new OnNetWorkErrorCallBack() {
      @Override public void onClickWatchReason(TextView tvCheckReason) {
        tvCheckReason.setText(msg);
      }

      @Override public void onClickLoadAgain() {
        if (offlineAppType != null) {
          initOfflineAPP();
        } else {
          reload();
        }
      }

      @Override public void onClickEnterAgain() {

      }

      @Override public void onClickNetworkDiagnostics() {
        if (mBusinessKitService != null) {
          mBusinessKitService.startNetworkDiagnostics(mActivity, 2, orignalUrl);
        }
      }
    });
  }

  /**
   * Renders the snapshot into an ARGB bitmap on a background task and checks every pixel. The
   * first non-white pixel ends the scan with false. A fully white page is reported through
   * onError, like a load failure. A 1080×1920 snapshot means up to about two million getPixel
   * calls.
   */
  private void checkWhiteScreen(Picture snapShot) {
    AppTask.doTask(getActivity(), new Callable<Boolean>() {
      @Override public Boolean call() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(),
            Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        snapShot.draw(canvas);
        for (int i = 0; i < bitmap.getWidth(); i++) {
          for (int j = 0; j < bitmap.getHeight(); j++) {
            if (bitmap.getPixel(i, j) != Color.WHITE) {
              return false;
            }
          }
        }
        return true;
      }
    }, new Callback<Boolean>() {
      @Override public void onCallback(Boolean result) {
        if (result) {
          String msg = LanguageUtil.getTextFromId(mContext, "177899", "检测到网页出现白屏");
          onError(msg);
        }
      }
    }, new Callback<Exception>() {
      @Override public void onCallback(Exception result) {
      }
    });
  }

  /**
   * Usage logging works with updateTitle. The first title logs mUrl, and once titles have been
   * counted past one, each new URL reported here is logged with the next title that arrives.
   */
  @Override public void onLoadNewUrl(String orignalUrl) {
    if (mTempCount > 1) {
      mTempLink = orignalUrl;
      isNeedInsert = true;
    }
  }

  /**
   * The page closes first. The team switch then runs only when both changeToken and
   * targetEmployeeId arguments are present.
   */
  @Override public void onPersonalAuthSuccess(String scopeName) {
    finish();
    Bundle arguments = getArguments();
    String changeToken = arguments.getString("changeToken");
    String targetEmployeeId = arguments.getString("targetEmployeeId");

    if (TextUtils.isEmpty(changeToken) || TextUtils.isEmpty(targetEmployeeId)) {
      return;
    }
    mBusinessKitService.changeTeam(requireActivity(), targetEmployeeId, changeToken);
  }

  @Override public void onReceivedIcon(WebView view, Bitmap bitmap) {
    if (bitmap != null) {
      mReceiveBitmap = bitmap;
    }
  }

  public Bitmap getReceiveBitmap() {
    return mReceiveBitmap;
  }

  /**
   * Applies only when an embedding host supplies the top bar (showFragTopBar false) and the
   * fragment is shown. The back views are visible only while there is history, and the left tap
   * goes to onBackClick, with other taps forwarded to the captured listener.
   */
  private void showBackView() {
    if (!showFragTopBar() && isShow && getTopBar() != null) {
      getTopBar().setLeftImgViewVisible(View.GONE);
      getTopBar().setLeftBackViewVisible(canGoBack() ? View.VISIBLE : View.GONE);
      getTopBar().setLeftViewVisible(canGoBack() ? View.VISIBLE : View.GONE);
      getTopBar().setBackImageVisibility(!canGoBack() ? View.GONE : View.VISIBLE);

      getTopBar().setBackCloseVisibility(View.GONE);
      if (getTopBar().getToolBarClickListener() != null && toolBarClickListener == null) {
        toolBarClickListener = getTopBar().getToolBarClickListener();
      }
      getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
        @Override public void onClick(View v, TopBar.Type type) {
          if (type == TopBar.Type.LEFT_TYPE) {
            onBackClick();
          } else if (toolBarClickListener != null) {
            toolBarClickListener.onClick(v, type);
          }
        }
      });
    }
  }

  /**
   * Each progress step rechecks the timed-task link and closes an open search, since the content
   * is changing. At 100 the bar hides, the back views update and any timed close is scheduled.
   * Otherwise the drawable level follows progress; for example 45 gives level 4500, which shows
   * 45% of the width.
   */
  @Override public void onProgressChanged(WebView view, int newProgress) {
    handleTimedTaskOpenLink();

    if (et_wb_content_search != null
        && et_wb_content_search.getVisibility() == View.VISIBLE) {
      resetSearchContent();
      hideKeyboard(etSearchKey);
    }
    if (newProgress == 100) {
      mProgressBar.setVisibility(View.GONE);
      showBackView();
      handleTimedTaskClose();
    } else {
      if (isHideNav) {
        mProgressBar.setVisibility(View.GONE);
      } else {
        mProgressBar.setVisibility(View.VISIBLE);
      }
      mDrawable.setLevel(newProgress * 100);
      mProgressBar.setProgressDrawable(mDrawable);
      mProgressBar.setProgress(newProgress);
    }
  }

  private TimedTaskOpenLink timedTaskOpenLink;

  /**
   * Matches the stored timed-task link by substring against orignalUrl. A match keeps the link for
   * handleTimedTaskClose and onDestroy and hides the title view or the whole top bar as requested.
   */
  private void handleTimedTaskOpenLink() {
    TimedTaskOpenLink linkBean = commonTempStorage.getTimedTaskOpenLink();
    if (linkBean != null && getUrl() != null && getUrl().contains(linkBean.getOpenUrl())) {
      timedTaskOpenLink = linkBean;
      if (!linkBean.isShowTitleInfo()) {
        getTopBar().getTopBarHelper().getTitleView().setVisibility(View.GONE);
      }
      if (!linkBean.isShowTitle()) {
        hideTopBar();
      }
    }
  }

  private void handleTimedTaskClose() {
    if (timedTaskOpenLink != null && timedTaskOpenLink.isTimedClose()) {
      long duration = timedTaskOpenLink.getDuration();
      // The duration is in seconds; for example 30 schedules finish after 30000 ms. A zero or
      // negative duration never closes the page.
      if (duration > 0) {
        new Handler().postDelayed(this::finish, duration * 1000L);
      }
    }
  }

  /**
   * Page titles are cached per orignalUrl for non-offline pages outside WebViewActivity. They feed
   * the usage log counter and replace mTitle unless an outside title is used. Notice-list and
   * notice-editor URLs always take the page title and show or hide the right menu. The ding checks
   * then adjust the menu for the current URL.
   */
  @Override public void updateTitle(String title) {
    AppLog.i("updateTitle", "currentUrl:" + mWebView.getUrl());

    if (!ActivityUtils.isActivityAlive(getActivity())) {
      return;
    }
    if (offlineAppType == null && !(getActivity() instanceof WebViewActivity) && !TextUtils.isEmpty(
        title)) {
      AppCacheUtils.putString(orignalUrl, title);
      if (isShow) {
        setTitle(title);
      }
    }

    // mTempCount counts titles received. The first one logs the initial URL, and later ones log a
    // URL stored by onLoadNewUrl, each only once.
    mTempCount++;
    if (mTempCount == 1) {
      if (!TextUtils.isEmpty(mUrl)) {
        insertUsageLog(mUrl, title);
      }
    } else if (isNeedInsert && !TextUtils.isEmpty(mTempLink)) {
      isNeedInsert = false;
      insertUsageLog(mTempLink, title);
    }
    if (!isUseOutTitle) {
      updateWebViewTitle(title);
      mTitle = title;
    }
    if (isNoticeListUrlAndCreate(mWebView.getUrl())) {
      updateWebViewTitle(title);
      mTitle = title;
      if (rightMenuView != null) rightMenuView.setVisibility(View.VISIBLE);
    } else if (isNoticeEditorView(mWebView.getUrl())) {
      updateWebViewTitle(title);
      mTitle = title;
      //编辑界面不需要右边按钮
      if (rightMenuView != null) rightMenuView.setVisibility(View.GONE);
    }

    if (rightMenuView != null) {
      rightMenuView.specialHandleDingDetail(mWebView.getUrl());
      rightMenuView.specialHandleDingList(mWebView.getUrl(), isHasCreateDingPermission());
    }
  }

  private String mTempLink;

  private int mTempCount = 0;
  private boolean isNeedInsert = false;

  /**
   * Only schemes that start with "http" in any case are logged, so http and https pass while file:
   * or javascript: URLs are skipped.
   */
  private void insertUsageLog(String url, String title) {
    Uri uri = Uri.parse(url);
    String protocol = uri.getScheme();
    if (protocol != null && protocol.length() != 0 && protocol.toLowerCase().startsWith("http")) {

      if (mBusinessKitService != null) {
        mBusinessKitService.asyncInsertUsageRecord(title, url, getActivity());
      }
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Result code 9527 with RESULT_OK reloads the page so it shows whatever the launched screen
    // changed.
    if (requestCode == 9527) {
      if (resultCode == Activity.RESULT_OK) {
        mWebView.reload();
      }
    }
  }

  @Override public void onStop() {
    super.onStop();
    if (mBusinessKitService != null) {
      mBusinessKitService.requestDingCount();
    }
  }

  /**
   * Strong-reminder cleanup runs before super.onDestroy. The invite status update is sent when the
   * user backed out, or when the reminder timed out while Config.isMeetingVideo is "1". After
   * that, every registration made during setup is undone and any beacon scan and timed-task link
   * are cleared.
   */
  @Override public void onDestroy() {
    if (mSafeCheckService != null && hasCheckUrl){
      mSafeCheckService.closeUrlCheck(getActivity());
    }
    //强提醒数据处理
    if (isStrongRemind()) {
      try {
        RemindUtils.getInstance().setCurrentUrl(null);
        RemindUtils.getInstance().removeRemindListener();
        RemindUtils.getInstance().release();
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (RemindUtils.getInstance().needInviteMemberUpdate || (
          RemindUtils.getInstance().isEndByTimeOut && needTimeOutInviteUpdate())) {
        WeaverIMClient.getInstance().requestMeetingVideoInviteUpdateApi("", "2");
      }
    }

    super.onDestroy();
    WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
    if (mQysUkeyService != null) {
      mQysUkeyService.unregistUkeyFun();
    }
    removeOrientationChangeListener();
    if (appActivityLifecycleCallback != null) {
      AppActivityManager.getInstance().unRegisterActivityLifecycle(appActivityLifecycleCallback);
    }
    //停止录音
    try {
      RecordManager.getInstance().stop();
      mWebView.removeReturnListener();
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      MessagePreViewRevokeManager.getInstance().unregisterPreViewRevokeListener(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      if (mBleAdapter != null) {
        stopBeaconDiscovery();
        mBleAdapter = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (timedTaskOpenLink != null) {
      commonTempStorage.clearTimedTaskOpenLink();
    }
  }

  private boolean needTimeOutInviteUpdate() {
    return "1".equals(Config.isMeetingVideo);
  }

  /**
   * Only pads hosted by BaseUIActivity register. The listener is added through a static
   * BaseUIActivity method, and onDestroy removes it through the matching static call.
   */
  private void registerOrientationChangeListener() {
    if (isPad()) {
      FragmentActivity activity = getActivity();
      if (activity != null && activity instanceof BaseUIActivity) {
        BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
        BaseUIActivity.registerOrientationChangeListener(orientationChangeListener);
      }
    }
  }

  private void removeOrientationChangeListener() {
    if (isPad()) {
      FragmentActivity activity = getActivity();
      if (activity != null && activity instanceof BaseUIActivity) {
        BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
        BaseUIActivity.removeOrientationChangeListener(orientationChangeListener);
      }
    }
  }

  /**
   * Maps a command name to its handler. When two providers give the same name, the first one
   * loaded is kept.
   */
  private HashMap<String, WebProCommand> mCommands = new HashMap<>();

  private void initWebViewProcessCommand() {
    ServiceLoader<WebProCommand> serviceLoader = ServiceLoader.load(WebProCommand.class);
    Iterator<WebProCommand> iterators = serviceLoader.iterator();
    while (iterators.hasNext()) {
      WebProCommand tmp = iterators.next();
      if (!mCommands.containsKey(tmp.name())) {
        mCommands.put(tmp.name(), tmp);
      }
    }
  }

  /**
   * Runs a command only when the name, the callback and a registered command all exist. Empty data
   * becomes "{}". Malformed JSON ends in the catch without running the command, so the page's
   * callback is never invoked.
   */
  @Override public void onJsClick(String name, String data, CallBackFunction function) {
    if (!TextUtils.isEmpty(name)
        && function != null
        && mCommands.get(name) != null) {
      try {
        JSONObject json;
        if (TextUtils.isEmpty(data)) {
          json = new JSONObject();
        } else {
          json = new JSONObject(data);
        }
        mCommands.get(name).execute(getActivity(), mContentView, json, function);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private String localAppPath;

  public String getLocalAppPath() {
    return localAppPath;
  }

  public void setLocalAppPath(String localAppPath) {
    this.localAppPath = localAppPath;
  }

  private boolean ipFromLocalApp;

  public boolean isIpFromLocalApp() {
    return ipFromLocalApp;
  }

  public void setIpFromLocalApp(boolean ipFromLocalApp) {
    this.ipFromLocalApp = ipFromLocalApp;
  }

  private boolean KCloseLinkNotificationName;

  public boolean isKCloseLinkNotificationName() {
    return KCloseLinkNotificationName;
  }

  public void setKCloseLinkNotificationName(boolean KCloseLinkNotificationName) {
    this.KCloseLinkNotificationName = KCloseLinkNotificationName;
  }

  private AppActivityLifecycleCallback appActivityLifecycleCallback;
  private void registVisibleListener() {
    // Tied to every activity resume and pause reported by AppActivityManager, in addition to this
    // fragment's own onResume and onPause. visibleCall keeps the resulting notifications from
    // repeating.
    appActivityLifecycleCallback = new AppActivityLifecycleCallback() {
      @Override
      public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        visibleCallBack();
      }

      @Override
      public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        unVisibleCallBack();
      }
    };
    AppActivityManager.getInstance()
        .registerActivityLifecycle(appActivityLifecycleCallback);
  }

  /**
   * In pad landscape with no main layout there is no panel to toggle, so the full-screen entry is
   * hidden.
   */
  private void hideFullScreen() {
    if (getMainLayout() == null && isPadAndLandScapeMode() && getTopBar() != null){
      if (rightMenuView != null){
        rightMenuView.setFullScreenVisible(View.GONE);
      }
    }
  }

  /**
   * isShow tracks visibility for title and back-button handling, and the page listener hears about
   * the change. When shown, the current mTitle is cached again and applied.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    isShow = !hidden;
    if (!hidden) {
      showBackView();
    }
    if (mWebView != null && mWebView.visibleListener != null) {
      if (hidden) {
        unVisibleCallBack();
      } else {
        visibleCallBack();
      }
    }
    if (offlineAppType == null && !(getActivity() instanceof WebViewActivity) && !TextUtils.isEmpty(
        mTitle)) {
      AppCacheUtils.putString(orignalUrl, mTitle);
      if (isShow) {
        setTitle(mTitle);
      }
    }
  }

  /**
   * Inside the main activity, a true value makes setTitle ignore every title.
   */
  public void setNoTitle(boolean isNotSetTitle) {
    this.isNotSetTitle = isNotSetTitle;
  }

  @Override public void onResume() {
    super.onResume();
    visibleCallBack();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  /**
   * Notifies the page only on a change from hidden to visible; unVisibleCallBack does the reverse.
   * Both read mWebView without a null check, so they need the view to exist.
   */
  private void visibleCallBack(){
    if (mWebView.visibleListener != null && !visibleCall) {
      visibleCall = true;
      mWebView.visibleListener.visible();
    }
  }

  private void unVisibleCallBack(){
    if (mWebView.visibleListener != null && visibleCall) {
      visibleCall = false;
      mWebView.visibleListener.unVisible();
    }
  }

  @Override public void onPause() {
    super.onPause();
    unVisibleCallBack();
  }

  private String mMessageId;

  /**
   * Closes the page when the revoked message id equals the message_id argument it was opened from.
   */
  @Override public void onPreviewRevoke(String id) {
    try {
      if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(mMessageId) && mMessageId.equals(id)) {
        AppToast.toastShort(LanguageUtil.getTextFromId("84101", "原消息已被撤回"));
        finish();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The top bar is hidden by a hideNavegation=1 substring in mUrl, the hideHeader argument, or the
   * app_nav_hide flag.
   */
  public void hideHeader() {
    if ((StringUtil.isNotEmpty(mUrl) && mUrl.contains("hideNavegation=1")) || hideHeader
        || isHideNav) {
      mProgressBar.setVisibility(View.GONE);
      hideTopBarForWeb();
    }
  }

  public void reload() {
    if (mWebView != null) {
      mWebView.reload();
    }
  }

  /**
   * Goes through loadUrl again, so the URL check, query flags and headers are all reapplied to the
   * first loaded URL.
   */
  @Override public void doubleClick() {
    orignalUrl = Utils.handleUrlPrefix(orignalUrl);
    if (StringUtil.isNotEmpty(orignalUrl)) {
      loadUrl(orignalUrl);
    }
  }

  /**
   * Records the MIME type and Content-Disposition for the blob path, which finishes later through
   * the androidBlob bridge. Other URLs go to the file download manager under the sanitized
   * disposition name. When the extra_web_data argument asks for it, a WebViewActivity host is
   * finished after the download starts. The blob branch returns before that check.
   */
  private class WebViewDownLoadListener implements DownloadListener {
    @Override
    public void onDownloadStart(String url, String userAgent,
        String contentDisposition, String mimetype,
        long contentLength) {
      try {
        mTempMimeType = mimetype;
        mTempContentDisposition = contentDisposition;

        if (!TextUtils.isEmpty(url) && url.contains("blob:")) {
          downBlobUrl(url, mimetype);
          return;
        }

        FileDownLoadManager.create(getActivity())
            .openFileDownLoad()
            .downLoadUrl(url)
            .setFileName(fileNameOnly(StringUtil.gerFileNameFromContentDisposition(contentDisposition)))
            .forResult();

        //下载文件后关闭当前webview
        Bundle arguments = getArguments();
        if (arguments != null) {
          WebData webData = arguments.getParcelable("extra_web_data");
          if (webData != null && webData.isDownloadAfterClose()) {
            if (getActivity() instanceof WebViewActivity) {
              AppLog.e("webData", "close");
              getActivity().finish();
            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Only URLs starting with "blob" are handled. The injected script fetches the blob inside the
   * page, where it is valid, reads it as a data URL and passes it to androidBlob.downBlobFile. The
   * URL and MIME type are inserted between single quotes in the script.
   */
  private void downBlobUrl(String url, String mimetype) {
    if (url.startsWith("blob")) {
      // 在页面中读取 blob 并转成 base64 回传给 androidBlob
      String fun = "  var request = new XMLHttpRequest();" +
          "        request.open('GET', '" + url + "', true);" +
          "        request.setRequestHeader('Content-type','" + mimetype + "');" +
          "        request.responseType = 'blob';" +
          "        request.onload = function (e) {" +
          "            console.log('执行测试:'+this.status);" +
          "            if (this.status === 200) {" +
          "                var blobFile = this.response;" +
          "                var reader = new FileReader();" +
          "                reader.readAsDataURL(blobFile);" +
          "                reader.onloadend = function() {" +
          "                var base64data = reader.result;" +
          "                window.androidBlob.downBlobFile(base64data);" +
          "                }" +
          " " +
          "            }" +
          "        };" +
          "        request.send();";

      String js = "javascript:" + fun;
      mWebView.loadUrl(js);
    }
  }

  /**
   * Returns early unless this fragment draws its own top bar. The first check rejects titles that
   * look like URLs, IP addresses, ".html" names, query strings, blank pages or the open-fail text.
   * The later checks set the passed title anyway for quick-create or right-pane pages, and
   * whenever mTitle is non-empty.
   */
  public void updateWebViewTitle(String title) {
    if (!showFragTopBar()) return;
    AppLog.e("updateWebViewTitle", "title = " + title);
    if (StringUtil.isNotEmpty(title) && !title.startsWith("http://") &&
        !title.startsWith("https://") && !Utils.isIPAddressByRegex(title) && !title.contains(
        ".html") && !title.contains("&") && !title.contains("blank") && !title.contains(
        getString(R.string.web_title_open_fail))
    ) {
      setTitle(title);
    }

    //快速创建中需要赋值
    if (getTopBar() != null && (isFromQuickCreate || isRightShow())) {
      setTitle(title);
    }

    if (!TextUtils.isEmpty(mTitle)) {
      setTitle(title);
    }
  }

  private boolean isInMainActivity() {
    return mBusinessKitService != null
        && getActivity() != null
        && mBusinessKitService.isInMainActivity(getActivity());
  }

  private boolean isNotSetTitle;

  /**
   * The title is capped at 150 dp for the find-user page and 178 dp elsewhere.
   */
  private void setTitle(String title) {
    if (getTopBar() != null) {
      if (isInMainActivity() && isNotSetTitle) return;
      getTopBar().setTitle(title);
      if (getTopBar().getTopBarHelper() != null
          && getTopBar().getTopBarHelper().getTitleView() != null) {
        getTopBar().getTopBarHelper()
            .getTitleView()
            .setMaxWidth(SizeUtils.dp2px(showShortTitle() ? 150 : 178));
      }
    }
  }

  /**
   * An exact match on mUrl, not a substring check.
   */
  private boolean showShortTitle() {
    if (mUrl.equals("faq/findUser")){
      return true;
    }
    return false;
  }

  /**
   * False for hosts that are not a BaseUIActivity. The same applies to the helpers below, which
   * return false or null.
   */
  private boolean isPadAndLandScapeMode() {
    FragmentActivity activity = getActivity();
    if (activity != null && activity instanceof BaseUIActivity) {
      BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
      return baseUIActivity != null && baseUIActivity.isPad() && (baseUIActivity.isLandScapeMode());
    }
    return false;
  }

  private boolean isPad() {
    FragmentActivity activity = getActivity();
    if (activity != null && activity instanceof BaseUIActivity) {
      BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
      if (baseUIActivity != null) {
        return baseUIActivity.isPad();
      }
    }
    return false;
  }

  private FrameLayout getMainLayout() {
    FragmentActivity activity = getActivity();
    if (activity != null && activity instanceof BaseUIActivity) {
      BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
      if (baseUIActivity != null) {
        return baseUIActivity.getMainLayout();
      }
    }
    return null;
  }

  private View getRightEmptyView() {
    FragmentActivity activity = getActivity();
    if (activity != null && activity instanceof BaseUIActivity) {
      BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
      if (baseUIActivity != null) {
        return baseUIActivity.getRightEmptyView();
      }
    }
    return null;
  }

  private void initGestureAction() {
  }

  /**
   * 顶部返回按钮
   */
  private void onClickTopBarBack() {
    AppLog.e("onBackClick", "WebViewActivity Type.LEFT_TYPE");
    onBackClick();
  }

  private void onClickTopBarClose() {
    close();
  }

  /**
   * Hides the complaint entry while already on a complaint page. An empty URL still shows it.
   */
  private boolean isShowComplain() {
    return TextUtils.isEmpty(mUrl)
        || (!mUrl.contains(NewAPIConst.complaintChat)
        && !mUrl.contains(NewAPIConst.complaintNormal));
  }

  private void onClickTopBarMore() {
    LoginClient.hasLogin();
    // The conversation features are offered for pages opened from the quick menu or when no user
    // is logged in.
    boolean isShowConversationFeature = isOpenFromShortCut || !LoginClient.hasLogin();
    if (et_wb_content_search != null
        && et_wb_content_search.getVisibility() == View.VISIBLE) {
      resetSearchWebView();
      hideKeyboard(etSearchKey);
    }

    // The buttons are identified by comparing their display names with the localized strings
    // below, so an item whose name matches none of them does nothing. The first handler serves the
    // sharing row and the second the action row.
    DialogUtils.showBtnDialog(requireActivity(), isShowComplain(), isShowConversationFeature,
        getTopBar().getWidth(), null, null, new WebData(mWebView.getUrl(), mTitle),
        new DialogUtils.BtnClick() {
          @Override public void click(int position, List<WebButton> items, WebData data) {
            WebButton webButton = items.get(position);
            if (LanguageUtil.getTextFromId(getActivity(), "63610", "发送给同事").equals(
                webButton.getButtonName())) {
              if (mBusinessKitService != null) {
                mBusinessKitService.startSelectConversation(getActivity(), mWebView.getUrl());
              }
            } else if (LanguageUtil.getTextFromId(getActivity(), "63611", "微信分享").equals(
                webButton.getButtonName())) {
              if (mIThirdLoginWeChatService != null) {
                mIThirdLoginWeChatService.shareToWeixin(mContext, false,
                    getTopBar().getTopBarHelper().getTitleView().getText().toString(),
                    mWebView.getUrl(), mWebView.getUrl(), null);
              }
            } else if (LanguageUtil.getTextFromId(getActivity(), "63617", "朋友圈分享").equals(
                webButton.getButtonName())) {
              if (mIThirdLoginWeChatService != null) {
                mIThirdLoginWeChatService.shareToWeixin(mContext, true,
                    getTopBar().getTopBarHelper().getTitleView().getText().toString(),
                    mWebView.getUrl(), mWebView.getUrl(), null);
              }
            } else if (LanguageUtil.getTextFromId(getActivity(), "63612", "浏览器打开").equals(
                webButton.getButtonName())) {
              // Any exception from opening the external browser, such as having no activity for
              // the intent, is ignored.
              try {
                Uri uri = Uri.parse(mWebView.getUrl());
                Intent web_intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(web_intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
              } catch (Exception e) {

              }
            } else if (LanguageUtil.getTextFromId(getActivity(), "40716", "投诉").equals(
                webButton.getButtonName())) {
              if (mBusinessKitService != null) {
                mBusinessKitService.openWebView(getActivity(), NewAPIConst.complaintUrl);
              }
            } else if (LanguageUtil.getTextFromId(getActivity(), "57051", "分享").equals(
                webButton.getButtonName())) {
              if (mWebView != null) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_TEXT, mWebView.getUrl());
                intent.putExtra("EXTRA_INNER_SYSTEM_SHARE", true);
                intent.putExtra("EXTRA_SOURCE_PACKAGE_NAME", requireActivity().getPackageName());
                startActivity(Intent.createChooser(intent,
                    LanguageUtil.getTextFromId("53501", "请选择")));
              }
            }
          }
        }, new DialogUtils.BtnClick() {
          @Override public void click(int position, List<WebButton> items, WebData data) {

            // The position is checked against the list size before the item is read.
            if (position < items.size()) {
              WebButton button = items.get(position);
              if (LanguageUtil.getTextFromId(getActivity(), "65921", "浮窗").equals(
                  button.getButtonName())) {
                // The page is handed to the floating-window command as WebData JSON, and
                // onBackClick then leaves the page.
                if (data != null) {
                  IWebCommandDispatcherService mWebCommandDispatcherService =
                      EmobileServiceLoader.load(IWebCommandDispatcherService.class);
                  if (mWebCommandDispatcherService != null) {
                    mWebCommandDispatcherService.executeCommand("addFloatViewData",
                        GsonUtil.toJson(data));
                    onBackClick();
                  }
                }
              } else if (LanguageUtil.getTextFromId(getActivity(), "52808", "刷新").equals(
                  button.getButtonName())) {
                reload();
              } else if (LanguageUtil.getTextFromId(getActivity(), "52352", "搜索").equals(
                  button.getButtonName())) {
                // Search opens only after loading has finished (bar gone and progress at 100) and
                // without a load error. The keyboard is shown 300 ms after the focus request so
                // that the field can take it.
                if (mProgressBar.getVisibility() == View.GONE && mWebView.getProgress() >= 100) {
                  if (errorNet){
                    AppToast.toastShort(
                        LanguageUtil.getTextFromId(getActivity(), "143282", "网页加载失败"));
                    return;
                  }
                  et_wb_content_search.setVisibility(View.VISIBLE);
                  etSearchKey.requestFocus();
                  etSearchKey.postDelayed(new Runnable() {
                    @Override public void run() {
                      KeyboardUtils.showSoftInput(etSearchKey);
                    }
                  }, 300);
                } else {
                  AppToast.toastShort(
                      LanguageUtil.getTextFromId(getActivity(), "142942", "网页加载中,请等待网页加载完成,再执行搜索操作"));
                }
              } else if (LanguageUtil.getTextFromId(getActivity(), "52809", "复制链接").equals(
                  button.getButtonName())) {
                ClipboardManager clipboard =
                    (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(mWebView.getUrl());
                AppToast.toastShort(getActivity(),
                    LanguageUtil.getTextFromId(getActivity(), "41754", "复制成功"));
              } else if (LanguageUtil.getTextFromId(getActivity(), "52810", "关闭").equals(
                  button.getButtonName())) {
                close();
              } else if (LanguageUtil.getTextFromId(getActivity(), "40712", "添加到桌面").equals(
                  button.getButtonName())) {
                addDesk();
              }
            }
          }
        });
  }

  /**
   * 添加到桌面
   */
  public void addDesk() {
    // The shortcut title falls back to the URL when the top bar has none. The shortcut intent
    // carries EMPTY_TYPE 1 and the current URL, and the icon is the page favicon when one arrived.
    try {
      String title =
          getTopBar().getTopBarHelper().getTitleView().getText().toString();
      if (StringUtil.isEmpty(title)) {
        title = mWebView.getUrl();
      }

      Intent gotoWebActivityIntent = null;
      if (mBusinessKitService != null) {
        gotoWebActivityIntent = mBusinessKitService.getEmptyActivityIntent(getActivity());
        gotoWebActivityIntent.putExtra("EMPTY_TYPE", 1);
        gotoWebActivityIntent.putExtra("EMPTY_URL", mWebView.getUrl());
      }

      if (mReceiveBitmap != null) {
        Utils.addShortCut(mContext, title, mWebView.getUrl(), gotoWebActivityIntent,
            mReceiveBitmap);
      } else {
        Utils.addShortCut(mContext, title, mWebView.getUrl(), gotoWebActivityIntent,
            R.drawable.short_cut_default_icon);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 顶部More按钮
   */
  public ImageView getTopBarMore() {
    return rightMenuView != null ? rightMenuView.getTopBarMore() : null;
  }

  /**
   * Beacons found by the current scan. With a UUID filter, the key is uuid + major + minor and
   * each entry gets a timestamp; without one, entries are keyed by UUID alone and get no
   * timestamp.
   */
  private BluetoothAdapter.LeScanCallback mLeScanCallback;

  private BluetoothAdapter mBleAdapter;
  private ConcurrentHashMap<String, IBeaconManager.iBeacon> cacheBeacons =
      new ConcurrentHashMap<>();
  private ConcurrentHashMap<String, Long> cacheBeaconStamp =
      new ConcurrentHashMap<>();

  public void startBeaconDiscovery(JSONArray array) {
    supportAndInitBluetooth(array);
  }

  /**
   * Also clears both JS handler names, so callbacks that are already queued push nothing more to
   * the page.
   */
  public void stopBeaconDiscovery() {
    try {
      if (mBleAdapter != null) {
        mBleAdapter.stopLeScan(mLeScanCallback);
      }
      jsType = null;
      changeType = null;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns each cached beacon as a JSON string element. While timestamps exist, entries last seen
   * more than 10 s ago are removed during the iteration; for example one seen 12 s ago is dropped.
   * The ConcurrentHashMap iterator allows this while scan callbacks keep writing.
   */
  public JSONArray getIBeacons() {
    JSONArray jsonArray = new JSONArray();
    if (cacheBeacons != null && !cacheBeacons.isEmpty()) {
      Set<Map.Entry<String, IBeaconManager.iBeacon>> entrySet = cacheBeacons.entrySet();
      Iterator<Map.Entry<String, IBeaconManager.iBeacon>> iterator = entrySet.iterator();
      while (iterator.hasNext()) {
        Map.Entry<String, IBeaconManager.iBeacon> next = iterator.next();
        IBeaconManager.iBeacon value = next.getValue();
        String key = next.getKey();

        if (cacheBeaconStamp != null && !cacheBeaconStamp.isEmpty()) {
          Long stamp = cacheBeaconStamp.get(key);
          if (System.currentTimeMillis() - stamp > 10 * 1000) {
            iterator.remove();
          } else {
            jsonArray.put(GsonUtil.toJson(value));
          }
        } else {
          jsonArray.put(GsonUtil.toJson(value));
        }
      }
    }
    return jsonArray;
  }

  /**
   * Handler name set by the page for receiving each newly matched beacon.
   */
  private String jsType = null;

  public void callHandlerJsapi(String style) {
    jsType = style;
  }

  /**
   * Handler name set by the page for receiving adapter availability and discovery state.
   */
  private String changeType = null;

  public void callHandlerForBeaconServiceJsapi(String style) {
    changeType = style;
  }

  private JSONArray ble_uuids;

  /**
   * Drops records that are not iBeacons, or that have an empty UUID or a major or minor of 0 or
   * less. With a filter, the first UUID that matches without regard to case caches the beacon and
   * pushes {beacons:[json]} to jsType. For example, UUID "abc", major 1, minor 23 is stored under
   * "abc123".
   */
  private void initOnLeScanCallback(final BluetoothDevice device, final int rssi,
      byte[] scanRecord) {
    IBeaconManager.iBeacon iBeacon =
        IBeaconManager.fromScanData(device, rssi, scanRecord);
    //只处理ibeacon
    if (iBeacon == null || TextUtils.isEmpty(iBeacon.uuid) || iBeacon.major <= 0
        || iBeacon.minor <= 0) {
      return;
    }
    if (ble_uuids != null && ble_uuids.length() > 0) {
      for (int i = 0; i < ble_uuids.length(); i++) {
        try {
          String s = ble_uuids.getString(i);
          if (s.equalsIgnoreCase(iBeacon.uuid)) {
            //缓存数据
            String key = iBeacon.uuid + iBeacon.major + iBeacon.minor;

            cacheBeacons.put(key, iBeacon);
            try {
              cacheBeaconStamp.put(key, System.currentTimeMillis());
            } catch (Exception e) {
              e.printStackTrace();
            }

            try {
              if (!TextUtils.isEmpty(jsType)) {
                JSONArray array = new JSONArray();
                array.put(GsonUtil.toJson(iBeacon));
                JSONObject data = AppJsonUtils.getSuccessObject()
                    .put("beacons", array);
                mWebView.callHandler(jsType, data.toString(), null);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      cacheBeacons.put(iBeacon.uuid, iBeacon);
    }

    IBeaconManager.calculateAccuracy(iBeacon.txPower, iBeacon.rssi);
  }

  /**
   * A new scan callback is created on each call, and both caches are cleared so results from
   * earlier scans are gone. mBleAdapter must already be set by supportAndInitBluetooth. Once
   * scanning starts, the page is told the adapter is available and discovering.
   */
  public void searchBle(JSONArray uuids) {
    this.ble_uuids = uuids;
    mLeScanCallback = null;
    mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
      @Override
      public void onLeScan(final BluetoothDevice device, final int rssi,
          byte[] scanRecord) {
        initOnLeScanCallback(device, rssi, scanRecord);
      }
    };
    if (Build.VERSION.SDK_INT >= 18) {
      cacheBeaconStamp.clear();
      cacheBeacons.clear();
      mBleAdapter.startLeScan(mLeScanCallback);
      if (!TextUtils.isEmpty(changeType)) {
        try {
          JSONObject data =
              AppJsonUtils.getSuccessObject().put("available", true).put("discovering", true);
          mWebView.callHandler(changeType, data.toString(), null);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * When the adapter is off, it is enabled and the scan starts after a fixed 3 s wait.
   */
  private void enableAndSearchBle(final JSONArray uuids) {
    // 检测蓝牙是否打开，若没打开，则请求打开蓝牙
    if (!mBleAdapter.isEnabled()) {
      mBleAdapter.enable();// 开启蓝牙模块
      // 等待蓝牙模块开启后再扫描
      new Handler().postDelayed(new Runnable() {
        @Override public void run() {
          searchBle(uuids);
        }
      }, 3000);
    } else {
      searchBle(uuids);
    }
  }

  /**
   * Without BLE support, or without an adapter, the method toasts, reports available:false to the
   * page and closes the fragment. With location permission, the adapter is set up and scanning
   * begins. Otherwise, on API 23 and up, the permission is requested and onGranted repeats the
   * same setup; below 23 nothing further happens.
   */
  private void supportAndInitBluetooth(JSONArray uuids) {
    final PackageManager packageManager = getActivity().getPackageManager();
    // 判断设备是否支持BLE
    if (!packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
      AppToast.toastShort(
          LanguageUtil.getTextFromId("208675", "本机不支持蓝牙功能"));
      if (!TextUtils.isEmpty(changeType)) {
        try {
          JSONObject data = AppJsonUtils.getSuccessObject().put("available", false);
          mWebView.callHandler(changeType, data.toString(), null);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      finish();
      return;
    }

    final boolean hasPermission = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION);
    // 初始化蓝牙适配器
    if (hasPermission) {
      BluetoothManager mBluetoothManager =
          (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
      if (Build.VERSION.SDK_INT >= 18) {
        mBleAdapter = mBluetoothManager.getAdapter();
      }

      if (mBleAdapter == null) {
        AppToast.toastShort(
            LanguageUtil.getTextFromId("208674", "本机不支持低功耗蓝牙功能"));
        if (!TextUtils.isEmpty(changeType)) {
          try {
            JSONObject data = AppJsonUtils.getSuccessObject().put("available", false);
            mWebView.callHandler(changeType, data.toString(), null);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        finish();
        return;
      }

      enableAndSearchBle(uuids);
    } else {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PermissionUtils permissionUtils =
            PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionUtils.callback(new PermissionUtils.SimpleCallback() {
          @Override public void onGranted() {
            BluetoothManager mBluetoothManager =
                (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            if (Build.VERSION.SDK_INT >= 18) {
              mBleAdapter = mBluetoothManager.getAdapter();
            }
            if (mBleAdapter == null) {
              AppToast.toastShort(
                  LanguageUtil.getTextFromId("208674", "本机不支持低功耗蓝牙功能"));
              if (!TextUtils.isEmpty(changeType)) {
                try {
                  JSONObject data =
                      AppJsonUtils.getSuccessObject().put("available", false);
                  mWebView.callHandler(changeType, data.toString(), null);
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              finish();
              return;
            }
            enableAndSearchBle(uuids);
          }
          @Override public void onDenied() {
            AppToast.toastShort(
                LanguageUtil.getTextFromId("208673", "未开启蓝牙权限"));
          }
        });
      }
    }
  }

  ///=====================MEET_START============================///
  private void handleStrongRemind() {
    // If no reminder is active, the page closes at once; otherwise it closes when the reminder
    // ends. isStrongRemind reads orignalUrl, so this works only if a load has already run during
    // onViewCreated.
    if (isStrongRemind()) {
      if (!RemindUtils.getInstance().isReminding) {
        closeRightFragment();
        return;
      }
      //提醒结束后关闭页面
      RemindUtils.getInstance()
          .registerRemindListener(new RemindUtils.RemindListener() {
            @Override public void onRemindEnd() {
              closeRightFragment();
            }
          });
    }
  }

  /**
   * A substring match, so the reminder path may appear anywhere in the URL, including in a query
   * parameter.
   */
  private boolean isStrongRemind(String url) {
    return !TextUtils.isEmpty(url) && url.contains(NewAPIConst.STRONG_REMIND_URL);
  }

  private boolean isStrongRemind() {
    return isStrongRemind(orignalUrl);
  }
  ///=====================MEET_END============================///

  public interface OnWebViewFragmentCallback {
    void isShowCloseImg(boolean isShow);

    void upDateTitle(String title);
  }

  /**
   * Returns early unless this fragment draws its own top bar, and is called again on each
   * orientation change. Later menu settings override earlier ones: ding-list and notice-create
   * pages swap "more" for "create". The installed listener sends left taps to back and the
   * deal-later right icons to settings or mark-all.
   */
  protected void setWebListener() {
    if (!showFragTopBar()) return;
    if (getTopBar() != null) {
      getTopBar().setDefaultBack(false);
      if (rightMenuView != null){
        if (!isHideRight){
          if (isPadAndLandScapeMode()){
            rightMenuView.setRightMenuType(TopBar.MenuType.MENU_TYPE_MORE, TopBar.MenuType.MENU_TYPE_FULL_SCREEN_WITH_PAD, TopBar.MenuType.MENU_TYPE_CLOSE);
            rightMenuView.setPadFullScreenDrawable(getPadRightDrawable());
          } else {
            rightMenuView.setRightMenuType(TopBar.MenuType.MENU_TYPE_MORE, TopBar.MenuType.MENU_TYPE_CLOSE);
          }
        } else if (isPadAndLandScapeMode()) {
          rightMenuView.setRightMenuType(TopBar.MenuType.MENU_TYPE_FULL_SCREEN_WITH_PAD, TopBar.MenuType.MENU_TYPE_CLOSE);
          rightMenuView.setPadFullScreenDrawable(getPadRightDrawable());
        }
        if (isDingListUrl()) {
          if (isPadAndLandScapeMode()){
            rightMenuView.setRightMenuType(TopBar.MenuType.MENU_TYPE_CREATE, TopBar.MenuType.MENU_TYPE_FULL_SCREEN_WITH_PAD, TopBar.MenuType.MENU_TYPE_CLOSE);
            rightMenuView.setPadFullScreenDrawable(getPadRightDrawable());
          } else {
            rightMenuView.setRightMenuType(TopBar.MenuType.MENU_TYPE_CREATE, TopBar.MenuType.MENU_TYPE_CLOSE);
          }
        } else if (isDingUrl()) {
          //Ding页面不需要更多菜单
          if (rightMenuView != null){
            rightMenuView.setMoreVisible(View.GONE);
          }
        }
        if (isNoticeListUrlAndCreate(orignalUrl)) {
          if (isPadAndLandScapeMode()){
            rightMenuView.setRightMenuType(TopBar.MenuType.MENU_TYPE_CREATE, TopBar.MenuType.MENU_TYPE_FULL_SCREEN_WITH_PAD, TopBar.MenuType.MENU_TYPE_CLOSE);
            rightMenuView.setPadFullScreenDrawable(getPadRightDrawable());
          } else {
            rightMenuView.setRightMenuType(TopBar.MenuType.MENU_TYPE_CREATE, TopBar.MenuType.MENU_TYPE_CLOSE);
          }
        }
      }
      getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
        @Override public void onClick(View v, TopBar.Type type) {
          if (type == TopBar.Type.LEFT_TYPE) {
            onClickTopBarBack();
          }
          if (isFromDealLater) {
            if (TopBar.Type.RIGHT_TYPE_2 == type) {
              // The config is fetched first, with a delay-progress dialog until it arrives. Both
              // outcomes dismiss the dialog, and a failure shows a toast.
              showDelayProgressDialog();
              themeUtils.reqDealLaterConfigDatas()
                  .subscribe(new Consumer<DealLaterConfig>() {
                    @Override public void accept(DealLaterConfig dealLaterConfig) throws Exception {
                      dismissDelayProgressDialog();
                      showAllDealLaterDialog(dealLaterConfig);
                    }
                  }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) throws Exception {
                      dismissDelayProgressDialog();
                      AppToast.toastShort(LanguageUtil.getTextFromId("86131", "操作失败"));
                    }
                  });
            } else if (TopBar.Type.RIGHT_TYPE_1 == type) {
              showAllSureDialog();
            }
          }
        }
      });
    }
  }

  /**
   * After confirmation, the page handler listenRightItemClickNotification is called with a success
   * object and the local deal-later count is reset to 0.
   */
  private void showAllSureDialog() {
    String title = LanguageUtil.getTextFromId("73095", "确定全部标记为已处理？");
    AppDialogFragment appDialogFragment = AppDialogFragment.init();
    appDialogFragment.setDialogParam(
            new DialogParam().setContentText(title).setConfirmText(LanguageUtil.getTextFromId(getActivity(), "40060", "确定"))
                    .showCancelButton(true).showConfirmButton(true).setTitleContentGravity(Gravity.LEFT)
                    .setButtonGravity(Gravity.RIGHT).getBundle())
            .setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
              @Override public void onClick(EMobileDialog dialogItem, boolean isFromBack) {
                appDialogFragment.dismissDialog();
              }
            }).setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
              @Override public void onClick(EMobileDialog dialogItem) {
                appDialogFragment.dismissDialog();
                if (mWebView != null) {
                  String data = AppJsonUtils.getSuccessObject().toString();
                  mWebView.callHandler("listenRightItemClickNotification", data, null);
                  if (themeUtils != null) {
                    themeUtils.resetDealLaterShowCounts(0);
                  }
                }
              }
            }).showDialog(getActivity());
  }

  private boolean isDingUrl() {
    return !TextUtils.isEmpty(orignalUrl)
        && (orignalUrl.contains(NewAPIConst.getDingListAPI)
        || orignalUrl.contains(NewAPIConst.getDingDetailAPI)
        || orignalUrl.contains(NewAPIConst.createDingAPI));
  }

  /**
   * True only for the ding list when the user may create dings. This one check decides both the
   * "create" menu and its click action.
   */
  private boolean isDingListUrl() {
    return !TextUtils.isEmpty(orignalUrl)
        && orignalUrl.contains(NewAPIConst.getDingListAPI) && isHasCreateDingPermission();
  }

  private boolean isHasCreateDingPermission() {
    if (mBusinessKitService != null) {
      return mBusinessKitService.hasCreateDingPermission();
    }
    return false;
  }

  private void clickCreateDing() {
    String createDingUrl = Utils.formatUrl(NewAPIConst.createDingAPI);
    if (mBusinessKitService != null) {
      mBusinessKitService.openWebView(getActivity(), createDingUrl);
    }
  }

  /**
   * Registers this fragment with the IM client, then opens the notice-creation page for the id
   * taken from orignalUrl.
   */
  private void onClickOpenCreateNotice() {
    if (mBusinessKitService != null) {
      WeaverIMClient.getInstance().setNoticeListFragment(this);
      String id = UrlUtils.getRequestParameterForUrl(orignalUrl, "id");
      String url = NewAPIConst.addGroupNoticeUrl(id);
      mBusinessKitService.openWebView(getActivity(), url);
    }
  }

  /**
   * The URL must start with the host plus the notice-list path and end exactly with "&editor=1".
   * For example "...list?id=5&editor=1" matches, while "...&editor=1&x=2" does not.
   */
  private boolean isNoticeListUrlAndCreate(String url) {
    return !TextUtils.isEmpty(url)
        && url.startsWith(
        Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.annoucementListUrl)
        && url.endsWith("&editor=1");
  }

  /**
   * Matches the notice-creation path followed by "?id=" or "&id=", in URLs that also contain
   * "type=edit&gid=".
   */
  private boolean isNoticeEditorView(String url) {
    return !TextUtils.isEmpty(url) && (url.startsWith(
        Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.createrAnnoucementUrl + "?id=") || url.startsWith(
        Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.createrAnnoucementUrl + "&id=")) && url.contains(
        "type=edit&gid=");
  }

  /**
   * A visible side panel shows the full-screen icon and a hidden one the normal icon. Without a
   * main layout the full-screen icon is used.
   */
  private int getPadRightDrawable() {
    FrameLayout frameLayout = getMainLayout();
    if (frameLayout != null){
     return frameLayout.getVisibility() == View.VISIBLE ? R.drawable.ic_icon_web_full_screen : R.drawable.ic_icon_web_normal;
    } else {
      return R.drawable.ic_icon_web_full_screen;
    }
  }

  /**
   * Toggles the side panel and records the choice in isPadLastType and isPadFull, so a later
   * landscape change restores it. With no main layout, the full-screen button is hidden instead.
   */
  private void onClickTopBarFullScreen() {
    FrameLayout frameLayout = getMainLayout();
    if (frameLayout != null){
      if (frameLayout.getVisibility() == View.VISIBLE){
        isPadLastType = 1;
        frameLayout.setVisibility(View.GONE);
        isPadFull = true;
      } else {
        isPadLastType = 2;
        frameLayout.setVisibility(View.VISIBLE);
        isPadFull = false;
      }
      if (getTopBar() != null && getTopBar().getTopBarHelper() != null && getTopBar().getTopBarHelper().getTitleView() != null){
        String title =
            getTopBar().getTopBarHelper().getTitleView().getText().toString();
        getTopBar().getTopBarHelper().getTitleView().setText(title);
      }
    } else {
      if (getTopBar() != null && rightMenuView != null){
        rightMenuView.setFullScreenVisible(View.GONE);
      }
    }
  }

  private BroadcastReceiver mReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {

    }
  };

  /**
   * Landscape first hides the panel when full-screen display is on and the right empty view is
   * gone, then restores the user's last toggle. Portrait only rebuilds the menu and hides the
   * full-screen entry where it does not apply.
   */
  private OrientationChangeListener orientationChangeListener =
      new OrientationChangeListener() {

        @Override
        public void landscape(Configuration newConfig) {
          if (Utils.isFullScreenShow()){
            FrameLayout frameLayout = getMainLayout();
            if (frameLayout != null && getRightEmptyView() != null && getRightEmptyView().getVisibility() == View.GONE) {
              frameLayout.setVisibility(View.GONE);
            }
          }
          FrameLayout frameLayout = getMainLayout();
          if (frameLayout != null && isPad()) {
              if (isPadLastType == 1) {
                frameLayout.setVisibility(View.GONE);
              } else if (isPadLastType == 2) {
                frameLayout.setVisibility(View.VISIBLE);
              }
          }
          setWebListener();
        }

        @Override
        public void portrait(Configuration newConfig) {
          setWebListener();
          hideFullScreen();
        }
      };
}
