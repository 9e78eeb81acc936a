// Stand-in for the device's media framework reading a sound file (MediaPlayer, MediaExtractor): Robolectric's
// player and extractor know nothing of a file until told. These read an AMR-NB file (the app's voice messages,
// as the microphone stand-in records them) as a device does: the player knows its length (its frames, 20 ms
// each); the extractor finds its one audio/3gpp track, the frames, which Robolectric's codec passes on as the
// decoded sound. Other files are left to Robolectric.
package com.zalmevel.host;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class ShadowMediaFiles {
    private static final byte[] AMR = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    /** Bytes of an AMR-NB frame (its header byte included) by the frame type in its header. */
    private static final int[] FRAME_SIZE = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    /** The frames of an AMR-NB file (null: not one). */
    static byte[] amrFrames(String path) {
        try {
            byte[] all = Files.readAllBytes(new File(path).toPath());
            return all.length >= AMR.length && Arrays.equals(AMR, Arrays.copyOf(all, AMR.length))
                    ? Arrays.copyOfRange(all, AMR.length, all.length) : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** The length of AMR-NB frames in ms. */
    static int millis(byte[] frames) {
        int count = 0;
        for (int i = 0; i < frames.length; i += FRAME_SIZE[(frames[i] >> 3) & 0x0F]) {
            count++;
        }
        return count * 20;
    }

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(String path) throws IOException {
            know(DataSource.toDataSource(path), path);
            super.setDataSource(path);
        }

        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) throws IOException {
            know(DataSource.toDataSource(context, uri), uri.getPath());
            super.setDataSource(context, uri);
        }

        private static void know(DataSource source, String path) {
            byte[] frames = path == null ? null : amrFrames(path);
            if (frames != null) {
                addMediaInfo(source, new MediaInfo(millis(frames), 0));
            }
        }
    }

    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            super.setDataSource(path);
            byte[] frames = getTrackCount() == 0 ? amrFrames(path) : null;
            if (frames != null) {
                addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/3gpp", 8000, 1), frames);
                super.setDataSource(path);
            }
        }
    }
}
