/*
 * Drives the home page top bar. setupTopBar turns a HomePageMenuItem's TopBarInfo into a title,
 * theme colors, one left icon and up to three right icons, and routes taps through onMenuItemClick
 * by each item's numeric type, with a popup for overflow items. onImConnectionStatusChanged stores
 * a status title and a loading flag. The next setupTopBar call reads them through
 * getFragmentTitle, or they are pushed to the bar at once when mIsDummy is set. Badge counts
 * arrive as TopBadgeCountEvent on the default EventBus and are drawn on the top bar saved by
 * setupTopBar, so setupTopBar must run before a badge can show. The constructor ties the bus
 * registration to the activity lifecycle and registers a pick-user result handler that opens a
 * single or group chat.
 */
package com.zalmevel.app.businesskit.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.basekit.bean.LeftMenu;
import com.zalmevel.app.basekit.bean.RightMenu;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.event.TopBadgeCountEvent;
import com.zalmevel.app.businesskit.module.ding.DingManager;
import com.zalmevel.app.businesskit.module.employee.fake.PickUserContract;
import com.zalmevel.app.businesskit.module.employee.fake.PickUserParam;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.businesskit.module.main.model.TopBarInfo;
import com.zalmevel.app.businesskit.module.main.model.TopBarMenuItem;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.model.PageThemeInfo;
import com.zalmevel.app.businesskit.util.ActivityFilterHelper;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.DealLaterManager;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesskit.view.HomePopupWindow;
import com.zalmevel.app.businesskit.view.adapter.OnItemClick;
import com.zalmevel.app.glide.util.Utils;
import com.zalmevel.app.imkit.ContainerActivity;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.fragment.ConversationListFragment;
import com.zalmevel.app.imkit.fragment.ExternalContactJoinFragment;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConnectionStatus;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IScanService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.PopNoRecordProxy;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance serves one PBaseActivity; the top bar, popup and IM status fields below persist
 * across setupTopBar calls for different tabs.
 */
public class HomePageTopBarHelper {

    /**
     * Title of the message tab's menu item, remembered by setupTopBar so that a CONNECTED status
     * can restore it after the connecting or not-connected text.
     */
    private String defaultMessageCenterTitle = "";
    /**
     * Status title that getFragmentTitle prefers on the message tab; it stays empty until the
     * first connection status arrives, so the configured title shows until then.
     */
    private String messageCenterTitle = "";
    /**
     * True only while the IM status is CONNECTING; setupTopBar shows the loading indicator from
     * it, and only on the message tab.
     */
    private boolean messageConnecting = false;
    /**
     * Loaded through the service loader and may be null; scanClick reports a null service with a
     * toast instead of opening the scanner.
     */
    private IScanService mScanService;
    private final ActivityResultLauncher<PickUserParam> pickUserLauncher;

    private final PBaseActivity mActivity;
    /**
     * Last popup shown by showPopWindow; each open replaces it, and hidePopWindow dismisses it.
     */
    private HomePopupWindow mPopWindow;
    private ActivityFilterHelper activityFilterHelper;
    /**
     * Saved by setupTopBar; setBadgeNumber does nothing while it is null.
     */
    private TopBar mTopBar;

