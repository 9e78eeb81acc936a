/*
 * Builds the settings screen: it fetches the label texts, hides rows that do not apply, and binds
 * each row's click. Most rows open SettingContainActivity with a type string. Network diagnostics,
 * log upload and log sharing go to helper utilities instead, and the logout row opens a
 * confirmation dialog that runs quitLogin. The session-group row's visibility is settled after the
 * view is built, once the home-page menu config arrives. The "About" badge appears only when the
 * update check finds a newer version. Push services loaded in init are kept in fields and used
 * only by quitLogin. Temporary files are deleted when the view is set up and again in onDestroy.
 */
package com.zalmevel.app.businesskit.module.me.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.activity.PBaseFragment;
import com.zalmevel.app.businesskit.module.main.HomePageManager;
import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuConfigInfo;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CustomLogUtils;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesskit.util.UpdateHelper;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.widget.CommonFieldView;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IGetHonorPushInfoService;
import com.zalmevel.app.util.autoservice.IGetHuaweiPushInfoService;
import com.zalmevel.app.util.autoservice.IGetOppoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetVivoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetXiaomiPushInfoService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.AppDialogFragment;
import com.zalmevel.app.util.dialog.DialogParam;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.file.FileProviderUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.utils.ShareUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.view.BadgeView;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

/**
 * Settings page fragment whose top bar and layout come from the PBaseFragment hooks getLayoutId
 * and showFragTopBar.
 */
public class SettingFragment extends PBaseFragment {

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay
     * public and take no parameters.
     */
    public SettingFragment() {
    }

    /**
     * Sets no arguments bundle, so the fragment restores nothing from arguments after recreation.
     */
    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    /**
     * Adds nothing; the view is produced by the superclass.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Layout that the superclass is expected to inflate; every findViewById call in init looks up
     * ids in this layout.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.setting_page_layout;
    }

    /**
     * init runs only after super.onViewCreated, so every findViewById in it works on the view that
     * is already inflated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    /**
     * Clickable rows of the settings list; they are assigned in init and used only there to bind
     * clicks and set visibility.
     */
    private RelativeLayout mThemeLayout;
    private RelativeLayout mLanguageLayout;
    private RelativeLayout mDateLayout;
    private RelativeLayout mFontLayout;
    private RelativeLayout mBottomMenuLayout;
    private RelativeLayout mQuickMenuLayout;
    private RelativeLayout settingChatLayout;
    private RelativeLayout mPadShowLayout;

    private RelativeLayout mSecurityLayout;

    private RelativeLayout mNotificationLayout;

    private RelativeLayout mPrivacyLayout;

    private RelativeLayout mMapLayout;

    private RelativeLayout mClearLayout;

    private RelativeLayout mAboutLayout;

    private RelativeLayout mLogoutLayout;

    private RelativeLayout mAccountManageLayout;

    /**
     * Starts hidden in init; checkNewVersion shows it only when the update response reports a
     * newer version.
     */
    private BadgeView mAboutBadgeView;

    /**
     * The five push-vendor services are loaded in init and used only in quitLogin. Any of them may
     * be null, and quitLogin skips a null one.
     */
    private IGetOppoPushInfoService mOppoService;

    private IGetXiaomiPushInfoService mXiaomiService;

    private IGetHuaweiPushInfoService mHuaweiService;

    private IGetVivoPushInfoService mVivoService;

    private IGetHonorPushInfoService mHonorService;

    private TextView mAccountManageTv;

    // 用户自定义消息会话分组设置
    private CommonFieldView et_session_group_set;
    // 自定义消息会话分组设置的分隔线
    private View et_session_group_set_divide;

    /**
     * Read in handleSessionGroupSetShow. When it is null the chat-info checks are skipped and the
     * session-group row may still show.
     */
    private IGetBusinessKitService mBusinessService;

    /**
     * Cached flag read once in init. It controls the notification row and is also read later by
     * the asynchronous session-group callback.
     */
    private boolean showMessageMenu;

    // 底部菜单顶部分隔线
    private View mBottomMenuLine;

    // PAD显示设置顶部分隔线
    private View mPadShowTopLine;
    /**
     * Label of the pad display row; its text is set in init whether or not the row is shown.
     */
    private TextView mPadShowTextView;

