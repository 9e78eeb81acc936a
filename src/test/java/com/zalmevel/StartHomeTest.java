package com.zalmevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.view.TopBar;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.dialog.NewVersionDialog;
import com.zalmevel.app.businesskit.view.TodayBirthdayDialog;
import com.zalmevel.app.businesskit.message.ConversationJobsTest;
import com.zalmevel.app.businesskit.message.ForwardJobsTest;
import com.zalmevel.app.businesskit.message.MsgTestSupport;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.businesskit.module.me.ui.fragment.QuickSetFragment;
import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.sdk.ImServerStandIn;
import com.zalmevel.app.web.WebCommandsJobsTest;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.offlineApp.OfflineAppType;
import com.zalmevel.scan.ScanningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** From the start (a class of its own: each start is a new process), signed in as alice, on the main screen's tabs and top bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHomeTest {
    /**
     * The server offers a new version, not forced: its dialog over the main screen is left with
     * "Later" and bob's birthday greeting shows; the Me tab shows the Me page, whose way into the settings leads to
     * "check for updates", where "Update now" downloads the new version from the server. Settings'
     * rows open by their labels (字体大小 with its previews, 关于 with its version and debug switch, 通知设置, whose switches
     * sit at their rows' ends and toggle), and 允许通知的消息's choice is saved; 语言设置 switches to English.
     * The top bar's scan item opens the scanner after the camera's explanation and permission;
     * the scan shortcut chosen in the quick-menu settings and tapped on the launcher opens it too; the top bar's
     * outside-contact item finds Dan of Partner Co by his phone and sends him a friend request.
     */
    @Test
    public void newVersionBirthdayTopBarEntriesMeTabAndSettings() throws Exception {
        AppRun run = new AppRun();
        run.print = false;
        run.backend.data().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("birthday", java.time.LocalDate.now().minusYears(30).toString());
        try {
            MainActivity main = (MainActivity) run.run();
            // the four tabs show their icons, from the server, with their names below them
            ViewGroup tabs = main.findViewById(R.id.bottom_navigation_view);
            MsgTestSupport.awaitTrue(() -> java.util.stream.IntStream.range(0, 4).allMatch(i -> shows(tabs.getChildAt(i).findViewById(R.id.space_icon))
                    && StartChatTest.whole(tabs.getChildAt(i).findViewById(R.id.space_text))));
            Dialog update = newVersionDialog(main);
            MsgTestSupport.awaitTrue(() -> shows(update.findViewById(R.id.iv_update))); // its picture at the top
            button(update, "Later").performClick();
            assertFalse(update.isShowing());
            assertEquals(0, shadowOf((DownloadManager) main.getSystemService(android.content.Context.DOWNLOAD_SERVICE)).getRequestCount());
            TodayBirthdayDialog[] greeting = new TodayBirthdayDialog[1];
            MsgTestSupport.awaitTrue(() -> (greeting[0] = (TodayBirthdayDialog) main.getSupportFragmentManager().findFragmentByTag(TodayBirthdayDialog.TAG)) != null
                    && greeting[0].isVisible());
            assertTrue(greeting[0].getArguments().getString(TodayBirthdayDialog.EXTRA_URL).endsWith("/mobile/birthday/index.html?ids=1002"));
            android.widget.ImageView close = greeting[0].getView().findViewById(R.id.close_image);
            assertTrue(close.getDrawable() != null && close.getWidth() > 1); // its close (the page reveals the dialog)
            greeting[0].dismiss();

            more(main, "Scan");
            MsgTestSupport.awaitTrue(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            View explanation = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(ConversationJobsTest.texts(explanation).contains("Scanning needs the camera"));
            StartChatTest.tap(explanation, "确定");
            Activity scanner = run.next(main);
            assertTrue(scanner instanceof ScanningActivity);
            run.until(() -> shows(scanner.findViewById(com.zalmevel.scan.R.id.open_light_image))); // the light button's picture, light off
            scanner.findViewById(com.zalmevel.scan.R.id.back_img).performClick();
            run.follow(scanner);
            // settings (the top bar's first icon), its quick menu: the scan shortcut is chosen and saved
            StartChatTest.right(main.getTopBar(), 4).performClick();
            Activity topSettings = run.next(main);
            String screen = org.robolectric.RuntimeEnvironment.getQualifiers();
            org.robolectric.RuntimeEnvironment.setQualifiers("+w720dp"); // a wide phone: the page's list is wider than its rows' text
            ImkitTestSupport.tap(ConversationJobsTest.find(topSettings.getWindow().getDecorView(), "快捷菜单")); // below the screen: scrolled to
            Activity quick = run.next(topSettings);
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(quick.getWindow().getDecorView(), "扫一扫") != null);
            assertTrue(StartChatTest.spans(quick.findViewById(R.id.recycler_view))); // a tap beside the entry's name picks it
            StartChatTest.tapBeside(ConversationJobsTest.find(quick.getWindow().getDecorView(), "扫一扫"));
            QuickSetFragment set = (QuickSetFragment) ((FragmentActivity) quick).getSupportFragmentManager().findFragmentByTag("QuickSetFragment");
            StartChatTest.right(set.getTopBar(), 4).performClick();
            run.follow(quick);
            org.robolectric.RuntimeEnvironment.setQualifiers(screen);
            topSettings.onBackPressed();
            run.follow(topSettings);
            // the launcher: the app's shortcut, tapped while the app is in the background
            run.home();
            Activity scanAgain = run.next(run.shortcut("扫一扫"));
            assertTrue(scanAgain instanceof ScanningActivity);
            scanAgain.findViewById(com.zalmevel.scan.R.id.back_img).performClick();
            run.follow(scanAgain);
            more(main, "Add an outside contact");
            Activity search = run.next(main);
            assertNull(ConversationJobsTest.find(search.getWindow().getDecorView(), "无搜索结果")); // nor beside the result, below
            ((EditText) search.findViewById(R.id.edit_text_team_name)).setText("Partner Co");
            ((EditText) search.findViewById(R.id.edit_text_number_email)).setText("13900003001");
            StartChatTest.tap(search.getWindow().getDecorView(), "查找");
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(search.getWindow().getDecorView(), "Dan External") != null
                    && ConversationJobsTest.find(search.getWindow().getDecorView(), "无搜索结果") == null);
            StartChatTest.tap(search.getWindow().getDecorView(), "Add");
            Activity send = run.next(search);
            ((EditText) send.findViewById(R.id.send_edit_text)).setText("Hello Dan, this is Alice");
            StartChatTest.tap(send.getWindow().getDecorView(), "发送");
            MsgTestSupport.awaitTrue(() -> "Hello Dan, this is Alice".equals(ImServerStandIn.get().friendRequest("100_1001", "300_e2001")));

            // the Workbench and Me tabs load the app's own addresses, which the server answers with a page
            ImkitTestSupport.tap(ConversationJobsTest.find(main.findViewById(R.id.bottom_navigation_view), "Workbench"));
            servedPage(run, main, "/mobile/uk/application");
            ImkitTestSupport.tap(ConversationJobsTest.find(main.findViewById(R.id.bottom_navigation_view), "Me"));
            // the Me page, loaded from the server
            WebViewFragment me = servedPage(run, main, "/mobile/uk/me");
            assertEquals(OfflineAppType.mine, me.getArguments().getSerializable("offlineAppType"));
            WebCommandsJobsTest.twoFingerDoubleTap(me.getWebView());
            Activity settings = run.next(main);
            // a row's arrow shows its picture
            run.until(() -> ConversationJobsTest.find(settings.getWindow().getDecorView(), "网络诊断") != null && StartChatTest.pictured(
                    ((View) ConversationJobsTest.find(settings.getWindow().getDecorView(), "网络诊断").getParent().getParent()).findViewById(R.id.et_iv_right)));
            // 字体大小: its three previews show
            Activity sizes = tapAndNext(run, settings, "字体大小");
            MsgTestSupport.awaitTrue(() -> StartChatTest.whole(sizes.findViewById(R.id.tv_chatcontent1))
                    && StartChatTest.whole(sizes.findViewById(R.id.tv_chatcontent2)) && StartChatTest.whole(sizes.findViewById(R.id.tv_chatcontent3)));
            sizes.onBackPressed();
            run.follow(sizes);
            // 主题设置: each theme shows its preview and swatch, the saved one (Blue) its check, which a tap moves
            Activity themes = tapAndNext(run, settings, "主题设置");
            java.util.function.Supplier<java.util.List<String>> checked = () -> themeCells(themes.getWindow().getDecorView(), new java.util.ArrayList<>()).stream()
                    .filter(c -> StartChatTest.whole(c.findViewById(R.id.theme_check_box))).map(c -> ((android.widget.TextView) c.findViewById(R.id.tv_theme_name)).getText().toString())
                    .collect(java.util.stream.Collectors.toList());
            MsgTestSupport.awaitTrue(() -> checked.get().equals(java.util.List.of("Blue")));
            for (View cell : themeCells(themes.getWindow().getDecorView(), new java.util.ArrayList<>())) {
                for (int id : new int[] {R.id.fv_theme_color, R.id.real_theme_two, R.id.real_theme_three, R.id.real_theme_four}) {
                    assertTrue(StartChatTest.whole(cell.findViewById(id)) && ((android.widget.ImageView) cell.findViewById(id)).getDrawable() != null);
                }
            }
            ImkitTestSupport.tap(ConversationJobsTest.find(themes.getWindow().getDecorView(), "Green"));
            MsgTestSupport.awaitTrue(() -> checked.get().equals(java.util.List.of("Green")));
            ImkitTestSupport.tap(ConversationJobsTest.find(themes.getWindow().getDecorView(), "Blue")); // the saved one again: leaving asks nothing
            MsgTestSupport.awaitTrue(() -> checked.get().equals(java.util.List.of("Blue")));
            themes.onBackPressed();
            run.follow(themes);
            // a web page (隐私政策): its top bar's more and close sit side by side; close closes it
            Activity privacy = tapAndNext(run, settings, "隐私设置");
            Activity web = tapAndNext(run, privacy, "隐私政策");
            View pageMore = web.findViewById(R.id.iv_more), pageClose = web.findViewById(R.id.iv_close);
            MsgTestSupport.awaitTrue(() -> StartChatTest.whole(pageMore) && StartChatTest.whole(pageClose));
            int[] moreAt = new int[2], closeAt = new int[2];
            pageMore.getLocationOnScreen(moreAt);
            pageClose.getLocationOnScreen(closeAt);
            assertTrue(moreAt[1] == closeAt[1] && moreAt[0] + pageMore.getWidth() <= closeAt[0]);
            ImkitTestSupport.tap(pageClose);
            MsgTestSupport.awaitTrue(web::isFinishing);
            run.follow(web);
            privacy.onBackPressed();
            run.follow(privacy);
            // 安全设置 → 手势密码: 设置手势密码's title has the colour of the other bars' titles
            Activity security = tapAndNext(run, settings, "安全设置");
            Activity pattern = tapAndNext(run, security, "手势密码");
            assertEquals(ConversationJobsTest.find(security.getWindow().getDecorView(), "安全设置").getCurrentTextColor(),
                    ConversationJobsTest.find(pattern.getWindow().getDecorView(), "设置手势密码").getCurrentTextColor());
            pattern.onBackPressed();
            run.follow(pattern);
            security.onBackPressed();
            run.follow(security);
            Activity about = tapAndNext(run, settings, "关于");
            ImkitTestSupport.tap(ConversationJobsTest.find(about.getWindow().getDecorView(), "检测更新"));
            Dialog again = newVersionDialog(about);
            button(again, "Update now").performClick();
            assertFalse(again.isShowing());
            DownloadManager downloads = (DownloadManager) about.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
            assertEquals(run.backend.getBaseUrl() + "/download/app.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
            // the version with its publishing date; eight taps on the icon show the debug switch, named
            String version = ((android.widget.TextView) about.findViewById(R.id.version_tv)).getText().toString();
            assertTrue(version, version.endsWith("V1.0.0(2026-08-01)"));
            for (int i = 0; i < 8; i++) ImkitTestSupport.tap(about.findViewById(R.id.setting_icon));
            assertTrue(StartChatTest.whole(ConversationJobsTest.find(about.getWindow().getDecorView(), "调试模式")));

            Activity notices = tapAndNext(run, settings, "通知设置");
            // each switch sits at the end of its title's row; a tap toggles it
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(notices.getWindow().getDecorView(), "定时免打扰") != null);
            for (String label : new String[] {"通知显示消息详情", "定时免打扰"}) {
                View title = ConversationJobsTest.find(notices.getWindow().getDecorView(), label);
                View toggle = notices.findViewById(label.startsWith("通知") ? R.id.notification_show_detail : R.id.sw_not_disturb);
                int[] t = new int[2], w = new int[2];
                title.getLocationInWindow(t);
                toggle.getLocationInWindow(w);
                assertTrue(label, w[0] >= t[0] + title.getWidth() && w[0] + toggle.getWidth() > title.getRootView().getWidth() * 3 / 4
                        && w[1] < t[1] + title.getHeight() && t[1] < w[1] + toggle.getHeight());
            }
            android.widget.CompoundButton detail = notices.findViewById(R.id.notification_show_detail);
            boolean was = detail.isChecked();
            ImkitTestSupport.tap(detail);
            assertEquals(!was, detail.isChecked());
            Activity types = tapAndNext(run, notices, "允许通知的消息");
            RecyclerView rows = types.findViewById(R.id.recycler_view);
            MsgTestSupport.awaitTrue(() -> { ForwardJobsTest.layout(rows); return rows.getChildCount() == 8; });
            ImkitTestSupport.tap(rows.getChildAt(0).findViewById(R.id.type_switch_button)); // 单聊消息 off
            ImkitTestSupport.tap(rightIcon(types.getWindow().getDecorView())); // its confirm icon
            MsgTestSupport.awaitTrue(types::isFinishing);
            run.follow(types); // the picker closes with the choice
            MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(notices.getWindow().getDecorView(), "部分消息") != null);
            // 语言设置 lists the server's languages; English, confirmed, restarts the main screen
            notices.onBackPressed();
            run.follow(notices);
            Activity languages = tapAndNext(run, settings, "语言设置");
            MsgTestSupport.awaitTrue(() -> StartChatTest.whole(ConversationJobsTest.find(languages.getWindow().getDecorView(), "English")));
            ImkitTestSupport.tap(ConversationJobsTest.find(languages.getWindow().getDecorView(), "English"));
            ImkitTestSupport.tap(rightIcon(languages.getWindow().getDecorView()));
            assertTrue(run.next(languages) instanceof MainActivity);
        } finally {
            run.stop();
        }
    }

    /** The tab's page shown once it has loaded this address of the server; the server answers the address with a page. */
    private static WebViewFragment servedPage(AppRun run, MainActivity main, String address) throws Exception {
        WebViewFragment[] shown = new WebViewFragment[1];
        MsgTestSupport.awaitTrue(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof WebViewFragment && f.isVisible()
                        && (run.backend.getBaseUrl() + address).equals(shadowOf(((WebViewFragment) f).getWebView()).getLastLoadedUrl())) shown[0] = (WebViewFragment) f;
            }
            return shown[0] != null;
        });
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(run.backend.getBaseUrl() + address).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
        return shown[0];
    }

    /** The top bar's "more" icon (its third: after Settings and Ding), then the item of this name in the menu it drops. */
    private static void more(MainActivity main, String item) {
        View more = StartChatTest.right(main.getTopBar(), 2);
        MsgTestSupport.awaitTrue(more::isShown);
        more.performClick();
        RecyclerView rows = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.folder_list);
        // one small popup shows both entries whole, each with its icon and name
        MsgTestSupport.awaitTrue(() -> rows.getChildCount() == 2 && java.util.stream.IntStream.range(0, 2).allMatch(i ->
                shows(rows.getChildAt(i).findViewById(R.id.pop_item_icon)) && StartChatTest.whole(rows.getChildAt(i).findViewById(R.id.pop_item_name))));
        StartChatTest.tap(StartChatTest.rowShowing(rows, item), item);
    }

    /** The picture shows whole, with its drawable. */
    static boolean shows(android.widget.ImageView picture) {
        return picture != null && picture.getDrawable() != null && StartChatTest.whole(picture);
    }

    /** The new-version dialog showing over the screen, once it shows. */
    private static Dialog newVersionDialog(Activity on) {
        Dialog[] shown = new Dialog[1];
        MsgTestSupport.awaitTrue(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof NewVersionDialog && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == on) shown[0] = d;
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static View button(Dialog dialog, String label) {
        View b = ConversationJobsTest.find(dialog.getWindow().getDecorView(), label);
        assertNotNull(label, b);
        return b;
    }

    /** The first right icon of the top bar shown (its right view: the two counts, icons 3, 2, 1, the texts). */
    private static View rightIcon(View v) {
        if (v instanceof TopBar && v.isShown()) return ((ViewGroup) ((TopBar) v).getRightView()).getChildAt(4);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View icon = rightIcon(((ViewGroup) v).getChildAt(i));
            if (icon != null) return icon;
        }
        return null;
    }

    /** The theme page's themes in view: the grid's cells (preview, swatch, check and name) whose name shows. */
    private static java.util.List<View> themeCells(View v, java.util.List<View> cells) {
        View cell = v;
        if (v.getId() == R.id.tv_theme_name && StartChatTest.whole(v)) {
            while (!(cell.getParent() instanceof RecyclerView)) cell = (View) cell.getParent();
            cells.add(cell);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) themeCells(((ViewGroup) v).getChildAt(i), cells);
        return cells;
    }

    /** Taps the shown label and returns the screen it opens. */
    private static Activity tapAndNext(AppRun run, Activity from, String label) throws Exception {
        MsgTestSupport.awaitTrue(() -> ConversationJobsTest.find(from.getWindow().getDecorView(), label) != null);
        ImkitTestSupport.tap(ConversationJobsTest.find(from.getWindow().getDecorView(), label));
        return run.next(from);
    }
}
