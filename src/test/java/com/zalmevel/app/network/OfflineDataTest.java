/*
 * Covers the offline web package: fetching the route list from the backend, matching H5 addresses
 * to routes, serving a routed page from its local copy through the WebView interception hook, and
 * the per-URL caches of quick and emoji replies. Each route test calls clearFileVision and then
 * reqeustRoutData(false) before any lookup, so results depend only on the backend's current route
 * list.
 */
package com.zalmevel.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.network.weboffline.OfflineLineUtil;
import com.zalmevel.app.network.weboffline.RouteItem;
import com.zalmevel.app.network.weboffline.RouteUtil;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Offline web package routes and the per-URL reply caches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OfflineDataTest extends BackendTestSupport {

    /** The route list is fetched, turns offline mode on, and routes an H5 address. */
    @Test
    public void routeConfigAndLookup() {
        OfflineDataUtil.clearFileVision();
        // The result is checked on the very next line without awaiting, so with false the routes
        // are in place as soon as the call returns.
        OfflineDataUtil.reqeustRoutData(false);
        assertTrue(OfflineDataUtil.isOpenLocal());
        // The query v=3 is left out of the match, so routeUrl comes back without it.
        RouteItem item = RouteUtil.getRoutUrl(Uri.parse(NewAPIConst.HOST + "/mobile/app/index.html?v=3"));
        assertEquals(NewAPIConst.HOST + "/mobile/app/index.html", item.routeUrl);
        assertEquals("0", item.vType);
        // An address with no route yields an empty routeUrl, not null.
        assertEquals("", RouteUtil.getRoutUrl(Uri.parse(NewAPIConst.HOST + "/other/page.html")).routeUrl);
    }

    /** A routed H5 page is fetched once into the local copy, then served from it. */
    @Test
    public void pageServedFromLocalCopy() throws Exception {
        OfflineDataUtil.clearFileVision();
        OfflineDataUtil.reqeustRoutData(false);
        final Uri page = Uri.parse(NewAPIConst.HOST + "/mobile/app/index.html?v=3");
        // A main-frame GET with no headers, the form in which a WebView hands a page load to the
        // interception hook.
        WebResourceRequest request = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return page;
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
        // The first interception fetches the page from the backend and keeps the local copy.
        WebResourceResponse first = OfflineLineUtil.getInterceptRequest(app, request);
        assertTrue(read(first.getData()).contains("Workbench"));
        // The request count is taken between the two calls; if it is unchanged after the second
        // call, that call was served from the local copy.
        int requests = backend.requests.size();
        WebResourceResponse second = OfflineLineUtil.getInterceptRequest(app, request);
        assertTrue(read(second.getData()).contains("Workbench"));
        assertEquals(requests, backend.requests.size());
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    private static String read(InputStream in) throws Exception {
        try (InputStream input = in) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Quick-reply and emoji-reply lists are kept per URL. */
    @Test
    public void replyCachesPerUrl() {
        // Each URL key keeps its own lists. The null put for u2 reads back as an empty string.
        OfflineDataUtil.putEmojiReplyData("u1", "[\"+1\"]");
        OfflineDataUtil.putRepeatMsgData("u1", "[\"ok\"]");
        OfflineDataUtil.putEmojiReplyData("u2", null);
        assertEquals("[\"+1\"]", OfflineDataUtil.getEmojiReplyData("u1"));
        assertEquals("[\"ok\"]", OfflineDataUtil.getRepeatMsgData("u1"));
        assertEquals("", OfflineDataUtil.getEmojiReplyData("u2"));
    }
}