    /**
     * Loads services, clears temporary files and wires the view. checkNewVersion runs even when
     * rootView is null; all view lookups and click bindings happen only when it is not null.
     */
    private void init(View rootView) {
        // Services are loaded before any view work because quitLogin and the session-group
        // callback read these fields later.
        mHuaweiService = EmobileServiceLoader.load(IGetHuaweiPushInfoService.class);
        mXiaomiService = EmobileServiceLoader.load(IGetXiaomiPushInfoService.class);
        mOppoService = EmobileServiceLoader.load(IGetOppoPushInfoService.class);
        mVivoService = EmobileServiceLoader.load(IGetVivoPushInfoService.class);
        mHonorService = EmobileServiceLoader.load(IGetHonorPushInfoService.class);
        mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);

        // Paired with the same call in onDestroy, so temporary files are cleared both when this
        // screen opens and when it is destroyed.
        Utils.deleteTempFile();

        if (rootView != null) {
            // Title comes from LanguageUtil by text id, like every label on this page, with the
            // given Chinese text passed alongside the id.
            getTopBar().setTitle(LanguageUtil.getTextFromId(mContext, "1771", "设置"));

            mThemeLayout = rootView.findViewById(R.id.setting_theme_layout);
            mLanguageLayout = rootView.findViewById(R.id.setting_language_layout);
            mDateLayout = rootView.findViewById(R.id.setting_date_layout);
            mFontLayout = rootView.findViewById(R.id.setting_font_layout);
            mBottomMenuLayout = rootView.findViewById(R.id.setting_bottom_menu_layout);
            mBottomMenuLine = rootView.findViewById(R.id.setting_bottom_menu_layout_top_line);
            // The cached value defaults to true, so the bottom-menu row and its divider are hidden
            // only when the key is stored as false.
            if (!AppCacheUtils.get("KEY_IS_OPEN_BOTTOM_CUSTOM_MENU", true)) {
                mBottomMenuLayout.setVisibility(View.GONE);
                // 隐藏底部菜单分隔线
                mBottomMenuLine.setVisibility(View.GONE);
            }
            mQuickMenuLayout = rootView.findViewById(R.id.setting_quick_menu_layout);
            mPadShowTopLine = rootView.findViewById(R.id.show_pad_top_line);
            mPadShowLayout = rootView.findViewById(R.id.setting_show_pad_layout);
            mPadShowTextView = rootView.findViewById(R.id.setting_show_pad_textview);
            settingChatLayout = rootView.findViewById(R.id.setting_chat_layout);

            mPadShowTextView.setText(LanguageUtil.getTextFromId(getActivity(), "79560", "显示设置"));

            // Pad rows are shown only on a pad-mode BaseUIActivity. If the host is not a
            // BaseUIActivity, the visibility set in the layout is left unchanged.
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof BaseUIActivity) {
                if (((BaseUIActivity) activity).isPad()) {
                    mPadShowTopLine.setVisibility(View.VISIBLE);
                    mPadShowLayout.setVisibility(View.VISIBLE);
                } else {
                    mPadShowTopLine.setVisibility(View.GONE);
                    mPadShowLayout.setVisibility(View.GONE);
                }
            }

            mSecurityLayout = rootView.findViewById(R.id.setting_security_layout);

            mNotificationLayout = rootView.findViewById(R.id.setting_notification_layout);
            View notificationDivide = rootView.findViewById(R.id.setting_notification_layout_divide);

            mPrivacyLayout = rootView.findViewById(R.id.setting_privacy_layout);

            mMapLayout = rootView.findViewById(R.id.setting_map_layout);

            mClearLayout = rootView.findViewById(R.id.setting_clear_cache_layout);

            mAboutLayout = rootView.findViewById(R.id.setting_aboutlayout);

            mLogoutLayout = rootView.findViewById(R.id.setting_quit_layout);

            // Hidden here before the update check runs, so it stays hidden if the check fails or
            // never answers.
            mAboutBadgeView = rootView.findViewById(R.id.np_newversion);
            mAboutBadgeView.setVisibility(View.GONE);

            mAccountManageLayout = rootView.findViewById(R.id.setting_switch_account_layout);
            mAccountManageTv = rootView.findViewById(R.id.setting_switch_account_textview);
            mAccountManageTv.setText(LanguageUtil.getTextFromId("1786", "切换账号"));

            // 网络诊断
            CommonFieldView netDiagnostics = rootView.findViewById(R.id.et_net_diagnostics);
            netDiagnostics.setTitle(LanguageUtil.getTextFromId("154444", "网络诊断"));
            // 分享日志
            CommonFieldView shareLog = rootView.findViewById(R.id.et_share_log);
            shareLog.setTitle(LanguageUtil.getTextFromId("96474", "分享日志"));
            // 上报日志
            CommonFieldView uploadLog = rootView.findViewById(R.id.et_upload_log);
            uploadLog.setTitle(LanguageUtil.getTextFromId("96239", "上报日志"));

