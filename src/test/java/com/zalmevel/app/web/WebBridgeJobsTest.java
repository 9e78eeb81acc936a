/*
 * Drives WebViewActivity under Robolectric and checks the bridge between a loaded page and the
 * commands behind it. Each test opens the activity with a url extra, takes the CustomWebView out
 * of the fragment's view, sends a named command with JSON parameters through PageBridge.call, and
 * reads the reply by the returned id with PageBridge.answer. setUp registers the main-process
 * command service with the application and puts the shared dispatcher into its disconnected state,
 * so every test starts from the same connection state. Replies here are read straight after the
 * call, with no polling.
 */
package com.zalmevel.app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalmevel.AppRun;
import com.zalmevel.app.web.mainprocess.MainProcessCommandService;
import com.zalmevel.app.web.mainprocess.MainProcessCommandsManager;
import com.zalmevel.app.web.webviewprocess.WebViewProcessCommandDispatcher;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** A page opens in WebViewActivity and its calls reach the commands. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeJobsTest {

    /**
     * Robolectric application, set again in setUp before each test and used as the context for
     * intents and service binding.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the bound service of the main process answers through its IWebToMainInterface stub
        AppRun.bindable(app, MainProcessCommandService.class);
        // The dispatcher is reached through getInstance and so outlives a single test;
        // disconnecting here keeps one test's connection from carrying into the next.
        WebViewProcessCommandDispatcher.getInstance().onServiceDisconnected(null);
        // Runs the tasks waiting on the paused main looper, so the disconnect has been processed
        // before the test body starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the component on the caller's intent so its extras reach the activity, runs it through
     * setup, then drains the main looper so work posted during startup has run.
     */
    private WebViewActivity open(Intent intent) {
        intent.setClass(app, WebViewActivity.class);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private CustomWebView webView(WebViewActivity activity) {
        // The web view only exists once the fragment's view is created, which setup in open
        // ensures.
        return activity.getFragment().getView().findViewById(R.id.webview);
    }

    @Test
    public void pageOpensInWebViewActivity() {
        Intent intent = new Intent().putExtra("url", "https://pages.example/app/index.html");
        WebViewActivity activity = open(intent);
        // The shadow records the last URL handed to the web view, so this checks the url extra is
        // loaded unchanged.
        assertEquals("https://pages.example/app/index.html", shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void pageCallReachesWebProcessCommandAndAnswers() throws Exception {
        ArrayList<String> selected = new ArrayList<>();
        selected.add("u1");
        // maxCount and selectedIds travel on the activity's intent; an answer of 5 for maxCount
        // shows getSelectedInfo read them from there.
        Intent intent = new Intent().putExtra("url", "https://pages.example/select.html")
                .putExtra("maxCount", 5).putStringArrayListExtra("selectedIds", selected);
        CustomWebView webView = webView(open(intent));
        // call returns an id that pairs this request with its reply; answer returns the reply text
        // for that id.
        String id = PageBridge.call(webView, "getSelectedInfo", new JSONObject());
        JSONObject answer = new JSONObject(PageBridge.answer(webView, id));
        assertEquals(5, answer.optInt("maxCount"));
    }

    @Test
    public void pageCallReachesMainProcessCommand() throws Exception {
        // getBadge must be registered in the main-process manager, otherwise the call below would
        // only get the default answer.
        assertTrue(MainProcessCommandsManager.getInstance().hasCommand("getBadge"));
        CustomWebView webView = webView(open(new Intent().putExtra("url", "https://pages.example/badge.html")));
        String id = PageBridge.call(webView, "getBadge", new JSONObject().put("count", 2));
        // The command answers the count plus one: 2 gives a badge of 3, as 4 gives 5 in the next
        // test.
        assertEquals(3, new JSONObject(PageBridge.answer(webView, id)).getInt("badge"));
    }

    @Test
    public void callMadeBeforeTheServiceIsConnectedIsSentOnceItIs() {
        WebViewProcessCommandDispatcher dispatcher = WebViewProcessCommandDispatcher.getInstance();
        dispatcher.onServiceDisconnected(null);
        final String[] answer = {null};
        // The one-element array lets the lambda store the reply, since a captured local must be
        // effectively final.
        dispatcher.executeCommand("getBadge", "{\"count\":4}", data -> answer[0] = data);
        // No service is connected yet, so the call is held and nothing has answered.
        assertNull(answer[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // Draining the looper lets the connection finish and the held call go out: count 4 comes
        // back as badge 5.
        assertEquals("{\"badge\":5}", answer[0]);
    }

    @Test
    public void unknownNameGetsTheDefaultAnswer() throws Exception {
        CustomWebView webView = webView(open(new Intent().putExtra("url", "https://pages.example/x.html")));
        String id = PageBridge.call(webView, "noSuchHandler", new JSONObject());
        // A name with no registered command still gets this fixed reply, so the page's callback is
        // answered.
        assertEquals("DefaultHandler response data", PageBridge.answer(webView, id));
    }

    @Test
    public void backGoesToPageAndVisibilityIsReported() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "https://pages.example/x.html");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebViewActivity activity = controller.get();
        CustomWebView webView = webView(activity);
        final ArrayList<String> events = new ArrayList<>();
        // The close listener receives a type string; onBackClick must report back as the first
        // event.
        webView.registCloseListenerListerner(type -> events.add(type));
        webView.registVisibleListerner(new com.zalmevel.app.web.webviewprocess.view.VisibleListener() {
            @Override
            public void visible() {
                events.add("visible");
            }

            @Override
            public void unVisible() {
                events.add("unVisible");
            }
        });
        activity.getFragment().onBackClick();
        // Pausing and resuming drive the visibility listener; the assertion accepts either event.
        controller.pause();
        controller.resume();
        assertEquals("back", events.get(0));
        assertTrue(events.contains("unVisible") || events.contains("visible"));
        webView.removeReturnListener();
        assertNull(webView.returnListener);
    }
}
