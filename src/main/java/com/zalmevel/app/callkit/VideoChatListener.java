package com.zalmevel.app.callkit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zalmevel.app.callkit.model.UserVolumeInfo;
import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * Events of a running call that CallService reports to the call screen (engine joins, members
 * joining, leaving, refusing, volume, time, end of the call).
 * Bound inside the app's process: asInterface hands back the local object.
 */
public interface VideoChatListener extends IInterface {

    void onJoinChannelSuccess(String channel, int uid, int elapsed) throws RemoteException;

    void onAudioVolumeIndication(List<UserVolumeInfo> volumeInfoList) throws RemoteException;

    void onAudioRouteChanged(int routing) throws RemoteException;

    void onRemoteVideoStateChanged(User user, int state, int reason, int elapsed) throws RemoteException;

    void onConnectionStateChanged(int state, int reason) throws RemoteException;

    void onConnectionLost() throws RemoteException;

    void afterPersonLeave(User user) throws RemoteException;

    void onSwitchAudioCall() throws RemoteException;

    void refreshStatusUI(int status) throws RemoteException;

    void onUserJoined(User user) throws RemoteException;

    void onCloseCamrea(boolean isCameraClose) throws RemoteException;

    void onMuteMe(boolean isMute) throws RemoteException;

    void onUserBusy(User user) throws RemoteException;

    void onUserRefuse(User user) throws RemoteException;

    void onUserLeft(User user) throws RemoteException;

    void onUserTimeOut(User user) throws RemoteException;

    void onTimeFly(long duration) throws RemoteException;

    void onOtherClientHandled() throws RemoteException;

    void onStarterCancel() throws RemoteException;

    void onChatFinished() throws RemoteException;

    void onAddChatMembers(List<User> userList) throws RemoteException;

    /** the host passed the host role to the user */
    void onhost_transfer(User user) throws RemoteException;

    /** the host put the user in the centre of every member's screen */
    void onhost_focusOther(User user) throws RemoteException;

    abstract class Stub extends Binder implements VideoChatListener {
        private static final String DESCRIPTOR = "com.zalmevel.app.callkit.VideoChatListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VideoChatListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof VideoChatListener ? (VideoChatListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
