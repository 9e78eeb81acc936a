/*
 * Runs the home screen: a splash overlay with a countdown, a bottom bar of up to five menu tabs
 * backed by fragments, a sliding-up panel holding the remaining menu entries, a quick-create grid
 * overlay, and the message-center conversation list with its left drawer. onCreate loads services
 * and builds views. initSplashView either shows the splash or calls setSplashGone at once, and
 * setSplashGone runs initCommonData's start-up work. initUI then loads the menu config.
 * renderHomePageMenuConfig feeds initBottomMenusAndFragments, switchHomePage and switchFragment,
 * which share fragments, mCurrentFragment and homePageMenuItemList. IM notices, EventBus events
 * and local broadcasts update badges, ding counts and login state, and back handling steps through
 * overlays, panels and fragments in a fixed order.
 */
package com.zalmevel.app.businesskit.module.main;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.GridLayoutAnimationController;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.qw.workflow.WorkFlow;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.command.base.JsLoginHelper;
import com.zalmevel.app.businesskit.event.RefreshPage;
import com.zalmevel.app.businesskit.event.TopConversationUnreadCountChangedEvent;
import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.businesskit.module.ding.DingManager;
import com.zalmevel.app.businesskit.module.login.LoginWarningEvent;
import com.zalmevel.app.businesskit.module.main.bottom.BottomNavigationView;
import com.zalmevel.app.businesskit.module.main.bottom.NavigationMenuItemListener;
import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.businesskit.module.main.event.RefreshHomePageConfigEvent;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuAction;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuConfigInfo;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.businesskit.module.main.model.TopBarMenuItem;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.module.me.ui.fragment.UsageFilterFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.UsageRecordFragment;
import com.zalmevel.app.businesskit.module.message.event.TopConversationChangedEvent;
import com.zalmevel.app.businesskit.module.message.ui.fragment.ConversationListContainerFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SelectImBgFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.SwitchTeamFragment;
import com.zalmevel.app.businesskit.module.message.ui.fragment.TopConversationConfigFragment;
import com.zalmevel.app.businesskit.module.theme.ThemeFragment;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.sensitive.util.SensitiveRequestHelper;
import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.ActivityFilterHelper;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.DealLaterManager;
import com.zalmevel.app.businesskit.util.MainOpenCooperateUtils;
import com.zalmevel.app.businesskit.util.MainWorkFlowUtil;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.businesskit.util.SwitchTeamHelper;
import com.zalmevel.app.businesskit.view.quickcreate.CreateDisplayItem;
import com.zalmevel.app.businesskit.view.quickcreate.StackBlurUtil;
import com.zalmevel.app.businesskit.view.slidingmenu.SlidingMenu;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.glide.AppGlide;
import com.zalmevel.app.imkit.adapter.ConversationListAdapter;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imkit.listener.OnUnreadBubbleDragListener;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.Callback;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.callback.result.GetDingMsgResult;
import com.zalmevel.app.imlib.callback.result.NotifySendStrongRemindMsgResult;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.constant.LoginFailedReason;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.OtherDeviceLoginInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.imlib.sdk.param.RemindDataValue;
import com.zalmevel.app.imlib.sdk.param.RemindMsg;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.imlib.utils.RemindUtils;
import com.zalmevel.app.imlib.utils.WLog;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.UtilContext;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ICooperateDynamicDeployService;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.ISafeCheckService;
import com.zalmevel.app.util.autoservice.IThirdLoginQQService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeChatService;
import com.zalmevel.app.util.autoservice.IThirdLoginWeiBoService;
import com.zalmevel.app.util.autoservice.IVideoMeetingService;
import com.zalmevel.app.util.bean.WelcomeInfo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.LifeCycleListener;
import com.zalmevel.app.util.callback.OrientationChangeListener;
import com.zalmevel.app.util.callback.SafeCheckCallBack;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.net.NetVertifyUtil;
import com.zalmevel.app.util.rx.BaseObserver;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.system.BatteryUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.offlineApp.OfflineApp;
import com.zalmevel.app.web.offlineApp.OfflineAppManager;
import com.zalmevel.app.web.offlineApp.OfflineAppType;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;
import com.zalmevel.app.widget.slidinguppanel.SlidingUpPanelLayout;
import com.zalmevel.app.widget.view.DragLineIndicatorView;
import com.zalmevel.app.widget.view.GridRecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;

public class MainActivity extends PBaseActivity implements SlidingUpPanelLayout.PanelSlideListener, UsageRecordFragment.UsageRecordHost {
    public static final String SHOW_NOTIFICATION_TIP = "SHOW_NOTIFICATION_TIP";
    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Set to true at the end of onCreate's setup and back to false in onDestroy, so other code can
     * tell whether this activity instance is alive.
     */
    public boolean isOncreate;
    /**
     * One slot per bottom tab, indexed like the first five entries of homePageMenuItemList. A slot
     * stays null when that menu item has no fragment provider, such as quick create.
     */
    private final Fragment[] fragments = new Fragment[5];
    private View bottomDivider;
    /**
     * This flag and requestIgnoreBattery are only written by forbidInternetRequestDialog in the
     * shown code.
     */
    private boolean requestIgnoreBatteryOnResume;
    private boolean requestIgnoreBattery;
    private BottomNavigationView spaceNavigationView;
    /**
     * Ids of the menu items currently shown in the bottom bar. initBottomMenusAndFragments
     * compares new ids against this list and skips rebuilding when they are equal.
     */
    private List<String> bottomItemIds = new ArrayList<>();
    /**
     * Full menu list from the last render. The first five entries are bottom tabs, and
     * switchHomePage and saveTitle index into it directly.
     */
    private List<HomePageMenuItem> homePageMenuItemList;
    private FragmentManager mFragmentManager;
    private View relBg;
    private TextView mTvCountDown;
    private ImageView mImageView;
    private TextView tev_welcome_speech_txt;
    private boolean isSwitchLanguage;
    private Fragment mCurrentFragment;
    private IThirdLoginQQService mThirdLoginQQService;
    private IThirdLoginWeiBoService mThirdLoginWeiBoService;
    private ISafeCheckService mSafeCheckService;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private BottomOutPanelView bottomOutPanelView;
    private DragLineIndicatorView indicatorView;
    /**
     * Makes sure a fragment whose url contains vapp/voice is reloaded only once per activity
     * instance.
     */
    private boolean isLoadXiaoE = false;
    /**
     * Last bottom-tab item the user tapped. switchFragment uses it to choose a fallback path when
     * a WebViewFragment has an empty url.
     */
    private HomePageMenuItem mCurrentClickItem;
    /**
     * Position of the conversation-list tab in the bottom bar, or -1 when the message center is
     * not among the first five items. showBadgeAt and refreshConnectionStatus skip work when it is
     * -1.
     */
    private int messageCenterFragmentIndex = -1;
    /**
     * Urls already reloaded after a language or account switch, so each url is reloaded at most
     * once per activity instance.
     */
    private Map<String, Boolean> mLoadMap = new HashMap<>();
    /**
     * Index into homePageMenuItemList of the tab last passed to switchHomePage. saveTitle uses it
     * to key custom titles.
     */
    private int mCurrentIndex = 0;
    private HomePageTopBarHelper homePageTopBarHelper;
    private ConversationListFragment messageCenterFragment;
    private MessageCenterListener messageCenterListener;
    /**
     * True while a conversation row is swiped open. setTouchAllowedToViewAbove then blocks the
     * sliding menu from stealing horizontal touches.
     */
    private boolean isMessageItemOpen = false;
    /**
     * Set after the first failed menu-config request so that only one cache retry is made. It is
     * reset when a render succeeds.
     */
    private boolean isRetryGetBottomData = false;
    private boolean isFromGuide;
    private int lastConfig = -1;
    /**
     * Set by initCommonData when SecurityUtils.ignoreChange is on. It makes initUI fetch the menu
     * config from the network instead of the cache, but only if initCommonData ran before initUI.
     */
    private boolean isNeedRequestNewData = false;

    //批量操作模式
    private boolean isUsageLogSelectMode;
    private UsageRecordFragment mUsageRecordFragment;

    /**
     * Loaded in onCreate. The notice handler checks it for null before most calls.
     */
    IGetBusinessKitService mBusinessService = null;


    /**
     * Receives IM push notices: strong-remind (video meeting call) start and stop, mark-all-read,
     * unread total changes, ding messages and auto-login failures. It is registered in onCreate
     * and unregistered in onDestroy.
     */
    private final NoticeHandler mNoticeHandler = new NoticeHandler() {
        @Override
        public void onNotifySendStrongRemindMsg(NotifySendStrongRemindMsgResult result) {
            super.onNotifySendStrongRemindMsg(result);
            // Only reminders whose parsed etype is "210" and whose me field equals meetingVideo,
            // ignoring case, are handled. Every other strong remind with op_type 0 is ignored.
            if (result.op_type == 0) {//增加音视频通话
                if (!TextUtils.isEmpty(result.msg)) {
                    final RemindDataValue remindDataValue = RemindMsg.getRemindDataValueFromMsg(result.msg);
                    if (remindDataValue != null && TextUtils.equals("210", remindDataValue.etype) && "meetingVideo".equalsIgnoreCase(remindDataValue.me)) {
                        // When ha is 10 the raw content goes to the business service. Other ha
                        // values first ask the video meeting service whether a meeting is already
                        // running.
                        if (remindDataValue.ha == 10) {
                            String content = remindDataValue.content;
                            if (mBusinessService != null) {
                                mBusinessService.dealStrongRemindVideoMeeting(content);
                            }
                        } else {
                            boolean inMeeting = false;
                            IVideoMeetingService videoMeetingService = EmobileServiceLoader.load(IVideoMeetingService.class);
                            if (videoMeetingService != null) {
                                if (!TextUtils.isEmpty(remindDataValue.method)) {
                                    videoMeetingService.getMethodString(remindDataValue.method);
                                }
                                inMeeting = videoMeetingService.isInMeeting();
                            }
                            if (remindDataValue.ha == 11 && videoMeetingService != null) {//被叫方 三种结束唤起弹窗 分别是  10在其他端接听了 11取消  12已挂断
                                videoMeetingService.leaveMeeting("");
                            }
                            // If the user is already in a meeting, the incoming remind is
                            // cancelled and the invite is updated with "0" instead of ringing.
                            // Otherwise the full remind data goes to dealStrongRemind to show the
                            // call UI.
                            if (inMeeting) {
                                WeaverIMClient.getInstance().CancelStrongRemindMsg(remindDataValue.id, remindDataValue.push, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(ErrorMsg error) {
                                    }
                                });
                                WeaverIMClient.getInstance().requestMeetingVideoInviteUpdateApi(remindDataValue.id, "0");
                            } else if (remindDataValue != null) {
                                if (mBusinessService != null) {
                                    mBusinessService.dealStrongRemind(mActivty, remindDataValue.id, remindDataValue.ha + "", remindDataValue.hs, remindDataValue.v, remindDataValue.s, remindDataValue.etype, remindDataValue.me);
                                }
                            }
                        }
                    }
                }
            } else if (result.op_type == 1) {//停止音视频通话
                if (!TextUtils.isEmpty(result.msg)) {
                    final RemindDataValue remindDataValue = RemindMsg.getRemindDataValueFromMsg(result.msg);
                    // When a stop arrives with ha 10, the content is passed on as in the start
                    // branch. The remind player is released for every stop notice, whether or not
                    // the payload matched.
                    if (remindDataValue != null && TextUtils.equals("210", remindDataValue.etype) && "meetingVideo".equalsIgnoreCase(remindDataValue.me) && remindDataValue.ha == 10) {//在其他端接听了
                        String content = remindDataValue.content;
                        mBusinessService.dealStrongRemindVideoMeeting(content);
                    }
                }
                RemindUtils.getInstance().release();
            }
        }

        @Override
        public void onMarkAllMsgRead() {
            if (messageCenterFragment != null) {
                messageCenterFragment.clearAllUnReadCount();
            }
        }

        @Override
        public void onUnreadSumChanged(int sum) {
            // Keeps the total so refreshUnReadCount can put it on the message tab badge. With
            // messageCenterFragmentIndex at -1 no badge is drawn.
            mUnReadCount = sum;
            refreshUnReadCount();
        }

