/*
 * Robolectric test of the video player. It needs both the IM library, logged in through
 * ImkitTestSupport, and a login to the fake backend. The player gets a UIMessage whose file id the
 * backend serves, and the file is stored at the local path that AppCache records. After that, a
 * revoke notice for another message id leaves the player open, while one for its own id finishes
 * it with a toast.
 */
package com.zalmevel.app.businesskit.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalmevel.app.imkit.ImkitTestSupport;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.network.BackendTestSupport;
import com.zalmevel.app.util.callback.MessagePreViewRevokeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A video message is fetched, played, and closed when its message is revoked. */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest extends BackendTestSupport {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoMessageIsFetchedPlayedAndClosedOnRevoke() throws Exception {
        // the message comes from a chat: the IM library is running
        ImkitTestSupport im = new ImkitTestSupport();
        im.loggedIn("1", "1001");
        login("alice", "alice-pass");
        // The bytes are not a real video; the test checks only the fetch and the player's layout,
        // not decoding.
        backend.files.put("f90", "not really mp4".getBytes(StandardCharsets.UTF_8));
        UIMessage video = new UIMessage();
        video.id = "m-video-1";
        video.fileId = "f90";
        video.entityName = "site.mp4";
        // The message travels to the player as an intent extra under UI_MESSAGE, so UIMessage must
        // be Parcelable or Serializable.
        Intent intent = new Intent(app, VideoPlayActivity.class).putExtra(VideoPlayActivity.UI_MESSAGE, video);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        // Polls about 3 seconds until AppCache records a local path for "f90", which marks the
        // fetch as done.
        for (int i = 0; i < 300 && AppCache.getLocalPath("f90") == null; i++) {
            idle();
            Thread.sleep(10);
        }
        File local = new File(AppCache.getLocalPath("f90"));
        assertEquals("not really mp4", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        assertEquals(android.view.View.VISIBLE, player.findViewById(com.zalmevel.app.businesskit.R.id.video_player).getVisibility());
        // the video takes the screen; the failure text stays hidden
        assertTrue(player.findViewById(com.zalmevel.app.businesskit.R.id.video_player).getHeight() > 0 && !player.findViewById(com.zalmevel.app.businesskit.R.id.tv_failed).isShown());

        // Revoke notices carry a message id; one that does not match "m-video-1" must not close
        // the player.
        MessagePreViewRevokeManager.getInstance().notifyPreviewRevoke("another");
        assertTrue(!player.isFinishing());
        MessagePreViewRevokeManager.getInstance().notifyPreviewRevoke("m-video-1");
        // The finish and the toast are checked only after the main looper is idled.
        idle();
        assertTrue(player.isFinishing());
        assertEquals("原消息已被撤回", ShadowToast.getTextOfLatestToast());
        ImkitTestSupport.settle();
        im.tearDown();
    }
}