            // 用户自定义消息会话分组设置
            et_session_group_set = rootView.findViewById(R.id.et_session_group_set);
            et_session_group_set.setTitle(LanguageUtil.getTextFromId("134847", "自定义会话分组"));
            // 自定义消息会话分组设置的分隔线
            et_session_group_set_divide = rootView.findViewById(R.id.et_session_group_set_divide);

            // Defaults to false. A missing key therefore hides the notification row and its
            // divider, and it also keeps the session-group row hidden later.
            showMessageMenu = AppCacheUtils.get("KEY_NAV_HASE_MESSAGE_KEY", false);
            if (showMessageMenu) {
                mNotificationLayout.setVisibility(View.VISIBLE);
                notificationDivide.setVisibility(View.VISIBLE);
            } else {
                mNotificationLayout.setVisibility(View.GONE);
                notificationDivide.setVisibility(View.GONE);
            }

            // Called only after showMessageMenu and the session-group views are assigned, because
            // its callback reads both.
            handleSessionGroupSetShow();

            ((TextView) rootView.findViewById(R.id.setting_theme_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "1772", "主题设置"));
            ((TextView) rootView.findViewById(R.id.setting_language_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "1773", "语言设置"));
            ((TextView) rootView.findViewById(R.id.setting_date_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "104349", "日期设置"));
            ((TextView) rootView.findViewById(R.id.setting_font_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "1774", "字体大小"));
            ((TextView) rootView.findViewById(R.id.setting_bottom_menu_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "1775", "底部菜单"));
            ((TextView) rootView.findViewById(R.id.setting_quick_menu_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "1776", "快捷菜单"));
            ((TextView) rootView.findViewById(R.id.setting_chat_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "57257", "聊天"));
            ((TextView) rootView.findViewById(R.id.setting_security_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "1777", "安全设置"));
            ((TextView) rootView.findViewById(R.id.setting_notification_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "1778", "通知设置"));
            ((TextView) rootView.findViewById(R.id.setting_privacy_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "1779", "隐私设置"));
            ((TextView) rootView.findViewById(R.id.setting_map_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "1781", "地图设置"));
            ((TextView) rootView.findViewById(R.id.setting_clear_cache_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "1782", "清理缓存"));
            ((TextView) rootView.findViewById(R.id.setting_about_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "1785", "关于"));
            ((TextView) rootView.findViewById(R.id.setting_switch_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "1786", "切换账号"));
            ((TextView) rootView.findViewById(R.id.setting_quit_textview)).setText(LanguageUtil.getTextFromId(getActivity(), "1787", "退出登录"));