        @Override
        public void getDingMsgResult(GetDingMsgResult result) {
            try {
                if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                    Msg msg = GsonUtils.fromJson(result.getMsg(), Msg.class);
                    if (msg != null && msg.getDt() != null && msg.getDt().size() > 0) {
                        MsgDataValue msgDataValue = msg.getDt().get(0);
                        if (msgDataValue != null && msgDataValue.getTxt() != null && !TextUtils.isEmpty(msgDataValue.getTxt().getV())) {
                            JSONObject jsonObject = new JSONObject(msgDataValue.getTxt().getV());
                            String type = jsonObject.optString("type");
                            if (!TextUtils.isEmpty(type)) {
                                // Type "1" always refreshes with true. Type "2" passes true only
                                // while the ding dialog is showing. Any other type also passes
                                // true while the dialog shows; otherwise it refreshes with false
                                // only when the sender has a uid and cid and is the logged-in
                                // user.
                                if ("1".equals(type)) {
                                    DingManager.getInstance().getDingCount(true);
                                } else if ("2".equals(type)) {
                                    if (DingManager.getInstance().isDialogShow()) {
                                        DingManager.getInstance().getDingCount(true);
                                    } else {
                                        DingManager.getInstance().getDingCount(false);
                                    }
                                } else {
                                    if (DingManager.getInstance().isDialogShow()) {
                                        DingManager.getInstance().getDingCount(true);
                                    } else {
                                        if (result.getFuser() != null && !TextUtils.isEmpty(result.getFuser().getUid()) && !TextUtils.isEmpty(result.getFuser().getCid()) && result.getFuser().isLoginUser()) {
                                            DingManager.getInstance().getDingCount(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAutoLoginFailed(int demoCode) {
            if (LoginFailedReason.fromCode(demoCode) == LoginFailedReason.kLoginDevForceLogout) {//此时被挤了需要退出

            } else if (LoginFailedReason.fromCode(demoCode) == LoginFailedReason.kLoginInfoLogined) {//此时提成号重复登录

            }
        }
    };
    private List<CreateDisplayItem> mQuickShortCus = new ArrayList<>();
    private RelativeLayout mQuickLayout;
    private TextView mQuickDayOfMonthTv, mQuickWeekTv, mQuickDateTv;
    private GridRecyclerView mQuickRecyclerView;
    private ImageView mQuickCloseIv;
    private ActionsAdapter mQuickAdapter;
    private boolean isPreloadFragment = true;
    private long lastClickTime = 0;
    private long lastClickIndex = 0;// lastClick index
    private Map<String, String> mChangeTitleMap;
    //启屏相关
    private boolean mDisplaySkip = true;// 显示跳过
    private long mCountDownLeft = 2000;// millisecond
    private long mRealCountDownLeft = 0;//接口返回的广告页倒计时，默认为0
    private static final String SystemBatteryOptimizeTime = "SystemBatteryOptimizeTime";
    private Disposable disposable;
    private boolean hasCheckMaliciousApps = false;
    private ActivityFilterHelper activityFilterHelper;

    private boolean onFlowFinish = false;
    private View topbar_obscure_view;

    private SwitchTeamFragment switchTeamFragment = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters. initSplashView may call setSplashGone and with it
        // initCommonData, which can set isNeedRequestNewData; initUI reads that flag right after.
        // When the splash is shown, initCommonData runs later, after initUI has already chosen the
        // cached menu config.
        super.onCreate(savedInstanceState);
        // Custom tab titles from a previous instance must not carry over to the new menu.
        if (mChangeTitleMap != null) {
            mChangeTitleMap.clear();
        }
        DingManager.getInstance().dimissDialog();
        // Passing 0 for both animations turns off the window transition when the home screen
        // opens.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_main);
        mThirdLoginQQService = EmobileServiceLoader.load(IThirdLoginQQService.class);
        mThirdLoginWeiBoService = EmobileServiceLoader.load(IThirdLoginWeiBoService.class);
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        mSafeCheckService = EmobileServiceLoader.load(ISafeCheckService.class);
        Constants.firstInSingleChatMap.clear();
        // A language switch relaunches this activity with SWITCH_LANGUAGE. That skips the splash,
        // and switchFragment then reloads each web tab's url once.
        isSwitchLanguage = getIntent().getBooleanExtra("SWITCH_LANGUAGE", false);
        isOncreate = true;
        mFragmentManager = getSupportFragmentManager();
        activityFilterHelper = new ActivityFilterHelper(MainActivity.this);
        homePageTopBarHelper = new HomePageTopBarHelper(this, activityFilterHelper);
        initSplashView();
        // clear all cache when main restart. sometimes Fragment from saved instance state.
        AppFragmentInterfaceManager.getInstance().removeAll();
        initUI();
        // The guard stops a second registration, which EventBus would reject for a subscriber
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
        WeaverIMClient.clearAddHuaWerBadgeNumber();
        broadcastReceiver();
        topbar_obscure_view = findViewById(R.id.topbar_obscure_view);
        initPageFloat();
        AppLog.i(TAG, "onCreate");
        //初始化客户端动态协作库
        initCooperate();
        SwitchTeamHelper.getInstance().setSwitchingTeam(false);
        // Stores the starting orientation so onConfigurationChanged can tell a real rotation from
        // other configuration changes.
        lastConfig = getResources().getConfiguration().orientation;
        OfflineDataUtil.requestAllLocalData(this, true);

        CommonRequestHelper.getHelper().getBaseServerUrl();
        CommonRequestHelper.getHelper().getSetNote();
        initSensitive();
        SelectImBgFragment.getMsgBgList();
        try {
            NetVertifyUtil.autoSendUdp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initXLog();
        TaskInfoManager.getInstance().setTimedTaskRemindStop(false);
    }

    /**
     * Initialises XLog with Integer.MIN_VALUE as its level. Any exception from init is printed and
     * ignored so start-up continues.
     */
    private void initXLog() {
        try {
            XLog.init(Integer.MIN_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSensitive() {
        SensitiveRequestHelper.getInstance().commonRequest();
    }

    /**
     * 启屏页
     */
    private void initSplashView() {
        // The splash views live inside the sliding menu's content view, so they are looked up
        // there rather than through findViewById on the activity.
        relBg = activityFilterHelper.getSlidingMenu().findViewById(R.id.rel_bg);
        mImageView = activityFilterHelper.getSlidingMenu().findViewById(R.id.imageView);
        tev_welcome_speech_txt = activityFilterHelper.getSlidingMenu().findViewById(R.id.tev_welcome_speech_txt);
        mTvCountDown = activityFilterHelper.getSlidingMenu().findViewById(R.id.tvCountDown);
        isFromGuide = getIntent().getBooleanExtra("KEY_IS_FROM_GUIDE", false);
        WelcomeInfo welcomeInfo = CacheAPI.getSyn(WelcomeInfo.class);
        // The splash shows only when this is not a language-switch or guide relaunch and a cached
        // welcome image url exists. Otherwise the splash is hidden at once and the countdown is
        // zeroed.
        if (!isSwitchLanguage && !isFromGuide && welcomeInfo != null && !TextUtils.isEmpty(welcomeInfo.getWelcomeBgImg())) {
            mTvCountDown.setOnClickListener(view -> {
                skipCountDown(view);
            });
            loadData();// 加载页面
        } else {
            setSplashGone();
            mCountDownLeft = 0;
        }
    }

    /**
     * A tap on the countdown label ends the splash early: it hides the overlay, runs the common
     * start-up data, and disposes the interval.
     */
    private void skipCountDown(View view) {
        setSplashGone();
        cancelCount();
    }

    private void loadData() {
        // Falls back to an empty WelcomeInfo so the getters below still work when the cache is
        // empty.
        WelcomeInfo welcomeInfo = CacheAPI.getSyn(WelcomeInfo.class);
        if (welcomeInfo == null) {
            welcomeInfo = new WelcomeInfo();
        }
        // Any value other than 2 shows the skip label. 1 means skipping is supported.
        mDisplaySkip = welcomeInfo.getWelcomeSkip() != 2;//  1 为支持跳过， 2为不支持跳过
        mCountDownLeft = welcomeInfo.getWelcomeTime() * 1000L;
        AppLog.d("SplashActivity", "mCountDownLeft = " + mCountDownLeft + " mDisplaySkip = " + mDisplaySkip);
        // The countdown is never shorter than 2000 ms. A positive shorter value is kept in
        // mRealCountDownLeft for the first label only. For example, welcomeTime 1 gives 1000 ms,
        // so mRealCountDownLeft becomes 1000 and mCountDownLeft becomes 2000.
        if (mCountDownLeft == 0 || mCountDownLeft < 2000) {
            if (mCountDownLeft > 0) {
                mRealCountDownLeft = mCountDownLeft;
            }
            mCountDownLeft = 2000L;
        }

        // A bad colour string makes Color.parseColor throw. It is caught so the splash still shows
        // with the default text colour.
        try {
            if (!TextUtils.isEmpty(welcomeInfo.getWelcomeSpeechTxt())) {
                tev_welcome_speech_txt.setText(welcomeInfo.getWelcomeSpeechTxt());
                String welcomeSpeechColor = welcomeInfo.getWelcomeSpeechColor();
                if (!TextUtils.isEmpty(welcomeSpeechColor)) {
                    tev_welcome_speech_txt.setTextColor(Color.parseColor(welcomeSpeechColor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(welcomeInfo.getWelcomeBgColor())) {
                relBg.setBackgroundColor(Color.parseColor(welcomeInfo.getWelcomeBgColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = welcomeInfo.getWelcomeBgImg();
        AppLog.d("AppGlide.loadImage", "url = " + url);
        // Both listener methods return false, so Glide still sets the image or the error drawable
        // itself. The countdown starts right away, not when the image loads.
        AppGlide.loadImage(mContext, true, url, mImageView, R.drawable.apploading, null, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

                return false;
            }
        });
        rxInterval();
    }

    /**
     * Every way the splash ends comes here, and it is where initCommonData starts the start-up
     * requests and workflow. Clearing mRealCountDownLeft keeps a stale short value out of later
     * countdowns.
     */
    private void setSplashGone() {
        relBg.setVisibility(View.GONE);
        mRealCountDownLeft = 0;
        initCommonData();
    }

    public boolean splashVisible() {
        return relBg != null && relBg.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows whole seconds and ticks at 1000 ms, or 1500 ms when fewer than 3 seconds are left. For
     * welcomeTime 1 the label starts at 1s. Ticks at 1500 ms (o=0) and 3000 ms (o=1) show 1s and
     * 0s, and at 4500 ms (o=2) the splash closes. For welcomeTime 5 the label steps 5s to 0s and
     * closes at 6000 ms.
     */
    private void rxInterval() {
        AppLog.d("SplashActivity", "rxInterval() ");
        final long time = mCountDownLeft / 1000;
        if (mRealCountDownLeft > 0) {
            setCountDownText(mRealCountDownLeft / 1000);
        } else {
            setCountDownText(time);
        }

        long rate = 1000;
        if (time < 3) {
            rate = 1500;
        }
        io.reactivex.Observable.interval(rate, rate, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<Long>autoBindLifecycle())
                .subscribe(new BaseObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so cancelCount can stop the interval when the user skips or when
                        // the countdown ends.
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(Long o) {
                        AppLog.d("SplashActivity", "o = " + o);
                        // The tick value o counts from 0, so o less than time shows time - o - 1.
                        // When o reaches time the overlay closes.
                        if (o < time) {
                            setCountDownText(time - o - 1);
                        } else {
                            setSplashGone();
                            cancelCount();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

    /**
     * Safe to call more than once or before the interval has started; a null or already disposed
     * handle is skipped.
     */
    private void cancelCount() {
        try {
            if (disposable != null) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setCountDownText(long t) {
        // A skip text stored in preferences wins; otherwise a translated label with a built-in
        // default is used. The number is always shown, with the skip text only when mDisplaySkip
        // is true, for example "<skip text> 3s" or "3s".
        String skipTxt = SharedPreferencesUtil.getString(UtilContext.getApp(), "String_skip");
        if (TextUtils.isEmpty(skipTxt)) {
            skipTxt = LanguageUtil.getTextFromId("207507", "跳出");
        }
        mTvCountDown.setText((mDisplaySkip ? skipTxt + " " : "") + t + "s");
    }


    private void initCooperate() {
        ICooperateDynamicDeployService cooperateDynamicDeployService = EmobileServiceLoader.load(ICooperateDynamicDeployService.class);
        if (cooperateDynamicDeployService != null) {
            cooperateDynamicDeployService.initCooperate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.i(TAG, "onStart");
    }

    /**
     * Shows the overlay that covers the top bar. On a pad outside activity-launch mode, tapping it
     * cancels a pending config change in the visible ThemeFragment.
     */
    public void showObscureView() {
        if (topbar_obscure_view != null) {
            topbar_obscure_view.setVisibility(View.VISIBLE);
            if (!isActivityLaunchMode() && isPad()) {
                topbar_obscure_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Fragment fragment = getCurrentFragment();
                        if (fragment != null && fragment instanceof ThemeFragment) {
                            ((ThemeFragment) fragment).cancelConfigChanged();
                        }
                    }
                });
            }
        }
    }

    /**
     * Hides the overlay and removes its click listener, so a hidden overlay keeps no reference to
     * the theme-cancel action.
     */
    public void hideObscureView() {
        if (topbar_obscure_view != null) {
            topbar_obscure_view.setVisibility(View.GONE);
            topbar_obscure_view.setOnClickListener(null);
        }
    }


    /**
     * The quick-create overlay is built first because the bottom-tab click listener uses
     * mQuickCloseIv to post its delayed show.
     */
    private void initUI() {
        initNewCreatePopwindow();
        slidingUpPanelLayout = findViewById(R.id.slidingUpPanel);
        slidingUpPanelLayout.addPanelSlideListener(this);
        slidingUpPanelLayout.setFadeOnClickListener(this::collapseBottomPanel);

        bottomOutPanelView = findViewById(R.id.bottomOutPanel);
        bottomOutPanelView.setOnItemClickListener(this::onBottomOutItemClick);
        bottomDivider = findViewById(R.id.divider_bottom_menu);

        indicatorView = findViewById(R.id.indicator_view);
        // Registers the out-panel as the panel's scrollable child, so scrolling inside it does not
        // drag the panel closed.
        slidingUpPanelLayout.setScrollableView(bottomOutPanelView);

        spaceNavigationView = findViewById(R.id.bottom_navigation_view);
        spaceNavigationView.setSlidingUpPanelLayout(slidingUpPanelLayout);
        spaceNavigationView.setThemeConfig(ThemeManager.getThemeConfigInstance());
        spaceNavigationView.setOnDragCompleteImp(new BottomNavigationView.OnDragCompleteImp() {
            @Override
            public void onDragComplete(Badge badge, int changedNumber) {
                // The badge number is restored only when the cached flag says some system messages
                // cannot be marked read. The toast then says whether all or only some of the
                // dragged count is blocked, by comparing changedNumber with the fragment's
                // non-clearable count.
                boolean allMarkRead = AppCacheUtils.get("KEY_SYSTEM_MESSAGE_UN_HANDLER", false);
                if (allMarkRead) {
                    if (badge != null) {
                        Long allUnreadNumber = AppCacheUtils.get("KEY_CLEAR_ALL_BEFORE_NUMBER", (long) 0);
                        if (allUnreadNumber != 0)
                            badge.setBadgeNumber((int) (long) allUnreadNumber);
                    }
                    if (messageCenterFragment.getCanNotMarkReadNumber() != 0 && messageCenterFragment.getCanNotMarkReadNumber() == changedNumber) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("140989", "消息不支持手动清零"));
                    } else {
                        AppToast.toastShort(LanguageUtil.getTextFromId("124225", "部分消息不支持手动清零"));
                    }
                }
                if (messageCenterFragment != null) {
                    messageCenterFragment.onMarkAllRead();
                }
            }
        });

        // 获取底部导航菜单数据
        AppLog.i("");
        // The flag is read only once; clearing it stops a later initUI call from forcing another
        // network fetch.
        if (isNeedRequestNewData) {
            isNeedRequestNewData = false;
            getHomePageMenuConfig(true);
        } else {
            getHomePageMenuConfig(false);
        }

        activityFilterHelper.getSlidingMenu().setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                // When the sliding menu closes the top bar takes the theme again. Opening it
                // clears the top-bar badge and sets dark status-bar text on white.
                themeTopBar();
            }
        });

        activityFilterHelper.getSlidingMenu().setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                homePageTopBarHelper.setBadgeNumber(0);
                ImmersionBarUtils.statusBarDarkFont(MainActivity.this.mActivty, Color.WHITE);
            }
        });

        registerOrientationChangeListener(new OrientationChangeListener() {
            @Override
            public void landscape(Configuration newConfig) {
                // The width of the menu behind must be recalculated after rotation, since it
                // depends on the screen width.
                activityFilterHelper.setBehindWidth();
            }

            @Override
            public void portrait(Configuration newConfig) {
                activityFilterHelper.setBehindWidth();
            }
        });

        BaseFragment.registerLifeCycleListener(new LifeCycleListener() {
            @Override
            public void onResume(Fragment fragment) {
                // Whenever any BaseFragment resumes while a home fragment is current, horizontal
                // swipes to the sliding menu are turned off again.
                AppLog.d("test123", "fragment = " + fragment.getClass().getSimpleName() + " getCurrentFragment()= " + (getCurrentFragment() != null ? getCurrentFragment().getClass().getSimpleName() : "null"));
                if (getCurrentFragment() != null) {
                    activityFilterHelper.setTouchAllowedToViewAbove(false);
                }
            }
        });
    }


    /**
     * Runs once the splash is gone. When SecurityUtils.ignoreChange is set, as after a reboot
     * event, only the task node, the settings data and a ding and deal-later refresh 1000 ms later
     * are run. Otherwise the full start-up workflow runs its nodes one after another.
     */
    protected void initCommonData() {
        CommonRequestHelper.getHelper().getDefaultMapSettingData();
        SwitchTeamHelper.getInstance().setOtherAllUnreadCount(0);
        AppLog.e("dealTask", "initData");
        // Setting isNeedRequestNewData here has an effect only when the splash was skipped,
        // because initUI reads it straight after initSplashView in onCreate.
        if (SecurityUtils.ignoreChange) {
            isNeedRequestNewData = true;
            CommonRequestHelper.getHelper().getInfoForIgnoreChange();
            if (mImageView != null) {
                mImageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DingManager.getInstance().getDingCount(false);
                        if (ChatInfoUtils.isDealLaterOpen()) {
                            DealLaterManager.getDealLaterCounts();
                        }
                    }
                }, 1000);
            }
            WorkFlow flow = new WorkFlow.Builder()
                    .withNode(MainWorkFlowUtil.getRequestTaskNode())//待办数据
                    .create();
            flow.start();
        } else {
            // The JS login data and re-login log are requested only when the login did not come
            // through the JS bridge.
            if (!JsLoginHelper.isJSLogin) {
                JsLoginHelper.requestDatas(null);
                reLoginLog();
            }
            // The nodes run in the order they are added; onFlowFinish becomes true once the last
            // node completes. The flow is kept in workFlow so onDestroy can dispose it.
            workFlow = new WorkFlow.Builder()
                    .withNode(MainWorkFlowUtil.getCommonRequestNode())//公共数据获取
                    .withNode(MainWorkFlowUtil.getCheckSecurityNode())//安全检测
                    .withNode(MainWorkFlowUtil.getLocationPermissionMode())//定位权限
                    .withNode(MainWorkFlowUtil.getBirthdayDialogNode())//生日弹窗
                    .withNode(MainWorkFlowUtil.getRequestTaskNode())//待办数据
                    .withNode(MainWorkFlowUtil.getNotyDeskShareNode())//桌面共享提示
                    .withNode(MainWorkFlowUtil.getCheckUpdateNode(this))//检测更新
                    .withNode(MainWorkFlowUtil.getBatteryOptimizeDialogNode(this))//电池优化选项
                    .withNode(MainWorkFlowUtil.getDingNode())//更新首页DING的数字红点
                    .withNode(MainWorkFlowUtil.getNotificationPermissionNode())//消息通知权限
                    .setCallBack(new WorkFlow.FlowCallBack() {
                        @Override
                        public void onFlowFinish() {
                            onFlowFinish = true;
                        }

                        @Override
                        public void onNodeChanged(int current) {

                        }
                    })
                    .create();
            workFlow.start();
        }
    }

    private WorkFlow workFlow;

    public ActivityFilterHelper getFilterHelper() {
        return activityFilterHelper;

    }

    @Override
    protected void onImConnectionStatusChanged(ConnectionStatus oldStatus, final ConnectionStatus status) {
        // The top bar shows the connection state first. On CONNECTED, missing notification
        // settings are fetched after 1000 ms, and the top conversations and, for multi-team
        // accounts, sibling tenants are reloaded.
        refreshConnectionStatus(status);
        if (status == ConnectionStatus.CONNECTED) {
            if (slidingUpPanelLayout != null) {
                slidingUpPanelLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final String notifyConfig = CommonRequestHelper.getHelper().getSetNote();
                        if (TextUtils.isEmpty(notifyConfig)) {
                            CommonRequestHelper.getHelper().getNotificationConfig();
                        }
                    }
                }, 1000);

            }
        }
        if (status == ConnectionStatus.CONNECTED) {
            if (messageCenterListener != null) {
                messageCenterListener.getTopConversationList();
                if (switchTeamFragment != null && CommonRequestHelper.getHelper() != null) {
                    GetMsgInfo getMsgInfo = CommonRequestHelper.getHelper().getMsgInfoData();
                    if (getMsgInfo != null && getMsgInfo.chatInfo != null && getMsgInfo.chatInfo.isMultiTeam()) {
                        switchTeamFragment.getSiblingsTenant();
                    }
                }
            }

        }
    }

    /**
     * Closes any swiped-open row in the current conversation list and clears isMessageItemOpen so
     * the sliding menu can take touches again.
     */
    public void closeSwipeItem() {
        Fragment currentFragment = mCurrentFragment;
        if (currentFragment != null && currentFragment instanceof ConversationListFragment) {
            ConversationListFragment messageCenterFragment = (ConversationListFragment) currentFragment;
            if (messageCenterFragment != null) {
                isMessageItemOpen = false;
                messageCenterFragment.onCloseItem();
            }
        }
    }

    private void refreshConnectionStatus(ConnectionStatus status) {

        // The top bar shows the IM status differently on the message tab. That tab only exists in
        // the bottom bar when messageCenterFragmentIndex is not -1.
        final boolean isMessageTab = messageCenterFragmentIndex != -1
                && messageCenterFragmentIndex == spaceNavigationView.getCurrentItem();
        homePageTopBarHelper.onImConnectionStatusChanged(this, status, isMessageTab);

    }

    public void showBottomNavigationView() {
        if (spaceNavigationView != null) {
            spaceNavigationView.setVisibility(View.VISIBLE);
        }
    }

    public void hideBottomNavigationView() {
        if (spaceNavigationView != null) {
            spaceNavigationView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles taps on menu entries beyond the first five, shown in the sliding-up panel. Each
     * branch opens the entry, and the panel is collapsed at the end in every case.
     */
    private void onBottomOutItemClick(View view, HomePageMenuItem item) {
        HomePageMenuAction action = item.homePageMenuAction;
        if (action.menuType == HomePageMenuType.quick_create) {
            // The panel must be collapsed before the quick-create overlay is blurred and shown. A
            // delay of 200 ms lets the collapse finish, so the panel is not captured in the blur.
            if (slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCreateWindow(view);
                    }
                }, 200);
            } else {
                showCreateWindow(view);
            }
        } else if (action.menuType == HomePageMenuType.message) {
            // 消息中心..
            homePageTopBarHelper.setupTopBar(getTopBar(), item, mCurrentFragment);
            // Passing -1 clears the bottom-bar selection, since the message center opened from the
            // panel is not one of the tabs.
            spaceNavigationView.setCurrentItem(-1);
            switchFragment(messageCenterFragment);
        } else {
            if (action.fragmentProvider != null) {
                // In activity-launch mode each entry opens a new screen instead of a fragment:
                // custom_menu opens settings, link and unknown types open their offline app, and
                // me, app_list and contact_book open the matching base offline app.
                if (isActivityLaunchMode()) {
                    if (action.menuType == HomePageMenuType.custom_menu) {
                        SettingContainActivity.launch(this, "TYPE_BOTTOM_MENU_SET");
                    } else if (action.menuType == HomePageMenuType.link) {
                        if (OfflineApp.checkOfflineApp(item.offlineApp)) {
                            OfflineAppHelper.openWebView(this, item.offlineApp);
                        } else {
                            AppToast.info("url为空");
                        }
                    } else if (action.menuType == HomePageMenuType.me || action.menuType == HomePageMenuType.app_list || action.menuType == HomePageMenuType.contact_book) {//应用/通讯录
                        if (action.menuType == HomePageMenuType.me) {
                            OfflineApp offlineApp = OfflineAppManager.getInstance().getBaseApp(OfflineAppType.mine);
                            OfflineAppHelper.openWebView(this, offlineApp);
                        } else if (action.menuType == HomePageMenuType.app_list) {
                            OfflineApp offlineApp = OfflineAppManager.getInstance().getBaseApp(OfflineAppType.workbench);
                            OfflineAppHelper.openWebView(this, offlineApp);
                        } else if (action.menuType == HomePageMenuType.contact_book) {
                            OfflineApp offlineApp = OfflineAppManager.getInstance().getBaseApp(OfflineAppType.addressInfo);
                            OfflineAppHelper.openWebView(this, offlineApp);
                        }
                    } else {
                        if (OfflineApp.checkOfflineApp(item.offlineApp)) {
                            OfflineAppHelper.openWebView(this, item.offlineApp);
                        } else {
                            AppToast.info("url为空");
                        }
                    }
                } else {
                    // Outside activity-launch mode, web-backed entries still open as web views.
                    // Other fragment types go to the right pane of the landscape layout.
                    Fragment menuFragment = action.fragmentProvider.newFragment();
                    if (menuFragment != null) {
                        if (action.menuType == HomePageMenuType.me || action.menuType == HomePageMenuType.app_list || action.menuType == HomePageMenuType.contact_book) {//应用/通讯录
                            if (action.menuType == HomePageMenuType.me) {
                                OfflineApp offlineApp = OfflineAppManager.getInstance().getBaseApp(OfflineAppType.mine);
                                OfflineAppHelper.openWebView(this, offlineApp);
                            } else if (action.menuType == HomePageMenuType.app_list) {
                                OfflineApp offlineApp = OfflineAppManager.getInstance().getBaseApp(OfflineAppType.workbench);
                                OfflineAppHelper.openWebView(this, offlineApp);
                            } else if (action.menuType == HomePageMenuType.contact_book) {
                                OfflineApp offlineApp = OfflineAppManager.getInstance().getBaseApp(OfflineAppType.addressInfo);
                                OfflineAppHelper.openWebView(this, offlineApp);
                            }
                        } else {
                            if (menuFragment instanceof WebViewFragment) {
                                if (OfflineApp.checkOfflineApp(item.offlineApp)) {
                                    OfflineAppHelper.openWebView(this, item.offlineApp);
                                } else {
                                    AppToast.info("url为空");
                                }
                            } else {
                                //横屏界面布局
                                AppLandModeManager.getInstance().setLandRightFragment(this, menuFragment);
                            }
                        }
                    }
                }
            } else {
                try {
                    // Entries without a fragment provider are handled one by one. Only
                    // invoice_assist is compared by its type value; unknown types show a
                    // not-yet-supported toast.
                    if (action.menuType.type == HomePageMenuType.invoice_assist.type) {
                        IThirdLoginWeChatService wechat = EmobileServiceLoader.load(IThirdLoginWeChatService.class);
                        if (wechat != null) {
                            wechat.openWeChatInvoice();
                        }
                    } else if (action.menuType == HomePageMenuType.personal_arrange) {
                        startArrangeListFragment();
                    } else if (action.menuType == HomePageMenuType.personal_memo) {
                        startMemoListFragment();
                    } else {
                        AppToast.info("暂不支持，正在开发中");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        collapseBottomPanel(null);
    }

    public void startArrangeListFragment() {
        // On a landscape pad the panel is collapsed first, and the list opens 500 ms later so it
        // does not appear during the collapse. startMemoListFragment follows the same steps.
        if (isPad() && isLandScapeMode()) {
            collapseBottomPanel(null);
            new Handler().postDelayed(() -> {
                MainOpenCooperateUtils.startArrangeListFragment(MainActivity.this);
            }, 500);
        } else {
            MainOpenCooperateUtils.startArrangeListFragment(MainActivity.this);
        }
    }

    public void startMemoListFragment() {
        if (isPad() && isLandScapeMode()) {
            collapseBottomPanel(null);
            new Handler().postDelayed(() -> {
                MainOpenCooperateUtils.startMemoListFragment(MainActivity.this);
            }, 500);
        } else {
            MainOpenCooperateUtils.startMemoListFragment(MainActivity.this);
        }
    }

    /**
     * fromNet true asks HomePageManager for fresh config; false uses its cached stream. Either way
     * the result is rendered, and the subscription is tied to the activity lifecycle.
     */
    private void getHomePageMenuConfig(boolean fromNet) {
        Observable<HomePageMenuConfigInfo> observable;
        if (fromNet) {
            observable = HomePageManager.getInstance()
                    .getHomePageMenuConfig(false)
                    .toObservable();
        } else {
            observable = HomePageManager.getInstance()
                    .getHomePageMenuWithCache(false);
        }
        observable
                .as(this.<HomePageMenuConfigInfo>autoBindLifecycle())
                .subscribe(homeMenuInfo -> {
                    renderHomePageMenuConfig(
                            homeMenuInfo.itemList,
                            homeMenuInfo.configurable
                    );
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // The first failure retries once from the cache. A second failure, when no
                        // menu has been rendered yet, shows a dialog that logs the user out.
                        if (!isRetryGetBottomData) {
                            getHomePageMenuConfig(false);
                            isRetryGetBottomData = true;
                        } else {
                            if (homePageMenuItemList == null || homePageMenuItemList.isEmpty()) {
                                // 提示用户 底部导航 数据异常
                                showHomePageMenuConfigLoadFailed();
                            }
                        }

                    }
                });
    }

    private void showHomePageMenuConfigLoadFailed() {
        // The dialog has only a confirm button. Confirming logs out and clears all notifications,
        // because the home screen cannot work without bottom navigation data.
        AppDialogFragment.init()
                .setDialogParam(new DialogParam()
                        .setTitleText(LanguageUtil.getTextFromId(this, "56799", "温馨提示"))
                        .setContentText("底部导航数据接口异常,应用将退出")
                        .showCancelButton(false)
                        .showConfirmButton(true)
                        .setTitleContentGravity(Gravity.LEFT)
                        .setButtonGravity(Gravity.RIGHT)
                        .getBundle()).setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
            @Override
            public void onClick(EMobileDialog dialog) {
                dialog.dismissWithAnimation();
                onLoginOut();
                MessageNotificationManager.clearAllNotification(mContext);
            }
        }).showDialog(MainActivity.this);
    }

    /**
     * Removes top-bar buttons the account may not use, then rebuilds the bottom tabs from the
     * first five items and the sliding panel from the rest. An edit entry is added to the panel
     * when the menu is configurable. Any exception is printed and leaves the previous menu in
     * place.
     */
    private void renderHomePageMenuConfig(List<HomePageMenuItem> list, boolean configurable) {

        try {
            isRetryGetBottomData = false;
            ArrayList<Integer> tempList = new ArrayList<Integer>();
            // The negative values are TopBarMenuItem types to strip from the message item's right
            // buttons: -5 without ding permission, and -1, -6, -7 and -8 when chat info is off.
            // When chat is on but groups are disabled, only -1 and -7 are stripped.
            if (!CommonRequestHelper.getHelper().hasDingPermission()) {
                tempList.add(-5);
                // ding 单独处理
            }
            if (!ChatInfoUtils.isChatInfoOpen()) {
                tempList.add(-1);
                tempList.add(-6);
                tempList.add(-7);
                tempList.add(-8);
            }
            if (ChatInfoUtils.isChatInfoOpen() && !ChatInfoUtils.isGroupInfoEnable()) {
                tempList.add(-1);
                tempList.add(-7);
            }
            if (tempList.size() > 0) {
                dealRightTopMenu(list, tempList);
            }
            initBottomMenusAndFragments(list);


            List<HomePageMenuItem> outItems;
            // Items past index 4 go to the sliding panel. With five or fewer items the panel list
            // starts empty; for example, 8 items leave items 5 to 7 for the panel.
            if (list.size() <= 5) {
                outItems = new ArrayList<>();
            } else {
                outItems = list.subList(5, list.size());
            }
            // The configurable flag is cached so other screens can tell whether the bottom menu
            // can be customised.
            AppCacheUtils.putBoolean("KEY_IS_OPEN_BOTTOM_CUSTOM_MENU", configurable);
            if (configurable) {
                outItems.add(HomePageMenuItem.newEditInstance(this));
            }
            renderBottomOutPanel(outItems);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*处理 否需右上角菜单选项*/
    private void dealRightTopMenu(List<HomePageMenuItem> list, ArrayList<Integer> tempList) {
        for (int i = 0; i < list.size(); i++) {
            HomePageMenuItem item = list.get(i);
            if (item != null && item.homePageMenuAction != null && item.homePageMenuAction.menuType == HomePageMenuType.message && item.topBarInfo != null && item.topBarInfo.rightButtonList != null && item.topBarInfo.rightButtonList.size() > 0) {
                Iterator<TopBarMenuItem> menuItemIterator = item.topBarInfo.rightButtonList.iterator();
                while (menuItemIterator.hasNext()) {
                    TopBarMenuItem next = menuItemIterator.next();
                    if (tempList.contains(next.type)) {
                        menuItemIterator.remove();
                    }
                    if (!(ChatInfoUtils.isVideoMeetingOpen()) && next.type == 1 && "btn_8".equals(next.id)) {
                        menuItemIterator.remove();
                    }
                }
            }
        }
    }


    private void removeIM(List<HomePageMenuItem> list) {
        if (list != null && list.size() > 0) {
            Iterator<HomePageMenuItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                HomePageMenuItem item = iterator.next();
                if (item != null && item.homePageMenuAction.menuType == HomePageMenuType.message) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * init bottom menu and corresponding fragments
     */
    private void initBottomMenusAndFragments(final List<HomePageMenuItem> homePageMenuItemList) {
        // Rebuilds the bottom tabs only when the ids of the first five items change. Old fragments
        // in those slots are removed in one transaction, new ones are created from each item's
        // provider, and the message-center fragment is found either among the tabs or further down
        // the list.
        WLog.d(TAG, "initBottomMenusAndFragments. size: " + homePageMenuItemList.size());
        this.homePageMenuItemList = homePageMenuItemList;
        String item;

        List<String> bottomTabsIds = new ArrayList<>();
        int bottomTabsSize = Math.min(5, homePageMenuItemList.size());
        for (int index = 0; index < bottomTabsSize; index++) {
            item = homePageMenuItemList.get(index).id;
            bottomTabsIds.add(item);
        }
        // Equal id lists mean the tabs are unchanged. The method then returns before the
        // fragments, badges and default tab are touched, although homePageMenuItemList has already
        // been replaced.
        if (bottomItemIds.equals(bottomTabsIds)) {
            return;
        }
        bottomItemIds = bottomTabsIds;
        List<BottomNavigationView.NavigationMenuItem> bottomMenuItems = new ArrayList<>();
        final FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int index = 0; index < bottomTabsSize; index++) {
            Fragment fragment = fragments[index];
            if (fragment != null) {
                if (fragment.isAdded()) {
                    transaction.remove(fragment);
                }
                fragments[index] = null;
            }
        }
        // commitAllowingStateLoss lets this run even after the activity state has been saved, for
        // example when config arrives in the background.
        transaction.commitAllowingStateLoss();

        // Reset before the loop so a message center missing from the new tabs leaves the index at
        // -1 and no badge is shown.
        messageCenterFragmentIndex = -1;
        spaceNavigationView.resetBadge();
        messageCenterFragment = null;
        Fragment fragment;
        int index;
        for (index = 0; index < bottomTabsSize; index++) {
            fragment = null;
            final HomePageMenuItem homeMenuItem = homePageMenuItemList.get(index);
            if (homeMenuItem.homePageMenuAction.fragmentProvider != null) {
                fragment = homeMenuItem.homePageMenuAction.fragmentProvider.newFragment();
                if (fragment instanceof ConversationListFragment) {
                    messageCenterFragmentIndex = index;
                    messageCenterFragment = (ConversationListFragment) fragment;
                }
                fragments[index] = fragment;
            }
            // One navigation item is added per loop pass, so bottomMenuIndex equals the loop index
            // and matches the slot in fragments.
            final int bottomMenuIndex = bottomMenuItems.size();
            final Fragment fragmentTemp = fragment;
            bottomMenuItems.add(new BottomNavigationView.NavigationMenuItem(homeMenuItem.name, homeMenuItem.icon, new NavigationMenuItemListener() {
                @Override
                public boolean onClick(View view) {
                    mCurrentClickItem = homeMenuItem;
                    // 快速创建需要特殊处理
                    if (homeMenuItem.homePageMenuAction.menuType == HomePageMenuType.quick_create) {
                        if (slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                            mQuickCloseIv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showCreateWindow(view);
                                }
                            }, 200);
                        } else {
                            showCreateWindow(view);
                        }
                        return false;
                    } else if (homeMenuItem.homePageMenuAction.menuType == HomePageMenuType.personal_memo) {
                        startMemoListFragment();
                        return false;
                    } else if (homeMenuItem.homePageMenuAction.menuType == HomePageMenuType.personal_arrange) {
                        startArrangeListFragment();
                        return false;
                    }
                    collapseBottomPanel(null);
                    // 双击
                    if (lastClickIndex == bottomMenuIndex) {
                        if (lastClickTime == 0) {
                            lastClickTime = System.currentTimeMillis();
                        } else {
                            if ((System.currentTimeMillis() - lastClickTime) < 500) {
                                onDoubleClick(view);
                                return true;
                            } else {
                                lastClickTime = System.currentTimeMillis();

                            }
                        }
                        // A repeat tap on an item whose link url contains app_nav returns before
                        // switchHomePage, so its page is not redisplayed.
                        if (homeMenuItem != null && homeMenuItem.offlineApp != null && !TextUtils.isEmpty(homeMenuItem.offlineApp.getLink_url()) && homeMenuItem.offlineApp.getLink_url().contains("app_nav")) {//目前只针对app_nav 做判断
                            return true;
                        }
                    } else {
                        lastClickIndex = bottomMenuIndex;
                        lastClickTime = 0;
                    }
                    switchHomePage(bottomMenuIndex);
                    return true;
                }

                @Override
                public boolean onDoubleClick(View view) {
                    collapseBottomPanel(null);
                    // A double tap on the conversation list scrolls to the next unread item; on a
                    // web tab it forwards the double tap to the page.
                    if (fragmentTemp instanceof ConversationListFragment) {
                        ((ConversationListFragment) fragmentTemp).scrollToNextUnreadItem();
                    } else if (fragmentTemp instanceof WebViewFragment) {
                        ((WebViewFragment) fragmentTemp).doubleClick();
                    }
                    return true;
                }

            }));
        }
        // Fragments are added hidden before the first switch, so switchFragment only needs to hide
        // and show.
        preloadFragment();
        spaceNavigationView.setupNavigationMenuItemList(bottomMenuItems);
        // Opens the tab chosen by getHomeMenuDefaultIndex, which never picks a tab that cannot be
        // displayed directly.
        switchHomePage(getHomeMenuDefaultIndex(homePageMenuItemList));

        // When the message center is not among the first five items, its fragment is still created
        // from the overflow list and added hidden. The panel entry and IM badges then have a live
        // conversation list to show.
        if (messageCenterFragment == null) {
            for (index = bottomTabsSize; index < homePageMenuItemList.size(); index++) {
                HomePageMenuItem homeMenuItem_ = homePageMenuItemList.get(index);
                if (homeMenuItem_.homePageMenuAction.menuType == HomePageMenuType.message) {
                    FragmentTransaction transaction_ = mFragmentManager.beginTransaction();
                    messageCenterFragment = (ConversationListFragment) homeMenuItem_.homePageMenuAction.fragmentProvider.newFragment();
                    transaction_.add(R.id.fragment_layout, messageCenterFragment, messageCenterFragment.getClass().getSimpleName());
                    transaction_.hide(messageCenterFragment);
                    transaction_.commitAllowingStateLoss();
                    break;
                }
            }
        }
        if (messageCenterFragment != null) {
            initMessageCenterFragment();
        }
    }

    /**
     * The first pass returns the first of the first five items that is marked defaultHome and can
     * be shown as a page. A defaultHome item that cannot be shown has the flag cleared in place.
     * The second pass returns the first item that can be shown. For example, if item 0 is
     * quick_create and item 2 is defaultHome, 2 is returned; if none is marked, 1 is returned. An
     * empty or null list gives 0.
     */
    private int getHomeMenuDefaultIndex(List<HomePageMenuItem> homeMenuList) {
        if (homeMenuList != null && homeMenuList.size() > 0) {
            final int bottomIconSumSize = 5;
            int bottomTabsSize = homeMenuList.size();
            if (bottomTabsSize > bottomIconSumSize) {
                bottomTabsSize = bottomIconSumSize;
            } else {
                bottomTabsSize = homeMenuList.size();
            }
            for (int index = 0; index < bottomTabsSize; index++) {
                HomePageMenuItem homeMenuItem = homeMenuList.get(index);
                if (homeMenuItem != null && homeMenuItem.defaultHome) {
                    if (isMeetHomeOneMenu(homeMenuItem)) {
                        return index;
                    } else {
                        //如果是不支持直接开pop 那么 需要去外面查找默认打开的
                        homeMenuItem.defaultHome = false;
                    }
                }
            }
            for (int index = 0; index < bottomTabsSize; index++) {
                HomePageMenuItem homeMenuItem = homeMenuList.get(index);
                if (homeMenuItem != null && homeMenuItem.homePageMenuAction != null) {
                    if (isMeetHomeOneMenu(homeMenuItem)) {
                        return index;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Returns false for the four menu types that open a popup or another screen instead of a tab
     * page. The default-tab choice skips them.
     */
    private boolean isMeetHomeOneMenu(HomePageMenuItem homeMenuItem) {

        return homeMenuItem.homePageMenuAction.menuType != HomePageMenuType.quick_create
                && homeMenuItem.homePageMenuAction.menuType != HomePageMenuType.personal_arrange
                && homeMenuItem.homePageMenuAction.menuType != HomePageMenuType.personal_memo
                && homeMenuItem.homePageMenuAction.menuType != HomePageMenuType.invoice_assist;
    }

    /**
     * True when the item's right top-bar buttons include type -5. switchHomePage uses this to
     * decide whether to show the ding count.
     */
    private boolean isMenuHasDing(HomePageMenuItem homeMenuItem) {
        if (homeMenuItem != null && homeMenuItem.topBarInfo != null && homeMenuItem.topBarInfo.rightButtonList != null && homeMenuItem.topBarInfo.rightButtonList.size() > 0) {
            for (int i = 0; i < homeMenuItem.topBarInfo.rightButtonList.size(); i++) {
                if (homeMenuItem.topBarInfo.rightButtonList.get(i).type == -5) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same check for type -8, which switchHomePage treats as the deal-later button.
     */
    private boolean isMenuHasDealLater(HomePageMenuItem homeMenuItem) {
        if (homeMenuItem != null && homeMenuItem.topBarInfo != null && homeMenuItem.topBarInfo.rightButtonList != null && homeMenuItem.topBarInfo.rightButtonList.size() > 0) {
            for (int i = 0; i < homeMenuItem.topBarInfo.rightButtonList.size(); i++) {
                if (homeMenuItem.topBarInfo.rightButtonList.get(i).type == -8) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The caller must pass a WebViewFragment, since the cast is unchecked. The page's own title is
     * turned off so only the activity top bar shows the text.
     */
    private void setOutTitle(Fragment fragment, String title) {
        ((WebViewFragment) fragment).setNoTitle(true);
        getTopBar().setTitle(title);
    }

    /**
     * Keys the title by the id of the item at mCurrentIndex. switchHomePage applies it over the
     * configured title the next time that web tab is shown.
     */
    public void saveTitle(String title) {
        if (mChangeTitleMap == null) {
            mChangeTitleMap = new HashMap<>();
        }
        HomePageMenuItem item = homePageMenuItemList.get(mCurrentIndex);
        if (item != null && !TextUtils.isEmpty(item.id)) {
            mChangeTitleMap.put(item.id, title);
        }
    }

    /**
     * index must be a valid position in homePageMenuItemList. A quick_create item only updates
     * mCurrentIndex and returns. Otherwise the top bar, bottom selection and visible fragment
     * change, and the ding and deal-later flags and counts are set for the new tab.
     */
    public void switchHomePage(int index) {

        mCurrentIndex = index;
        final HomePageMenuItem item = homePageMenuItemList.get(index);


        if (item.homePageMenuAction.menuType == HomePageMenuType.quick_create) {
            return;
        }
        // The top bar is set up with the fragment that was current before the switch, since
        // mCurrentFragment changes only inside switchFragment.
        homePageTopBarHelper.setupTopBar(getTopBar(), item, mCurrentFragment);
        spaceNavigationView.setCurrentItem(index);
        switchFragment(fragments[index]);
        Fragment webViewFragment = fragments[index];
        if (webViewFragment instanceof WebViewFragment) {
            if (webViewFragment != null && item != null && item.topBarInfo != null && !TextUtils.isEmpty(item.topBarInfo.text)) {
                setOutTitle(webViewFragment, item.topBarInfo.text);
            }
            if (item != null && !TextUtils.isEmpty(item.id)) {
                // A title saved through saveTitle is applied after the configured title, so it
                // takes priority.
                if (mChangeTitleMap != null && mChangeTitleMap.get(item.id) != null) {
                    setOutTitle(webViewFragment, mChangeTitleMap.get(item.id));
                }
            }
        }

        // These cached flags tell other code whether the visible tab has ding or deal-later
        // buttons, so counts can be kept off screen when it does not.
        if (!isMenuHasDing(item)) {
            AppCacheUtils.putBoolean("DING_IS_NOT_HAS_DING_MENU", true);
        } else {
            AppCacheUtils.putBoolean("DING_IS_NOT_HAS_DING_MENU", false);
        }

        if (!isMenuHasDealLater(item)) {
            AppCacheUtils.putBoolean("DEALLATER_IS_NOT_HAS_DEALLATER_MENU", true);
        } else {
            AppCacheUtils.putBoolean("DEALLATER_IS_NOT_HAS_DEALLATER_MENU", false);
        }
        //设置右上角ding及稍后处理数字
        if (item != null && item.topBarInfo != null
                && item.topBarInfo.rightButtonList != null && item.topBarInfo.rightButtonList.size() >= 3
                && mCurrentFragment instanceof ConversationListFragment) {
            if (isMenuHasDing(item)) {
                //设置右侧ding次数
                int dingCount = AppCacheUtils.get("DING_DING_NUMBER", 0);
                getTopBar().setDingNumber(dingCount);
            } else {
                getTopBar().setDingNumber(0);
            }
            if (isMenuHasDealLater(item)) {
                int dealLaterCount = AppCacheUtils.get("DEAL_LATER_COUNT", 0);
                getTopBar().setDealLaterNumber(dealLaterCount);
            } else {
                getTopBar().setDealLaterNumber(0);
            }
        } else {
            getTopBar().setDingNumber(0);
            getTopBar().setDealLaterNumber(0);
        }
    }

    /**
     * preload fragments. it will keep active Fragments more but get better experience.
     */
    private void preloadFragment() {
        // isPreloadFragment is never changed after its initial value in this class, so this runs
        // on every rebuild. Fragments are tagged by class simple name, and each one already added
        // is skipped.
        if (isPreloadFragment) {
            final FragmentTransaction transaction = mFragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                if (!fragment.isAdded()) {
                    transaction.add(R.id.fragment_layout, fragment, fragment.getClass().getSimpleName());
                    transaction.hide(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 更新底部菜单徽章数字
     */
    private void showBadgeAt(int index, int badgeNumber) {
        // -1 stands for no message tab in the bottom bar, so the badge is skipped.
        if (index != -1) {
            spaceNavigationView.setBadgeNumber(index, badgeNumber);
        }
    }

    /**
     * Does nothing when to is already current; otherwise to is dereferenced and must not be null.
     * Hides the old fragment, shows the new one, and then runs web-tab reload rules and the
     * sliding-menu touch setup for it.
     */
    private void switchFragment(Fragment to) {
        if (mCurrentFragment == to) {
            return;
        }
        final FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment);
        }
        String tag = to.getClass().getSimpleName();
        // With preloading on, this add branch is skipped because preloadFragment has already added
        // the fragment.
        if (!isPreloadFragment && !to.isAdded()) {
            // for not found  bug if fragment state saved
            if (mFragmentManager.findFragmentByTag(tag) != null) {
                WLog.e(TAG, "fragment expired: " + mFragmentManager.findFragmentByTag(tag), new Object[0]);
            }
            transaction.add(R.id.fragment_layout, to, tag);
        }
        transaction.show(to).commitAllowingStateLoss();
        mCurrentFragment = to;

        try {
            if (mCurrentFragment instanceof WebViewFragment) {
                final WebViewFragment wf = (WebViewFragment) mCurrentFragment;
                //保证language切换时刷新
                String url = wf.getUrl();
                // After a language or account switch, each distinct url is loaded once per
                // activity instance, tracked in mLoadMap, so pages pick up the new language or
                // session.
                if (isSwitchLanguage || Constants.isSwitchAccount) {//切换语言刷新
                    if (!TextUtils.isEmpty(url) && mLoadMap.get(url) == null) {
                        wf.loadUrl(url);
                        mLoadMap.put(url, true);
                    }
                }
                // A web tab with no url falls back to a fixed path for app_list, contact_book or
                // me, chosen by the last tapped bottom item.
                if (TextUtils.isEmpty(url)) {//处理应用是空值
                    if (mCurrentClickItem != null && mCurrentClickItem.homePageMenuAction != null && mCurrentClickItem.homePageMenuAction.menuType != null) {
                        if (mCurrentClickItem.homePageMenuAction.menuType == HomePageMenuType.app_list) {
                            wf.loadUrl("/mobile/uk/application");
                        } else if (mCurrentClickItem.homePageMenuAction.menuType == HomePageMenuType.contact_book) {
                            wf.loadUrl("/mobile/hrm/addressBook/main");
                        } else if (mCurrentClickItem.homePageMenuAction.menuType == HomePageMenuType.me) {
                            wf.loadUrl("/mobile/uk/me");
                        }
                    }
                    Utils.currentClickUrl("null");
                }
                //进入小E页面刷新一次
                if (!TextUtils.isEmpty(url)) {
                    if (url.contains("vapp/voice")) {
                        if (!isLoadXiaoE) {
                            wf.reload();
                            isLoadXiaoE = true;
                        }
                    }
                }
            } else if (mCurrentFragment instanceof ConversationListContainerFragment) {
                if (messageCenterListener != null) {
                    messageCenterListener.onResume();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both steps depend on the new fragment. The tag selects the filter menu, and the fragment
        // type decides whether swipes reach the sliding menu.
        activityFilterHelper.initSecondaryFilterMenu(tag);
        setTouchAllowedToViewAbove(to);
    }


    /**
     * Toggles the quick-create overlay. Showing it refreshes the quick list, rotates the close
     * icon, sets a blurred screenshot as the background and replays the grid entry animation;
     * calling it while visible hides it at once.
     */
    public void showCreateWindow(View view) {
        refreshQuickList();
        if (getNewCreateLyaout().getVisibility() == View.VISIBLE) {
            getNewCreateLyaout().setVisibility(View.GONE);
        } else {
            getNewCreateLyaout().setFocusable(true);
            if (mQuickCloseIv != null) {
                mQuickCloseIv.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.sat_main_rotate_right));
            }
            getNewCreateLyaout().setBackground(new BitmapDrawable(getResources(), blur(this, null, null)));
            getNewCreateLyaout().setVisibility(View.VISIBLE);
            if (mQuickRecyclerView != null) {
                GridLayoutAnimationController animation = (GridLayoutAnimationController) AnimationUtils.loadLayoutAnimation(MainActivity.this, R.anim.grid_layout_animation);
                mQuickRecyclerView.setLayoutAnimation(animation);
                mQuickRecyclerView.getAdapter().notifyDataSetChanged();
                mQuickRecyclerView.scheduleLayoutAnimation();
            }
        }

    }

    /**
     * Returns a 400 ms decelerating slide that starts 2.5 times the view's own height below its
     * final position.
     */
    public static AnimationSet getAnimationSetFromBottom() {
        AnimationSet mAnimationSet = new AnimationSet(true);
        TranslateAnimation associationBottomTranAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 2.5f, Animation.RELATIVE_TO_SELF, 0);

        associationBottomTranAnim.setDuration(400);
        associationBottomTranAnim.setInterpolator(new DecelerateInterpolator());
        associationBottomTranAnim.setStartOffset(0);
        mAnimationSet.addAnimation(associationBottomTranAnim);
        mAnimationSet.setDuration(400);
        return mAnimationSet;
    }

    /**
     * Captures the decor view, or the main layout when the horizontal landscape layout is visible.
     * The bitmap below the status bar is cropped, scaled to one eighth and blurred with radius 20.
     * For example, a 1080 x 2340 view with an 80 px status bar becomes 1080 x 2260, then 135 x 282
     * before blurring.
     */
    private Bitmap blur(Activity activity, Bitmap blurBmp1, Bitmap blurBmp2) {
        long startMs = System.currentTimeMillis();
        View p = activity.getWindow().getDecorView();
        if (getHorizontalLayout() != null) {
            if (getHorizontalLayout().getVisibility() == View.VISIBLE && getMainLayout() != null) {
                p = getMainLayout();
            }
        }
        // The two bitmap arguments are recycled first; showCreateWindow passes null for both.
        Utils.recycleBitmap(blurBmp1);
        Utils.recycleBitmap(blurBmp2);
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        Bitmap bmp = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas crop = new Canvas(bmp);
        p.draw(crop);

        if (statusBarHeight > 0) {
            bmp = Bitmap.createBitmap(bmp, 0, statusBarHeight, p.getWidth(), p.getHeight() - statusBarHeight);
        }

        Bitmap dstbmp = StackBlurUtil.doBlur(
                Bitmap.createScaledBitmap(bmp, (bmp.getWidth() / 8), (bmp.getHeight() / 8), false), 20, activity);

        p.destroyDrawingCache();
        return dstbmp;
    }

    /**
     * Requires messageCenterFragment to be set. It fills the left drawer, attaches the header
     * listener, then sets up drag and receive listeners. The swipe listener keeps
     * isMessageItemOpen and the sliding menu's touch handling in step.
     */
    private void initMessageCenterFragment() {
        addTopConversationConfig();
        initMessageCenterHeader();
        initMessageDragListener();
        messageCenterFragment.setOnItemSwipeListener(new ConversationListAdapter.OnItemSwipeListener() {
            @Override
            public void onOpen() {
                isMessageItemOpen = true;
                activityFilterHelper.setTouchAllowedToViewAbove(false);
            }

            @Override
            public void onClose() {
                isMessageItemOpen = false;
                activityFilterHelper.setTouchAllowedToViewAbove(true);
            }
        });
    }

    /**
     * With no overflow items the panel shrinks to a 2 dp strip, hides its drag indicator and stops
     * taking touches, so it cannot be pulled up empty. Otherwise it is 16 dp tall and draggable.
     */
    private void renderBottomOutPanel(List<HomePageMenuItem> list) {
        bottomOutPanelView.renderHomeMenuSettingItems(list);
        if (list.isEmpty()) {
            //无外部菜单时，面板高度设置为2dp
            slidingUpPanelLayout.setPanelHeight(DensityUtils.dp2px(2));
            indicatorView.setVisibility(View.GONE);
            slidingUpPanelLayout.setTouchEnabled(false);
        } else {
            slidingUpPanelLayout.setPanelHeight(DensityUtils.dp2px(16));
            indicatorView.setVisibility(View.VISIBLE);
            slidingUpPanelLayout.setTouchEnabled(true);
        }
        spaceNavigationView.setSlidingUpEnabled(!list.isEmpty());
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Scales the drag indicator with the slide offset, which the panel reports between 0
        // (collapsed) and 1 (expanded).
        indicatorView.setDragScale(slideOffset);
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                    SlidingUpPanelLayout.PanelState newState) {
        LogUtils.d(TAG, "onPanelStateChanged " + newState.name());
        // The divider above the bottom bar is shown only while the panel is collapsed. INVISIBLE
        // keeps its space in the layout during drags.
        if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The unused View parameter lets this method be passed directly as a click listener.
     */
    private void collapseBottomPanel(View view) {
        if (slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    private void initMessageCenterHeader() {
        // The listener is created for this fragment and kept in a field, since connection changes,
        // resume and top-conversation events all call it later.
        messageCenterListener = new MessageCenterListener(this, messageCenterFragment);
        messageCenterFragment.setFragmentListener(messageCenterListener);
        messageCenterListener.setupTopConversation();
    }

    private void initMessageDragListener() {
        if (messageCenterFragment != null) {
            messageCenterFragment.registerDragListener(new OnUnreadBubbleDragListener() {
                @Override
                public void onComplete(View iconView, ConversationItem conversationItem, int position, Badge badge, int dragState) {

                }

                @Override
                public void onCancelDrag(ConversationItem conversationItem, int position) {

                }

                @Override
                public void onStartDrag(ConversationItem conversationItem, int position) {

                }
            });
            // Any new message with type 2222 triggers a ding count refresh with true.
            messageCenterFragment.setOnReceiveMessageListener(new ConversationListFragment.OnReceiveMessageListener() {
                @Override
                public void onReceiveMessage(UIMessage newMessage) {
                    if (newMessage != null && newMessage.messageType == 2222) {
                        DingManager.getInstance().getDingCount(true);
                    }
                }
            });
        }


    }

    @Subscribe
    public void onTopConversationChanged(TopConversationChangedEvent event) {
        if (messageCenterListener != null) {
            messageCenterListener.onTopConversationChanged(event.item, event.enabled);
        }
    }

    @Subscribe
    public void onTopConversationUnreadCountChanged(TopConversationUnreadCountChangedEvent event) {

    }

    /**
     * Last unread total from the IM notice handler. It is kept so the badge can be redrawn from
     * one value.
     */
    private int mUnReadCount;

    private void refreshUnReadCount() {
        showBadgeAt(messageCenterFragmentIndex, mUnReadCount);
    }

    @Subscribe
    public void onHomePageConfigChanged(RefreshHomePageConfigEvent event) {
        renderHomePageMenuConfig(event.itemList, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any top-bar popup is hidden when the activity stops, so it does not stay attached to a
        // window that is no longer visible.
        if (homePageTopBarHelper != null) {
            homePageTopBarHelper.hidePopWindow();
        }
    }

    private void addTopConversationConfig() {
        // A multi-team account without single login gets the team switcher in the left drawer,
        // kept in switchTeamFragment so IM reconnects can refresh its tenants. Every other account
        // gets the top-conversation config fragment.
        if (CommonRequestHelper.getHelper().getMsgInfoData().chatInfo.isMultiTeam() && !Utils.isSingleLogin()) {
            switchTeamFragment = SwitchTeamFragment.newInstance();
            activityFilterHelper.replaceLeftFragment(SwitchTeamFragment.class.getSimpleName(), switchTeamFragment);
        } else {
            activityFilterHelper.replaceLeftFragment(TopConversationConfigFragment.class.getSimpleName(), TopConversationConfigFragment.newInstance());
        }
    }

    /**
     * Returns early when the layout has no quick-create overlay. Otherwise it sets up the close
     * button, today's date and a four-column action grid that shares mQuickShortCus with its
     * adapter.
     */
    private void initNewCreatePopwindow() {
        if (getNewCreateLyaout() == null) {
            return;
        }
        mQuickLayout = getNewCreateLyaout();
        // An empty click listener makes the overlay clickable, so taps on empty space are consumed
        // and do not reach the views below it.
        mQuickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mQuickCloseIv = mQuickLayout.findViewById(R.id.newcreate_pop_dissmis);
        mQuickCloseIv.setColorFilter(ThemeUtils.getColorPrimary(mContext), PorterDuff.Mode.SRC_IN);
        mQuickCloseIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showClosingAnimation(mQuickCloseIv, mQuickRecyclerView);
            }
        });
        mQuickDayOfMonthTv = mQuickLayout.findViewById(R.id.tv_day_of_month);
        mQuickWeekTv = mQuickLayout.findViewById(R.id.tv_week);
        mQuickDateTv = mQuickLayout.findViewById(R.id.tv_date);
        Calendar calendar = Calendar.getInstance();
        mQuickDayOfMonthTv.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        mQuickWeekTv.setText(Utils.getWeekChineseDisplay(mContext, calendar));
        // Calendar months start at 0, so 1 is added. Month 3 is printed as "03/" followed by the
        // four-digit year.
        int month = calendar.get(Calendar.MONTH) + 1;
        mQuickDateTv.setText((month < 10 ? "0" : "") + month + "/" + calendar.get(Calendar.YEAR));
        mQuickRecyclerView = mQuickLayout.findViewById(R.id.grid_view_actions);
        mQuickRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        mQuickAdapter = new ActionsAdapter(mQuickShortCus);
        mQuickRecyclerView.setAdapter(mQuickAdapter);
        adjustPosition(mQuickRecyclerView);
        refreshQuickList();
    }

    /**
     * Waits for layout, measures the grid at its full content height, and places it vertically
     * centred in its parent, counting 75 dp of space below, but never less than 108 dp from the
     * top. For example, a parent of 2000 px, a grid of 800 px and a density of 3 give (2000 - 800
     * - 225) / 2 = 487 px, which is above the 324 px minimum.
     */
    private void adjustPosition(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // An AT_MOST spec with a very large size lets the grid report the height of all
                // its rows; shifting right by 2 keeps the size within the bits a MeasureSpec can
                // hold.
                int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
                view.measure(0, heightSpec);
                int screenHeight = 0;
                if (view.getParent() != null) {
                    screenHeight = ((ViewGroup) view.getParent()).getHeight();
                }
                // 列表在父布局中垂直居中，且距顶部不少于108dp
                int marginTop = Math.max(view.getParent() != null ? (screenHeight - view.getMeasuredHeight() - Utils.dip2px(view.getContext(), 75)) / 2 : 0, Utils.dip2px(view.getContext(), 108));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                params.topMargin = marginTop;
                if (view.getParent() != null) {
                    view.getParent().requestLayout();
                }

            }
        });
    }

    @Subscribe(sticky = true)
    public void onLoginWarning(LoginWarningEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        OtherDeviceLoginInfo otherDeviceLoginInfo = event.otherDeviceLoginInfo;
        new EMobileDialog(this)
                .setContentText(LanguageUtil.getTextFromId("68809", "检测到您的账号于") +
                        (otherDeviceLoginInfo.loginTime != 0 ? DateTimeUtils.getDateTimeDisplay(otherDeviceLoginInfo.loginTime) : "") +
                        LanguageUtil.getTextFromId("68810", "在") +
                        (TextUtils.isEmpty(otherDeviceLoginInfo.model) ? LanguageUtil.getTextFromId("52314", "其他") : otherDeviceLoginInfo.model) +
                        LanguageUtil.getTextFromId("68811", "登录，如非本人操作，请及时修改密码"))
                .setConfirmText(LanguageUtil.getTextFromId("40060", "确定"))
                .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRebootEvent(RefreshPage event) {
        if (event != null) {
            try {
                Intent intent = getIntent();
                intent.putExtra("KEY_IS_FROM_GUIDE", true);
                AppLog.e("onRebootEvent", " " + intent.toString());
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                SecurityUtils.setIgnoreChange(event.ignoreChange);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On API 23 and above, asks to turn off battery optimisation at most once every 7 days,
     * 604,800,000 ms. The time of each prompt is cached before asking.
     */
    private void forbidInternetRequestDialog() {
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                    long optimizeTime = AppCacheUtils.get(SystemBatteryOptimizeTime, 0L);
                    long nowTime = System.currentTimeMillis();
                    long weekTime = 60 * 1000 * 60 * 24 * 7;//7天
                    if (optimizeTime == 0 || (nowTime - optimizeTime) > weekTime) {
                        AppCacheUtils.putLong(SystemBatteryOptimizeTime, nowTime);
                        requestIgnoreBattery = BatteryUtils.setupBatteryOptimization(MainActivity.this);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        AppLog.e("onBackClick", "mainActivity onKeyDown");

        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (isUsageLogSelectMode) {
                if (mUsageRecordFragment != null) {
                    mUsageRecordFragment.exitSelectMode();
                    return true;
                }
            }
            Fragment currentFragment = getCurrentFragment();
            if (slidingUpPanelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                collapseBottomPanel(null);
                return true;
            }
            // Only this first branch checks for a WebViewFragment. Back returns true without
            // finishing the activity, and the page is left to decide what back does.
            if (getCurrentFragment() instanceof WebViewFragment) {//是webViewFragment 需要先执行js，js没回法前不退出
                ((WebViewFragment) getCurrentFragment()).onBackClick();
                return true;
            } else if (getNewCreateLyaout().getVisibility() == View.VISIBLE) {
                showClosingAnimation(mQuickCloseIv, mQuickRecyclerView);
                return true;
            } else if (currentFragment instanceof BaseFragment && !isActivityLaunchMode()) {
                ((BaseFragment) currentFragment).onBackClick();
                return true;
            } else { //其他页面正常click处理
                return super.onKeyDown(keycode, event);
            }

        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    public void onBackPressed() {
        AppLog.e("onBackClick", "mainActivity onBackPressed()");
        if (activityFilterHelper.isMenuShowing()) {
            activityFilterHelper.closeMenu();
            return;
        }
        try {
            if (AppFragmentInterfaceManager.getInstance().getAppFragments().size() <= 0) {
                if (AppFragmentInterfaceManager.getInstance().getAppLeftFragments().size() > 0) {
                    removeLeftMainFragment((Fragment) AppFragmentInterfaceManager.getInstance().getAppLeftFragments().get(0));
                    AppFragmentInterfaceManager.getInstance().clearLeftFragments();
                } else if (mCurrentFragment instanceof WebViewFragment) {// no fragment over Main show.
                    if (((WebViewFragment) mCurrentFragment).canGoBack()) {
                        ((WebViewFragment) mCurrentFragment).goBack();
                    } else {
                        moveTaskToBack(true);
                    }
                } else {
                    moveTaskToBack(true);
                }


            } else {
                removeRightFragment();
            }
            // Stacked fragments may have changed, so the sliding menu's touch handling is set
            // again from the current home fragment.
            setTouchAllowedToViewAbove(mCurrentFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the malicious-app check at most once per activity instance, 3000 ms after the first
     * resume, and only when the check is enabled in Constants, the service exists and the device
     * is a Huawei device.
     */
    private void checkApp() {
        if (!hasCheckMaliciousApps) {
            hasCheckMaliciousApps = true;
            mImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The foreground activity is looked up when the delayed task runs, so the
                    // dialog attaches to whatever screen is in front by then.
                    final Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                    if (Constants.isSaveAppCheck) {
                        if (mSafeCheckService != null) {
                            if (Utils.isHuaWeiDevice()) {
                                mSafeCheckService.checkMaliciousApps(activity, new SafeCheckCallBack() {
                                    @Override
                                    public void onSuccess(String packageName) {
                                        if (!TextUtils.isEmpty(packageName)) {
                                            showMaliciousAppsRemind(activity, packageName);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                    }
                                });
                            }
                        }
                    }
                }
            }, 3000);
        }
    }

    private void showMaliciousAppsRemind(Activity activity, String message) {
        if (!TextUtils.isEmpty(message)) {
            final EMobileDialog emDialog = new EMobileDialog(activity);
            // With and_screenshot set to "1", the dialog window blocks screenshots and screen
            // recording.
            if ("1".equals(Config.and_screenshot)) {
                emDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            emDialog.setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                    .setContentText(message)
                    .showConfirmButton(true)
                    .showCancelButton(true)
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        // Confirm closes all activities and ends the process; cancel finishes only
                        // this activity. The dialog cannot be dismissed any other way.
                        @Override
                        public void onClick(EMobileDialog emDialog) {
                            emDialog.dismissWithAnimation();
                            AppActivityManager.getInstance().finishAllActivity();
                            System.exit(0);
                        }
                    }).setCancelClickListener(new EMobileDialog.OnDialogCancelListener() {
                @Override
                public void onClick(EMobileDialog emDialog, boolean noCrash) {
                    emDialog.dismissWithAnimation();
                    finish();
                }
            }).setEMCanceledOnTouchOutside(false)
                    .setEMCancelable(false)
                    .show();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkApp();
        if (messageCenterFragment != null) {
            messageCenterFragment.setNotificationView();
        }
        // Notifications are cleared on resume unless the keyguard is locked or a flag asks to keep
        // them once. The flag is then reset, so it only protects a single resume.
        boolean handOpenNotification = AppCacheUtils.get("SCAN_NOTIFICATION_SHOW", false);
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (!keyguardManager.inKeyguardRestrictedInputMode() && !handOpenNotification) {
            MessageNotificationManager.clearAllNotification(this);
        }
        if (handOpenNotification) {
            AppCacheUtils.putBoolean("SCAN_NOTIFICATION_SHOW", false);
        }

        //更新网络状态
        final ConnectionStatus status = WeaverIMClient.getInstance().getConnectionStatus();
        refreshConnectionStatus(status);
        //修复重新查看TopConversation
        if (messageCenterListener != null) {
            messageCenterListener.onResume();
        }
        // The ding and deal-later counts are refreshed from the cache only when the conversation
        // list is visible, the only tab where switchHomePage shows them.
        if (getTopBar() != null) {
            if (mCurrentFragment != null && mCurrentFragment instanceof ConversationListFragment) {
                int dingCount = AppCacheUtils.get("DING_DING_NUMBER", 0);
                getTopBar().setDingNumber(dingCount);
                int dealLaterCount = AppCacheUtils.get("DEAL_LATER_COUNT", 0);
                getTopBar().setDealLaterNumber(dealLaterCount);
            }
        }
        AppCacheUtils.putBoolean("KEY_RE_INIT_APP", false);
        if (mCurrentFragment != null) {
            AppLog.e("test235", "mCurrentFragment = " + (mCurrentFragment.getClass() == null ? "null" : mCurrentFragment.getClass().getSimpleName()));
            setTouchAllowedToViewAbove(mCurrentFragment);
        }
        bottomOutPanelView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.deleteWeAppLog();
            }
        }, 3000);

    }

    public Fragment getMainCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    protected void onDestroy() {
        // Order matters: the countdown is stopped and all listeners are removed so no callback
        // reaches the destroyed activity, and the start-up workflow is disposed if one was
        // created.
        super.onDestroy();
        cancelCount();
        isOncreate = false;
        SecretChatAuthManager.getInstance().clearCacheSecret();//清除缓存的密聊验证数据
        EventBus.getDefault().unregister(this);
        WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        if (workFlow != null) {
            workFlow.dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mThirdLoginQQService != null) {
            mThirdLoginQQService.handleQQActivityResult(requestCode, resultCode, data);
        }
        //微博登录回调
        if (mThirdLoginWeiBoService != null) {
            mThirdLoginWeiBoService.handleWeiBoActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onEnterEditMode() {
        if (isActivityLaunchMode()) {
            return;
        }
        isUsageLogSelectMode = true;
        if (mUsageRecordFragment == null) {
            if (getCurrentFragment() instanceof UsageRecordFragment) {
                mUsageRecordFragment = (UsageRecordFragment) getCurrentFragment();
            }
        }
        if (mUsageRecordFragment == null) {
            return;
        }
        mUsageRecordFragment.getTopBar().setRight1Drawable(ThemeUtils.getSelectAllIcon());
        mUsageRecordFragment.getTopBar().setRight2Drawable(ThemeUtils.getDeleteIcon());
        mUsageRecordFragment.getTopBar().setDefaultBack(false);
        mUsageRecordFragment.getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TYPE_1) {
                    if (mUsageRecordFragment != null) {
                        mUsageRecordFragment.selectAll();
                    }
                } else if (type == TopBar.Type.RIGHT_TYPE_2) {
                    if (mUsageRecordFragment != null) {
                        mUsageRecordFragment.deleteSelected();
                    }
                } else if (type == TopBar.Type.LEFT_TYPE) {
                    if (isUsageLogSelectMode) {
                        if (mUsageRecordFragment != null) {
                            mUsageRecordFragment.exitSelectMode();
                        }
                    } else {
                        finish();
                    }
                }
            }
        });

    }

    /**
     * Returns the usage-record top bar to its normal state: a filter icon on right 1, no right 2
     * icon, and a left button that finishes the activity.
     */
    private void setUsageFiltMode() {
        if (mUsageRecordFragment == null) {
            return;
        }
        mUsageRecordFragment.getTopBar().setRight1DrawableResource(ThemeUtils.getFilterIcon(this));
        mUsageRecordFragment.getTopBar().setRight2Drawable(0);
        mUsageRecordFragment.getTopBar().setDefaultBack(false);
        mUsageRecordFragment.getTopBar().setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View v, TopBar.Type type) {
                if (type == TopBar.Type.RIGHT_TYPE_1) { //筛选

                    // The filter screen returns a module list and start and end times, where -1
                    // means unset. They are cached so the filter survives reloads, then applied to
                    // the record list.
                    AppFragmentInterfaceManager.getInstance().startFragmentForResult(MainActivity.this, UsageFilterFragment.newInstance(), new AppFragmentInterfaceManager.IFragmentInterface() {
                        @Override
                        public void onFragmentResult(Bundle data) {
                            if (data != null) {
                                ArrayList filtModuleBeans = new ArrayList<>();
                                ArrayList filtModelList = data.getSerializable("FILT_MODULE_TYPE") != null ? (ArrayList) data.getSerializable("FILT_MODULE_TYPE") : filtModuleBeans;
                                long startTime = data.getLong("START_TIME_TYPE", -1);
                                long endTime = data.getLong("END_TIME_TYPE", -1);

                                AppCacheUtils.putLong("KEY_USAGE_LOG_FILTER_START_TIME", startTime);
                                AppCacheUtils.putLong("KEY_USAGE_LOG_FILTER_END_TIME", endTime);
                                if (filtModelList != null) {
                                    String json = GsonUtil.toJson(filtModelList);
                                    AppCacheUtils.putString("KEY_USAGE_LOG_FILTER_TYPE", json);
                                } else {
                                    AppCacheUtils.putString("KEY_USAGE_LOG_FILTER_TYPE", "");
                                }
                                mUsageRecordFragment.filterModule(filtModelList, startTime, endTime);
                            }
                        }
                    });
                } else if (type == TopBar.Type.LEFT_TYPE) {
                    finish();
                }
            }
        });


    }

    @Override
    public void onExitSelectMode() {
        if (isActivityLaunchMode()) {
            return;
        }
        isUsageLogSelectMode = false;
        setUsageFiltMode();
    }

    /**
     * Reverses the open animation. Items animate out with a 0.30 delay between them, and the
     * overlay is hidden only when the layout animation ends; the listener is removed first so it
     * runs once.
     */
    private void showClosingAnimation(View animationView, RecyclerView actionRecycleview) {
        if (mQuickLayout.getVisibility() == View.VISIBLE) {
            if (animationView != null) {
                animationView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.sat_main_rotate_left));
            }

            if (actionRecycleview != null) {
                LayoutAnimationController mLayoutAnimationController = AnimationUtils.loadLayoutAnimation(mContext, R.anim.grid_layout_out_animation);
                mLayoutAnimationController.setDelay(0.30f);
                actionRecycleview.setLayoutAnimation(mLayoutAnimationController);
                actionRecycleview.startLayoutAnimation();
                actionRecycleview.setLayoutAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        actionRecycleview.setLayoutAnimationListener(null);
                        mQuickLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * With cached data the grid is filled from the cache and the server reply only updates the
     * cache for next time. Without a cache the server reply fills the grid.
     */
    public void refreshQuickList() {
        String code = "";
        String quickString = AppCacheUtils.get("KEY_QUICK_CREATE_DATA", code);
        if (!TextUtils.isEmpty(quickString)) {
            dealWithQuickData(quickString);
            loadServerData(false);
        } else {
            loadServerData(true);
        }
    }

    private void reLoginLog() {
        EmOkHttp.get().url(NewAPIConst.re_login_log).build().enqueue(new JSONCallback() {
            @Override
            public void onError(NetException e) {

            }

            @Override
            public void onResponse(JSONObject object, int id) {

            }
        });
    }

    /**
     * reFreshPopwin decides whether the reply is also rendered. Network errors are ignored, so the
     * grid keeps its previous content.
     */
    private void loadServerData(final boolean reFreshPopwin) {
        EmOkHttp.get().url(NewAPIConst.getQuickCreateApi).build().enqueue(new JSONCallback() {
            @Override
            public void onError(NetException e) {
            }

            @Override
            public void onResponse(JSONObject object, int id) {
                if (object != null && !TextUtils.isEmpty(object.toString())) {
                    AppCacheUtils.putString("KEY_QUICK_CREATE_DATA", object.toString());
                }
                if (reFreshPopwin && object != null) {
                    dealWithQuickData(object.toString());
                }

            }
        });
    }

    /**
     * The list is cleared only when the data array is not empty, so an empty reply keeps the
     * previous items. Each group's createList is padded and appended, so every group starts on a
     * new row of the four-column grid.
     */
    private void dealWithQuickData(String quickString) {
        try {
            JSONObject object = new JSONObject(quickString);
            if (object.has("data")) {
                JSONArray dataArray = object.optJSONArray("data");
                if (dataArray != null && dataArray.length() > 0) {
                    mQuickShortCus.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject itemObject = dataArray.optJSONObject(i);
                        if (itemObject != null && itemObject.has("createList")) {
                            JSONArray createList = itemObject.optJSONArray("createList");
                            if (createList != null && createList.length() > 0) {
                                Type type = new TypeToken<ArrayList<CreateDisplayItem>>() {
                                }.getType();
                                Gson gson = new Gson();
                                List<CreateDisplayItem> list = gson.fromJson(createList.toString(), type);
                                if (list != null && list.size() > 0) {
                                    dealWithListData(list);
                                    mQuickShortCus.addAll(list);
                                }
                            }

                        }
                    }
                    // When the overlay is hidden the adapter is not notified; showCreateWindow
                    // notifies it when the overlay opens.
                    if (mQuickLayout.getVisibility() == View.VISIBLE) {
                        if (mQuickAdapter != null) {
                            mQuickAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads the list with empty items up to a multiple of 4. For example, 6 items get 2 blanks and
     * become 8, 3 items get 1 blank and become 4, and 8 items are left as they are.
     */
    private void dealWithListData(List<CreateDisplayItem> list) {
        //补齐每行4个
        if (list != null && list.size() > 0) {
            if (list.size() % 4 == 0) {
                return;
            }
            int surplus = list.size() < 4 ? (4 - list.size()) : (4 - list.size() % 4);
            for (int j = 0; j < surplus; j++) {
                list.add(CreateDisplayItem.getNullObject());
            }
        }
    }

    private static class ActionsViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView icon;
        private TextView tvAction;

        private ActionsViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            tvAction = itemView.findViewById(R.id.tv_action);
        }
    }

    /**
     * Binds quick-create entries. It holds the same list object as mQuickShortCus, so changes made
     * by dealWithQuickData show after a notify.
     */
    private class ActionsAdapter extends RecyclerView.Adapter<ActionsViewHolder> {
        List<CreateDisplayItem> mList;

        private ActionsAdapter(List<CreateDisplayItem> list) {
            this.mList = list;
        }

        @Override
        public ActionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popwin_action, parent, false));
        }

        @Override
        public void onBindViewHolder(ActionsViewHolder holder, int position) {
            final CreateDisplayItem item = mList.get(position);
            RoundedImageView iconView = holder.icon;
            // An item with no icon, name or url is padding from dealWithListData; it keeps its
            // grid cell but is drawn invisible.
            if (TextUtils.isEmpty(item.getIcon()) && TextUtils.isEmpty(item.getName()) && TextUtils.isEmpty(item.getUrl())) {
                holder.tvAction.setVisibility(View.INVISIBLE);
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                if (!TextUtils.isEmpty(item.getIcon())) {
                    iconView.setVisibility(View.VISIBLE);
                    AppGlide.loadCircleImage(mContext, NewAPIConst.getPhotoUrl(item.getIcon()), iconView);
                } else {
                    iconView.setImageResource(R.drawable.ic_default_app);
                }
                if (!TextUtils.isEmpty(item.getName())) {
                    holder.tvAction.setVisibility(View.VISIBLE);
                    holder.tvAction.setText(item.getName());
                } else {
                    holder.tvAction.setVisibility(View.INVISIBLE);
                }

            }
            // Items with a url open it in a web view fragment, with the url passed through
            // getPhotoUrl. Padding items have no url, so tapping them does nothing.
            RxBindingUtils.setViewClicks(holder.itemView, new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", NewAPIConst.getPhotoUrl(item.getUrl()));
                        AppLandModeManager.getInstance().startWebViewFragment((Activity) mContext, bundle);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }


    /**
     * Listens for in-app broadcasts, registered as not exported. A session-expired broadcast logs
     * out once, since the hasLogin check is cleared on the first pass; a ding broadcast refreshes
     * the count with false.
     */
    private void broadcastReceiver() {
        BroadcastReceiver sendRemindReviper = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && StringUtil.isNotEmpty(intent.getAction())) {
                    if (intent.getAction().equals("loginOutFromRequest")) {
                        if (LoginClient.hasLogin()) {
                            LoginClient.saveHasLogin(false);
                            AppToast.info(MainActivity.this, LanguageUtil.getText(MainActivity.this, "message_session_expired"));
                            onLoginOut();
                        }
                    } else if (intent.getAction().equals("ACTION_REFRESH_DING_MAIN_NUMBER")) {
                        DingManager.getInstance().getDingCount(false);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("loginOutFromRequest");
        intentFilter.addAction("ACTION_REFRESH_DING_MAIN_NUMBER");
        registerReceiver(sendRemindReviper, intentFilter, android.content.Context.RECEIVER_NOT_EXPORTED);

    }

    private void initPageFloat() {
        PageFloatManage.getInstance().init(AppApplication.getInstance());
    }

    /**
     * The sliding menu may take swipes only on the conversation list, and only while no row there
     * is swiped open.
     */
    private void setTouchAllowedToViewAbove(Fragment fragment) {
        if (isMessageItemOpen && fragment instanceof ConversationListFragment) {
            activityFilterHelper.setTouchAllowedToViewAbove(false);
        } else
            activityFilterHelper.setTouchAllowedToViewAbove(fragment instanceof ConversationListFragment);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a pad every touch-down asks open popups to close with a delay, and the event still
        // goes on to the normal dispatch.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isPad()) {
            //平板按下时关闭所有弹窗，事件继续分发
            EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPopDelayed"));
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On a pad, losing window focus closes all popups at once.
        if (!hasFocus && isPad()) {
            EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // lastConfig is updated only on a pad, so on phones every later orientation change still
        // compares against the starting orientation.
        if (lastConfig != newConfig.orientation) {
            //平板旋转时关闭所有弹窗
            if (isPad()) {
                lastConfig = newConfig.orientation;
                EventBus.getDefault().post(new NotifyPopStateChange("dismissAllPop"));
            }
        }
    }

    @Override
    public boolean LanscapeSplitScreenEnabled() {
        return true;
    }
}
