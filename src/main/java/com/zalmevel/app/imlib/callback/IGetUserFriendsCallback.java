/*
 * Delivers a batch of UserRelationData entries, together with an end flag, or an ErrorMsg across a
 * Binder boundary. Stub.asInterface gives callers either the local implementation or a Proxy over
 * a remote binder. Proxy writes the list and flag into a Parcel; Stub.onTransact reads them back
 * in the same order, calls the handler, and returns the list in the reply, which Proxy copies into
 * the caller's list. A single process-wide fallback set through setDefaultImpl takes calls the
 * remote side leaves unhandled.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.UserRelationData;

import java.util.List;

public interface IGetUserFriendsCallback extends android.os.IInterface {
    /**
     * The call is synchronous: the proxy waits for the handler to finish before returning.
     */
    public void onSuccess(List<UserRelationData> list, boolean end) throws android.os.RemoteException;

    public void onError(ErrorMsg errorMsg) throws android.os.RemoteException;

    public static abstract class Stub extends Binder implements IGetUserFriendsCallback {
        /**
         * Sent as the interface token of each request and checked on receipt, so both processes
         * must use the same string.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetUserFriendsCallback";

        /**
         * Codes are fixed at 1 for onSuccess and 2 for onError, because FIRST_CALL_TRANSACTION is
         * 1; both ends must use the same values.
         */
        static final int TRANSACTION_onError = (FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onSuccess = FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. An in-process object of this type is returned directly.
         * Anything else is wrapped in a fresh Proxy.
         */
        public static IGetUserFriendsCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if (localInterface == null || !(localInterface instanceof IGetUserFriendsCallback)) {
                    return new Proxy(iBinder);
                }
                return (IGetUserFriendsCallback) localInterface;
            }
        }

        /**
         * A code other than the two calls and INTERFACE_TRANSACTION falls through to
         * Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            if (code != TRANSACTION_onSuccess) {
                if (code == TRANSACTION_onError) {
                    data.enforceInterface(DESCRIPTOR);
                    ErrorMsg errorMsg = data.readInt() != 0 ? ErrorMsg.CREATOR.createFromParcel(data) : null;
                    onError(errorMsg);
                    reply.writeNoException();
                    if (errorMsg != null) {
                        reply.writeInt(1);
                        errorMsg.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                } else if (code == INTERFACE_TRANSACTION) {
                    reply.writeString(DESCRIPTOR);
                    return true;
                } else {
                    return super.onTransact(code, data, reply, flags);
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                // createTypedArrayList returns null when the sender wrote a null list, so the
                // handler can receive null as well as an empty list.
                List<UserRelationData> list = data.createTypedArrayList(UserRelationData.CREATOR);
                // The end flag comes after the list and arrives as an int; any nonzero value
                // counts as true.
                onSuccess(list, data.readInt() != 0);
                reply.writeNoException();
                // Only the list is written back; the end flag is not echoed in the reply.
                reply.writeTypedList(list);
                return true;
            }
        }

        private static class Proxy implements IGetUserFriendsCallback {
            public static IGetUserFriendsCallback sDefaultImpl;
            private IBinder mRemote;

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void onSuccess(List<UserRelationData> list, boolean end) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(list);
                    // The boolean travels as 1 or 0, and the receiver reads it after the list, so
                    // these two writes must stay in this order.
                    data.writeInt(end ? 1 : 0);
                    // The fallback is used only when transact returns false and setDefaultImpl has
                    // stored one; otherwise the reply is read even after a false result.
                    if (this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        // Overwrites the caller's list so that it matches the list the receiver
                        // wrote back, element by element.
                        reply.readTypedList(list, UserRelationData.CREATOR);
                        return;
                    }
                    getDefaultImpl().onSuccess(list, end);
                } finally {
                    // Both Parcels are recycled whether the call returns normally, delegates or
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (errorMsg != null) {
                        data.writeInt(1);
                        errorMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onError, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        // When the receiver wrote back an ErrorMsg, its contents replace the
                        // fields of the caller's instance.
                        if (reply.readInt() != 0) {
                            errorMsg.readFromParcel(reply);
                            return;
                        }
                        return;
                    }
                    getDefaultImpl().onError(errorMsg);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Only the first non-null fallback is kept, and true is returned just for that call; null
         * or any later call returns false.
         */
        public static boolean setDefaultImpl(IGetUserFriendsCallback iGetUserFriendsCallback) {
            if (Proxy.sDefaultImpl != null || iGetUserFriendsCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iGetUserFriendsCallback;
            return true;
        }

        public static IGetUserFriendsCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Does nothing and returns null from asBinder, so it can serve as a fallback or placeholder
     * callback.
     */
    public static class Default implements IGetUserFriendsCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        @Override
        public void onSuccess(List<UserRelationData> list, boolean end) throws RemoteException {
        }
    }
}
