package com.hd.screencapture.callback;

import com.hd.screencapture.help.ScreenCaptureState;

/**
 * Output of a screen capture: the H.264 header (SPS, PPS), then encoded frames, audio, the capture
 * state and the time captured so far.
 */
public interface ScreenCaptureStreamCallback {

    void videoHeaderByte(byte[] sps, byte[] pps);

    void videoContentByte(byte[] content);

    void audioContentByte(byte[] content);

    void captureState(ScreenCaptureState state);

    void captureTime(long time);
}
