// Stand-in for the Agora RTC engine (io.agora.rtc full-sdk 3.4.0), whose native part can't load on
// the JVM: a Robolectric shadow of io.agora.rtc.internal.RtcEngineImpl (what RtcEngine.create builds)
// for the engine calls the call module makes. Joining, leaving and muting are reported back through
// the engine's IRtcEngineEventHandler on the main looper; remote members are played by a test with
// remoteJoin / remoteLeave / remoteMuteAudio.
package io.agora.rtc.host;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.models.UserInfo;
import io.agora.rtc.video.VideoCanvas;

@Implements(className = "io.agora.rtc.internal.RtcEngineImpl", isInAndroidSdk = false)
public class ShadowRtcEngineImpl {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int nextUid = 1000;
    private static ShadowRtcEngineImpl current;

    private IRtcEngineEventHandler handler;
    private String appId;
    private String channel;
    private int localUid;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean videoEnabled;
    private boolean speakerphone;
    private final Map<Integer, String> accounts = new LinkedHashMap<>();

    /** The engine created last (null before any), for tests. */
    public static ShadowRtcEngineImpl current() {
        return current;
    }

    /** Forgets the engine between tests. */
    public static void reset() {
        current = null;
        nextUid = 1000;
    }

    /**
     * Loads no native library and reports success, where the real engine loads its native
     * libraries here.
     */
    @Implementation
    protected static boolean initializeNativeLibs() {
        return true;
    }

    @Implementation
    protected void __constructor__(Context context, String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
        current = this;
    }

    @Implementation
    protected void reinitialize(Context context, String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
        current = this;
    }

    @Implementation
    protected void doDestroy() {
        channel = null;
        accounts.clear();
        if (current == this) {
            current = null;
        }
    }

    /**
     * Accepted and ignored: returns 0 and changes nothing. The same holds for the audio,
     * volume-indication, encoder, beauty and canvas calls below, which the real engine applies.
     */
    @Implementation
    protected int setChannelProfile(int profile) {
        return 0;
    }

    @Implementation
    protected int enableAudio() {
        return 0;
    }

    @Implementation
    protected int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    @Implementation
    protected int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    @Implementation
    protected int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    @Implementation
    protected int disableVideo() {
        videoEnabled = false;
        return 0;
    }

    @Implementation
    protected int setVideoEncoderConfiguration(io.agora.rtc.video.VideoEncoderConfiguration config) {
        return 0;
    }

    @Implementation
    protected int setBeautyEffectOptions(boolean enabled, io.agora.rtc.video.BeautyOptions options) {
        return 0;
    }

    @Implementation
    protected int setupLocalVideo(VideoCanvas canvas) {
        return 0;
    }

    @Implementation
    protected int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    /** Joins the channel as the account: the local user gets a uid and the handler hears of it. */
    @Implementation
    protected int joinChannelWithUserAccount(String token, String channelName, String userAccount) {
        // The uid comes from a local counter starting at 1000, where the real engine gets it from
        // its service. The token is never checked.
        if (channelName == null || userAccount == null) {
            return -2;
        }
        channel = channelName;
        localUid = nextUid++;
        accounts.put(localUid, userAccount);
        final int uid = localUid;
        post(() -> {
            // Callbacks run on the main looper after the caller returns, not on the real engine's
            // own callback thread.
            handler.onJoinChannelSuccess(channelName, uid, 0);
            UserInfo info = new UserInfo();
            info.uid = uid;
            info.userAccount = userAccount;
            handler.onLocalUserRegistered(uid, userAccount);
        });
        return 0;
    }

    @Implementation
    protected int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        channel = null;
        accounts.clear();
        post(() -> handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
        return 0;
    }

    @Implementation
    protected int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        return 0;
    }

    @Implementation
    protected int muteLocalVideoStream(boolean muted) {
        videoMuted = muted;
        return 0;
    }

    @Implementation
    protected int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        post(() -> handler.onAudioRouteChanged(enabled ? 3 : 1));
        return 0;
    }

    @Implementation
    protected boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    /**
     * Does nothing and returns 0: there is no camera to switch.
     */
    @Implementation
    protected int switchCamera() {
        return 0;
    }

    @Implementation
    protected int getUserInfoByUid(int uid, UserInfo userInfo) {
        String account = accounts.get(uid);
        if (account == null || userInfo == null) {
            return -2;
        }
        userInfo.uid = uid;
        userInfo.userAccount = account;
        return 0;
    }

    // ------------------------------------------------------------------ the channel's other members

    /** A remote member joins the channel: its account is known, then it is online. */
    public int remoteJoin(String account) {
        final int uid = nextUid++;
        accounts.put(uid, account);
        post(() -> {
            UserInfo info = new UserInfo();
            info.uid = uid;
            info.userAccount = account;
            handler.onUserInfoUpdated(uid, info);
            handler.onUserJoined(uid, 0);
        });
        return uid;
    }

    /** A remote member leaves (reason 0: quit). */
    public void remoteLeave(int uid) {
        post(() -> handler.onUserOffline(uid, 0));
    }

    /** A remote member mutes or unmutes the microphone. */
    public void remoteMuteAudio(int uid, boolean muted) {
        post(() -> handler.onRemoteAudioStateChanged(uid, muted ? 0 : 2, muted ? 5 : 6, 0));
    }

    public String getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    public int getLocalUid() {
        return localUid;
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public boolean isVideoMuted() {
        return videoMuted;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    private void post(Runnable r) {
        if (handler != null) {
            MAIN.post(r);
        }
    }
}
