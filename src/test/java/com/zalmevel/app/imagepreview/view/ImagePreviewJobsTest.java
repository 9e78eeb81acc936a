/*
 * Covers DownloadPictureUtil's gallery save and its download-for-edit, plus the full-screen
 * ImagePreviewActivity started through the ImagePreview builder. The save test feeds a base64 data
 * URI and checks the toast text. The download test serves a PNG from a local HTTP server and
 * checks the file handed to the callback. The viewer tests start the preview from a plain
 * activity, then build ImagePreviewActivity from the intent it launched and drive its long-press
 * menu. That menu appears only after other work finishes, so waitFor polls between main-looper
 * idles.
 */
package com.zalmevel.app.imagepreview.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Environment;
import android.util.Base64;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.file.FilePathType;

import com.sun.net.httpserver.HttpServer;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imagepreview.tool.image.DownloadPictureUtil;
import com.zalmevel.app.imagepreview.tool.image.ImageUtil;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** Save, download for editing, and the full-screen viewer (sharing: ImageShareJobTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePreviewJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms each round, so it gives up
     * after about 5 seconds without failing; the assertion that follows is what reports a timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void base64PictureIsSavedToTheGallery() {
        String data = "data:image/png;base64," + Base64.encodeToString(png(), Base64.NO_WRAP);
        DownloadPictureUtil.downloadPicture(app, data);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest toast text is both the failure message and the value checked; it must contain
        // "Pictures/" joined with the builder's folder name.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Pictures/" + ImagePreview.getInstance().getFolderName()));
    }

    @Test
    public void pictureIsDownloadedForEditing() throws Exception {
        final byte[] body = png();
        // Port 0 lets the system choose a free port, which getAddress reads back when the URL is
        // built; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // blankj's Utils is given the application before the download runs.
        com.blankj.utilcode.util.Utils.init(app);
        EmOkHttp.setCookieJar(app, "");
        try {
            // The callback stores the file in a one-element array, which the waitFor condition
            // polls.
            final File[] got = new File[1];
            DownloadPictureUtil.downloadPictureNoToastForEdit(app,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png", null, file -> got[0] = file);
            waitFor(() -> got[0] != null);
            assertNotNull(got[0]);
            // The saved file must be exactly as long as the served body, and its detected type
            // must be png.
            assertEquals(body.length, got[0].length());
            assertEquals("png", ImageUtil.getImageTypeWithMime(got[0].getAbsolutePath()));
        } finally {
            // Stopping with a delay of 0 closes the server at once, and the finally block does
            // this even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void viewerOpensAtTheIndexAndLongPressChoiceGoesBack() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        List<ImageInfo> infos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            ImageInfo info = new ImageInfo();
            info.setOriginUrl("https://img.example/" + i + ".png");
            infos.add(info);
        }
        // choice receives the index and the action passed to the long-press callback; -1 means the
        // callback never ran.
        final int[] choice = {-1, -1};
        ImagePreview.getInstance().setContext(caller).setImageInfoList(infos).setIndex(1)
                .setShowLongDialog(true, (activity, index, action) -> {
                    choice[0] = index;
                    choice[1] = action;
                })
                .start();
        Intent started = shadowOf(caller).getNextStartedActivity();
        // start only launches an intent from the caller; the viewer is then built from that same
        // intent, so it receives the list and the index.
        assertEquals(ImagePreviewActivity.class.getName(), started.getComponent().getClassName());

        ImagePreviewActivity viewer = Robolectric.buildActivity(ImagePreviewActivity.class, started).setup().get();
        assertEquals(1, viewer.getCurrentIndex());
        viewer.showLongDialog(1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null); // after the picture is read for a code
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the menu must report ACTION_SAVE for the picture at index 1.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(1, choice[0]);
        assertEquals(ImagePreviewActivity.ACTION_SAVE, choice[1]);
    }

    /** A viewer closed while its picture is still read for a code opens no menu afterwards. */
    @Test
    public void closedViewerOpensNoLongPressMenu() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageInfo info = new ImageInfo();
        info.setOriginUrl("https://img.example/0.png");
        List<ImageInfo> infos = new ArrayList<>();
        infos.add(info);
        ImagePreview.getInstance().setContext(caller).setImageInfoList(infos).setIndex(0)
                .setShowLongDialog(true, (activity, index, action) -> {
                })
                .start();
        ImagePreviewActivity viewer = Robolectric.buildActivity(ImagePreviewActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        viewer.showLongDialog(0);
        // The viewer finishes before the menu can appear, so waitFor runs its full wait and the
        // dialog must still be absent afterwards.
        viewer.finish();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
