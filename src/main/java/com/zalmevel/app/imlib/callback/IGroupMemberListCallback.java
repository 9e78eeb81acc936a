/*
 * Delivers the result of a group-member list request over Binder: on success a list of
 * GroupMemberData plus a boolean, on failure an ErrorMsg. Stub is the receiving side and turns
 * each incoming parcel into a call on its own onSuccess or onError. Proxy is the sending side and
 * writes the same arguments into a parcel for transact. Stub.asInterface picks between the two and
 * returns the receiver itself when it is local. Arguments travel in a fixed order, the list before
 * the boolean, and the reader must take them out in that same order.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.GroupMemberData;

import java.util.List;

public interface IGroupMemberListCallback extends IInterface {
    void onError(ErrorMsg errorMsg) throws RemoteException;

    /**
     * The boolean has no parcel type of its own here, so it travels as an int: 1 for true, 0 for
     * false.
     */
    void onSuccess(List<GroupMemberData> list, boolean flag) throws RemoteException;

    public static abstract class Stub extends Binder implements IGroupMemberListCallback {
        /**
         * Both ends must use this exact string. enforceInterface throws when an incoming token
         * differs from it.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGroupMemberListCallback";
        /**
         * The receiver's onTransact relies on these values, so changing them breaks every peer
         * built with the old numbers.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGroupMemberListCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A same-process receiver of the right type is used directly. Anything else gets a
            // fresh Proxy, so two calls with one binder return two distinct wrappers.
            return (localInterface == null || !(localInterface instanceof IGroupMemberListCallback)) ? new Proxy(iBinder) : (IGroupMemberListCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onSuccess) {
                if (code != TRANSACTION_onError) {
                    // Codes other than 1, 2 and INTERFACE_TRANSACTION are passed to Binder's
                    // default handling, which decides the return value.
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // A marker int of 0 stands for a null ErrorMsg, so onError must cope with null.
                ErrorMsg error = data.readInt() != 0 ? ErrorMsg.CREATOR.createFromParcel(data) : null;
                onError(error);
                reply.writeNoException();
                if (error != null) {
                    reply.writeInt(1);
                    // The error, as the handler left it, goes back to the Proxy, preceded by 1, or
                    // by 0 when it is null.
                    error.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            List<GroupMemberData> list = data.createTypedArrayList(GroupMemberData.CREATOR);
            // The flag is read after the list because the Proxy writes it after the list. Any
            // nonzero int decodes as true, so a sent true (1) arrives as true and a sent false (0)
            // as false.
            onSuccess(list, data.readInt() != 0);
            reply.writeNoException();
            // Only the list is echoed back; the flag is not returned.
            reply.writeTypedList(list);
            return true;
        }

        private static class Proxy implements IGroupMemberListCallback {
            /**
             * Shared across all Proxy instances of this interface.
             */
            public static IGroupMemberListCallback sDefaultImpl;
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // com.zalmevel.app.imlib.callback.IGroupMemberListCallback
            public void onSuccess(List<GroupMemberData> list, boolean flag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeTypedList(list);
                    // Converts the boolean to the int the Stub expects at this position: true
                    // becomes 1, false stays 0.
                    int flagValue = 0;
                    if (flag) {
                        flagValue = 1;
                    }
                    data.writeInt(flagValue);
                    // A false result from transact with a fallback registered sends the call to
                    // the fallback in this process, with the original list and flag.
                    if (!this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(list, flag);
                    } else {
                        reply.readException();
                        // readException first rethrows any exception the receiver reported. Then
                        // the echoed list replaces the caller's list contents.
                        reply.readTypedList(list, GroupMemberData.CREATOR);
                    }
                } finally {
                    // Both pooled parcels are released in finally, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.imlib.callback.IGroupMemberListCallback
            public void onError(ErrorMsg errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (errorMsg != null) {
                        data.writeInt(1);
                        errorMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(TRANSACTION_onError, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(errorMsg);
                        return;
                    }
                    reply.readException();
                    // A nonzero marker means the receiver sent an ErrorMsg back, which is read
                    // into the caller's object.
                    if (reply.readInt() != 0) {
                        errorMsg.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(IGroupMemberListCallback iGroupMemberListCallback) {
            // Succeeds only on the first non-null registration; every later attempt returns false
            // and keeps the earlier fallback.
            if (Proxy.sDefaultImpl == null && iGroupMemberListCallback != null) {
                Proxy.sDefaultImpl = iGroupMemberListCallback;
                return true;
            }
            return false;
        }

        public static IGroupMemberListCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public static class Default implements IGroupMemberListCallback {
        @Override // com.zalmevel.app.imlib.callback.IGroupMemberListCallback
        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        @Override // com.zalmevel.app.imlib.callback.IGroupMemberListCallback
        public void onSuccess(List<GroupMemberData> list, boolean flag) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