            // Each row below passes its own type string to SettingContainActivity.launch; changing
            // a string changes the value that activity receives.
            RxBindingUtils.setViewClicks(
                    mThemeLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_SETTING_THEME");
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    mLanguageLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_SETTING_LANGUAGE");
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    mDateLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_SETTING_DATE");
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    mFontLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_SETTING_TEXT_SIZE");
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    mBottomMenuLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_BOTTOM_MENU_SET");
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    mQuickMenuLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_QUICK_MENU_SET");
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    settingChatLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_CHAT_SET");
                        }
                    }
            );

            // Bound even when the pad row is hidden; a hidden row simply cannot be tapped.
            RxBindingUtils.setViewClicks(
                    mPadShowLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_PAD_SHOW_SET");
                        }
                    }
            );

            // The security row sends TYPE_SETTING_ACCOUNT, while the account-switch row sends
            // TYPE_SETTING_ACCOUNT_MANAGE.
            RxBindingUtils.setViewClicks(
                    mSecurityLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_SETTING_ACCOUNT");
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    mNotificationLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_SETTING_NOTIFICATION");
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    mPrivacyLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_SETTING_PRIVACY");
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    mMapLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_SWITCH_MAP");
                        }
                    }
            );

            // Passes the numeric mode 3 and NewAPIConst.HOST straight through to the diagnostics
            // call.
            RxBindingUtils.setViewClicks(
                    netDiagnostics, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            AppLandModeManager.getInstance()
                                              .startNetworkDiagnostics(mActivity, 3, NewAPIConst.HOST);
                        }
                    }
            );

            // Log upload and log sharing hand mActivity to CustomLogUtils, unlike the page rows,
            // which use getActivity().
            RxBindingUtils.setViewClicks(
                    uploadLog, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            CustomLogUtils.uploadLog(mActivity);
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    shareLog, new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            CustomLogUtils.shareLog(mActivity);
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    mClearLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_SETTING_CLEAR_CACHE");
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    mAboutLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_SETTING_ABOUT");
                        }
                    }
            );

            // Logout does not end the session at once; it first opens the confirmation dialog, and
            // only its confirm button runs quitLogin.
            RxBindingUtils.setViewClicks(
                    mLogoutLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            showQuitDialog();
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    mAccountManageLayout, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_SETTING_ACCOUNT_MANAGE");
                        }
                    }
            );

            RxBindingUtils.setViewClicks(
                    et_session_group_set, new Consumer<Object>() {
                        @Override
                        public void accept(Object obj) throws Exception {
                            SettingContainActivity.launch(getActivity(), "TYPE_HOME_CONVERSATION_MENU_SET");
                        }
                    }
            );
        }

        // Runs outside the rootView check, after all click bindings are in place.
        checkNewVersion();
    }

    /**
     * Decides whether the custom session-group row is shown. The row starts hidden and becomes
     * visible only if the menu config, once it arrives, contains a message item and the chat
     * conditions hold.
     */
    private void handleSessionGroupSetShow() {
        // 默认不展示
        et_session_group_set.setVisibility(View.GONE);
        // Hiding the row and its divider before subscribing keeps them hidden if the config never
        // arrives or has no message item.
        et_session_group_set_divide.setVisibility(View.GONE);
        // The config stream goes through autoBindLifecycle() before subscription, and its result
        // sets the row's visibility from the callback.
        HomePageManager.getInstance()
                       .getHomePageMenuWithCache(true)
                       .as(autoBindLifecycle())
                       .subscribe(new Consumer<HomePageMenuConfigInfo>() {
                           @Override
                           public void accept(HomePageMenuConfigInfo homePageMenuConfigInfo) {
                               // A null config or item list returns early, which leaves the row
                               // hidden as set above.
                               if (homePageMenuConfigInfo == null || homePageMenuConfigInfo.itemList == null) {
                                   return;
                               }

                               // Null items and items without an action are skipped; the walk
                               // stops at the first message-type item.
                               for (HomePageMenuItem menuItem : homePageMenuConfigInfo.itemList) {
                                   if (menuItem == null || menuItem.homePageMenuAction == null) {
                                       continue;
                                   }

                                   // Example: showMessageMenu is true and mBusinessService is
                                   // null, so the row shows. If the service exists but either
                                   // isChatInfoOpen or isChatInfoConGroup is false, the row is
                                   // hidden.
                                   if (menuItem.homePageMenuAction.menuType == HomePageMenuType.message) {
                                       // 有消息项目时才显示
                                       if (showMessageMenu && (mBusinessService == null || (mBusinessService.isChatInfoOpen() && mBusinessService.isChatInfoConGroup()))) {
                                           et_session_group_set.setVisibility(View.VISIBLE);
                                           et_session_group_set_divide.setVisibility(View.VISIBLE);
                                       } else {
                                           et_session_group_set.setVisibility(View.GONE);
                                           et_session_group_set_divide.setVisibility(View.GONE);
                                       }
                                       // Only the first message-type item decides; any later items
                                       // are not examined.
                                       return;
                                   }
                               }

                           }
                       });
    }

    /**
     * Wraps the file at filePath in a single-element file message list and starts conversation
     * selection with it. requireActivity throws if the fragment is detached.
     */
    private void sendToCurrentApp(String filePath) {
        MsgObject msgObject = MsgObject.getFileObject(new File(filePath), FileUtils.getFileName(filePath));
        ArrayList<MsgObject> contentList = new ArrayList<>(Collections.singleton(msgObject));
        ForwardMsgParam param = new ForwardMsgParam(contentList);
        AppLandModeManager.getInstance().startSelectConversation(requireActivity(), param);
    }

    /**
     * Converts the path to a content Uri through FileProviderUtils, then hands that Uri to the
     * share helper instead of a raw file path.
     */
    private void shareToOtherApp(String filePath) {
        Uri fileUri = FileProviderUtils.getUriForFile(mActivity, new File(filePath));
        ShareUtils.shareFile(mActivity, fileUri);
    }

    /**
     * Returns false only when the path is non-empty, a positive limit is configured and the file
     * is larger than that limit in megabytes. An empty path or a limit of zero or less returns
     * true.
     */
    private boolean isLogFileSizeMeet(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File logFile = new File(filePath);
            // The limit is read in megabytes and scaled to bytes. Example: with a limit of 5, the
            // byte limit is 5 × 1024 × 1024 = 5242880, so a 6000000-byte file fails and a
            // 5000000-byte file passes.
            if (ChatInfoUtils.getFileInfoSendSizeLimit() > 0 && ChatInfoUtils.getFileInfoSendSizeLimit() * 1024 * 1024 < logFile.length()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks UpdateHelper about updates. The response both caches the version state under
     * KEY_SETTING_HAS_NEW_VERSION and toggles the About badge.
     */
    private void checkNewVersion() {
        UpdateHelper.getHelper().checkUpdate(
                getActivity(), new JSONCallback() {
                    // Errors are ignored, so the badge keeps its earlier state and the cached
                    // version key is left untouched.
                    @Override
                    public void onError(NetException e) {
                    }
                    @Override
                    public void onResponse(JSONObject jsonObject, int i) {
                        try {
                            // With a newer version, the version field of the response is cached
                            // and the badge is shown. Otherwise the key is set to an empty string
                            // and the badge is hidden.
                            if (UpdateHelper.getHelper().hasNewVersion(jsonObject)) {
                                AppCacheUtils.putString("KEY_SETTING_HAS_NEW_VERSION", StringUtil.getDataFromJson(jsonObject, "version"));
                                mAboutBadgeView.setVisibility(View.VISIBLE);
                            } else {
                                AppCacheUtils.putString("KEY_SETTING_HAS_NEW_VERSION", "");
                                mAboutBadgeView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            // Any exception while reading the response is only printed, so the
                            // cached key and the badge may stay as they were.
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    /**
     * Builds a confirmation dialog with cancel and confirm buttons, left-aligned text and
     * right-aligned buttons.
     */
    private void showQuitDialog() {
        String title = LanguageUtil.getTextFromId(getActivity(), "1787", "退出登录");
        String content = LanguageUtil.getTextFromId(getActivity(), "1789", "您确定要退出当前帐号吗？ 退出后您将不会收到新的推送消息");

        // The listeners below capture this same instance, so they can close the dialog they belong
        // to.
        AppDialogFragment appDialogFragment = AppDialogFragment.init();
        appDialogFragment.setDialogParam(new DialogParam()
                                                 .setTitleText(title)
                                                 .setContentText(content)
                                                 .setConfirmText(LanguageUtil.getTextFromId(getActivity(), "40060", "确定"))
                                                 .showCancelButton(true)
                                                 .showConfirmButton(true)
                                                 .setTitleContentGravity(Gravity.LEFT)
                                                 .setButtonGravity(Gravity.RIGHT)
                                                 .getBundle()
        ).setCancelClickListener(
                new EMobileDialog.OnDialogCancelListener() {
                    // Cancel only closes the dialog; the session is left untouched.
                    @Override
                    public void onClick(EMobileDialog dialog, boolean isCancel) {
                        appDialogFragment.dismissDialog();
                    }
                }
        ).setConfirmClickListener(
                new EMobileDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(EMobileDialog dialog) {
                        // The dialog is closed before quitLogin runs, so it is not left open
                        // during the logout work.
                        appDialogFragment.dismissDialog();
                        quitLogin();
                    }
                }
        ).showDialog(getActivity());
    }

    /**
     * Ends the session by calling the host activity's onLoginOut, then clears the home-page
     * config, notifications, theme cache, push registrations and quick settings, and resets the
     * screenshot config.
     */
    private void quitLogin() {
        // Requires a PBaseActivity host; the cast throws for any other activity type. When the
        // activity is null, onLoginOut is skipped but the cleanup below still runs.
        PBaseActivity activity = (PBaseActivity) getActivity();
        if (activity != null) {
            activity.onLoginOut();
        }
        // The cache clearing and push unregistration below run even when onLoginOut was skipped
        // because the activity was null.
        HomePageManager.getInstance().clearHomePageConfigCache();
        MessageNotificationManager.clearAllNotification(mContext);
        ThemeManager.clearThemeCache();
        // Xiaomi and Huawei clear a tag keyed by the login uid, so they run while LoginClient
        // still returns that uid. The other three vendors clear a token instead.
        if (mXiaomiService != null) {
            mXiaomiService.clearTag(mContext, LoginClient.getLoginUid());
        }
        if (mHuaweiService != null) {
            mHuaweiService.clearTag(mContext, LoginClient.getLoginUid());
        }
        if (mOppoService != null) {
            mOppoService.clearToken();
        }
        if (mVivoService != null) {
            mVivoService.clearToken();
        }
        if (mHonorService != null) {
            mHonorService.clearToken();
        }
        // 退出后清除快捷设置
        LoginOutUtil.clearQuickSet();
        // 设置默认值
        Config.and_screenshot = "0";
    }

    /**
     * Deletes temporary files again after the superclass destroy, matching the call at the start
     * of init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.deleteTempFile();
    }

    /**
     * Returns true; init sets a title through getTopBar().
     */
    @Override
    protected boolean showFragTopBar() {
        return true;
    }
}
