/*
 * Shows one settings-related screen picked by a type key, either inside MainActivity's main view
 * or in this activity. launch() builds the matching fragment and hands it to MainActivity when
 * that activity is not in activity launch mode. Otherwise it starts this activity with the key and
 * options as extras. initData reads those extras and dispatches to a switch helper that sets the
 * top bar title and adds the fragment through addFragment, which tags it with its simple class
 * name so onActivityResult and onKeyDown can find it again. For the usage record screen the
 * activity also serves as UsageRecordHost, moving the top bar between filter mode and selection
 * mode; the isUsageLogSelectMode flag it keeps there also decides what the back key does.
 */
package com.zalmevel.app.businesskit.module.me.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.main.listtype.SessionMenuConfigFragment;
import com.zalmevel.app.businesskit.module.main.setting.HomePageConfigFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.AccountManageFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.CanNotifyMessageFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.ChatSetFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.DeviceLockManageFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.DraftFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.MultiLanguageFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.QuickSetFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SecuritySettingFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SettingAboutFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SettingClearCacheFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SettingCommonFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SettingFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SettingModuleFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SettingNotificationFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SettingPrivacyFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SettingShowFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SettingUserInfoProtectFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.SwitchMapFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.TextSizeSettingFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.UsageFilterFragment;
import com.zalmevel.app.businesskit.module.me.model.UsageRecordType;
import com.zalmevel.app.businesskit.module.me.ui.fragment.UsageRecordFragment;
import com.zalmevel.app.businesskit.module.me.ui.fragment.VersionUpdateInfoFragment;
import com.zalmevel.app.businesskit.module.theme.ThemeFragment;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.teams.permission.ui.GuidePermissionsFragment;

import java.util.ArrayList;

/**
 * Implements UsageRecordHost so UsageRecordFragment can report entering and leaving selection mode
 * through onEnterEditMode and onExitSelectMode, which rebuild this activity's top bar.
 */
public class SettingContainActivity extends PBaseActivity implements UsageRecordFragment.UsageRecordHost {
    /**
     * Extra key for the clear-directly flag; initData reads it into isClearDirect, which only the
     * clear-cache screen uses.
     */
    public static final String EXTRA_CLEAR_CACHE_DIRECTLy = "EXTRA_CLEAR_CACHE_DIRECTLy";

    public static final String EXTRA_SELECTED_MESSAGE_TYPE = "EXTRA_SELECTED_MESSAGE_TYPE";

    /**
     * Extra key naming the screen to show; its value is one of the TYPE_ constants below, and a
     * missing or empty value means initData adds no fragment.
     */
    public static final String EXTRA_SETTING_MODULE_TYPE = "EXTRA_SETTING_MODULE_TYPE";

    /**
     * Extra key for the page address; only the TYPE_WEBVIEW_FRAGMENT branch reads it.
     */
    public static final String EXTRA_URL = "EXTRA_URL";

    public static final String TYPE_SETTING = "TYPE_SETTING";

    public static final String TYPE_SETTING_ACCOUNT = "TYPE_SETTING_ACCOUNT";


    public static final String TYPE_SETTING_DATE = "TYPE_SETTING_DATE";

    public static final String TYPE_SETTING_ABOUT = "TYPE_SETTING_ABOUT";

    public static final String TYPE_SETTING_NOTIFICATION = "TYPE_SETTING_NOTIFICATION";

    public static final String TYPE_SETTING_USER_INFO_PROTECT = "TYPE_SETTING_USER_INFO_PROTECT";

    /**
     * Handled in initData, which passes the value stored under the TYPE_SETTING_CAN_NOTIFY_NOTICE
     * extra key to CanNotifyMessageFragment.
     */
    public static final String TYPE_SETTING_CAN_NOTIFY_MESSAGE = "TYPE_SETTING_CAN_NOTIFY_MESSAGE";

    /**
     * Not a screen type in the shown switches: initData uses this string as an extra key, and the
     * value found under it becomes the argument for CanNotifyMessageFragment.
     */
    public static final String TYPE_SETTING_CAN_NOTIFY_NOTICE = "TYPE_SETTING_CAN_NOTIFY_NOTICE";

    public static final String TYPE_SETTING_PRIVACY = "TYPE_SETTING_PRIVACY";

    public static final String TYPE_SETTING_CLEAR_CACHE = "TYPE_SETTING_CLEAR_CACHE";

