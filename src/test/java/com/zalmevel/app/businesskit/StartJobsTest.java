/*
 * Tests of how the app starts and guards its screens, run under Robolectric against the shared
 * support class. Most tests sign in, change server data or static settings, start an activity or
 * call a service, then read the next started intent with nextStarted and check its component and
 * extras. Some tests put static state back at their end (Config.and_screenshot,
 * EmptyActivity.reset, SecurityUtils.clearSecurityStrategyType,
 * NetVertifyUtil.setUseNetVertiry(0)), because static fields keep their values between tests in
 * the same process.
 */
package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import com.zalmevel.app.basekit.autoservice.IStartActivityService;
import com.zalmevel.app.businesskit.activity.CheckPatternActivity;
import com.zalmevel.app.businesskit.activity.EmptyActivity;
import com.zalmevel.app.businesskit.activity.GuideActivity;
import com.zalmevel.app.businesskit.activity.NetVertifyActivity;
import com.zalmevel.app.util.net.NetVertifyUtil;
import com.zalmevel.app.businesskit.activity.SplashActivity;
import android.widget.TextView;
import com.zalmevel.app.businesskit.model.EmptyParam;
import com.zalmevel.app.businesskit.module.login.StartActivity;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesskit.util.SecurityUtils;
import com.zalmevel.app.web.WebViewActivity;
import androidx.fragment.app.FragmentActivity;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.widget.patternlockview.PatternLockUtils;
import com.zalmevel.app.widget.patternlockview.PatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** The app's start and its guards: pre-login server map, network verification, welcome and guide, restart, notification and shortcut trampoline, device policy, re-lock on return. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends BkJobsSupport {

    /** The base kit's restart service starts the launcher afresh. */
    @Test
    public void restartServiceStartsTheLauncherAfresh() throws Exception {
        // No sign-in and no running activity are needed; the test checks only the intent that
        // reInitApp asks to start.
        EmobileServiceLoader.load(IStartActivityService.class).reInitApp();
        Intent next = nextStarted();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The flag is tested by bit mask, so a start that only brought the launcher to the front
        // without clearing the task fails here.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Before login, the endpoints that the server's global map names are taken from it; the others keep their defaults. */
    @Test
    public void globalMapSetsTheEndpointsItNames() throws Exception {
        // The field is seeded with a value unlike the one in the backend's globalMap, so the check
        // below proves that signIn overwrote it rather than matching by chance.
        NewAPIConst.welcomeInfoAPI = "/api/app/welcomeInfo-of-the-last-server";
        signIn();
        assertEquals(backend.data().getAsJsonObject("globalMap").get("welcomeInfoAPI").getAsString(), NewAPIConst.welcomeInfoAPI);
        // baseConfigAPI is expected to keep its default because the test's global map does not
        // name it; this checks that entries the map leaves out are not blanked.
        assertEquals("/api/app/baseConfig", NewAPIConst.baseConfigAPI);
    }

    /** The team's welcome is fetched and shown on the splash; skipping it opens the guide. */
    @Test
    public void welcomeSplashLeadsThroughTheGuide() throws Exception {
        signIn();
        // The welcome is fetched and awaited before the splash is built, so the splash can show
        // the same text on creation, as the next check requires.
        assertEquals("Welcome to Demo Team", await(SplashActivity.getWelcome()).getWelcomeSpeechTxt());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Welcome to Demo Team", ((TextView) splash.findViewById(R.id.tev_welcome_speech_txt)).getText().toString());
        // The countdown view acts as the skip button; clicking it is the step that must lead to
        // the guide.
        splash.findViewById(R.id.tvCountDown).performClick();
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // the guide's pages are GIFs, whose native decoder the host lacks: the guide itself is not run here
    }

    /** The clear-cache shortcut opens the clear-cache page. */
    @Test
    public void clearCacheShortcutOpensItsPage() throws Exception {
        signIn();
        // The EMPTY_MENU_ID extra picks which shortcut EmptyActivity handles; this value must open
        // the settings container on its clear-cache module.
        Intent shortcut = new Intent(app, EmptyActivity.class).putExtra("EMPTY_MENU_ID", "EMPTY_CLEAR_ALL_CACHE_MENU_ID");
        Robolectric.buildActivity(EmptyActivity.class, shortcut).setup();
        Intent next = nextStarted();
        assertEquals(SettingContainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SettingContainActivity.TYPE_SETTING_CLEAR_CACHE, next.getStringExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE));
    }

    /** A notification tapped while the app is closed starts it and keeps what to open for the main screen. */
    @Test
    public void notificationOnColdStartIsKeptForTheMainScreen() throws Exception {
        // There is no signIn here, so the app is treated as closed. EMPTY_TYPE 3 with a URL is the
        // notification tap, which EmptyActivity turns into a start of StartActivity.
        Intent tap = new Intent(app, EmptyActivity.class).putExtra("EMPTY_TYPE", 3).putExtra("EMPTY_URL", "/mobile/app/index.html");
        Robolectric.buildActivity(EmptyActivity.class, tap).setup();
        Intent next = nextStarted();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The tap's parameters are read back from the default cache as an EmptyParam, which is
        // where the main screen later finds what to open.
        EmptyParam kept = CacheAPI.getSyn(CacheType.DEFAULT, "", EmptyParam.class);
        assertNotNull(kept);
        assertEquals("/mobile/app/index.html", kept.getUrl());
        // reset removes the kept parameter, and the next check proves it is gone, so later tests
        // do not open this URL.
        EmptyActivity.reset();
        assertEquals(null, CacheAPI.getSyn(CacheType.DEFAULT, "", EmptyParam.class));
    }

    /** An offline system-notice push without a message body, tapped, still opens that notice group. */
    @Test
    public void systemPushWithoutBodyOpensItsGroup() throws Exception {
        // The imMsg JSON has imType 4 and group 5 but no message body; the title extra supplies
        // the group's name.
        Intent tap = new Intent(app, EmptyActivity.class).putExtra("imMsg", "{\"imType\":4,\"group\":5}").putExtra("title", "Approvals");
        Robolectric.buildActivity(EmptyActivity.class, tap).setup();
        EmptyParam kept = CacheAPI.getSyn(CacheType.DEFAULT, "", EmptyParam.class);
        // Worked example: imType 4 in the push becomes type 2 in the kept parameter, and group 5
        // becomes the chat target's system group id.
        assertEquals(2, kept.getType());
        assertEquals(5, kept.getChatTarget().getSysGroupId());
        assertEquals("Approvals", kept.getChatTarget().getName());
        EmptyActivity.reset();
    }

    /** A quick-menu shortcut with a link opens that page. */
    @Test
    public void quickMenuShortcutOpensItsPage() throws Exception {
        signIn();
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EmptyParam param = new EmptyParam();
        // Type 1 with a menu id and URL is a quick-menu shortcut; the parameter is handed straight
        // to dealEmptyParam on a bare FragmentActivity rather than going through EmptyActivity.
        param.setType(1);
        param.setMenuId("m-workbench");
        param.setUrl("/mobile/app/index.html");
        OpenIntentUtility.dealEmptyParam(param, true, screen, false);
        Intent next = nextStarted();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/mobile/app/index.html", next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("IS_FROM_QUICK_MENU", false));
    }

    /** A team that forbids screenshots gets secure windows after login. */
    @Test
    public void teamScreenshotBanSecuresScreens() throws Exception {
        signIn();
        // The ban is added to the backend's init info after signIn, so getInitInfo must be fetched
        // again for Config to pick it up.
        backend.data().getAsJsonObject("app").getAsJsonObject("initInfo").getAsJsonObject("teamConfigInfo").addProperty("and_screenshot", "1");
        await(CommonRequestHelper.getHelper().getInitInfo());
        assertEquals("1", Config.and_screenshot);
        Intent intent = new Intent(app, SettingContainActivity.class).putExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE, SettingContainActivity.TYPE_CHAT_SET);
        SettingContainActivity screen = Robolectric.buildActivity(SettingContainActivity.class, intent).setup().get();
        // FLAG_SECURE on the window attributes is what blocks screenshots; the mask test fails if
        // the screen never set it.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Config is static, so it is set back to "0" to keep the ban out of later tests.
        Config.and_screenshot = "0";
    }

    /** With the pattern lock on, coming back to the app asks for the pattern. */
    @Test
    public void returningToTheAppAsksForThePattern() throws Exception {
        signIn();
        // A four-cell pattern is stored and the pattern lock chosen; a lock interval of 0 makes
        // any return to the app ask for the pattern.
        PatternLockUtils.setPattern(Arrays.asList(PatternView.Cell.of(0, 0), PatternView.Cell.of(1, 0), PatternView.Cell.of(2, 0), PatternView.Cell.of(2, 1)));
        SecurityUtils.saveSecurityStrategyType(SecurityUtils.VALUE_PATTERN_LOCK);
        SecurityUtils.saveLockInterval(0);
        Intent intent = new Intent(app, SettingContainActivity.class).putExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE, SettingContainActivity.TYPE_CHAT_SET);
        ActivityController<SettingContainActivity> screen = Robolectric.buildActivity(SettingContainActivity.class, intent).setup();
        idle();
        // The queue of started intents is drained, so the intent read after the return is the one
        // the return caused, not one left from the first start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the first start opened
        }
        // Pausing and stopping, then starting and resuming, is how the test leaves the app and
        // comes back.
        screen.pause().stop();
        idle();
        screen.start().resume();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(CheckPatternActivity.class.getName(), next.getComponent().getClassName());
        // Clearing the strategy keeps later tests from being sent to the pattern screen.
        SecurityUtils.clearSecurityStrategyType();
    }

    /** The network verification code and certificate are saved and switch verification on. */
    @Test
    public void netVerificationSettingsAreSaved() throws Exception {
        // The activity is built with no intent and no sign-in, as it is reached before login.
        NetVertifyActivity screen = Robolectric.buildActivity(NetVertifyActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.code_value)).setText("4711");
        ((TextView) screen.findViewById(R.id.ceriter_path)).setText("/sdcard/team.p12");
        // The login button saves both fields and finishes the screen, which the checks below
        // depend on.
        screen.findViewById(R.id.btn_login).performClick();
        try {
            assertTrue(screen.isFinishing());
            assertEquals("4711", NetVertifyUtil.getCode());
            assertEquals("/sdcard/team.p12", NetVertifyUtil.getCeriterPath());
            assertTrue(NetVertifyUtil.isUseNetVertify());
            // A second instance is built to show that a new screen fills its fields from the saved
            // settings.
            NetVertifyActivity again = Robolectric.buildActivity(NetVertifyActivity.class).setup().get();
            assertEquals("4711", ((TextView) again.findViewById(R.id.code_value)).getText().toString());
        } finally {
            // In a finally block so verification is switched off even when an assertion fails.
            NetVertifyUtil.setUseNetVertiry(0);
        }
    }
}
