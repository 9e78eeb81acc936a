/*
 * Opens WebViewActivity under Robolectric with a URL extra, then checks the fragment's native
 * right-hand top-bar menu and its web view. open builds and sets up the activity, then drains the
 * main looper so that queued page work has run before any assertion. rightMenu reads the
 * fragment's private rightMenuView field by reflection. The tests cover the create button on the
 * notice list, the Ding-detail override, a colour query parameter that is not a colour value, and
 * a page-bridge speech call that answers with an error.
 */
package com.zalmevel.app.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.custom.WebViewTopBarRightMenu;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Native top-bar buttons of notice and Ding pages, speech without an engine. */
@RunWith(RobolectricTestRunner.class)
public class WebTopBarAndSpeechJobsTest {

    private WebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Without idling, work the activity posted during setup would not have run yet, and the
        // menu and web view could still be in their initial state.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebViewTopBarRightMenu rightMenu(WebViewActivity activity) throws Exception {
        // The field is private, so reflection is the only way to reach it. If it is renamed,
        // getDeclaredField throws NoSuchFieldException and every test that uses this helper fails.
        Field field = WebViewFragment.class.getDeclaredField("rightMenuView");
        field.setAccessible(true);
        return (WebViewTopBarRightMenu) field.get(activity.getFragment());
    }

    @Test
    public void noticeListGetsCreateButtonInsteadOfMore() throws Exception {
        // The notice-list URL is built from the same host helper and path constant the app uses,
        // plus an editor=1 query. The plain page below is the contrasting case, where create stays
        // hidden and More stays visible.
        String notices = Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.annoucementListUrl + "?id=g1&editor=1";
        WebViewTopBarRightMenu menu = rightMenu(open(notices));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.iv_create).getVisibility());
        assertEquals(View.GONE, menu.getTopBarMore().getVisibility());

        WebViewTopBarRightMenu plain = rightMenu(open("https://pages.example/plain.html"));
        assertEquals(View.GONE, plain.findViewById(R.id.iv_create).getVisibility());
        assertEquals(View.VISIBLE, plain.getTopBarMore().getVisibility());
    }

    @Test
    public void dingDetailHidesCreate() throws Exception {
        WebViewTopBarRightMenu menu = rightMenu(open("https://pages.example/plain.html"));
        // Forcing the create menu type first makes the later GONE assertion meaningful, because
        // specialHandleDingDetail then has to hide a button that was set to show.
        menu.setRightMenuType(com.zalmevel.app.basekit.view.TopBar.MenuType.MENU_TYPE_CREATE);
        menu.specialHandleDingDetail(Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.getDingDetailAPI + "?id=5");
        assertEquals(View.GONE, menu.findViewById(R.id.iv_create).getVisibility());
    }

    @Test
    public void barColourThatIsNoColourLeavesThePageOpen() {
        // The app_nav_bc value is a colour word rather than a colour value. The assertion only
        // checks that the page URL was still loaded unchanged.
        String page = "https://pages.example/plain.html?app_nav_bc=blue";
        CustomWebView webView = open(page).getFragment().getView().findViewById(R.id.webview);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void speechWithoutRecognitionEngineAnswersUnsupported() throws Exception {
        CustomWebView webView = open("https://pages.example/voice.html").getFragment().getView().findViewById(R.id.webview);
        // call returns a callback id, and the answer fetched with that id is JSON. Here it carries
        // errCode -1 and a fixed errMsg, because no recognition engine exists in the test
        // environment.
        String id = PageBridge.call(webView, "continueSpeech", new JSONObject().put("needAudio", false));
        JSONObject answer = new JSONObject(PageBridge.answer(webView, id));
        assertEquals(-1, answer.getInt("errCode"));
        assertEquals("不支持语音识别", answer.getString("errMsg"));
    }
}
