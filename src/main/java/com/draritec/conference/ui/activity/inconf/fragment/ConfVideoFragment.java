/*
 * Tracks the local camera and the remote video channels. Each change goes to the shared video
 * service, and the same state is kept in this page's fields and sets so the meeting screen can
 * query it. The roster handler is registered with the user service when the view is created and
 * unregistered when the view is destroyed, and every roster event it handles becomes a call to the
 * meeting screen. Back presses and doShowView return to page 1 from the sync page 2 set by
 * showVsSyncUI. preExit closes every watched channel and the camera before the meeting is left.
 */
package com.draritec.conference.ui.activity.inconf.fragment;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;

import com.draritec.hongshantongphone.floatView.base.BaseActivity;
import com.prirozo.conference.common.CommonFactory;
import com.prirozo.conference.common.impl.UserCommonImpl;
import com.prirozo.conference.common.impl.VideoCommonImpl;
import com.prirozo.conference.domain.UserBean;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The video page: this device's camera (open, sent to the meeting, front/back) and the remote
 * videos being watched. It listens to the roster and passes joins, leaves and role changes on to
 * the meeting screen (action_adduser, action_removeuser, action_roleupdate), and chat messages
 * received (action_newmessage).
 */
public class ConfVideoFragment extends BaseConfFragment implements View.OnClickListener {

    /** 1 after a sync request (open the channel for everyone), 2 after a view request. */
    private int requestType;
    private boolean cameraEnabled = true;
    private boolean localOpened;
    private boolean localSynced;
    private boolean frontCamera = true;
    private int speakerId = -1;
    private int maxVoiceUid = -1;
    private int curPage = 1;
    private boolean recording;
    private final Set<Integer> watched = new LinkedHashSet<>();
    private final Set<Integer> synced = new LinkedHashSet<>();

    /**
     * Runs on the main looper, so roster events reach the meeting screen on the UI thread. Codes
     * 0, 1, 10010 and 3003 become add, remove, role change and new message; other codes are
     * dropped.
     */
    private final Handler userHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    call("action_adduser", msg.obj);
                    break;
                case 1:
                    if (msg.obj instanceof UserBean) {
                        // The leaving user's uid is removed from the watched channel ids, so a
                        // channel watched under that number no longer counts toward isEmpty.
                        watched.remove(((UserBean) msg.obj).getUid());
                    }
                    call("action_removeuser", msg.obj);
                    break;
                case 10010:
                    call("action_roleupdate", msg.obj);
                    break;
                case 3003:
                    call("action_newmessage", msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public ConfVideoFragment() {
    }

    public ConfVideoFragment(BaseActivity parent) {
        super(parent);
    }

    private VideoCommonImpl video() {
        return (VideoCommonImpl) CommonFactory.getInstance().getVideoCommon();
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container,
                                          android.os.Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initVideoHandler();
        return v;
    }

    /** Listens to the roster from now on. */
    public void initVideoHandler() {
        ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).setHandler(userHandler);
    }

    @Override
    public void onDestroyView() {
        ((UserCommonImpl) CommonFactory.getInstance().getUserCommon()).setHandler(null);
        // The handler is detached from the user service first, so no new messages arrive. Its
        // queue is then emptied, so no message reaches a page without a view.
        userHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        showVsSyncUI();
    }

