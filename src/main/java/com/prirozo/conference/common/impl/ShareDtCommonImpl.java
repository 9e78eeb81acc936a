package com.prirozo.conference.common.impl;

import com.prirozo.conference.util.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Desktop (screen) sharing. This device's share: startDesktopShare, then sendScreenData with the
 * H.264 stream (SPS/PPS first), stopDesktopShare. A remote share reaches the handler as message 1
 * (share browser ready) or 3 (desktop share started); a remote stop is posted as MessageEvent 11.
 */
public class ShareDtCommonImpl extends BaseCommon {

    public static final int INIT_BROWSER = 1;
    public static final int START_SHARE_DT = 3;

    private int mode;
    private boolean sharing;
    private int fps;
    private int width, height, dpi;
    private long framesSent;
    private long bytesSent;
    private boolean remoteSharing;

    public void subscribeWithMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void startDesktopShare(int fps, int quality) {
        this.fps = fps;
        this.sharing = true;
        this.framesSent = 0;
        this.bytesSent = 0;
    }

    public void stopDesktopShare() {
        sharing = false;
    }

    public void setScreenInfo(int width, int height, int dpi) {
        this.width = width;
        this.height = height;
        this.dpi = dpi;
    }

    /** One piece of the encoded stream; dropped when no share is running. */
    public void sendScreenData(int width, int height, int bitCount, byte[] data, int len, boolean isH264, boolean isKeyFrame) {
        if (!sharing) {
            return;
        }
        framesSent++;
        bytesSent += len;
    }

    public boolean isSharing() {
        return sharing;
    }

    public long getFramesSent() {
        return framesSent;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public int getFps() {
        return fps;
    }

    /** A remote attendee started sharing a desktop. */
    public void onRemoteShareStart() {
        remoteSharing = true;
        if (handler != null) {
            handler.sendEmptyMessage(START_SHARE_DT);
        }
    }

    /** The remote share (from a PC) stopped. */
    public void onRemoteShareStop() {
        remoteSharing = false;
        MessageEvent event = new MessageEvent();
        event.setType(11);
        EventBus.getDefault().postSticky(event);
    }

    public boolean isRemoteSharing() {
        return remoteSharing;
    }
}
