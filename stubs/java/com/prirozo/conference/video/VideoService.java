package com.prirozo.conference.video;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the meeting SDK's video engine (JNI, libAndroidAdapter.so). No frames go out or
 * come in; it keeps which channels are open or synced and whether the local camera is sent.
 */
public class VideoService {

    private static VideoService instance;

    private final Set<Integer> openChannels = new HashSet<>();
    private final Set<Integer> syncChannels = new HashSet<>();
    private boolean myVideoOpen;
    private boolean syncAll;
    private int localChannels;
    private long bytesSent;

    public static synchronized VideoService getInstance() {
        if (instance == null) {
            instance = new VideoService();
        }
        return instance;
    }

    public void setVideoSyncAll(boolean flag) { syncAll = flag; }
    public void createLocalChannel() { localChannels++; }
    public void removeLocalChannel(int channelID) { if (localChannels > 0) localChannels--; }

    public void sendVideoData(byte[] buf, int len, boolean islivecast, int w, int h, boolean forceByJava) {
        if (myVideoOpen) {
            bytesSent += len;
        }
    }

    public void setHardDecoder(int channelID, boolean hard) { }
    public synchronized void openVideo(int channelID) { openChannels.add(channelID); }
    public synchronized void closeVideo(int channelID) { openChannels.remove(channelID); }
    public void openMyVideo() { myVideoOpen = true; }
    public void closeMyVideo() { myVideoOpen = false; }
    public void initializeMyVideo(int width, int height, int fps) { }

    public synchronized void setVideoSync(int channelId, boolean isSync) {
        if (isSync) syncChannels.add(channelId); else syncChannels.remove(channelId);
    }

    public void exChange(int i, int j) { }
    public void setLiveVideo(int channelID, boolean isLive) { }
    public void enableSvc(boolean enabled, int spatialCount, int temporalCount) { }
    public boolean isSvcEnable(int channelID) { return false; }
    public void setChannelSvc(int channelID, boolean enabled, int spatialLevel, int temporalLevel) { }
    public long getChannelSvcLevel(int channelID) { return 0; }
    public void enableCloudRecord(int channelID) { }
    public void disableCloudRecord(int channelID) { }
    public void setVideoLayout(int value) { }
    public void disableSVC() { }
    public void setVideoCodeType(int type) { }

    public synchronized boolean isVideoOpen(int channelID) { return openChannels.contains(channelID); }
    public synchronized boolean isSynced(int channelID) { return syncAll || syncChannels.contains(channelID); }
    public boolean isMyVideoOpen() { return myVideoOpen; }
    public long getBytesSent() { return bytesSent; }
}