    public void enableCamera(boolean enable) {
        cameraEnabled = enable;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public void openMyVideo() {
        // With the camera disabled the request is ignored and localOpened stays as it was.
        if (!cameraEnabled) {
            return;
        }
        video().openMyVideo();
        localOpened = true;
    }

    public void closeMyVideo() {
        video().closeMyVideo();
        localOpened = false;
    }

    public void syncMyVideo(boolean sync) {
        video().setSyncVedio(VideoCommonImpl.LOCAL_VIDEO_CHANNEL_ID, sync);
        localSynced = sync;
    }

    public boolean isLocalVideoOpened() {
        return localOpened;
    }

    public boolean isLocalVideoSynced() {
        return localSynced;
    }

    public void openLocalVideo() {
        enableCamera(true);
        openMyVideo();
    }

    public void closeLocalCamera() {
        // Stops sending the camera to the meeting before closing it, so localSynced ends up false.
        if (localSynced) {
            syncMyVideo(false);
        }
        closeMyVideo();
    }

    public void rotateCamera() {
        frontCamera = !frontCamera;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /** Opens the camera again after the screen came back. */
    public void retCamera() {
        // Only a camera that was open is reopened; localOpened is not changed here.
        if (localOpened) {
            video().openMyVideo();
        }
    }

    public void restartApp() {
        retCamera();
    }

    public void setVideoResolution() {
        video().setResolution(ConferenceResolution.WIDTH, ConferenceResolution.HEIGHT);
    }

    /** Shows one channel to everyone (sync) or stops doing so. */
    public void syncVideo(int channelId, boolean sync) {
        requestType = 1;
        video().setSyncVedio(channelId, sync);
        if (sync) synced.add(channelId); else synced.remove(channelId);
    }

    public void syncVideo(int channelId) {
        syncVideo(channelId, true);
    }

    /** Watches a remote channel on this device only. */
    public void viewRemoteVideo(int channelId) {
        requestType = 2;
        // add returns false for a channel already watched, so openVideo runs once per channel,
        // with no surface given. requestType is set to 2 even then.
        if (watched.add(channelId)) {
            video().openVideo(channelId, (SurfaceView) null);
        }
    }

    public int getRequestType() {
        return requestType;
    }

    public boolean isWatching(int channelId) {
        return watched.contains(channelId);
    }

    public boolean isSynced(int channelId) {
        return synced.contains(channelId);
    }

    public void setSpeak(int uid) {
        speakerId = uid;
    }

    public int getSpeakerId() {
        return speakerId;
    }

    public void setMaxVoice(int uid) {
        maxVoiceUid = uid;
    }

    public void highlightVideobyMaxVoice(int level) {
        // Any positive level gives the highlight to the current speaker; with no speaker (-1) or a
        // level of 0, the last value stays.
        if (level > 0 && speakerId > 0) {
            maxVoiceUid = speakerId;
        }
    }

    public int getMaxVoiceUid() {
        return maxVoiceUid;
    }

    public void showVsSyncUI() {
        curPage = 2;
    }

    public int getCurPage() {
        return curPage;
    }

    @Override
    public boolean getOnBackPressed() {
        // On the sync page (2), back returns to page 1 and is consumed; on page 1 it asks to
        // leave.
        if (curPage != 1) {
            curPage = 1;
            return false;
        }
        return true;
    }

    public boolean isEmpty() {
        // The page counts as empty only when the camera is closed and no channel is watched or
        // synced.
        return !localOpened && watched.isEmpty() && synced.isEmpty();
    }

    public void doSetView() {
    }

    public void doShowView() {
        curPage = 1;
    }

    public void doHideView() {
    }

    public void changeCameraOrietation(Configuration newConfig) {
    }

    /** The host sends the video layout to a newcomer through the transparent channel. */
    public void doTransChannel() {
        // Sends the speaker id as text: VIDEO_LAYOUT:-1 when no speaker was set, or
        // VIDEO_LAYOUT:12 for uid 12.
        call("action_transchannel", "VIDEO_LAYOUT:" + speakerId);
    }

    public void setRoleModify() {
        UserCommonImpl users = (UserCommonImpl) CommonFactory.getInstance().getUserCommon();
        // After a role change, a non-host stops sending this camera to everyone; a host keeps
        // syncing it.
        if (!users.isHost() && localSynced) {
            syncMyVideo(false);
        }
    }

    public void beginCloudRecord(int channel) {
        recording = true;
    }

    public void stopCloudRecord(int channel) {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    public void preExit() {
        // Closes each watched channel and then clears the set; the synced set is left as it is.
        for (Integer ch : watched) {
            video().closeVideo(ch);
        }
        watched.clear();
        // closeLocalCamera unsyncs first, so the camera is both closed and no longer sent.
        if (localOpened) {
            closeLocalCamera();
        }
    }

    /** Size of the video this device sends. */
    static final class ConferenceResolution {
        static final int WIDTH = 640;
        static final int HEIGHT = 360;
    }
}
