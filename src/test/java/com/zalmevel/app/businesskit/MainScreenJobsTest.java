package com.zalmevel.app.businesskit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.businesskit.module.ding.DingManager;
import com.zalmevel.app.businesskit.activity.H5LoginActivity;
import com.zalmevel.app.businesskit.module.main.HomePageManager;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.main.constant.HomePageMenuType;
import com.zalmevel.app.businesskit.module.main.model.HomePageMenuItem;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesskit.module.me.ui.activity.SettingContainActivity;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.DealLaterManager;
import com.zalmevel.app.businesskit.view.TodayBirthdayDialog;
import com.zalmevel.app.businesslib.result.DealLaterConfig;
import com.zalmevel.app.util.cache.AppCacheUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the main screen does on top of its tabs: top-bar buttons, session expiry, the DING popup and counter, handle-later and auto-reply, the "+" popup, quick create, the start flow, the function-centre shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest extends BkJobsSupport {
    private ActivityController<MainActivity> mainScreen;

    /** The main screen ends as the app's would, so that its IM work stops before the next test. */
    @After
    public void closeMainScreen() throws InterruptedException {
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
            idle();
        }
    }

    private static List<TextView> texts(View v, List<TextView> out) {
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** With DING on for the team, an unconfirmed DING pops up and is counted; confirming it clears it on the server. */
    @Test
    public void unconfirmedDingPopsUpAndIsConfirmed() throws Exception {
        signIn();
        Robolectric.buildActivity(FragmentActivity.class).setup();
        CommonRequestHelper.getHelper().getMsgInfo();
        for (int i = 0; i < 50 && !CommonRequestHelper.getHelper().hasDingPermission(); i++) idle();
        assertTrue(CommonRequestHelper.getHelper().hasDingPermission());

        DingManager ding = DingManager.getInstance();
        ding.getDingCount(true);
        idle();
        assertEquals(1, (int) AppCacheUtils.get("DING_DING_NUMBER", 0));
        assertTrue(ding.isDialogShow());
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView deal = null;
        boolean content = false;
        for (TextView t : texts(popup.getWindow().getDecorView(), new ArrayList<>())) {
            if ("Server room check at 3 pm".contentEquals(t.getText())) content = true;
            if (t.hasOnClickListeners() && deal == null) deal = t;
        }
        assertTrue(content);
        assertNotNull(deal);

        deal.performClick();
        idle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layout(menu);
        RecyclerView choices = find(menu, RecyclerView.class);
        for (TextView t : texts(choices.findViewHolderForAdapterPosition(0).itemView, new ArrayList<>())) {
            if (t.hasOnClickListeners()) t.performClick();
        }
        idle();
        assertEquals(1, backend.data().getAsJsonArray("dings").get(0).getAsJsonObject().getAsJsonArray("confirmed").size());
        assertEquals(0, (int) AppCacheUtils.get("DING_DING_NUMBER", 0));
    }

    /** With no open DING the start flow's DING step hands on to the next one. */
    @Test
    public void noOpenDingHandsOnToTheNextStep() throws Exception {
        signIn();
        CommonRequestHelper.getHelper().getMsgInfo();
        for (int i = 0; i < 50 && !CommonRequestHelper.getHelper().hasDingPermission(); i++) idle();
        backend.data().add("dings", new com.google.gson.JsonArray());
        DingManager ding = DingManager.getInstance();
        ding.dimissDialog();
        boolean[] next = {false};
        ding.setOnClickNextListener(() -> next[0] = true);
        ding.getDingCount(true);
        idle();
        ding.setOnClickNextListener(null);
        assertTrue(next[0]);
    }

    /** The message tab carries the team's top-bar buttons; its settings button opens the settings page. */
    @Test
    public void topBarSettingsButtonOpensSettings() throws Exception {
        signIn();
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = mainScreen.get();
        for (int i = 0; i < 4; i++) idle();
        main.getTopBar().getToolBarClickListener().onClick(null, TopBar.Type.RIGHT_TYPE_1);
        idle();
        Intent next;
        String type = null;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && SettingContainActivity.class.getName().equals(next.getComponent().getClassName())) {
                type = next.getStringExtra(SettingContainActivity.EXTRA_SETTING_MODULE_TYPE);
            }
        }
        assertEquals(SettingContainActivity.TYPE_SETTING, type);
    }

    /** The session ended at the server; the main screen's next request is refused (401) and the app logs out to the login page. */
    @Test
    public void expiredSessionLogsOut() throws Exception {
        signIn();
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        for (int i = 0; i < 4; i++) idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen's start opened
        }
        com.zalmevel.app.network.EmOkHttp.post().url(com.zalmevel.app.util.AppCommonParams.NewAPIConst.logoutApi).build().executeReturnJson();
        CommonRequestHelper.getHelper().getDefaultMapSettingData();
        boolean login = false;
        for (int i = 0; i < 20 && !login; i++) {
            idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && H5LoginActivity.class.getName().equals(next.getComponent().getClassName())) login = true;
            }
        }
        assertTrue(login);
        assertTrue(!LoginClient.hasLogin());
    }

    /** The auto-reply setting is saved on the server and read back; the handle-later count is kept. */
    @Test
    public void autoReplyIsSavedAndHandleLaterCounted() throws Exception {
        signIn();
        DealLaterManager.saveAutoReplyDatas2Server("Away until Monday", 1, 2);
        DealLaterConfig config = null;
        for (int i = 0; i < 10 && (config == null || config.quickReplyContent == null); i++) {
            idle();
            config = await(DealLaterManager.reqDealLaterConfigDatas());
        }
        assertEquals("Away until Monday", config.quickReplyContent);
        assertEquals(1, config.autoReplyEnable);
        assertEquals(2, config.autoReplyType);
        DealLaterManager.getDealLaterCounts();
        for (int i = 0; i < 10 && AppCacheUtils.get("DEAL_LATER_COUNT", 0) == 0; i++) idle();
        assertEquals(2, (int) AppCacheUtils.get("DEAL_LATER_COUNT", 0));
    }

    /** With more top-bar buttons than fit, the rest are in the "+" popup; a link button opens its page. */
    @Test
    public void extraTopBarButtonsAreInThePopup() throws Exception {
        com.google.gson.JsonArray buttons = backend.data().getAsJsonObject("navMenu").getAsJsonArray("navList").get(0)
                .getAsJsonObject().getAsJsonObject("topInfo").getAsJsonArray("topBtnRight");
        for (String name : new String[]{"Reports", "Tasks", "Help"}) {
            com.google.gson.JsonObject b = new com.google.gson.JsonObject();
            b.addProperty("btnId", "b-" + name);
            b.addProperty("btnName", name);
            b.addProperty("btnFunc", 1);
            b.addProperty("linkUrl", "/mobile/app/" + name.toLowerCase() + ".html");
            b.addProperty("showorder", buttons.size() + 1);
            buttons.add(b);
        }
        signIn();
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        for (int i = 0; i < 4; i++) idle();
        mainScreen.get().getTopBar().getToolBarClickListener().onClick(mainScreen.get().getTopBar(), TopBar.Type.RIGHT_TYPE_3);
        idle();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View content = popup.getContentView();
        layout(content);
        RecyclerView list = content.findViewById(R.id.folder_list);
        List<String> names = new ArrayList<>();
        for (TextView t : texts(list, new ArrayList<>())) names.add(t.getText().toString());
        assertTrue(names.toString(), names.contains("Tasks"));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen's start opened
        }
        View tasks = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            for (TextView t : texts(list.getChildAt(i), new ArrayList<>())) {
                if ("Tasks".contentEquals(t.getText())) tasks = list.getChildAt(i);
            }
        }
        clickFirstClickable(tasks);
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("/mobile/app/tasks.html", next.getStringExtra("url"));
    }

    /** The quick-create panel lists the team's items; one opens its page; Back starts closing it. */
    @Test
    public void quickCreatePanelOpensAnItem() throws Exception {
        signIn();
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        for (int i = 0; i < 4; i++) idle();
        MainActivity main = mainScreen.get();
        layout(main.getWindow().getDecorView());
        main.showCreateWindow(main.getWindow().getDecorView());
        idle();
        RecyclerView grid = main.findViewById(R.id.grid_view_actions);
        layout(main.getWindow().getDecorView());
        List<String> names = new ArrayList<>();
        for (TextView t : texts(grid, new ArrayList<>())) names.add(t.getText().toString());
        assertTrue(names.toString(), names.contains("New report"));
        android.widget.ImageView close = main.findViewById(R.id.newcreate_pop_dissmis); // its close shows its picture
        assertTrue(close.isShown() && close.getWidth() > 1 && close.getHeight() > 1 && close.getDrawable() != null);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the main screen's start opened
        }
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").endsWith("/mobile/app/report.html"));
        // Back starts putting it away: its items fade out (the fade, no layout animation, threw)
        assertTrue(main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
    }

    /** The main screen's start flow shows the birthday greeting page when a colleague's birthday is today, and not otherwise. */
    @Test
    public void birthdayGreetingShownOnlyOnABirthday() throws Exception {
        assertEquals(null, birthdayGreeting(java.time.LocalDate.now().plusDays(1)));
        mainScreen.pause().stop().destroy();
        String link = birthdayGreeting(java.time.LocalDate.now().minusYears(30));
        assertTrue(link, link.endsWith("/mobile/birthday/index.html?ids=1002"));
    }

    /** The start flow asks for a new version, asks to be exempt from battery optimisation, and only when back from that counts the DINGs. */
    @Test
    public void startFlowWaitsForTheBatteryPrompt() throws Exception {
        signIn();
        CommonRequestHelper.getHelper().getMsgInfo(); // as the login does: DING is on for the team
        for (int i = 0; i < 50 && !CommonRequestHelper.getHelper().hasDingPermission(); i++) idle();
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        for (int i = 0; i < 4; i++) idle();
        assertTrue(backend.requests.toString(), backend.requests.contains("/api/app/version/afterLogin"));
        Intent battery = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(next.getAction())) battery = next;
        }
        assertNotNull(battery);
        assertEquals("package:" + app.getPackageName(), battery.getDataString());
        assertTrue(!backend.requests.contains("/api/ding/count"));
        shadowOf(mainScreen.get()).receiveResult(battery, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(backend.requests.contains("/api/ding/count"));
    }

    /** With the pattern lock on, the start flow first asks for the pattern; the rest of it waits. */
    @Test
    public void startFlowAsksForThePatternFirst() throws Exception {
        signIn();
        com.zalmevel.app.widget.patternlockview.PatternLockUtils.setPattern(java.util.Arrays.asList(
                com.zalmevel.app.widget.patternlockview.PatternView.Cell.of(0, 0), com.zalmevel.app.widget.patternlockview.PatternView.Cell.of(1, 0),
                com.zalmevel.app.widget.patternlockview.PatternView.Cell.of(2, 0), com.zalmevel.app.widget.patternlockview.PatternView.Cell.of(2, 1)));
        com.zalmevel.app.businesskit.util.SecurityUtils.saveSecurityStrategyType(com.zalmevel.app.businesskit.util.SecurityUtils.VALUE_PATTERN_LOCK);
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        for (int i = 0; i < 4; i++) idle();
        boolean pattern = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().endsWith(".CheckPatternActivity")) pattern = true;
        }
        assertTrue(pattern);
        assertTrue(backend.requests.toString(), !backend.requests.contains("/api/app/version/afterLogin"));
    }

    /** Of the team's function-centre shortcuts, the invoice assistant is offered; attendance and memo belong to the co-operation plug-in, absent here, and are left out. */
    @Test
    public void functionCentreLeavesOutShortcutsOfAnAbsentModule() throws Exception {
        com.google.gson.JsonArray nav = backend.data().getAsJsonObject("navMenu").getAsJsonArray("navList");
        for (int func : new int[]{-6, -7, -8}) {
            com.google.gson.JsonObject item = nav.get(nav.size() - 1).getAsJsonObject().deepCopy();
            item.addProperty("id", "fc" + func);
            item.addProperty("func", func);
            item.addProperty("isdefault", 0);
            nav.add(item);
        }
        signIn();
        List<HomePageMenuType> types = new ArrayList<>();
        for (HomePageMenuItem item : await(HomePageManager.getInstance().getHomePageMenuConfig(false)).itemList) types.add(item.homePageMenuAction.menuType);
        assertTrue(types.toString(), types.contains(HomePageMenuType.invoice_assist));
        assertTrue(types.toString(), !types.contains(HomePageMenuType.personal_arrange) && !types.contains(HomePageMenuType.personal_memo));
    }

    /** Bob's birthday on the given day; signs in and starts the main screen; the link of the greeting it shows, or null. */
    private String birthdayGreeting(java.time.LocalDate bobsBirthday) throws Exception {
        for (com.google.gson.JsonElement u : backend.data().getAsJsonArray("users")) u.getAsJsonObject().remove("birthday");
        backend.data().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("birthday", bobsBirthday.toString());
        signIn();
        mainScreen = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        for (int i = 0; i < 4; i++) idle();
        androidx.fragment.app.Fragment greeting = mainScreen.get().getSupportFragmentManager().findFragmentByTag(TodayBirthdayDialog.TAG);
        return greeting == null ? null : greeting.getArguments().getString(TodayBirthdayDialog.EXTRA_URL);
    }

    private static boolean clickFirstClickable(View v) {
        if (v.hasOnClickListeners()) return v.performClick();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickFirstClickable(((android.view.ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }
}