/*
 * Binder-style interface through which the call screen drives a running call: queries (getStatus,
 * getAudioRoute, getChatFinishType) and commands. setVideoChatListener hands the screen's
 * VideoChatListener to the implementation so events can come back. Stub turns an implementation
 * into a Binder tagged with DESCRIPTOR, which a bound service can return from onBind.
 */
package com.zalmevel.app.callkit;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.User;

import java.util.List;

/**
 * Controls of a running call that the call screen sends to CallService (answer, mute, hands-free,
 * camera, switch to voice, add members, minimise, hang up).
 * Bound inside the app's process: asInterface hands back the local object.
 */
public interface VideoChatHandler extends IInterface {

    void setVideoChatListener(VideoChatListener videoChatListener) throws RemoteException;

    int getStatus() throws RemoteException;

    void acceptInvitation() throws RemoteException;

    void handsfree(boolean isSlience) throws RemoteException;

    void switchCamera() throws RemoteException;

    void switchAudioCall() throws RemoteException;

    void finishChat() throws RemoteException;

    void mute(boolean isSlience) throws RemoteException;

    void closeOrOpenCamera(boolean isCameraClose) throws RemoteException;

    void minimize() throws RemoteException;

    void addChatMembers(List<User> userList) throws RemoteException;

    void disableVideo() throws RemoteException;

    int getAudioRoute() throws RemoteException;

    int getChatFinishType() throws RemoteException;

    void changeMeeting() throws RemoteException;

    abstract class Stub extends Binder implements VideoChatHandler {
        /**
         * Must be the same string on both sides: attachInterface registers it and asInterface
         * looks it up.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.callkit.VideoChatHandler";

        public Stub() {
            // Registers this object so that queryLocalInterface(DESCRIPTOR) on it returns itself.
            attachInterface(this, DESCRIPTOR);
        }

        public static VideoChatHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder with no local interface for DESCRIPTOR, such as one from another process,
            // gives null because no proxy is ever built.
            return local instanceof VideoChatHandler ? (VideoChatHandler) local : null;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder.
            return this;
        }
    }
}
