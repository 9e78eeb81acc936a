/*
 * Tests page commands for the window (title, close, modal, back key), client capabilities and
 * info, stored values, cache clearing, floating pages, launching other apps and mail, the
 * work-status broadcast, tasks, and quick login. Each test opens a page through
 * PageCommandSupport. Where a command finishes after its answer, the test polls and idles the main
 * looper in a bounded loop. Task tests share TaskInfoManager's singleton state, and the polling
 * test clears it when it ends.
 */
package com.zalmevel.app.businesskit.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.zalmevel.app.businesskit.floatView.manager.PageFloatManage;
import com.zalmevel.app.businesskit.floatView.util.FloatViewUtil;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.task.TaskInfoManager;
import com.zalmevel.app.businesskit.view.TodayBirthdayDialog;
import com.zalmevel.app.imkit.constants.IntentActions;
import com.zalmevel.app.util.domain.FloatData;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

/** Page window, events, client info, values, caches, floats, other apps, hooks. */
@RunWith(RobolectricTestRunner.class)
public class PageWindowCommandsTest extends PageCommandSupport {

    @Test
    public void titleIsSetAndReadBackThenWindowCloses() throws Exception {
        WebViewActivity activity = openPage("https://pages.example/title.html");
        assertEquals(0, ask("changeTitle", new JSONObject().put("title", "Leave request")).getInt("errCode"));
        assertEquals("Leave request", ask("getTitle", new JSONObject()).getString("result"));
        // closeWindow is not awaited. The activity is already finishing when the call returns.
        call("closeWindow", new JSONObject());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modalPageOpensInADialogOfTheAskedSize() throws Exception {
        WebViewActivity activity = openPage("https://pages.example/list.html");
        call("openModal", new JSONObject().put("url", "https://pages.example/modal.html").put("width", 200).put("height", 300));
        androidx.fragment.app.Fragment modal = null;
        // Runs up to 100 rounds of idle plus a 10 ms sleep, until the dialog fragment with that
        // tag exists and has a view.
        for (int i = 0; i < 100 && (modal == null || modal.getView() == null); i++) {
            idle();
            Thread.sleep(10);
            modal = activity.getSupportFragmentManager().findFragmentByTag(TodayBirthdayDialog.TAG);
        }
        // The requested width of 200 is in dp, so it is compared after dip2px.
        assertEquals(Utils.dip2px(activity, 200f), modal.getView().findViewById(R.id.web_layout).getLayoutParams().width);
        // The modal loads the requested URL in its own webview, not in the page's.
        assertEquals("https://pages.example/modal.html", shadowOf((android.webkit.WebView) modal.getView().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void backKeyIsToldToThePageUntilItUnlistens() throws Exception {
        WebViewActivity activity = openPage("https://pages.example/form.html");
        ask("listenReturn", new JSONObject());
        activity.getFragment().onBackClick();
        idle();
        // While the page listens, a back click is passed to the page as a load whose URL mentions
        // listenReturn.
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("listenReturn"));
        ask("unListen", new JSONObject().put("event", "listenReturn"));
        // Loading about:blank replaces the last loaded URL, so the check below cannot see the
        // earlier listenReturn load.
        webView.loadUrl("about:blank");
        activity.getFragment().onBackClick();
        idle();
        assertFalse(String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("listenReturn"));
    }

    @Test
    public void pageLearnsWhatTheClientSupportsAndIs() throws Exception {
        openPage("https://pages.example/info.html");
        // Asks about one supported name and one unknown name. Each gets its own boolean in
        // checkResult.
        JSONObject check = ask("checkJsApi", new JSONObject().put("jsApiList", new JSONArray().put("setItem").put("teleport")));
        assertTrue(check.getJSONObject("checkResult").getBoolean("setItem"));
        assertFalse(check.getJSONObject("checkResult").getBoolean("teleport"));
        JSONObject info = ask("getClientInfo", new JSONObject());
        assertEquals(1, info.getInt("clientType"));
        assertTrue(info.has("clientLang"));
        // A login comes before getSign. The sign must be at least 16 hex characters.
        login("alice", "alice-pass");
        String sign = ask("getSign", new JSONObject()).getString("sign");
        assertTrue(sign.matches("[0-9a-fA-F]{16,}"));
    }

    @Test
    public void pageValuesAreStoredReadAndRemoved() throws Exception {
        openPage("https://pages.example/store.html");
        ask("setItem", new JSONObject().put("key", "draft").put("value", "hello"));
        assertEquals("hello", ask("getItem", new JSONObject().put("key", "draft")).getString("value"));
        ask("removeItem", new JSONObject().put("key", "draft"));
        // A removed key reads back as an empty string, not as an error.
        assertEquals("", ask("getItem", new JSONObject().put("key", "draft")).getString("value"));
    }

    @Test
    public void fileAndWebCachesAreCleared() throws Exception {
        java.io.File kept = new java.io.File(com.zalmevel.app.util.file.FilePathType.AppExFilePath, "old-report.pdf");
        kept.getParentFile().mkdirs();
        java.nio.file.Files.write(kept.toPath(), new byte[]{1});
        openPage("https://pages.example/settings.html");
        assertEquals(0, ask("clearFileCaches", new JSONObject()).getInt("errCode"));
        // Deletion finishes after the answer, so this idles and waits up to 15 seconds for the
        // file to go.
        for (long end = System.currentTimeMillis() + 15000; kept.exists() && System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(10);
        }
        assertFalse(kept.exists());
        assertEquals(0, ask("clearWebCaches", new JSONObject()).getInt("errCode"));
    }

    @Test
    public void pageIsFloatedAndKept() throws Exception {
        // Overlay drawing is allowed so the float window can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        PageFloatManage.getInstance().init(app);
        // Emptying the list first makes the count of exactly 2 reliable.
        PageFloatManage.getInstance().clearFloatDataList();
        openPage("https://pages.example/report.html");
        ask("changeTitle", new JSONObject().put("title", "Weekly report"));
        // Floats the current page, which takes the title that was just set as its content.
        call("floatWindow", new JSONObject());
        // A second entry is added straight through the dispatcher, with no callback.
        com.zalmevel.app.web.webviewprocess.WebViewProcessCommandDispatcher.getInstance()
                .executeCommand("addFloatViewData", new JSONObject().put("url", "https://pages.example/b.html").put("title", "B").toString(), null);
        idle();
        List<FloatData> kept = FloatViewUtil.getPageFloatList(app);
        // Entries keep the order they were added: the floated page first, then B.
        assertEquals(2, kept.size());
        assertEquals("Weekly report", kept.get(0).getContent());
        assertEquals("https://pages.example/report.html", kept.get(0).getUrl());
        assertEquals("B", kept.get(1).getContent());
        // a tap on the float opens the list of floated pages
        com.zalmevel.app.businesskit.floatView.view.PageFloatWindow.getInstance().getClickView().performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(com.zalmevel.app.businesskit.floatView.activity.FloatListActivity.class.getName(), opened.getComponent().getClassName());
        android.app.Activity list = org.robolectric.Robolectric.buildActivity(com.zalmevel.app.businesskit.floatView.activity.FloatListActivity.class, opened).setup().get();
        idle();
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(com.zalmevel.app.businesskit.R.id.rv_float);
        // The list activity shows one row for each of the two floated pages.
        assertEquals(2, rows.getChildCount());
    }

    @Test
    public void otherAppOpensBySchemeAndMailComposer() throws Exception {
        WebViewActivity activity = openPage("https://pages.example/apps.html");
        JSONObject ok = ask("openApp", new JSONObject().put("androidScheme", "crm://open").put("params", new JSONObject().put("id", "7")));
        assertEquals(0, ok.getInt("errCode"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("crm://open?id=7", started.getDataString());
        // An empty scheme answers nonzero, and so does mailto without a mail.
        assertNotEquals(0, ask("openApp", new JSONObject().put("androidScheme", "")).getInt("errCode"));
        ask("mailto", new JSONObject().put("mail", "bob@example.com"));
        assertEquals("mailto:bob@example.com", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNotEquals(0, ask("mailto", new JSONObject()).getInt("errCode"));
    }

    @Test
    public void workStatusChangeIsBroadcast() throws Exception {
        openPage("https://pages.example/state.html");
        ask("workStatusChange", new JSONObject().put("cid", "c1").put("uid", "u7"));
        // Finds the broadcast with the work-condition action among everything sent. The uid passes
        // through as an extra.
        Intent sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> IntentActions.ACTION_CHANGE_WORK_CONDITION.equals(i.getAction())).findFirst().get();
        assertEquals("u7", sent.getStringExtra("uid"));
    }

    @Test
    public void refreshTaskFetchesAndRunsTheTeamsTasksOnce() throws Exception {
        // A task enabled to run at once, with a page to open and a report path.
        backend.tasks.add(com.google.gson.JsonParser.parseString("{\"taskId\": \"t1\", \"taskEnable\": 1, \"enableImmediately\": 1,"
                + " \"emTaskType\": 15, \"reportUrl\": \"/api/task/report\","
                + " \"taskOperation\": {\"openUrl\": \"https://pages.example/rules.html\"}}"));
        login("alice", "alice-pass");
        WebViewActivity page = openPage("https://pages.example/tasks.html");
        ask("refreshTask", new JSONObject());
        // Runs up to 200 rounds of idle plus 10 ms, until the backend has seen the task's report
        // request.
        for (int i = 0; i < 200 && !backend.requests.contains("/api/task/report"); i++) {
            idle();
            Thread.sleep(10);
        }
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals("https://pages.example/rules.html", opened.getStringExtra("url"));
        // The fetched task is kept once, and running it opened the rules page.
        assertEquals(1, TaskInfoManager.getInstance().getTaskList().size());
        // A second refresh followed by a 200 ms wait starts nothing, so the task runs only once.
        ask("refreshTask", new JSONObject());
        Thread.sleep(200);
        idle();
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    /** The timed task-list fetch goes on polling after a fetch the server refuses (no session yet). */
    @Test
    public void taskListPollingGoesOnAfterARefusedFetch() throws Exception {
        // A timed task with cycle 1. The field names are spelled as the Task class reads them.
        com.zalmevel.app.businesskit.task.Task poll = com.zalmevel.app.util.cache.GsonUtil.getObject("{\"taskId\": \"p1\", \"taskType\": 10,"
                + " \"emTaskType\": 12, \"enableTimimg\": 1, \"timeSetting\": {\"timeCycle\": 1}, \"taskOperation\": {\"reportUrlType\": \"1\"}}",
                com.zalmevel.app.businesskit.task.Task.class);
        TaskInfoManager.getInstance().handleNewTaskListAdd(java.util.Collections.singletonList(poll), false);
        com.zalmevel.app.network.EmOkHttp.getInstance(); // the HTTP client, made on the main thread as at the app's start
        org.robolectric.android.controller.ServiceController<com.zalmevel.app.businesskit.task.TaskService> service =
                org.robolectric.Robolectric.buildService(com.zalmevel.app.businesskit.task.TaskService.class).create().startCommand(0, 1);
        try {
            // Waits up to 50 rounds of 100 ms for two list requests. A second request shows
            // polling went on after the first fetch was refused.
            for (int i = 0; i < 50 && backend.requests.stream().filter("/api/task/list"::equals).count() < 2; i++) {
                Thread.sleep(100);
            }
            assertTrue(backend.requests.stream().filter("/api/task/list"::equals).count() >= 2);
        } finally {
            // In finally, the service is destroyed and the task data cleared, so neither leaks
            // into later tests.
            service.destroy();
            TaskInfoManager.getInstance().clearData();
        }
    }

    @Test
    public void quickLoginIsOfferedAsTheServerSaysButNeedsTheCarrierSdk() throws Exception {
        com.zalmevel.app.util.bean.QuickLoginBean config = new com.zalmevel.app.util.bean.QuickLoginBean();
        config.setEnable(1);
        config.setYjdlai("app-id");
        config.setYjdlak("app-key");
        // Saving an enabled config under quickLoginInfo is what makes the support answer 1.
        com.zalmevel.app.util.cache.CacheAPI.save(config, com.zalmevel.app.util.cache.utils.CacheType.SERVER_KEY, "quickLoginInfo");
        openPage("https://pages.example/login.html");
        assertEquals(1, ask("supportCmccQuickLogin", new JSONObject()).getInt("support"));
        // no carrier SDK in this build: the user is told so
        call("cmccQuickLogin", new JSONObject());
        // The toast text is compared exactly as the command shows it.
        assertEquals("暂不支持一键登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickLoginIsAnsweredUnsupportedWhenTheServerSetNone() throws Exception {
        openPage("https://pages.example/login.html");
        // With no saved config the answer is 0.
        assertEquals(0, ask("supportCmccQuickLogin", new JSONObject()).getInt("support"));
    }

    @Test
    public void taskNoticeWithNoScreenOpenShowsItsTextHint() throws Exception {
        // A task run at once, whose operation carries only text content.
        backend.tasks.add(com.google.gson.JsonParser.parseString("{\"taskId\": \"t3\", \"taskEnable\": 1, \"enableImmediately\": 1,"
                + " \"emTaskType\": 13, \"reportUrl\": \"/api/task/report\","
                + " \"taskOperation\": {\"content\": \"Clock in before nine\"}}"));
        login("alice", "alice-pass");
        // the app runs in the background: no screen is open when the IM notice comes
        com.zalmevel.app.util.activitymanager.AppActivityManager.getInstance().getActivityStack().clear();
        // Asks for the task list as an IM notice would, with no argument.
        TaskInfoManager.getInstance().requestTaskListByImNotify(null);
        for (int i = 0; i < 200 && !backend.requests.contains("/api/task/report"); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        // With no screen open, the task's content is shown as a toast, and the report is still
        // sent.
        assertEquals("Clock in before nine", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests.contains("/api/task/report"));
    }
}
