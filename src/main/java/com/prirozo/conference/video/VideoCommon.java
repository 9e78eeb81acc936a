/*
 * Declares the video side of the SDK. It covers local capture (initialize, open, close, send
 * frames) and remote channels opened onto a Surface or SurfaceView and closed by channel id. It
 * also covers engine callbacks about new video, resolution changes, key-frame requests, layout
 * sync and channel liveness. Scalable coding and cloud recording are set per channel, and the UI
 * reads the layout mode through getSyncLayout.
 */
package com.prirozo.conference.video;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;
import android.view.SurfaceView;

/** Operations of the conference SDK component; VideoCommonImpl implements them. */
public interface VideoCommon {
    void setVideoSyncAll(boolean flag);

    void createLocalChannel();

    void removeLocalChannel(int channelID);

    void sendMyVideoData(byte[] buf, int len, boolean islivecast, int encode_w,int encode_h,boolean forceByJava);

    void openVideo(int channelID, Surface surface);

    /**
     * The overloads taking width and height add a size for the channel; the others leave it out.
     */
    void openVideo(int channelID, Surface surface, int width, int height);

    void openVideo(int channelID, SurfaceView surface);

    void openVideo(int channelID, SurfaceView surface, int width, int height);

    void closeVideo(int channelID);

    void onVideoData(byte[] decodeVideo, int len, int channelID);

    void onNewVideo(int userID, int chID);

    void onVideoResolutionChanged(int channelID, int width, int height);

    /**
     * Kept apart from onVideoResolutionChanged: this one reports the size the decoder itself
     * found.
     */
    void onDecoderResolutionChanged(int channelID, int width, int height);

    void openMyVideo();

    void closeMyVideo();

    void initializeMyVideo(int width, int height, int fps);

    void onVideoInfo(int uID, int channelID, boolean isLeave, String deviceID, int deviceType);

    void onOpenMyVideo(boolean opened);

    void setSyncVedio(int channelId, boolean isSync);

    void onVideoClose(int channelID);

    void exChange(int i, int j);

    /**
     * Attaches a drawing thread and its handler to a channel, the same pair DecoderBean stores.
     */
    void addSurfaceHanlder(HandlerThread hanlderThread, Handler hanlder, int channelID);

    void setLiveVideo(int channelID, boolean isLive);

    void onChannelLiveUpdate(int channelID, boolean isLive);

    void onSwitchToSoftEncode(boolean isReset);

    void onEnrollCompleted();

    void onForceKeyFrame();

    void onSyncLayout(int SpeakerId);

    void onLoopVideo(int loop);

    void onVideoOpenCount(int mCount);

    void onPTZ(int arg, int value);

    void onFullScreen(int channelID, boolean isFullScreen);

    LayoutMode getSyncLayout();

    int getSingleChannel();

    /**
     * Sets whether scalable coding is used and how many spatial and temporal layers it has;
     * setChannelSvc then picks levels per channel.
     */
    void enableSvc(boolean enabled, int spatialCount, int temporalCount);

    boolean isSvcEnable(int channelID);

    void setChannelSvc(int channelID, boolean enabled, int spatialLevel, int temporalLevel);

    long getChannelSvcLevel(int channelID);

    void onNeedChangeSvcLevel(boolean isAdd, int cur_width, int cur_height);

    void enableCloudRecord(int channelID);

    void disableCloudRecord(int channelID);

    void onReceiveVideoData(int kbytes);

    void onSyncAllVideo(boolean isSync);

    void onAllVideoOpen(boolean isOpenAll);

    void setVideoLayout(int value);

    void disableSVC();

    void setVideoCodeType(int type);

    /** How remote videos are laid out: plain grid, the current speaker large, or voice only. */
    enum LayoutMode {
        /**
         * getSyncLayout returns one of these three modes.
         */
        MODE_PLAIN, MODE_SPEAKER, MODE_VOICE
    }
}
