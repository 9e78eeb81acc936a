/*
 * Opens each settings page the way the settings home opens it: as SettingContainActivity started
 * with a module-type extra. Tests then click rows, draw patterns on grids or press top-bar
 * buttons. They check what was saved in caches and preferences, what the backend recorded or
 * holds, and which activity started next. open() signs in once per test instance through the
 * overridden signIn, which sets the signedIn flag. page() finds the shown fragment using its
 * class's simple name as the tag. The point lists L and Z are drawn onto pattern grids; L serves
 * as the stored pattern and Z as a wrong one.
 */
package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.account.cache.AccountHistorySqlHelper;
import com.zalmevel.app.businesskit.activity.CheckPatternActivity;
import com.zalmevel.app.businesskit.autoservice.IThemeUtilsServiceImp;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.module.language.model.LanguageSection;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.main.setting.HomePageMenuConfigItem;
import com.zalmevel.app.businesskit.module.main.setting.HomePageConfigFragment;
import com.zalmevel.app.businesskit.module.me.ui.activity.SetPatternActivity;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.module.theme.model.ThemeConfigInfo;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.businesskit.util.TextFontUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.encrpty.AppEncrptyUtils;
import com.zalmevel.app.util.file.FilePathType;
import com.zalmevel.app.util.utils.SharedPreferencesUtil;
import com.zalmevel.app.widget.patternlockview.PatternLockUtils;
import com.zalmevel.app.widget.view.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The settings screens, opened as the settings home opens them, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends BkJobsSupport {

    /**
     * JUnit 4 makes a new instance for each test, so this flag starts false in every test and
     * sign-in happens at most once per test through open().
     */
    private boolean signedIn;

    /**
     * Records the sign-in, so that a later open() in the same test doesn't sign in again. Tests
     * that call signIn directly also set the flag.
     */
    @Override
    protected void signIn() throws Exception {
        super.signIn();
        signedIn = true;
    }

    /**
     * Builds SettingContainActivity with the given module type and runs it through create, start
     * and resume. It then calls idle() before handing the activity back, so the test touches the
     * page only after that.
     */
    private SettingContainActivity open(String type) throws Exception {
        if (!signedIn) signIn();
        Intent intent = new Intent(app, SettingContainActivity.class)
                .putExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE, type);
        SettingContainActivity activity = Robolectric.buildActivity(SettingContainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The unchecked cast holds because pages are looked up by type.getSimpleName() as their tag.
     * The method returns null when no fragment has that tag, and the cast to
     * SettingContainActivity fails for any other kind of activity.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T page(Activity activity, Class<T> type) {
        return (T) ((SettingContainActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
    }

    /** An L over the 3x3 grid: down the left column, then one to the right. */
    private static final float[][] L = {{50, 50}, {50, 150}, {50, 250}, {150, 250}};
    /**
     * Runs across the top row, back through the centre and down to the bottom-left, five points in
     * all; it is the wrong pattern wherever L is the stored one.
     */
    private static final float[][] Z = {{50, 50}, {150, 50}, {250, 50}, {150, 150}, {50, 250}};

    /** The settings home opens each row's page. */
    @Test
    public void settingsHomeOpensItsPages() throws Exception {
        SettingContainActivity home = open(SettingContainActivity.TYPE_SETTING);
        // Each row click starts the same activity with a different module type, so the check reads
        // the type extra of the next started intent rather than a class name.
        home.findViewById(R.id.setting_theme_layout).performClick();
        assertEquals(SettingContainActivity.TYPE_SETTING_THEME, shadowOf(home).getNextStartedActivity().getStringExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE));
        home.findViewById(R.id.setting_clear_cache_layout).performClick();
        assertEquals(SettingContainActivity.TYPE_SETTING_CLEAR_CACHE, shadowOf(home).getNextStartedActivity().getStringExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE));
    }

    /** A base screen's progress shows over it until it is stopped. */
    @Test
    public void progressShowsUntilStopped() throws Exception {
        SettingContainActivity home = open(SettingContainActivity.TYPE_SETTING);
        View bar = home.findViewById(R.id.progress_bar);
        // The progress indicator here is a view in the layout, not a dialog: showProgressDialog
        // makes it VISIBLE and stopProgressDialog makes it GONE.
        home.showProgressDialog();
        assertEquals(View.VISIBLE, bar.getVisibility());
        home.stopProgressDialog();
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** Logging out ends the server session and opens the login page. */
    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        SettingContainActivity home = open(SettingContainActivity.TYPE_SETTING);
        // The quit row asks first, so the test idles and confirms the dialog before it checks the
        // logout request, the H5LoginActivity start and the launcher shortcuts.
        home.findViewById(R.id.setting_quit_layout).performClick();
        idle();
        confirmDialog();
        assertTrue(backend.requests.toString(), backend.requests.contains("/api/passport/login/logout"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(H5LoginActivity.class.getName(), next.getComponent().getClassName());
        // the user's launcher shortcuts go; the default clear-cache one stays
        java.util.List<android.content.pm.ShortcutInfo> shortcuts = app.getSystemService(android.content.pm.ShortcutManager.class).getDynamicShortcuts();
        // Exactly one dynamic shortcut must remain, and it must be the clear-cache one, so any
        // user shortcut left behind fails the size check.
        assertEquals(1, shortcuts.size());
        assertEquals("EMPTY_CLEAR_ALL_CACHE_MENU_ID", shortcuts.get(0).getId());
    }

    /** A theme picked from the server's list is saved there and becomes the app's theme. */
    @Test
    public void themeChangeIsSavedAndKept() throws Exception {
        SettingContainActivity activity = open(SettingContainActivity.TYPE_SETTING_THEME);
        com.zalmevel.app.businesskit.module.theme.ThemeFragment page = page(activity, com.zalmevel.app.businesskit.module.theme.ThemeFragment.class);
        // The decor view is laid out first, so that child 0 of the ViewPager is the first page's
        // RecyclerView, which the next lines read.
        layout(activity.getWindow().getDecorView());
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.themeViewPager);
        RecyclerView grid = (RecyclerView) ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.themeViewPager)).getChildAt(0);
        BaseQuickAdapter adapter = (BaseQuickAdapter) grid.getAdapter();
        // green stays -1 if the server's list has no th-green entry, and the assertion below then
        // fails.
        int green = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if ("th-green".equals(((ThemeConfigInfo) adapter.getItem(i)).id)) green = i;
        }
        assertTrue(green >= 0);
        // The item click only selects the theme; saving happens on the top bar's first right
        // button. After that the test checks the set endpoint, the in-memory theme, the stored
        // config read through await, and the colour the theme service reports for the top bar.
        page.onItemClick(adapter, null, green);
        topBar(page, TopBar.Type.RIGHT_TYPE_1);
        assertTrue(backend.requests.contains("/api/theme/set"));
        assertEquals("th-green", ThemeManager.getThemeConfigInstance().id);
        assertEquals("th-green", await(ThemeManager.getInstance().getThemeConfig()).id);
        // the theme service the other parts draw with gives the new colours
        assertEquals(android.graphics.Color.parseColor("#5FB878"), new IThemeUtilsServiceImp().getTopBarBackGroundColor());
    }

    /** A language picked from the server's list is set for the user and kept; the main screen restarts. */
    @Test
    public void languageChangeIsSetAndKept() throws Exception {
        SettingContainActivity activity = open(SettingContainActivity.TYPE_SETTING_LANGUAGE);
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Rows whose t is null are skipped, so only rows carrying a language are compared by name.
        int english = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            LanguageSection section = (LanguageSection) adapter.getData().get(i);
            if (section.t != null && "English".equals(section.t.getName())) english = i;
        }
        assertTrue(String.valueOf(adapter.getData()), english >= 0);
        // The adapter's own item-click listener is called directly with the found position; the
        // choice is then confirmed with the page's first right top-bar button.
        adapter.getOnItemClickListener().onItemClick(adapter, null, english);
        topBar(page(activity, com.zalmevel.app.businesskit.module.me.ui.fragment.MultiLanguageFragment.class), TopBar.Type.RIGHT_TYPE_1);
        idle();
        // The choice is stored in two places: "8" under languageID in shared preferences and "en"
        // under languageTypeNew in the default cache. MainActivity must then restart with
        // SWITCH_LANGUAGE set to true.
        assertEquals("8", SharedPreferencesUtil.getString(app, "languageID"));
        assertEquals("en", AppCacheUtils.get(CacheType.DEFAULT, "languageTypeNew", ""));
        Intent restart = nextStarted();
        assertNotNull(backend.requests.toString(), restart);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("SWITCH_LANGUAGE", false));
    }

    /** Opened from login, a language picked and confirmed is kept for the login page, and the screen closes. */
    @Test
    public void languagePickedAtLoginIsKept() throws Exception {
        signIn();
        // A bare Activity plays the login screen so that launchFromLogin has something to start
        // from; the intent it starts is then used to build MultiLanguageActivity.
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        com.zalmevel.app.businesskit.module.language.activity.MultiLanguageActivity.launchFromLogin(login);
        com.zalmevel.app.businesskit.module.language.activity.MultiLanguageActivity activity = Robolectric.buildActivity(
                com.zalmevel.app.businesskit.module.language.activity.MultiLanguageActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        idle();
        BaseQuickAdapter adapter = (BaseQuickAdapter) find(activity.getWindow().getDecorView(), RecyclerView.class).getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            LanguageSection section = (LanguageSection) adapter.getData().get(i);
            // English is clicked inside the loop as soon as it is found. Confirmation comes from
            // the top bar's right text, and the same two stored values are checked before the
            // screen must be finishing.
            if (section.t != null && "English".equals(section.t.getName())) adapter.getOnItemClickListener().onItemClick(adapter, null, i);
        }
        activity.getTopBar().getRightText1().performClick();
        idle();
        assertEquals("8", SharedPreferencesUtil.getString(app, "languageID"));
        assertEquals("en", AppCacheUtils.get(CacheType.DEFAULT, "languageTypeNew", ""));
        assertTrue(activity.isFinishing());
    }

    /** The font size slider's step is kept and scales the app's text. */
    @Test
    public void fontSizeIsKept() throws Exception {
        SettingContainActivity activity = open(SettingContainActivity.TYPE_SETTING_TEXT_SIZE);
        View slider = activity.findViewById(R.id.fontSliderBar);
        // Dragging to x 290 on the slider must land on step 4 once the page is saved; TextFontUtil
        // then reports index 4 and a scale of 1.3, within 0.001.
        draw(slider, new float[]{290, 20});
        topBar(page(activity, com.zalmevel.app.businesskit.module.me.ui.fragment.TextSizeSettingFragment.class), TopBar.Type.RIGHT_TYPE_1);
        assertEquals(4, TextFontUtil.getCurrentIndex());
        assertEquals(1.3f, TextFontUtil.getFontScale(), 0.001f);
    }

    /** The security page sets a pattern drawn twice as the app lock; the lock screen lets the right one in and counts wrong ones. */
    @Test
    public void lockPatternIsSetAndChecked() throws Exception {
        // Any stored pattern is cleared first, so SetPatternActivity starts in its first-draw
        // state.
        PatternLockUtils.clearAllPattern();
        SettingContainActivity security = open(SettingContainActivity.TYPE_SETTING_ACCOUNT);
        security.findViewById(R.id.gestures_password).performClick();
        Intent setIntent = nextStarted();
        assertEquals(SetPatternActivity.class.getName(), setIntent.getComponent().getClassName());
        SetPatternActivity set = Robolectric.buildActivity(SetPatternActivity.class, setIntent).setup().get();
        View grid = set.findViewById(R.id.set_pattern_view);
        // Z is drawn first and then discarded by the reset button. L drawn twice then sets and
        // confirms the pattern, which must finish the set screen with RESULT_OK and store the
        // pattern.
        draw(grid, Z);
        com.zalmevel.app.imkit.ImkitTestSupport.tap(set.findViewById(R.id.set_pattern_reset));
        draw(grid, L);
        draw(grid, L);
        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(PatternLockUtils.hasPattern());
        // The set screen's result is fed back to the security page by hand, and after idle() the
        // pattern lock must report as open.
        shadowOf(security).receiveResult(setIntent, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        idle();
        assertTrue(SecurityUtils.isOpenPattern());

        Intent check = new Intent(app, CheckPatternActivity.class).putExtra(CheckPatternActivity.CHECK_MODE, SecurityUtils.SecurityMode.CHECK);
        CheckPatternActivity lock = Robolectric.buildActivity(CheckPatternActivity.class, check).setup().get();
        View pad = lock.findViewById(R.id.pl_pattern);
        // The link back to login must have a laid-out height, which means it takes up space on the
        // check screen.
        assertTrue(lock.findViewById(R.id.to_login).getHeight() > 0);
        // A wrong Z raises the error count to 1 and leaves the screen open. The right L then
        // returns RESULT_OK and resets the count to 0.
        draw(pad, Z);
        assertEquals(1, PatternLockUtils.getErrorPswTimes());
        assertFalse(lock.isFinishing());
        draw(pad, L);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        assertEquals(0, PatternLockUtils.getErrorPswTimes());
    }

    /** Five wrong patterns clear the lock and log out; the login page forgets the kept password. */
    @Test
    public void fiveWrongPatternsLogOut() throws Exception {
        signIn();
        // The stored pattern is set directly as four cells and the error count is zeroed, so the
        // five wrong draws below start from a known count.
        PatternLockUtils.setPattern(java.util.Arrays.asList(com.zalmevel.app.widget.patternlockview.PatternView.Cell.of(0, 0),
                com.zalmevel.app.widget.patternlockview.PatternView.Cell.of(1, 0), com.zalmevel.app.widget.patternlockview.PatternView.Cell.of(2, 0),
                com.zalmevel.app.widget.patternlockview.PatternView.Cell.of(2, 1)));
        PatternLockUtils.setErrorPswTimes(0);
        Intent check = new Intent(app, CheckPatternActivity.class).putExtra(CheckPatternActivity.CHECK_MODE, SecurityUtils.SecurityMode.CHECK);
        CheckPatternActivity lock = Robolectric.buildActivity(CheckPatternActivity.class, check).setup().get();
        // the login command kept the account with its password
        AccountHistorySqlHelper.getHelper().insertAccountHistory(lock, backend.getBaseUrl(), "alice", "alice-pass");
        // After five Z draws, the pattern must be cleared, logout must have been requested and
        // H5LoginActivity must be the next screen.
        for (int i = 0; i < 5; i++) draw(lock.findViewById(R.id.pl_pattern), Z);
        idle();
        assertFalse(PatternLockUtils.hasPattern());
        assertTrue(backend.requests.contains("/api/passport/login/logout"));
        Intent login = shadowOf(lock).getNextStartedActivity();
        assertEquals(H5LoginActivity.class.getName(), login.getComponent().getClassName());
        // the login page after a failed check forgets the kept password
        Robolectric.buildActivity(H5LoginActivity.class, login).setup();
        // Once the login page has been set up, the kept account still has the name alice, but its
        // stored password decrypts to an empty string.
        java.util.Map<String, String> kept = AccountHistorySqlHelper.getHelper().getRenctAccount(app);
        assertEquals("alice", kept.get("fjdsaikgj"));
        assertEquals("", AppEncrptyUtils.getDecrypty(kept.get("hgjaognm")));
    }

    /** Enter-sends is switched and kept. */
    @Test
    public void enterSendsIsKept() throws Exception {
        SettingContainActivity activity = open(SettingContainActivity.TYPE_CHAT_SET);
        SwitchButton button = activity.findViewById(R.id.sw_send_style);
        assertFalse(button.isChecked());
        // Calling setChecked alone must write KEY_SETTING_ENTER_SEND, and opening the page a
        // second time must show the switch checked from that cache.
        button.setChecked(true);
        assertTrue(AppCacheUtils.get("KEY_SETTING_ENTER_SEND", false));
        SettingContainActivity again = open(SettingContainActivity.TYPE_CHAT_SET);
        assertTrue(((SwitchButton) again.findViewById(R.id.sw_send_style)).isChecked());
    }

    /** Clearing the file cache empties the app's file folder. */
    @Test
    public void fileCacheIsCleared() throws Exception {
        signIn();
        // A file is created in the app's external files path; the check passes when createNewFile
        // succeeds or the file already exists.
        File dir = new File(FilePathType.AppExFilePath);
        dir.mkdirs();
        File file = new File(dir, "old.bin");
        assertTrue(file.createNewFile() || file.exists());
        SettingContainActivity activity = open(SettingContainActivity.TYPE_SETTING_CLEAR_CACHE);
        // The clear row asks first, so the dialog is confirmed before the test checks that the
        // file is gone.
        activity.findViewById(R.id.file_clear_layout).performClick();
        idle();
        confirmDialog();
        assertFalse(file.exists());
    }

    /** "check for updates" asks the server and shows the new version; "share" offers the app through the system share. */
    @Test
    public void aboutFindsTheNewVersion() throws Exception {
        SettingContainActivity activity = open(SettingContainActivity.TYPE_SETTING_ABOUT);
        activity.findViewById(R.id.setting_check_new_version).performClick();
        idle();
        assertTrue(backend.requests.toString(), backend.requests.contains("/api/app/version/afterLogin"));
        // Checking for updates must set the new-version flag in the server-key cache and leave a
        // dialog showing.
        assertTrue(AppCacheUtils.get(CacheType.SERVER_KEY, "KEY_IS_HAVE_NEW_VERSION", false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        activity.findViewById(R.id.setting_share).performClick();
        idle();
        // Share starts a chooser, so the send intent is read from its EXTRA_INTENT. Its text must
        // contain the backend's base URL.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(backend.getBaseUrl()));
    }

    /** A bottom tab switched off is saved to the server's menu. */
    @Test
    public void bottomMenuChangeIsSaved() throws Exception {
        SettingContainActivity activity = open(SettingContainActivity.TYPE_BOTTOM_MENU_SET);
        layout(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        int contacts = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            HomePageMenuConfigItem item = (HomePageMenuConfigItem) adapter.getData().get(i);
            if (item.menuItem != null && "nav-contacts".equals(item.menuItem.id)) contacts = i;
        }
        // The index must be above 0: nav-contacts has to be present, and it must not be the first
        // row.
        assertTrue(contacts > 0);
        // The switch layout in the row's view holder is clicked, and the page is then saved with
        // the top bar's second right button.
        list.findViewHolderForAdapterPosition(contacts).itemView.findViewById(R.id.switch_button_layout).performClick();
        topBar(page(activity, HomePageConfigFragment.class), TopBar.Type.RIGHT_TYPE_2);
        assertTrue(backend.requests.contains("/api/menu/nav/set"));
        // The saved menu is read back from the backend's data, where the nav-contacts entry must
        // have isenable set to 0.
        for (com.google.gson.JsonElement e : backend.data().getAsJsonObject("navMenu").getAsJsonArray("navList")) {
            if ("nav-contacts".equals(e.getAsJsonObject().get("id").getAsString())) {
                assertEquals(0, e.getAsJsonObject().get("isenable").getAsInt());
            }
        }
    }


    /** The account's bound devices are listed and one is unbound on the server. */
    @Test
    public void boundDeviceIsUnbound() throws Exception {
        SettingContainActivity activity = open(SettingContainActivity.TYPE_SETTING_DEVICE_LOCK_MANAGE);
        layout(activity.getWindow().getDecorView());
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        // Exactly one bound device is listed. Its right button unbinds it once the dialog is
        // confirmed, which must empty the backend's devices array.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_right).performClick();
        idle();
        confirmDialog();
        assertEquals(0, backend.data().getAsJsonObject("app").getAsJsonArray("devices").size());
        // the list shows its empty row
        layout(activity.getWindow().getDecorView());
        // After a fresh layout the list still holds one item, and that item is now the empty row
        // containing tv_empty.
        assertEquals(1, list.getAdapter().getItemCount());
        assertNotNull(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_empty));
    }

    /** The app's logs are zipped, uploaded and reported to the server from the settings home. */
    @Test
    public void logsAreUploadedAndReported() throws Exception {
        SettingContainActivity home = open(SettingContainActivity.TYPE_SETTING);
        home.findViewById(R.id.et_upload_log).performClick();
        idle();
        // The upload row opens a dialog with a list of choices; its decor view is laid out so that
        // the first choice's view holder exists.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layout(menu);
        RecyclerView choices = find(menu, RecyclerView.class);
        clickFirstClickable(choices.findViewHolderForAdapterPosition(0).itemView);
        // Calls idle() up to ten times, stopping once a log report arrives. Then exactly one
        // report must exist, and its logFileId must name an uploaded file ending in .zip.
        for (int i = 0; i < 10 && backend.logReports.isEmpty(); i++) idle();
        assertEquals(1, backend.logReports.size());
        String fileId = backend.logReports.get(0).get("logFileId").getAsString();
        assertTrue(backend.fileNames.get(fileId).endsWith(".zip"));
    }

    /** Conversation groups are switched on and saved on the server. */
    @Test
    public void conversationGroupsAreSwitchedOn() throws Exception {
        SettingContainActivity activity = open(SettingContainActivity.TYPE_HOME_CONVERSATION_MENU_SET);
        // Groups start switched off. Tapping the label turns them on, and the page's second right
        // button saves the change.
        assertFalse(((SwitchButton) activity.findViewById(R.id.session_group_switch_button)).isChecked());
        com.zalmevel.app.imkit.ImkitTestSupport.tap(activity.findViewById(R.id.session_group_tv));
        topBar(page(activity, com.zalmevel.app.businesskit.module.main.listtype.SessionMenuConfigFragment.class), TopBar.Type.RIGHT_TYPE_2);
        assertTrue(backend.requests.contains("/api/im/session/group/set"));
        // The saved state is read back with a fresh GET on the group endpoint rather than from the
        // UI; groupEnabled must be 1.
        org.json.JSONObject saved = com.zalmevel.app.network.EmOkHttp.get().url("/api/im/session/group/get").build().executeReturnJson();
        assertEquals(1, saved.getJSONObject("data").getInt("groupEnabled"));
    }

    /** The picker of which messages notify, left before its types have loaded, just closes. */
    @Test
    public void notifyPickerLeftBeforeItLoadsCloses() throws Exception {
        SettingContainActivity picker = open(SettingContainActivity.TYPE_SETTING_CAN_NOTIFY_MESSAGE);
        // The left top-bar button is pressed straight after the page opens, before its types have
        // loaded, and the picker must then be finishing.
        topBar(page(picker, com.zalmevel.app.businesskit.module.me.ui.fragment.CanNotifyMessageFragment.class), TopBar.Type.LEFT_TYPE);
        assertTrue(picker.isFinishing());
    }

    /**
     * Searches depth first and clicks the first view that has click listeners, returning what
     * performClick reports for it. A parent that has a listener is clicked before its children are
     * looked at; the method returns false when no view in the tree has a listener.
     */
    private static boolean clickFirstClickable(View v) {
        if (v.hasOnClickListeners()) return v.performClick();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickFirstClickable(((android.view.ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** An update the server does not mark as forced (no forceUpdate field) can be skipped: Ignore closes the dialog and the user stays signed in. */
    @Test
    public void updateNotMarkedForcedCanBeSkipped() throws Exception {
        // Removing forceUpdate from the backend's version data makes the update optional. The
        // positive button acts as Ignore here: afterwards the dialog must be closed and
        // LoginClient must still report a login.
        backend.data().getAsJsonObject("app").getAsJsonObject("version").remove("forceUpdate");
        SettingContainActivity activity = open(SettingContainActivity.TYPE_SETTING_ABOUT);
        activity.findViewById(R.id.setting_check_new_version).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.positiveButton).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(LoginClient.hasLogin());
    }

    /** Deleting the only other saved account on the account page removes it from the saved accounts. */
    @Test
    public void onlySavedAccountIsDeleted() throws Exception {
        com.zalmevel.app.businesskit.module.me.model.AccountVo bob = new com.zalmevel.app.businesskit.module.me.model.AccountVo();
        bob.setUid("1002");
        bob.setCid("100");
        bob.setAccount("bob");
        bob.setHost(backend.getBaseUrl());
        // One saved account, bob with uid 1002 and cid 100 at the backend's host, is written as
        // JSON under KEY_ACCOUNT_HISTORY before the page opens.
        AppCacheUtils.putString(CacheType.DEFAULT, "KEY_ACCOUNT_HISTORY", com.blankj.utilcode.util.GsonUtils.toJson(bob));
        SettingContainActivity activity = open(SettingContainActivity.TYPE_SETTING_ACCOUNT_MANAGE);
        // The top bar's first right button is pressed first, and only then is the delete view in
        // row 0 clicked.
        topBar(page(activity, com.zalmevel.app.businesskit.module.me.ui.fragment.AccountManageFragment.class), TopBar.Type.RIGHT_TYPE_1);
        RecyclerView list = activity.findViewById(R.id.bk_recycler);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount()); // only the add-account row is left
        // The stored history must be empty too, not just the list shown on screen.
        assertTrue(com.zalmevel.app.businesskit.util.HistoryAccountUtils.getAllHistoryAccount().isEmpty());
    }
}
