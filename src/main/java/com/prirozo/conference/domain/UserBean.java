package com.prirozo.conference.domain;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * One attendee of the meeting. Roles: 1 host, 2 presenter, 4 assistant, 0 attendee, 6 the "all
 * users" entry of the public chat. Device is the device bit from the roster (0x100 mobile, 0x200
 * PC...). As a Comparator it orders the attendee list: host first, then presenter, assistant,
 * others, each group by uid.
 */
public class UserBean implements Comparator<UserBean> {

    private int uid;
    private String username;
    private int role;
    private int device;
    private boolean handUp;
    private boolean haveMic = true;
    private boolean haveVideo;
    private boolean audioOpen;
    private boolean videoOpen;
    private boolean shareVideo;
    private boolean readedMsg = true;
    private final List<Integer> channels = new ArrayList<>();

    public int getUid() { return uid; }
    public void setUid(int uid) { this.uid = uid; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public int getDevice() { return device; }
    public void setDevice(int device) { this.device = device; }
    public boolean isHandUp() { return handUp; }
    public void setHandUp(boolean handUp) { this.handUp = handUp; }
    public boolean isHaveMic() { return haveMic; }
    public void setHaveMic(boolean haveMic) { this.haveMic = haveMic; }
    public boolean isHaveVideo() { return haveVideo; }
    public void setHaveVideo(boolean haveVideo) { this.haveVideo = haveVideo; }
    public boolean isAudioOpen() { return audioOpen; }
    public void setAudioOpen(boolean audioOpen) { this.audioOpen = audioOpen; }
    public boolean isVideoOpen() { return videoOpen; }
    public void setVideoOpen(boolean videoOpen) { this.videoOpen = videoOpen; }
    public boolean isShareVideo() { return shareVideo; }
    public void setShareVideo(boolean shareVideo) { this.shareVideo = shareVideo; }
    public boolean isReadedMsg() { return readedMsg; }
    public void setReadedMsg(boolean readedMsg) { this.readedMsg = readedMsg; }

    /** A video channel (camera) of this attendee; each is listed once. */
    public synchronized void addChannel(int channelID) {
        if (!channels.contains(channelID)) channels.add(channelID);
    }

    public synchronized void removeChannel(int channelID) {
        channels.remove(Integer.valueOf(channelID));
    }

    public synchronized List<Integer> getChannels() {
        return new ArrayList<>(channels);
    }

    private static int rank(int role) {
        switch (role) {
            case 6: return 0;
            case 1: return 1;
            case 2: return 2;
            case 4: return 3;
            default: return 4;
        }
    }

    @Override
    public int compare(UserBean a, UserBean b) {
        int r = Integer.compare(rank(a.role), rank(b.role));
        return r != 0 ? r : Integer.compare(a.uid, b.uid);
    }
}
