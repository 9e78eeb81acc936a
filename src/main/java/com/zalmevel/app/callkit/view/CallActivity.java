/*
 * Runs the in-call screen as a client of a bound call service. onCreate reads the launch params
 * and action, builds the call view, requests the member details, wires up the controls and binds
 * the service. Once the service is bound, its binder becomes handler, the listener is registered,
 * the current status is drawn and the launch action is carried out. Service callbacks are posted
 * to the call view with runOnUiThread. Taps go through call(), which does nothing until the
 * service is bound. Mute, hands-free, camera and mute-all are mirrored locally: each tap flips the
 * flag and gives the new value to both the service and the view.
 */
package com.zalmevel.app.callkit.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmevel.app.callkit.constant.CallStatus;
import com.zalmevel.app.callkit.constant.CallType;
import com.zalmevel.app.callkit.CallService;
import com.zalmevel.app.callkit.R;
import com.zalmevel.app.callkit.VideoChatHandler;
import com.zalmevel.app.callkit.VideoChatListener;
import com.zalmevel.app.callkit.autoservice.CallKitService;
import com.zalmevel.app.callkit.model.LaunchParams;
import com.zalmevel.app.callkit.model.UserVolumeInfo;
import com.zalmevel.app.callkit.utils.MeetingHelper;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.model.UserDetail;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-call screen. It binds to {@link CallService}, which runs the call, shows the call view
 * for the call type ({@link AbstractCallView#createCallView}), sends the taps on its controls to
 * the service ({@link VideoChatHandler}) and draws what the service reports
 * ({@link VideoChatListener}). Started with the launch params and an action: 0 show, 1 answer,
 * 2 answer as a voice call, 3 refuse.
 */
public class CallActivity extends AppCompatActivity {
    private static final String TAG = "CallActivity";

    /**
     * Built in onCreate. Every callback and control handler uses it without a null check.
     */
    private AbstractCallView callView;
    private LaunchParams launchParams;
    /**
     * Carried out when the service connects, once the listener is registered and the status has
     * been drawn.
     */
    private int actionType;
    /**
     * Null until the service connects and again after it disconnects. call() checks this before
     * every use.
     */
    private VideoChatHandler handler;
    /**
     * Last status reported by the service. It decides what the left and right buttons do while
     * ringing.
     */
    private int status;
    /**
     * The mute and hands-free flags start from the launch params. The camera and mute-all flags
     * start false and change only here or through the host's callbacks.
     */
    private boolean mute;
    private boolean handsfree;
    private boolean cameraClosed;
    private boolean muteAll;
    /**
     * unbindService is called only when bindService returned true, because unbinding a connection
     * that was never bound throws IllegalArgumentException.
     */
    private boolean bound;

    /**
     * Created as a Stub so it can be handed through the binder to the service.
     */
    private final VideoChatListener listener = new VideoChatListener.Stub() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            runOnUiThread(() -> callView.onJoinChannelSuccess(channel, uid, elapsed));
        }

        @Override
        public void onAudioVolumeIndication(List<UserVolumeInfo> volumeInfoList) {
            runOnUiThread(() -> callView.onAudioVolumeIndication(volumeInfoList));
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            runOnUiThread(() -> callView.onAudioRouteChanged(routing));
        }

        @Override
        public void onRemoteVideoStateChanged(User user, int state, int reason, int elapsed) {
            runOnUiThread(() -> callView.onRemoteVideoStateChanged(user, state, reason, elapsed));
        }

        // Connection state changes and lost connections are ignored by this screen.
        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        @Override
        public void onConnectionLost() {
        }

        @Override
        public void afterPersonLeave(User user) {
            // The service's leave report is drawn as the member going offline.
            runOnUiThread(() -> callView.onUserOffline(user));
        }

        @Override
        public void onSwitchAudioCall() {
            runOnUiThread(() -> {
                callView.onSwitchAudioCall();
                if (handsfree) {
                    toggleHandsfree(); // a voice call starts on the earpiece
                }
            });
        }

        @Override
        public void refreshStatusUI(int newStatus) {
            // The status field changes on the main thread, so the old and new pair given to the
            // view cannot interleave with a status change from a tap.
            runOnUiThread(() -> setStatus(newStatus));
        }

        @Override
        public void onUserJoined(User user) {
            runOnUiThread(() -> callView.onUserJoined(user));
        }

        @Override
        public void onCloseCamrea(boolean isCameraClose) {
            runOnUiThread(() -> {
                cameraClosed |= isCameraClose; // lifting the host's close leaves the camera as it is (the service only closes)
                callView.onCameraCloseClicked(cameraClosed);
            });
        }

        @Override
        public void onMuteMe(boolean isMute) {
            runOnUiThread(() -> {
                // Storing the host's value first means the next tap on mute toggles from that
                // setting.
                mute = isMute;
                call(() -> handler.mute(isMute)); // the host's mute silences the microphone too
                callView.onMuteClicked(isMute);
            });
        }

        @Override
        public void onUserBusy(User user) {
            runOnUiThread(() -> callView.onUserBusy(user));
        }

        @Override
        public void onUserRefuse(User user) {
            runOnUiThread(() -> callView.onUserRefuse(user));
        }

        @Override
        public void onUserLeft(User user) {
            runOnUiThread(() -> callView.onUserLeft(user));
        }

        @Override
        public void onUserTimeOut(User user) {
            runOnUiThread(() -> callView.onUserTimeOut(user));
        }

        @Override
        public void onTimeFly(long duration) {
            runOnUiThread(() -> callView.onTimeFly(duration));
        }

        @Override
        public void onOtherClientHandled() {
            runOnUiThread(() -> {
                callView.onOtherClientHandled();
                // This close, and the two closes that follow, run only after the view has shown
                // why the call ended.
                finish();
            });
        }

        @Override
        public void onStarterCancel() {
            runOnUiThread(() -> {
                callView.onStarterCancel();
                finish();
            });
        }

        @Override
        public void onChatFinished() {
            runOnUiThread(() -> {
                callView.onChatFinished();
                finish();
            });
        }

        @Override
        public void onhost_transfer(User user) {
            // The false flag is passed unchanged to the view.
            runOnUiThread(() -> callView.onTransferHost(user, false));
        }

        @Override
        public void onhost_focusOther(User user) {
            runOnUiThread(() -> callView.onFocusUser(user));
        }

        @Override
        public void onAddChatMembers(List<User> userList) {
            // Details are fetched first, so the view receives the added members with their names
            // and photos.
            details(userList, details -> callView.afterAddChatMembers(details, true));
        }
    };

    /** The members' details from the IM server, handed to the screen on the main thread. */
    private void details(List<User> users, androidx.core.util.Consumer<List<UserDetail>> then) {
        WeaverIMClient.getInstance().getUserInfo(users, new ResultCallback<List<UserDetail>>() {
            @Override
            public void onSuccess(List<UserDetail> details) {
                runOnUiThread(() -> then.accept(details));
            }

            // On error nothing is drawn, and the screen keeps what it already shows.
            @Override
            public void onError(ErrorMsg errorMsg) {
            }
        });
    }

    /** Who is called: the other member's name and photo (one-to-one), or each member's in the grid. */
    private void showMembers(List<UserDetail> details) {
        for (UserDetail detail : details) {
            // In a one-to-one call, every member except the user is drawn as the target. A
            // multi-user call gets only the grid.
            if (!launchParams.multiUser && !MeetingHelper.Me.equals(detail.getUser())) {
                callView.renderTargetInfo(detail);
            }
        }
        callView.renderMemberDetail(details);
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns the local object when the service runs in this process, and a
            // proxy otherwise.
            handler = VideoChatHandler.Stub.asInterface(service);
            if (handler == null) {
                return;
            }
            try {
                // The listener is registered before the status is read, so a change after
                // getStatus still reaches the screen.
                handler.setVideoChatListener(listener);
                setStatus(handler.getStatus());
                // Action 0, and any unknown action, only shows the call.
                switch (actionType) {
                    case CallService.ACTION_TYPE_CALLING_ACCEPT:
                        handler.acceptInvitation();
                        break;
                    case CallService.ACTION_TYPE_CALLING_CHANGEVOICE:
                        handler.switchAudioCall();
                        break;
                    case CallService.ACTION_TYPE_CALLING_REJECT:
                        handler.finishChat();
                        break;
                    default:
                        break;
                }
            } catch (RemoteException e) {
                // A RemoteException skips whatever steps remain after the failing one.
                Log.e(TAG, "bind", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // From here on, taps are dropped by call() until the service binds again.
            handler = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchParams = getIntent().getParcelableExtra(CallService.EXTRA_LAUNCH_PARAMS);
        actionType = getIntent().getIntExtra(CallService.EXTRA_LAUNCH_ACTION_TYPE, CallService.ACTION_TYPE_CALLING_NORMAL);
        // With no params there is nothing to show. bound stays false, so onDestroy does not
        // unbind.
        if (launchParams == null) {
            finish();
            return;
        }
        mute = launchParams.mute;
        callView = AbstractCallView.createCallView(this, launchParams);
        handsfree = launchParams.handsfree; // as the call view set it for the call type
        // The details arrive asynchronously. The service is bound last, after the view and the
        // controls exist.
        details(launchParams.memberList, this::showMembers);
        bindControls();
        bound = bindService(new Intent(this, CallService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (bound) {
            unbindService(connection);
            bound = false;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back only hides the screen. The call is not ended.
        minimize();
    }

    private void setStatus(int newStatus) {
        // The old status is kept so the view can react to the transition, for example from
        // ACCEPTING to CONNECTED.
        int old = status;
        status = newStatus;
        callView.onCallStateChanged(old, newStatus);
    }

    private void click(int id, View.OnClickListener l) {
        View v = findViewById(id);
        // An id that the current call view's layout lacks is skipped, so one binding set works for
        // every call type.
        if (v != null) {
            v.setOnClickListener(l);
        }
    }

    private void bindControls() {
        click(R.id.center_btn_image, v -> hangUp());
        click(R.id.iv_video_bottom_end, v -> hangUp());
        // Left button: while ringing it hangs up; in a one-to-one video call it switches to voice;
        // otherwise it toggles mute.
        click(R.id.left_btn_image, v -> {
            if (status == CallStatus.ACCEPTING) {
                hangUp();
            } else if (launchParams.callType == CallType.TYPE_VIDEO && !launchParams.multiUser) {
                call(() -> handler.switchAudioCall());
            } else {
                toggleMute();
            }
        });
        // Right button: while ringing it accepts; in a video call it switches the camera;
        // otherwise it toggles the speaker.
        click(R.id.right_btn_image, v -> {
            if (status == CallStatus.ACCEPTING) {
                call(() -> handler.acceptInvitation());
            } else if (launchParams.callType == CallType.TYPE_VIDEO) {
                call(() -> handler.switchCamera());
                callView.onCameraSwitchClicked(true);
            } else {
                toggleHandsfree();
                callView.onRightBtnClicked(handsfree);
            }
        });
        click(R.id.iv_video_bottom_mute, v -> toggleMute());
        click(R.id.iv_video_bottom_handsfree, v -> toggleHandsfree());
        click(R.id.iv_video_bottom_camera_switch, v -> {
            call(() -> handler.switchCamera());
            callView.onCameraSwitchClicked(true);
        });
        click(R.id.iv_video_bottom_camera_close, v -> {
            // The flag flips before the call, so the service and the view both get the new value.
            cameraClosed = !cameraClosed;
            call(() -> handler.closeOrOpenCamera(cameraClosed));
            callView.onCameraCloseClicked(cameraClosed);
        });
        click(R.id.iv_video_bottom_all_mute, v -> { // the host mutes the others, or lifts it
            // Mute-all is tracked only here. Each tap sends the matching host message on the
            // current channel.
            muteAll = !muteAll;
            if (muteAll) {
                CallService.sendHostMuteAllMsg(CallService.channelId);
            } else {
                CallService.sendHostcancelMuteAll(CallService.channelId);
            }
            callView.onMuteAllClicked(muteAll);
        });
        click(R.id.iv_minimize, v -> minimize());
        click(R.id.iv_add_member, v -> addMembers());
    }

    private void hangUp() {
        call(() -> handler.finishChat());
    }

    private void toggleMute() {
        mute = !mute;
        call(() -> handler.mute(mute));
        callView.onMuteClicked(mute);
        callView.onLeftBtnClicked(mute);
    }

    private void toggleHandsfree() {
        handsfree = !handsfree;
        call(() -> handler.handsfree(handsfree));
        callView.onHandsFreeClicked(handsfree);
    }

    private void minimize() {
        // The service is told first. The task then goes to the background while the activity stays
        // alive.
        call(() -> handler.minimize());
        moveTaskToBack(true);
    }

    /** Invites more members: the picker, then the service sends them the invitation. */
    private void addMembers() {
        // When no implementation is loaded, nothing happens.
        CallKitService service = EmobileServiceLoader.load(CallKitService.class);
        if (service == null) {
            return;
        }
        // The current members are passed as both lists. The picker's result is filtered against
        // them, so only new users are sent: with members A and B, picking A and C sends only C.
        ArrayList<User> members = new ArrayList<>(launchParams.memberList);
        service.startSelectConversation(this, members, members, null, null, (list, list2, str) -> {
            List<User> added = new ArrayList<>();
            if (list != null) {
                for (User u : list) {
                    if (u != null && !members.contains(u)) {
                        added.add(u);
                    }
                }
            }
            if (!added.isEmpty()) {
                call(() -> handler.addChatMembers(added));
            }
        });
    }

    /**
     * Lets the control lambdas call binder methods that throw RemoteException.
     */
    private interface Call {
        void run() throws RemoteException;
    }

    private void call(Call call) {
        // Before binding, or after a disconnect, the action is dropped silently. A RemoteException
        // is only logged.
        if (handler == null) {
            return;
        }
        try {
            call.run();
        } catch (RemoteException e) {
            Log.e(TAG, "call", e);
        }
    }

    public AbstractCallView getCallView() {
        return callView;
    }
}