    public static final String TYPE_SETTING_MODULE = "TYPE_SETTING_MODULE";

    public static final String TYPE_SETTING_THEME = "TYPE_SETTING_THEME";

    public static final String TYPE_SETTING_TEXT_SIZE = "TYPE_SETTING_TEXT_SIZE";

    public static final String TYPE_SETTING_COMMON = "TYPE_SETTING_COMMON";

    public static final String TYPE_SETTING_ACCOUNT_MANAGE = "TYPE_SETTING_ACCOUNT_MANAGE";


    public static final String TYPE_SETTING_USAGE_FILTER = "TYPE_SETTING_USAGE_FILTER";

    public static final String TYPE_SETTING_LANGUAGE = "TYPE_SETTING_LANGUAGE";

    public static final String TYPE_SETTING_DEVICE_LOCK_MANAGE = "TYPE_SETTING_DEVICE_LOCK_MANAGE";

    public static final String TYPE_SETTING_UPDATE_INFO = "TYPE_SETTING_UPDATE_INFO";

    public static final String TYPE_WEBVIEW_FRAGMENT = "TYPE_WEBVIEW_FRAGMENT";

    public static final String TYPE_CHAT_SET = "TYPE_CHAT_SET";

    public static final String TYPE_SWITCH_MAP = "TYPE_SWITCH_MAP";

    public static final String TYPE_RUN_PERMISSON = "TYPE_RUN_PERMISSON";

    public static final String TYPE_BOTTOM_MENU_SET = "TYPE_BOTTOM_MENU_SET";

    public static final String TYPE_HOME_CONVERSATION_MENU_SET = "TYPE_HOME_CONVERSATION_MENU_SET";

    public static final String TYPE_QUICK_MENU_SET = "TYPE_QUICK_MENU_SET";

    public static final String TYPE_PAD_SHOW_SET = "TYPE_PAD_SHOW_SET";

    public static final String TYPE_FOOT_MARK = "TYPE_FOOT_MARK";

    public static final String TYPE_DRAFT = "TYPE_DRAFT";
    /**
     * Assigned in initData; onActivityResult and onKeyDown check it for null before looking up the
     * hosted fragment.
     */
    private FragmentManager mFragmentManager;
    private String mType;
    /**
     * Tag of the fragment most recently added by addFragment; each shown path adds one fragment,
     * so this identifies the hosted screen.
     */
    private String mFragmentName;

    private String mUrl;
    private boolean isClearDirect = false;
    /**
     * Set only by switchFootMarkFragment, so for every other screen it stays null and the host
     * callbacks and filter results have no fragment to act on.
     */
    private UsageRecordFragment mUsageRecordFragment;

    /**
     * True between onEnterEditMode and onExitSelectMode; while set, the back key leaves selection
     * mode instead of going back.
     */
    private boolean isUsageLogSelectMode = false;

    /**
     * Shorthand for a launch with an empty url and clearDirectly false, which every screen except
     * the web view and clear-cache screens ignores.
     */
    public static void launch(Context context, String key) {
        launch(context, key, "", false);
    }