    public HomePageTopBarHelper(
            PBaseActivity activity,
            ActivityFilterHelper activityFilterHelper
    ) {
        mScanService = EmobileServiceLoader.load(IScanService.class);
        this.mActivity = activity;
        this.activityFilterHelper = activityFilterHelper;
        // The registration guard keeps a second registration from throwing. The helper is
        // unregistered from the default bus when the owning activity is destroyed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        });
        // Registered in the constructor because AndroidX accepts result registrations only before
        // the activity reaches STARTED. With exactly one picked user the result opens a one-to-one
        // conversation; any other count creates a group and opens it on success.
        pickUserLauncher = activity.registerForActivityResult(
                new PickUserContract(),
                userInfoList -> {
                    if (userInfoList.size() == 1) {
                        UserInfo userInfo = userInfoList.get(0);
                        WeaverIM.startConversation(
                                mActivity,
                                ChatTarget.getSingleMsgTarget(
                                        userInfo.getCid(),
                                        userInfo.getUid()
                                )
                        );
                    } else {
                        // The group name is the localized group word followed by milliseconds
                        // since boot, for example the word plus 52345678, so groups created
                        // moments apart get different names. A failure only shows a toast.
                        WeaverIMClient.getInstance().createGroup(
                                activity,
                                LanguageUtil.getTextFromId("207546", "群") + SystemClock.elapsedRealtime(),
                                0,
                                userInfoList,
                                new ResultCallback<GroupInfo>() {
                                    @Override
                                    public void onSuccess(GroupInfo groupInfo) {
                                        WeaverIM.startConversation(
                                                mActivity,
                                                ChatTarget.getGroupMsgTarget(
                                                        groupInfo.groupId
                                                )
                                        );
                                    }

                                    @Override
                                    public void onError(ErrorMsg errorMsg) {
                                        AppToast.toastShort(
                                                LanguageUtil.getTextFromId(
                                                        activity,
                                                        "65518",
                                                        "群组创建失败"
                                                )
                                        );
                                    }
                                }
                        );
                    }
                }
        );
    }

    public void dealWithHomePageMenuItem(HomePageMenuItem homePageMenuItem) { //没有ding权限时去掉ding按钮
        // Returns without change when the user holds the permission or there is no right button
        // list. Removal happens in place, so the same menu item passed later to setupTopBar
        // already lacks every type -5 button.
        if (CommonRequestHelper.getHelper().hasDingPermission() || homePageMenuItem == null || homePageMenuItem.topBarInfo == null || homePageMenuItem.topBarInfo.rightButtonList == null || homePageMenuItem.topBarInfo.rightButtonList.size() <= 0) {
            return;
        }
        Iterator<TopBarMenuItem> iterator = homePageMenuItem.topBarInfo.rightButtonList.iterator();
        while (iterator.hasNext()) {
            TopBarMenuItem item = iterator.next();
            if (item.type == -5) {
                iterator.remove();
            }
        }
    }

