/*
 * Checks small util helpers, most of which work on static state: NewAPIConst.HOST for URL
 * building, the CommandMessageDispatchUtils singleton for command messages and LanguageUtil's
 * saved labels. The rest cover the service loader, JSON result shapes, AppRxTask and density
 * conversion. setUp saves HOST and tearDown restores it, because several tests change it with
 * setHost and later tests read it.
 */
package com.zalmevel.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.callback.StringMesssageCallBack;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shorter jobs of the util layer and the JS/labels helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilJobsTest {

    /**
     * HOST as it was before the test.
     */
    private String host;

    @Before
    public void setUp() {
        UtilContext.init(RuntimeEnvironment.getApplication());
        AppCacheUtils.initCache(RuntimeEnvironment.getApplication());
        host = NewAPIConst.HOST;
    }

    @After
    public void tearDown() {
        NewAPIConst.HOST = host;
    }

    /** Relative backend paths go to the configured HOST, which is a setting. */
    @Test
    public void urlsFollowTheHostSetting() {
        // setHost changes where relative paths resolve: formatUrl puts the host in front of
        // languageBaseApi.
        NewAPIConst.setHost("http://backend.localhost:8080");
        assertEquals("http://backend.localhost:8080" + NewAPIConst.languageBaseApi, Utils.formatUrl(NewAPIConst.languageBaseApi));
        // An absolute photo URL comes back unchanged, while a bare id such as "abc" is placed
        // under the host's /api/ path.
        assertEquals("http://elsewhere/x.png", NewAPIConst.getPhotoUrl("http://elsewhere/x.png"));
        assertTrue(NewAPIConst.getPhotoUrl("abc").startsWith("http://backend.localhost:8080/api/"));
        assertTrue(NewAPIConst.getPhotoUrl("abc").endsWith("abc"));
    }

    /** Command messages reach the single registered screen. */
    @Test
    public void commandMessagesReachTheRegisteredScreen() {
        final List<String> got = new ArrayList<>();
        // The single registration holds one callback; after unRegister the second notify reaches
        // nobody, so got keeps only "refresh".
        CommandMessageDispatchUtils.getDefault().registerStringCallBackSingle(got::add);
        CommandMessageDispatchUtils.getDefault().notify("refresh");
        CommandMessageDispatchUtils.getDefault().unRegisterStringCallBackSingle();
        CommandMessageDispatchUtils.getDefault().notify("ignored");
        assertEquals(1, got.size());
        assertEquals("refresh", got.get(0));
    }

    /** A screen taken off the broadcast list gets no more command messages. */
    @Test
    public void commandMessagesStopAfterLeavingTheList() {
        final List<String> got = new ArrayList<>();
        StringMesssageCallBack screen = got::add;
        // The list form lets several screens register; notifyAll reaches each one until it is
        // removed.
        CommandMessageDispatchUtils.getDefault().registerStringCallBackToList(screen);
        CommandMessageDispatchUtils.getDefault().notifyAll("refresh");
        CommandMessageDispatchUtils.getDefault().unRegisterStringCallBackFromList(screen);
        CommandMessageDispatchUtils.getDefault().notifyAll("ignored");
        assertEquals(1, got.size());
    }

    /** An interface nobody registers loads as null rather than failing. */
    @Test
    public void unregisteredServiceIsNull() {
        // load returns null for an interface without a registration, so callers must check the
        // result.
        assertNull(EmobileServiceLoader.load(NotRegistered.class));
    }

    public interface NotRegistered {
    }

    /** Labels come from the saved language data, else the caller's default. */
    @Test
    public void labelsFromSavedLanguage() {
        // Saves an "en" label map; a saved id gives its text, and a missing id falls back to the
        // caller's default.
        LanguageUtil.saveMultiLanguageCacheData("{\"40290\":\"Cancel\"}", "en");
        assertEquals("Cancel", LanguageUtil.getTextFromId("40290", "取消"));
        assertEquals("默认", LanguageUtil.getTextFromId("99999", "默认"));
        // For an unknown id the default format string is used with the arguments: "Left %d" with 3
        // gives "Left 3".
        assertEquals("Left 3", LanguageUtil.getTextFromIdFormat("nope", "Left %d", 3));
        // Once the language data is cleared, even the saved id falls back to the default.
        LanguageUtil.clearMultiLanguageCacheData("en");
        assertEquals("取消", LanguageUtil.getTextFromId("40290", "取消"));
    }

    @Test
    public void jsApiResultShapes() throws Exception {
        // Success results carry errCode 0; error results carry the given code and message; a
        // cancel result's errMsg is the API name followed by ":cancel".
        JSONObject ok = AppJsonUtils.getSuccessObject();
        assertEquals(0, ok.getInt("errCode"));
        JSONObject err = AppJsonUtils.getErrorObject(-3, "bad");
        assertEquals(-3, err.getInt("errCode"));
        assertEquals("bad", err.getString("errMsg"));
        assertEquals("chooseMsgs:cancel", AppJsonUtils.getJsApiCancelObj("chooseMsgs").getString("errMsg"));
    }

    @Test
    public void rxTaskEmitsResultOrError() {
        // doWork wraps the callback in an Observable whose first item is the returned value;
        // blockingFirst waits for it.
        assertEquals("done", AppRxTask.doWork(new AppCommonCallback<String>() {
            @Override
            public String doWork() {
                return "done";
            }
        }).blockingFirst());
        // doWorkSingle turns an exception thrown in doWork into an error of that same type on the
        // stream.
        AppRxTask.doWorkSingle(new AppCommonCallback<String>() {
            @Override
            public String doWork() throws Exception {
                throw new IllegalStateException("boom");
            }
        }).test().assertError(IllegalStateException.class);
    }

    /** Web links are normalised against the host setting. */
    @Test
    public void webLinksNormalised() {
        NewAPIConst.setHost("http://backend.localhost");
        assertEquals("http://backend.localhost/m/page", Utils.handleUrlPrefix("/m/page"));
        assertEquals("http://www.example.org", Utils.handleUrlPrefix("www.example.org"));
        assertEquals("https://a.b/c", Utils.handleUrlPrefix("https://a.b/c"));
        // formatServerUrl collapses the doubled dot and drops the trailing one, so "host..com."
        // becomes "host.com".
        assertEquals("host.com", Utils.formatServerUrl("host..com."));
        assertTrue(Utils.isRelativeAddress("/api/x"));
    }

    /** Unit conversion follows the screen density. */
    @Test
    public void dipToPixels() {
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // Both converters should give 10 dp times density, rounded; the delta of 1 also accepts a
        // truncated result.
        assertEquals(Math.round(10 * density), Utils.dip2px(RuntimeEnvironment.getApplication(), 10), 1);
        assertEquals(Math.round(10 * density), com.zalmevel.app.glide.util.Utils.dp2px(RuntimeEnvironment.getApplication(), 10), 1);
    }
}