    /**
     * Two routes: when context is a MainActivity that is not in activity launch mode, the fragment
     * is shown in its main view and the method returns. In every other case this activity is
     * started with the key, url and flag as extras and the slide transition is applied.
     */
    public static void launch(Context context, String key, String url, boolean clearDirectly) {
        Intent intent = new Intent(context, SettingContainActivity.class);

        // Inside MainActivity (not in activity launch mode) the page is shown in the main view instead
        if (context instanceof MainActivity) {
            // A key that matches no case leaves this null, and null is what
            // setMainActivityHorticalView then receives.
            BaseFragment fragment = null;
            switch (key) {
                case TYPE_SETTING:
                    // Only the settings root clears AppFragmentInterfaceManager before its
                    // fragment is built.
                    AppFragmentInterfaceManager.getInstance().removeAll();
                    fragment = SettingFragment.newInstance();
                    break;
                case TYPE_SETTING_CLEAR_CACHE:
                    // clearDirectly is read only for the clear-cache screen, in both routes.
                    fragment = SettingClearCacheFragment.newInstance(clearDirectly);
                    break;
                case TYPE_SETTING_COMMON:
                    fragment = SettingCommonFragment.newInstance();
                    break;
                case TYPE_SETTING_PRIVACY:
                    fragment = SettingPrivacyFragment.newInstance();
                    break;
                case TYPE_SETTING_MODULE:
                    fragment = SettingModuleFragment.newInstance();
                    break;
                case TYPE_SETTING_ACCOUNT:
                    fragment = SecuritySettingFragment.newInstance();
                    break;

                case TYPE_SETTING_ACCOUNT_MANAGE:
                    fragment = AccountManageFragment.newInstance();
                    break;
                case TYPE_SETTING_USER_INFO_PROTECT:
                    fragment = SettingUserInfoProtectFragment.newInstance();
                    break;
                case TYPE_SETTING_TEXT_SIZE:
                    fragment = TextSizeSettingFragment.newInstance();
                    break;

                case TYPE_SETTING_USAGE_FILTER:
                    fragment = UsageFilterFragment.newInstance();
                    break;


                case TYPE_SETTING_LANGUAGE:
                    fragment = MultiLanguageFragment.newInstance();
                    break;

                case TYPE_DRAFT:
                    fragment = new DraftFragment();
                    break;
                case TYPE_SETTING_UPDATE_INFO:
                    fragment = VersionUpdateInfoFragment.newInstance();
                    break;

                case TYPE_SETTING_DEVICE_LOCK_MANAGE:
                    fragment = DeviceLockManageFragment.newInstance();
                    break;

                case TYPE_SETTING_NOTIFICATION:
                    fragment = SettingNotificationFragment.newInstance();
                    break;
                case TYPE_SETTING_DATE:
                    // Here the page address comes from Utils.formatUrl, while switchDateSetting
                    // builds it from Utils.getWebHost(NewAPIConst.HOST) plus the same path. Both
                    // routes call setRightShow(true).
                    fragment = WebViewFragment.newInstance(Utils.formatUrl(NewAPIConst.userRegionManageApi));
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).setRightShow(true);
                    }

                    break;
                case TYPE_SETTING_ABOUT:
                    fragment = SettingAboutFragment.newInstance();
                    break;

                case TYPE_SWITCH_MAP:
                    fragment = new SwitchMapFragment();
                    break;

                case TYPE_RUN_PERMISSON:
                    fragment = new GuidePermissionsFragment();
                    break;

                case TYPE_QUICK_MENU_SET:
                    fragment = new QuickSetFragment();
                    break;

                case TYPE_PAD_SHOW_SET:
                    fragment = new SettingShowFragment();
                    break;

                case TYPE_BOTTOM_MENU_SET:
                    fragment = new HomePageConfigFragment();
                    break;
                case TYPE_HOME_CONVERSATION_MENU_SET:
                    fragment = new SessionMenuConfigFragment();

                    break;

                case TYPE_CHAT_SET:
                    fragment = new ChatSetFragment();
                    break;

                case TYPE_SETTING_THEME:
                    fragment = ThemeFragment.newInstance();
                    break;

                case TYPE_WEBVIEW_FRAGMENT:
                    // Same bundle keys as the TYPE_WEBVIEW_FRAGMENT branch in initData: the page
                    // address under "url" and IS_QUICK_CREATE set to true.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putBoolean("IS_QUICK_CREATE", true);
                    fragment = WebViewFragment.newInstance(bundle);
                    break;
                case TYPE_FOOT_MARK:
                    // Writes the three usage-log filter cache keys as 0, 0 and an empty string
                    // before the record fragment is created, the same values
                    // switchFootMarkFragment writes in the activity route.
                    AppCacheUtils.putLong("KEY_USAGE_LOG_FILTER_START_TIME", 0L);
                    AppCacheUtils.putLong("KEY_USAGE_LOG_FILTER_END_TIME", 0L);
                    AppCacheUtils.putString("KEY_USAGE_LOG_FILTER_TYPE", "");
                    fragment = new UsageRecordFragment();
                    break;
                default:
                    break;
            }
            // When MainActivity reports activity launch mode, this block ends without returning
            // and the fragment built above is not handed over; the activity route below runs
            // instead.
            MainActivity mainActivity = (MainActivity) context;
            if (!mainActivity.isActivityLaunchMode()) {
                mainActivity.setMainActivityHorticalView(fragment);
                return;
            }

        }
        // All three extras are written for every key, so initData can read them without checking
        // which screen was asked for.
        intent.putExtra(EXTRA_CLEAR_CACHE_DIRECTLy, clearDirectly);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SETTING_MODULE_TYPE, key);
        context.startActivity(intent);
        // The transition is applied only when Utils.getActivity finds an activity for the given
        // context.
        Activity activity = Utils.getActivity(context);
        if (activity != null) {
            activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(-1);
        mFragmentManager = getSupportFragmentManager();
        themeTopBar();

        // mType is kept as a field because onActivityResult and onKeyDown also test it later, not
        // just the switch below.
        mType = getIntent().getStringExtra(EXTRA_SETTING_MODULE_TYPE);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        isClearDirect = getIntent().getBooleanExtra(EXTRA_CLEAR_CACHE_DIRECTLy, false);

        // Read for every screen but only passed on in the TYPE_SETTING_CAN_NOTIFY_MESSAGE case.
        String type = getIntent().getStringExtra(TYPE_SETTING_CAN_NOTIFY_NOTICE);

        // With no type, no fragment is added and mFragmentName stays null, so onKeyDown and
        // onActivityResult pass everything to the superclass.
        if (!TextUtils.isEmpty(mType)) {
            switch (mType) {
                case TYPE_SETTING:
                    switchSettingFragment();
                    break;
                case TYPE_SETTING_ACCOUNT_MANAGE:
                    switchAccountManageFragment();
                    break;
                case TYPE_SETTING_ACCOUNT:
                    switchSettingAccountFragment();
                    break;
                case TYPE_SETTING_NOTIFICATION:
                    switchSettingNotificationFragment();
                    break;

                case TYPE_SETTING_USAGE_FILTER:
                    switchUsageFilter();
                    break;
                case TYPE_SETTING_LANGUAGE:
                    swithMultiLanguage();
                    break;
                case TYPE_SETTING_USER_INFO_PROTECT:
                    switchUserInfoProtectFragment();
                    break;
                case TYPE_SETTING_DATE:
                    switchDateSetting();
                    break;
                case TYPE_SETTING_DEVICE_LOCK_MANAGE:
                    switchSettingDeviceLockManage();
                    break;
                case TYPE_SETTING_THEME:
                    switchSettingThemeFragment();
                    break;
                case TYPE_SETTING_TEXT_SIZE:
                    switchTextSizeSetting();
                    break;
                case TYPE_SETTING_UPDATE_INFO:
                    switchUpdateInfo();
                    break;
                case TYPE_DRAFT:
                    switchDraftFragment();
                    break;
                case TYPE_SETTING_COMMON:
                    switchSettingCommonFragment();
                    break;
                case TYPE_SETTING_CAN_NOTIFY_MESSAGE:
                    switchCanNotifyMessage(type);
                    break;
                case TYPE_SETTING_ABOUT:
                    switchAboutNotificationFragment();
                    break;
                case TYPE_SETTING_CLEAR_CACHE:
                    switchSettingClearCacheFragment(isClearDirect);
                    break;
                case TYPE_SETTING_PRIVACY:
                    switchSettingPrivacyFragment();
                    break;
                case TYPE_SETTING_MODULE:
                    switchSettingModuleFragment();
                    break;
                case TYPE_SWITCH_MAP:
                    switchMapFragment();
                    break;
                case TYPE_BOTTOM_MENU_SET:
                    switchBottomMenuSetFragment();
                    break;
                case TYPE_HOME_CONVERSATION_MENU_SET:
                    switchHomeConversationMenuSetFragment();
                    break;
                case TYPE_FOOT_MARK:
                    switchFootMarkFragment();
                    break;
                case TYPE_QUICK_MENU_SET:
                    switchQuickMenuSetFragment();
                    break;
                case TYPE_CHAT_SET:
                    switchChatSetFragment();
                    break;
                case TYPE_RUN_PERMISSON:
                    switchRunPermissionFragment();
                    break;
                case TYPE_PAD_SHOW_SET:
                    switchPadShowSetFragment();

                    break;
                // mUrl is whatever the EXTRA_URL extra held, or null if the intent had none;
                // launch(context, key) sends an empty string.
                case TYPE_WEBVIEW_FRAGMENT:
                    Bundle bundle = new Bundle();
                    bundle.putString("url", mUrl);
                    bundle.putBoolean("IS_QUICK_CREATE", true);
                    switchWebViewFragment(bundle);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Unlike most helpers, this one and switchCanNotifyMessage leave the top bar title unchanged.
     */
    private void switchWebViewFragment(Bundle bundle) {
        BaseFragment fragment = WebViewFragment.newInstance(bundle);
        addFragment(fragment);
    }

    private void switchUpdateInfo() {
        // Titles come from LanguageUtil by text id with the inline text as fallback; some calls
        // pass this activity as context and some, like this one, do not.
        getTopBar().setTitle(LanguageUtil.getTextFromId("40293", "更新日志"));
        BaseFragment fragment = VersionUpdateInfoFragment.newInstance();
        addFragment(fragment);
    }

    private void switchCanNotifyMessage(String type) {

        BaseFragment fragment = CanNotifyMessageFragment.newInstance(type);
        addFragment(fragment);
    }

    private void swithMultiLanguage() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "1773", "语言设置"));
        BaseFragment fragment = MultiLanguageFragment.newInstance();
        addFragment(fragment);
    }

    private void switchDateSetting() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "104349", "日期设置"));
        // The fragment must be configured with setRightShow(true) before addFragment commits it.
        BaseFragment fragment = WebViewFragment.newInstance(Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.userRegionManageApi);
        fragment.setRightShow(true);
        addFragment(fragment);
    }


    private void switchUsageFilter() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "71306", "筛选条件"));
        BaseFragment fragment = UsageFilterFragment.newInstance();
        addFragment(fragment);
    }

    private void switchTextSizeSetting() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "1774", "字体大小"));
        BaseFragment fragment = TextSizeSettingFragment.newInstance();
        addFragment(fragment);
    }

    private void switchSettingThemeFragment() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "1772", "主题设置"));
        BaseFragment fragment = ThemeFragment.newInstance();
        addFragment(fragment);
    }

    private void switchSettingFragment() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "1771", "设置"));
        BaseFragment baseFragment = SettingFragment.newInstance();
        addFragment(baseFragment);
    }

    private void switchSettingAccountFragment() {

        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "1777", "安全设置"));
        BaseFragment fragment = SecuritySettingFragment.newInstance();
        addFragment(fragment);
    }

    private void switchSettingCommonFragment() {

        // A few screens (common, module, login device, run permission, draft) take their title
        // from string resources instead of LanguageUtil ids.
        getTopBar().setTitle(R.string.setting_page_common);
        BaseFragment fragment = SettingCommonFragment.newInstance();
        addFragment(fragment);
    }

    private void switchSettingClearCacheFragment(boolean isClear) {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "1782", "清除缓存"));
        BaseFragment fragment = SettingClearCacheFragment.newInstance(isClear);
        addFragment(fragment);
    }


    private void switchSettingModuleFragment() {
        getTopBar().setTitle(R.string.setting_page_module);
        BaseFragment fragment = SettingModuleFragment.newInstance();
        addFragment(fragment);
    }

    private void switchSettingPrivacyFragment() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "1779", "隐私设置"));
        BaseFragment fragment = SettingPrivacyFragment.newInstance();
        addFragment(fragment);
    }

    private void switchSettingNotificationFragment() {

        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "1778", "通知设置"));
        BaseFragment fragment = SettingNotificationFragment.newInstance();
        addFragment(fragment);
    }

    private void switchAboutNotificationFragment() {

        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "1785", "关于"));
        BaseFragment fragment = SettingAboutFragment.newInstance();
        addFragment(fragment);
    }


    private void switchAccountManageFragment() {
        // Uses the same text id, 40052, as switchUserInfoProtectFragment, so both screens get the
        // same title.
        getTopBar().setTitle(LanguageUtil.getTextFromId("40052", "个人信息保护设置"));

        BaseFragment baseFragment = AccountManageFragment.newInstance();
        addFragment(baseFragment);
    }

    private void switchUserInfoProtectFragment() {
        getTopBar().setTitle(LanguageUtil.getTextFromId("40052", "个人信息保护设置"));
        BaseFragment fragment = SettingUserInfoProtectFragment.newInstance();
        addFragment(fragment);
    }

    private void switchSettingDeviceLockManage() {
        getTopBar().setTitle(R.string.setting_page_login_device);
        BaseFragment fragment = DeviceLockManageFragment.newInstance();
        addFragment(fragment);
    }


    private void switchRunPermissionFragment() {
        getTopBar().setTitle(R.string.running_permission_setup);
        GuidePermissionsFragment fragment = new GuidePermissionsFragment();
        addFragment(fragment);
    }

    private void switchMapFragment() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "1781", "地图设置"));
        SwitchMapFragment fragment = new SwitchMapFragment();
        addFragment(fragment);
    }

    private void switchBottomMenuSetFragment() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "1775", "底部菜单"));
        BaseFragment fragment = new HomePageConfigFragment();
        addFragment(fragment);
    }

    private void switchQuickMenuSetFragment() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "1776", "快捷菜单"));
        BaseFragment fragment = new QuickSetFragment();
        addFragment(fragment);
    }

    private void switchChatSetFragment() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "57257", "聊天"));
        ChatSetFragment fragment = new ChatSetFragment();
        addFragment(fragment);
    }

    private void switchHomeConversationMenuSetFragment() {

        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "134847", "自定义会话分组"));
        BaseFragment fragment = new SessionMenuConfigFragment();
        addFragment(fragment);
    }

    private void switchPadShowSetFragment() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(this, "79560", "显示设置"));
        BaseFragment fragment = new SettingShowFragment();
        addFragment(fragment);
    }


    private void switchDraftFragment() {
        getTopBar().setTitle(R.string.setting_draft);
        BaseFragment fragment = new DraftFragment();
        addFragment(fragment);
    }

    /**
     * Puts the top bar in filter mode first, then resets the cached filter to 0, 0 and an empty
     * type before the fragment is created. It keeps the fragment in mUsageRecordFragment so the
     * host callbacks and filter results can reach it.
     */
    private void switchFootMarkFragment() {
        setUsageFiltMode();

        AppCacheUtils.putLong("KEY_USAGE_LOG_FILTER_START_TIME", 0L);
        AppCacheUtils.putLong("KEY_USAGE_LOG_FILTER_END_TIME", 0L);
        AppCacheUtils.putString("KEY_USAGE_LOG_FILTER_TYPE", "");
        mUsageRecordFragment = new UsageRecordFragment();
        addFragment(mUsageRecordFragment);
    }

    /**
     * The home button is routed through onBackPressed, and super.onOptionsItemSelected still runs
     * afterwards for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds rather than replaces, into the container returned by getRootId(), and overwrites
     * mFragmentName on each call. commit() schedules the transaction, so findFragmentByTag only
     * finds the fragment after the transaction has run.
     */
    private void addFragment(Fragment fragment) {
        mFragmentName = fragment.getClass().getSimpleName();
        mFragmentManager.beginTransaction()
                .add(getRootId(), fragment, mFragmentName)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is forwarded until a type was given and a fragment has been added, because the
        // hosted fragment is found by its tag.
        if (TextUtils.isEmpty(mType) || TextUtils.isEmpty(mFragmentName) || mFragmentManager == null) {
            return;
        }
        // Only the account security screen gets results forwarded; it is looked up by tag and must
        // actually be a SecuritySettingFragment.
        switch (mType) {
            case TYPE_SETTING_ACCOUNT:
                Fragment fragment = mFragmentManager.findFragmentByTag(mFragmentName);
                if (fragment instanceof SecuritySettingFragment) {
                    ((SecuritySettingFragment) fragment).onActivityResult(requestCode, resultCode, data);
                }

            default:
                break;
        }
    }

    /**
     * Back key: in selection mode it exits selection and consumes the event. Otherwise, if the
     * hosted fragment is a BaseFragment, its onBackClick decides what happens and the event is
     * consumed. Other keys, a missing type or tag, or a null record fragment in selection mode all
     * go to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(mType) && !TextUtils.isEmpty(mFragmentName) && mFragmentManager != null) {
                Fragment fragment = mFragmentManager.findFragmentByTag(mFragmentName);

                if (isUsageLogSelectMode) {
                    if (mUsageRecordFragment != null) {
                        mUsageRecordFragment.exitSelectMode();
                        return true;
                    }
                } else {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).onBackClick();
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Swaps the top bar to selection controls: right 1 selects all, right 2 deletes the selected
     * records, and default back handling is turned off so the left button is handled here.
     */
    @Override
    public void onEnterEditMode() {
        isUsageLogSelectMode = true;
        getTopBar().setRight1Drawable(ThemeUtils.getSelectAllIcon());
        getTopBar().setRight2Drawable(ThemeUtils.getDeleteIcon());
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener((v, type) -> {
            if (type == TopBar.Type.RIGHT_TYPE_1) {
                if (mUsageRecordFragment != null) {
                    mUsageRecordFragment.selectAll();
                }
            } else if (type == TopBar.Type.RIGHT_TYPE_2) {
                if (mUsageRecordFragment != null) {
                    mUsageRecordFragment.deleteSelected();
                }
            } else if (type == TopBar.Type.LEFT_TYPE) {
                // The flag is true while this listener is installed, so the left button normally
                // just leaves selection mode; finishing happens only if the flag was cleared
                // without setUsageFiltMode replacing this listener.
                if (isUsageLogSelectMode) {
                    if (mUsageRecordFragment != null) {
                        mUsageRecordFragment.exitSelectMode();
                    }
                } else {
                    finish();
                    overridePendingTransition(com.zalmevel.app.basekit.R.anim.animation_left_in, com.zalmevel.app.basekit.R.anim.animation_right_out);
                }
            }
        });
    }

    /**
     * Clearing the flag first and then calling setUsageFiltMode restores the filter icon, removes
     * the delete icon and installs the listener whose left button finishes the activity.
     */
    @Override
    public void onExitSelectMode() {
        isUsageLogSelectMode = false;
        setUsageFiltMode();
    }

    /**
     * Filter-mode top bar: right 1 shows the filter icon, setRight2Drawable(0) removes the second
     * icon, and the left button finishes with the reverse slide animation. Both
     * switchFootMarkFragment and onExitSelectMode rely on this.
     */
    private void setUsageFiltMode() {
        getTopBar().setRight1DrawableResource(ThemeUtils.getFilterIcon(this));
        getTopBar().setRight2Drawable(0);
        getTopBar().setDefaultBack(false);
        getTopBar().setToolBarClickListener(((v, type) -> {
            if (type == TopBar.Type.RIGHT_TYPE_1) {
                // Opens this same activity on the usage filter screen and waits for its result
                // through AvoidOnResult rather than this activity's onActivityResult.
                Intent intent = new Intent(this, SettingContainActivity.class);
                intent.putExtra(EXTRA_SETTING_MODULE_TYPE, TYPE_SETTING_USAGE_FILTER);
                new AvoidOnResult(mActivty).startForResult(intent, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        // Cancelled results or results without data change nothing.
                        if (data != null && resultCode == RESULT_OK) {
                            ArrayList<UsageRecordType> list = new ArrayList<>();
                            // When FILT_MODULE_TYPE is absent, an empty list is used instead, so
                            // filtList reaches the code below as a list rather than null.
                            ArrayList<UsageRecordType> filtList = (data.getSerializableExtra("FILT_MODULE_TYPE") != null) ? (ArrayList<UsageRecordType>) data.getSerializableExtra("FILT_MODULE_TYPE") : list;

                            // Missing times default to -1. For example, a result carrying only
                            // FILT_MODULE_TYPE stores -1 for both start and end and passes -1, -1
                            // to filterModule.
                            long startTime = data.getLongExtra("START_TIME_TYPE", -1L);
                            long endTime = data.getLongExtra("END_TIME_TYPE", -1L);

                            // The cache is written only when a record fragment exists, and it is
                            // written before filterModule runs.
                            if (mUsageRecordFragment != null) {
                                AppCacheUtils.putLong("KEY_USAGE_LOG_FILTER_START_TIME", startTime);
                                AppCacheUtils.putLong("KEY_USAGE_LOG_FILTER_END_TIME", endTime);
                                if (filtList != null) {
                                    AppCacheUtils.putString("KEY_USAGE_LOG_FILTER_TYPE", GsonUtil.toJson(filtList));
                                } else {
                                    AppCacheUtils.putString("KEY_USAGE_LOG_FILTER_TYPE", "");
                                }
                                mUsageRecordFragment.filterModule(filtList, startTime, endTime);
                            }
                        }
                    }
                });
            } else if (type == TopBar.Type.LEFT_TYPE) {
                finish();
                overridePendingTransition(com.zalmevel.app.basekit.R.anim.animation_left_in, com.zalmevel.app.basekit.R.anim.animation_right_out);
            }

        }));
    }
}