    /**
     * The menu item's button lists are edited in place and captured by the click listener below,
     * so any later edit to those lists changes what a tap resolves to.
     */
    public void setupTopBar(TopBar topBar, HomePageMenuItem homePageMenuItem, final Fragment currentFragment) {
        this.mTopBar = topBar;
        // topBarText only serves to remember the message tab's configured title; the title
        // actually shown comes from getFragmentTitle, which may replace it with a connection
        // status.
        String topBarText = homePageMenuItem.name;
        if (homePageMenuItem != null && homePageMenuItem.topBarInfo != null && !TextUtils.isEmpty(homePageMenuItem.topBarInfo.text)) {
            topBarText = homePageMenuItem.topBarInfo.text;
        }
        if (homePageMenuItem.homePageMenuAction.menuType == HomePageMenuType.message) {
            defaultMessageCenterTitle = topBarText;
        }
        topBar.setTitle(getFragmentTitle(homePageMenuItem));
        // For a web fragment backed by an offline app, a non-empty cached value, stored under a
        // key built from the app's link URL, replaces the title just set.
        if (currentFragment instanceof WebViewFragment && homePageMenuItem.offlineApp != null && !TextUtils.isEmpty(homePageMenuItem.offlineApp.getLink_url())) {
            String link_url = AppCacheUtils.get(NewAPIConst.getPhotoUrl(homePageMenuItem.offlineApp.getLink_url()), "");
            if (!TextUtils.isEmpty(link_url)) {
                topBar.setTitle(link_url);
            }
        }
        topBar.setLoadingIm(messageConnecting && homePageMenuItem.homePageMenuAction.menuType == HomePageMenuType.message);
        PageThemeInfo pageThemeInfo;
        TopBarInfo topBarInfo = homePageMenuItem.topBarInfo;
        // A background color of -1 means no custom color, so the default theme applies. Otherwise
        // the configured background and text colors form the theme used for the bar, the status
        // bar and the activity.
        if (topBarInfo == null || topBarInfo.backgroundColor == -1) {
            pageThemeInfo = PageThemeInfo.getDefaultInstance();
        } else {
            pageThemeInfo = new PageThemeInfo(topBarInfo.backgroundColor, topBarInfo.textColor);
        }
        topBar.setBackgroundColor(pageThemeInfo.topBarColor);
        mActivity.setStatusBarColorInt(pageThemeInfo.topBarColor);
        topBar.setTitleTextColorInt(pageThemeInfo.topBarTextColor);
        mActivity.setPageThemeInfo(pageThemeInfo);
        // Without top bar info both button areas are hidden and no click listener is installed.
        if (topBarInfo == null) {
            topBar.setRightViewVisible(View.GONE);
            topBar.setLeftViewVisible(View.GONE);
            return;
        }
        final List<TopBarMenuItem> leftButtonList = topBarInfo.leftButtonList;
        final List<TopBarMenuItem> rightButtonList = topBarInfo.rightButtonList;
        // While a group info is being created, the filtering pass is skipped and the list is shown
        // as given.
        if (rightButtonList == null || rightButtonList.size() <= 0 || ChatInfoUtils.isGroupInfoCreate()) {
        } else {
            Iterator<TopBarMenuItem> iterator = rightButtonList.iterator();
            while (iterator.hasNext()) {
                TopBarMenuItem item = iterator.next();
                // Null entries are skipped here but stay in the list.
                if(item == null) {
                    continue;
                }
                // Type -1 entries are dropped from the bar. Type -5 entries stay and trigger a
                // refresh of their count. Type -8 entries stay and refresh their counts only when
                // that feature is open; otherwise they are dropped.
                if (item.type == -1) {
                    iterator.remove();
                }
                if (item.type == -5) {
                    DingManager.getInstance().getDingCount(false);
                }
                if (item.type == -8) {
                    if (ChatInfoUtils.isDealLaterOpen()) {
                        DealLaterManager.getDealLaterCounts();
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
        if (leftButtonList.isEmpty()) {
            topBar.setLeftViewVisible(View.GONE);
        } else {
            // With topBarTextGravity 2 there is no left slot, so the left buttons are appended to
            // the right list and compete for its three slots. This appends to the same list that
            // the click listener indexes, each left button only once.
            if (ThemeManager.getThemeConfigInstance().topBarTextGravity == 2) {
                for (TopBarMenuItem left : leftButtonList) {
                    if (!rightButtonList.contains(left)) {
                        rightButtonList.add(left);
                    }
                }
            } else {
                // Only the first left button is shown: its icon fills the single left slot and the
                // back arrow is hidden.
                TopBarMenuItem item = leftButtonList.get(0);
                final LeftMenu leftMenu = new LeftMenu();
                leftMenu.setBackViewVisible(false);
                leftMenu.setLeft1ImageUrl(item.icon.toString());
                topBar.setLeftMenu(leftMenu);
            }
        }
        // Right slots work as follows. One or two items fill slots one and two, and exactly three
        // fill all three slots. With four or more, slot three shows the more icon: five items show
        // items one and two plus the more icon, and the other three go to the popup.
        if (rightButtonList.isEmpty()) {
            topBar.setRightViewVisible(View.GONE);
        } else {
            final RightMenu rightMenu = new RightMenu();
            rightMenu.setRightViewVisible(true);
            rightMenu.setRight1ImageUrl(rightButtonList.get(0).icon.toString());
            if (2 <= rightButtonList.size()) {
                rightMenu.setRight2ImageUrl(rightButtonList.get(1).icon.toString());
                if (3 == rightButtonList.size()) {
                    rightMenu.setRight3ImageUrl(rightButtonList.get(2).icon.toString());
                } else if (3 < rightButtonList.size()) {
                    rightMenu.setRight3ImageUrl(topBarInfo.iconMore.toString());
                }
            }
            topBar.setRightMenu(rightMenu);
        }
        // The icon tint follows the theme text color so the icons match the title.
        topBar.setColorFilterInt(pageThemeInfo.topBarTextColor);
        topBar.setDefaultBack(false);
        topBar.setToolBarClickListener(new TopBar.ToolBarClickListener() {
            @Override
            public void onClick(View view, TopBar.Type type) {
                TopBarMenuItem item = null;
                // Slot taps map back to the same list indexes used to pick the icons above, so the
                // list order must stay as it was when the icons were set.
                switch (type) {
                    case LEFT_TYPE:
                        // The plain left tap only toggles the filter menu on the conversation
                        // list; on other fragments it does nothing.
                        if (currentFragment instanceof ConversationListFragment) {
                            activityFilterHelper.toggleMenu();
                        }
                        break;
                    case LEFT_TYPE_1:
                        item = leftButtonList.get(0);
                        break;
                    case RIGHT_TYPE_1:
                        item = rightButtonList.get(0);
                        break;
                    case RIGHT_TYPE_2:
                        item = rightButtonList.get(1);
                        break;
                    case RIGHT_TYPE_3:
                        // Slot three is a real item only when the list has exactly three entries.
                        // With more entries it is the more icon, and the tap opens the popup
                        // instead of dispatching.
                        if (rightButtonList.size() == 3) {
                            item = rightButtonList.get(2);
                        } else {
                            showPopWindow(view, rightButtonList);
                            return;
                        }
                        break;
                }
                if (item != null) {
                    onMenuItemClick(item);
                }
            }
        });
    }


    /**
     * Opens the user picker and, on return, hands the selected set to the group creation utility
     * with a null third argument.
     */
    private void createChat() {
        SelectUserHelper.selectUser(mActivity, new SelectUserHelper.SelectUserCallback() {

            @Override
            public void onSelectCallback(HashSet<User> selectedMembers) {
                OpenIntentUtility.createGroup(selectedMembers, mActivity, null);
            }
        });
    }

    /**
     * Dispatches by item type. Unknown types, and type 2 with an empty URL, fall through to a
     * localized not-supported toast.
     */
    private void onMenuItemClick(TopBarMenuItem item) {
        if (item.type == -3) { // personal menu
            if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).getFilterHelper().toggleMenu();
                ((MainActivity) mActivity).closeSwipeItem();
            }
        } else if (item.type == -1) { // create chat
            createChat();
        } else if (item.type == -2) { // scan QR
            scanClick(mActivity);
        } else if (item.type == 1) { // open web page
            WebViewActivity.launch(mActivity, item.url);
        } else if (item.type == -4) { // settings
            SettingContainActivity.launch(mActivity, "TYPE_SETTING");
        } else if (item.type == -6) { //外部联系人
            onClickJoinOutPeople(0);
        } else if (item.type == -7) { //外部联系人 扫码进群
            onClickJoinOutPeople(1);
        } else if (item.type == -5) { //钉
            // An empty URL falls back to the configured ding list address, and the cache value is
            // written before the page opens.
            String url = item.url;
            if (TextUtils.isEmpty(url)) {
                url = NewAPIConst.getDingListAPI;
            }
            AppCacheUtils.putInt("DING_DIALOG_REFRESH_TYPE", 2);
            AppLandModeManager.getInstance().startWebViewContainerFragment(mActivity, url, null, false);
        } else if (item.type == -8) { //稍后处理
            // Uses the same URL fallback as above; the page also gets a localized title and a flag
            // marking that it was opened from this menu.
            String url = item.url;
            if (TextUtils.isEmpty(url)) {
                url = NewAPIConst.handleLaterListURL;
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", LanguageUtil.getTextFromId("139976", "稍后处理"));
            bundle.putString("url", url);
            bundle.putBoolean("IS_FROM_DEAL_LATER", true);
            AppLandModeManager.getInstance().startWebViewContainerFragment(mActivity, bundle);
        } else if (item.type == 2 && !TextUtils.isEmpty(item.url)) { // 外链
            WebViewActivity.launch(mActivity, item.url);
        } else {
            AppToast.toastShort(LanguageUtil.getTextFromId("207547", "暂不支持,请升级app"));
        }
    }

    /**
     * Does nothing unless the activity is a BaseUIActivity. In activity launch mode the join
     * screen opens in a container activity with a slide animation; otherwise the fragment is
     * pushed inside the current activity. The join type is passed on unchanged either way.
     */
    private void onClickJoinOutPeople(int joinType) { // 0 - 扫码加好友  1- 扫码进群
        if (mActivity != null && mActivity instanceof BaseUIActivity) {
            if (mActivity.isActivityLaunchMode()) {
                Intent intent = new Intent(mActivity, ContainerActivity.class);
                intent.putExtra("TYPE", "TYPE_EXTERNAL_CONTACT_JOIN");
                intent.putExtra("JOIN_TYPE", joinType);
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            } else {
                AppFragmentInterfaceManager.getInstance().startFragment(mActivity, ExternalContactJoinFragment.newInstance(joinType));
            }
        }
    }


    private void showPopWindow(View view, List<TopBarMenuItem> rightButtonList) {
        // With two or fewer items there is no overflow, because the first two items already have
        // their own slots.
        if (rightButtonList == null || rightButtonList.size() <= 2) {
            return;
        }

        // A copy is edited so that the list indexed by the click listener keeps its order. The
        // first two items are removed because slots one and two show them; for example, five items
        // leave three for the popup.
        List<TopBarMenuItem> rightButtonListSetting = new ArrayList<>();
        rightButtonListSetting.addAll(rightButtonList);

        rightButtonListSetting.remove(0);
        rightButtonListSetting.remove(0);
        // Each filter below removes only the first matching item and then stops, so a second item
        // of the same type would stay.
        if (!CommonRequestHelper.getHelper().getMsgInfoData().chatInfo.isMultiTeam()) {
            ListIterator<TopBarMenuItem> iterator = rightButtonListSetting.listIterator();
            while (iterator.hasNext()) {
                TopBarMenuItem item = iterator.next();
                if (item.type == -6) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (!CommonRequestHelper.getHelper().hasDingPermission()) {
            ListIterator<TopBarMenuItem> iterator = rightButtonListSetting.listIterator();
            while (iterator.hasNext()) {
                TopBarMenuItem item = iterator.next();
                if (item.type == -5) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (!ChatInfoUtils.isVideoMeetingOpen()) {
            ListIterator<TopBarMenuItem> iterator = rightButtonListSetting.listIterator();
            while (iterator.hasNext()) {
                TopBarMenuItem item = iterator.next();
                // Matched on both type 1 and the exact id, so other web items stay in the popup.
                if (item.type == 1 && "btn_8".equals(item.id)) {
                    iterator.remove();
                    break;
                }
            }
        }
        if (!ChatInfoUtils.isDealLaterOpen()) {
            ListIterator<TopBarMenuItem> iterator = rightButtonListSetting.listIterator();
            while (iterator.hasNext()) {
                TopBarMenuItem item = iterator.next();
                if (item.type == -8) {
                    iterator.remove();
                    break;
                }
            }
        }
        // Popup item taps go through the same dispatcher as bar taps.
        mPopWindow = new HomePopupWindow(mActivity, rightButtonListSetting);

        mPopWindow.setOnItemClick(new OnItemClick() {
            @Override
            public void onClickItem(TopBarMenuItem item) {
                if (item != null) {
                    onMenuItemClick(item);
                }
            }
        });

        // The window is dimmed to 40% opacity while the popup is open, and the dismiss listener
        // restores full opacity, so the two steps must stay paired.
        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        attributes.alpha = 0.4f;
        mActivity.getWindow().setAttributes(attributes);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attr = mActivity.getWindow().getAttributes();
                attr.alpha = 1.0f;
                mActivity.getWindow().setAttributes(attr);
            }
        });
        // When the screenshot config value equals "1", the popup is passed to the no-record proxy
        // before it is shown.
        if ("1".equals(Config.and_screenshot)) {
            PopNoRecordProxy.instance().noScreenRecord(mPopWindow);
        }
        // Anchored below the tapped icon, shifted 100 dp to the left and 15 px down.
        mPopWindow.showAsDropDown(view, -Utils.dp2px(mActivity, 100.0f), 15);
    }

    /**
     * Dismisses only the most recent popup, and does nothing if no popup has been shown.
     */
    public void hidePopWindow() {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Requests the camera permission with a localized reminder, then opens the scan service's
     * intent with scan_type 1 when image-to-text is on and 0 otherwise. A denial or a missing scan
     * service ends in a toast, and a dead activity opens nothing.
     */
    private void scanClick(FragmentActivity context) {
        new EMobilePermission().setRemindMsg(LanguageUtil.getTextFromId("140635", com.blankj.utilcode.util.Utils.getApp().getString(com.zalmevel.scan.R.string.camera_scan_permission_text))).setContext(context).setPermission("android.permission.CAMERA").setCallBack(new PermissionCallBack() {
            @Override
            public void onAllGrant() {
                if (null == mScanService) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("135579", "扫码错误"));
                    return;
                }
                if (false == ActivityUtils.isActivityAlive(context)) {
                    return;
                }
                if (null != mScanService) {
                    context.startActivity(mScanService.getIntent(context).putExtra("scan_type", (Config.img_to_txt)?1:0));
                }
            }

            @Override
            public void onAtLeastOneDeny(String... strings) {
                AppToast.toastShort(LanguageUtil.getTextFromId("61755", "权限申请失败"));
            }
        }).request();
    }

    /**
     * Priority order: the connection status title on the message tab, then the configured top bar
     * text, then the menu name.
     */
    private String getFragmentTitle(HomePageMenuItem item) {
        if (item.homePageMenuAction.menuType == HomePageMenuType.message && !TextUtils.isEmpty(messageCenterTitle)) {
            return messageCenterTitle;
        }
        if (item.topBarInfo != null && !TextUtils.isEmpty(item.topBarInfo.text)) {
            return item.topBarInfo.text;
        }
        return item.name;
    }


    /**
     * CONNECTING sets a localized connecting title and turns loading on. CONNECTED restores the
     * remembered title. The three failure statuses set a localized not-connected title. Any other
     * status leaves both fields unchanged.
     */
    public void onImConnectionStatusChanged(BaseUIActivity activity, ConnectionStatus status, boolean mIsDummy) {
        switch (status) {
            case CONNECTING:
                messageCenterTitle = LanguageUtil.getTextFromId("65734", "收取中...");
                messageConnecting = true;
                break;
            case CONNECTED:
                messageCenterTitle = defaultMessageCenterTitle;
                messageConnecting = false;

                // The cache key holds the time of the first disconnect, or 0 when none is pending.
                // Only a reconnect after a recorded disconnect resets it and refreshes the ding
                // count and, if enabled, the deal-later counts.
                if (AppCacheUtils.get("DING_IM_NOT_CONNECT_TIME", Long.valueOf(0)) > 0) {
                    AppLog.i("getDingCount", "CONNECTED");
                    AppCacheUtils.putLong("DING_IM_NOT_CONNECT_TIME", 0);
                    DingManager.getInstance().getDingCount(false);
                    if (ChatInfoUtils.isDealLaterOpen()) {
                        DealLaterManager.getDealLaterCounts();
                    }
                }
                break;
            case DISCONNECTED:
            case NETWORK_UNAVAILABLE:
            case SERVER_INVALID:
                messageCenterTitle = LanguageUtil.getTextFromId("65736", "未连接");
                messageConnecting = false;
                // Only the first failure stores a timestamp; repeated failures keep it, so one
                // reconnect triggers one refresh.
                if (AppCacheUtils.get("DING_IM_NOT_CONNECT_TIME", Long.valueOf(0)) == 0) {
                    AppCacheUtils.putLong("DING_IM_NOT_CONNECT_TIME", System.currentTimeMillis());
                }
                break;
        }

        // Without mIsDummy the values are only stored, and they appear at the next setupTopBar
        // call.
        if (mIsDummy) {
            activity.getTopBar().setTitle(messageCenterTitle);
            activity.getTopBar().setLoadingIm(messageConnecting);
        }
    }

    /**
     * Delivered on the main thread because the handler updates views; a null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setTopBarBadgeNumber(TopBadgeCountEvent event) {
        if (event != null) {
            setBadgeNumber(event.otherAllUnreadCount);
        }
    }

    /**
     * Skips the update until setupTopBar has saved a top bar, and also while the activity is not
     * alive. The count is drawn in round mode.
     */
    public void setBadgeNumber(int count) {
        if (null != mTopBar && ActivityUtils.isActivityAlive(mActivity)) {
            mTopBar.getRoundNumber().setRoundMode(true);
            mTopBar.setRoundNumber(count);
        }
    }

}
