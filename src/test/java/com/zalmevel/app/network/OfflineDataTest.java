package com.zalmevel.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.network.weboffline.RouteItem;
import com.zalmevel.app.network.weboffline.RouteUtil;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * LIB1-24, LIB1-25: offline web package routes and the per-URL reply caches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OfflineDataTest extends BackendTestSupport {

    /** LIB1-24: the route list is fetched, turns offline mode on, and routes an H5 address. */
    @Test
    public void lib1_24_routeConfigAndLookup() {
        OfflineDataUtil.clearFileVision();
        OfflineDataUtil.reqeustRoutData(false);
        assertTrue(OfflineDataUtil.isOpenLocal());
        RouteItem item = RouteUtil.getRoutUrl(Uri.parse(NewAPIConst.HOST + "/mobile/app/index.html?v=3"));
        assertEquals(NewAPIConst.HOST + "/mobile/app/index.html", item.routeUrl);
        assertEquals("0", item.vType);
        assertEquals("", RouteUtil.getRoutUrl(Uri.parse(NewAPIConst.HOST + "/other/page.html")).routeUrl);
    }

    /** LIB1-25: quick-reply and emoji-reply lists are kept per URL. */
    @Test
    public void lib1_25_replyCachesPerUrl() {
        OfflineDataUtil.putEmojiReplyData("u1", "[\"+1\"]");
        OfflineDataUtil.putRepeatMsgData("u1", "[\"ok\"]");
        OfflineDataUtil.putEmojiReplyData("u2", null);
        assertEquals("[\"+1\"]", OfflineDataUtil.getEmojiReplyData("u1"));
        assertEquals("[\"ok\"]", OfflineDataUtil.getRepeatMsgData("u1"));
        assertEquals("", OfflineDataUtil.getEmojiReplyData("u2"));
    }
}
