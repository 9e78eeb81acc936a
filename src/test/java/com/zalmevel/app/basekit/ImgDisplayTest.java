/*
 * Robolectric tests of ImgDisplayUtils loading a backend photo URL after a login through
 * BackendTestSupport, whose backend object holds bytes in its files map and records request paths.
 * The parameters come from the map() builder (load the URL, override the size, build) and are
 * passed to display together with an ImageView, a Target, or both. The first load completes later,
 * so each test polls the main looper until the target fires or ten seconds pass. The second
 * display of the same URL is expected to give its result at once, from the disk cache, with no new
 * backend request.
 */
package com.zalmevel.app.basekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.basekit.util.ImgDisplayUtils;
import com.zalmevel.app.network.BackendTestSupport;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * An image from the backend (with the login session) is shown and kept in the private
 * disk cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ImgDisplayTest extends BackendTestSupport {
    /**
     * Base64 text decoded in each test into the bytes the backend returns for the stored id.
     */
    private static final String PNG_1X1 =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Test
    public void imageLoadedAndCached() throws Exception {
        // The login runs first so the image load goes out with the session.
        login("alice", "alice-pass");
        backend.files.put("img1", Base64.getDecoder().decode(PNG_1X1));
        // The URL built for img1 is the one whose path, /api/file/preview/img1, is later found in
        // the backend's request list.
        String url = NewAPIConst.getPhotoUrl("img1");
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        ImageView view = new ImageView(app);
        ImgDisplayUtils.getInstance().display(app, view, ImgDisplayUtils.map().load(url).override(1, 1).build(),
                new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        loaded.set(resource);
                    }
                });
        // Glide decodes off the main thread and posts its result back. The loop therefore
        // alternates idling the main looper with short sleeps until the target fires or the 10 000
        // ms deadline passes. A timeout leaves loaded null, and the next assert fails.
        long end = System.currentTimeMillis() + 10_000;
        while (loaded.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(loaded.get());
        assertTrue(backend.requests.contains("/api/file/preview/img1"));

        // shown again from the private disk cache, without a request
        int requests = backend.requests.size();
        ImageView again = new ImageView(app);
        ImgDisplayUtils.getInstance().display(app, again, ImgDisplayUtils.map().load(url).override(1, 1).build());
        assertNotNull(again.getDrawable());
        assertEquals(requests, backend.requests.size());
    }

    /** An image already in the private disk cache reaches a caller's target, given no view. */
    @Test
    public void cachedImageReachesTheTarget() throws Exception {
        login("alice", "alice-pass");
        backend.files.put("img2", Base64.getDecoder().decode(PNG_1X1));
        HashMap params = ImgDisplayUtils.map().load(NewAPIConst.getPhotoUrl("img2")).override(1, 1).build();
        AtomicReference<Bitmap> loaded = new AtomicReference<>();
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                loaded.set(resource);
            }
        };
        ImgDisplayUtils.getInstance().display(app, null, params, target);
        // The same polling as in the first test, written as a for loop whose update step sleeps 10
        // ms.
        for (long end = System.currentTimeMillis() + 10_000; loaded.get() == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The reference is cleared before the second call, so a non-null value afterwards can only
        // have been delivered by that call, synchronously from the cache.
        loaded.set(null);
        ImgDisplayUtils.getInstance().display(app, null, params, target);
        assertNotNull(loaded.get());
    }
}
