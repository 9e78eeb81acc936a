/*
 * Tells whether the device has a hardware H.264 encoder by walking the regular codec list on every
 * call; it keeps no state.
 */
package com.prirozo.conference.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * H.264 hardware encoder of the local camera video.
 */
public class AvcHardEncoder {

    private static final String MIME = "video/avc";

    /** True when the device has a hardware H.264 encoder. */
    public static boolean IsSupportHardEncode() {
        try {
            MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            for (MediaCodecInfo info : list.getCodecInfos()) {
                String name = info.getName();
                // Codecs named OMX.google. or c2.android. are the platform's software
                // implementations, so they do not count as hardware. Decoders are skipped as well.
                if (!info.isEncoder() || name.startsWith("OMX.google.") || name.startsWith("c2.android.")) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    // Any single matching type is enough, and the MIME type is compared without
                    // regard to case.
                    if (MIME.equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            // Any error while listing codecs is printed, and the answer falls to false.
            e.printStackTrace();
        }
        return false;
    }
}
