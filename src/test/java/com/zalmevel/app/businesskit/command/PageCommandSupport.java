/*
 * Base class for page command tests: before each test it binds MainProcessCommandService in the
 * app and idles the main looper. openPage then builds a WebViewActivity for a URL and keeps its
 * webview. call, ask and awaitAnswer need that webview, so a page must be open before any of them
 * is used. Commands are sent through PageBridge, and answers are read back by callback id.
 */
package com.zalmevel.app.businesskit.command;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalmevel.AppRun;
import com.zalmevel.app.network.BackendTestSupport;
import com.zalmevel.app.web.PageBridge;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.mainprocess.MainProcessCommandService;
import com.zalmevel.app.web.webviewprocess.WebViewProcessCommandDispatcher;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A page in WebViewActivity whose bridge calls reach the businesskit commands by name, backend stand-in running. */
public abstract class PageCommandSupport extends BackendTestSupport {
    protected ActivityController<WebViewActivity> controller;
    protected CustomWebView webView;

    @Before
    public void bindMainProcess() {
        AppRun.bindable(app, MainProcessCommandService.class);
        WebViewProcessCommandDispatcher.getInstance().onServiceDisconnected(null);
        idle();
    }

    protected WebViewActivity openPage(String url) {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", url);
        // setup takes the activity through create, start and resume. The following idle runs
        // whatever the page posted to the main thread before the webview is looked up.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        idle();
        webView = controller.get().getFragment().getView().findViewById(R.id.webview);
        return controller.get();
    }

    /** The page calls a JS name; returns the callback id. */
    protected String call(String name, JSONObject data) throws Exception {
        return PageBridge.call(webView, name, data);
    }

    /** Calls and waits for the answer (commands may answer from other threads). */
    protected JSONObject ask(String name, JSONObject data) throws Exception {
        return awaitAnswer(call(name, data));
    }

    /** Waits for the answer to an earlier call. */
    protected JSONObject awaitAnswer(String id) throws Exception {
        // Polls up to 300 times with 20 ms sleeps, about 6 seconds, since answers may come from
        // other threads.
        for (int i = 0; i < 300; i++) {
            String answer = PageBridge.answer(webView, id);
            if (answer != null) {
                return new JSONObject(answer);
            }
            Thread.sleep(20);
        }
        // The failure message includes the webview's last loaded URL, to show what the page last
        // received.
        throw new AssertionError("no answer to " + id + ": " + org.robolectric.Shadows.shadowOf(webView).getLastLoadedUrl());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
