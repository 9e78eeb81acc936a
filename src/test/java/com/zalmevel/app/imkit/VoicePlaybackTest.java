package com.zalmevel.app.imkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.utils.audio.VoiceMessageUtil;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.network.BackendTestSupport;
import com.zalmevel.app.network.EmOkHttp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * A voice message is fetched from the file server, then played (the player is a device:
 * Robolectric's MediaPlayer, knowing an AMR file's length, stands in).
 */
@RunWith(RobolectricTestRunner.class)
public class VoicePlaybackTest extends BackendTestSupport {

    private final ImkitTestSupport im = new ImkitTestSupport();

    @After
    public void stopIm() {
        AudioPlayManager.getInstance().stopPlay();
        im.tearDown();
    }

    /** A tap downloads the voice file and plays it; a second tap on the playing message stops it. */
    @Test
    public void voiceMessageDownloadsAndPlays() throws Exception {
        im.loggedIn("1", "1001");
        login("alice", "alice-pass");
        // 150 AMR frames of 20 ms each give 3 s. The six extra bytes hold the header.
        byte[] voice = new byte[6 + 150]; // an AMR file of 150 frames (3 s)
        java.util.Arrays.fill(voice, (byte) 0x7C);
        // Overwrites the first six bytes with the AMR header, so the file is recognised as AMR.
        System.arraycopy("#!AMR\n".getBytes("UTF-8"), 0, voice, 0, 6);
        File local = new File(app.getCacheDir(), "hello.amr");
        Files.write(local.toPath(), voice);
        // Uploads under the multipart field data and reads the new id from data.fileObj.id.
        String fileId = EmOkHttp.post().url("/api/file/upload").addFile("data", "hello.amr", local).build()
                .executeReturnJson().getJSONObject("data").getJSONObject("fileObj").getString("id");

        // Initialised before downloadPlay is used.
        VoiceMessageUtil.init();
        UIMessage message = new UIMessage();
        message.messageType = 3;
        message.fileId = fileId;
        // Two frames are enough for the animation to start and stop, which isRunning then reveals.
        AnimationDrawable animation = new AnimationDrawable();
        animation.addFrame(new ColorDrawable(), 100);
        animation.addFrame(new ColorDrawable(), 100);
        VoiceMessageUtil.downloadPlay(message, animation);
        ImkitTestSupport.await(() -> message.file != null);
        assertArrayEquals(voice, Files.readAllBytes(new File(message.file).toPath()));
        assertTrue(AudioPlayManager.getInstance().isPlaying());
        assertEquals(Uri.parse("file://" + message.file), AudioPlayManager.getInstance().getPlayingUri());
        assertTrue(animation.isRunning());

        // Called again on the message that is playing, so playback stops instead of restarting.
        VoiceMessageUtil.downloadPlay(message, animation);
        assertFalse(AudioPlayManager.getInstance().isPlaying());
        assertFalse(animation.isRunning());
    }
}
