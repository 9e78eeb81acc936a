/*
 * Reports the outcome of an operation on group members across Binder: a GroupMemberOperateResult
 * on success or an ErrorMsg on failure. Both callbacks take one parcelable argument, which may be
 * null. On the wire, each argument is preceded by an int marker that says whether the object
 * follows. Stub unpacks incoming transactions and runs its own handlers, then writes the argument
 * back so the sender's copy can be refreshed. Proxy packs the argument, calls transact and reads
 * that echo. Stub.asInterface returns the receiver itself when local and a Proxy otherwise. A
 * fallback registered through setDefaultImpl handles calls that transact reports as unhandled.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.GroupMemberOperateResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

public interface IGroupMemberOperationCallback extends IInterface {
    void onError(ErrorMsg errorMsg) throws RemoteException;

    void onSuccess(GroupMemberOperateResult groupMemberOperateResult) throws RemoteException;

    public static abstract class Stub extends Binder implements IGroupMemberOperationCallback {
        /**
         * The token checked by enforceInterface on every incoming call. It must equal what the
         * Proxy writes with writeInterfaceToken.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGroupMemberOperationCallback";
        /**
         * Each code must stay paired with the same method on both ends, or a success could arrive
         * as an error or the reverse.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        public Stub() {
            // Makes queryLocalInterface return this object for DESCRIPTOR, letting asInterface
            // bypass parceling for callers holding this same Binder.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGroupMemberOperationCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check ensures that only an object implementing this interface is
            // returned unwrapped. Everything else goes through a Proxy.
            return (localInterface == null || !(localInterface instanceof IGroupMemberOperationCallback)) ? new Proxy(iBinder) : (IGroupMemberOperationCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onSuccess) {
                if (code != TRANSACTION_onError) {
                    // Unknown codes are left to Binder's own onTransact rather than treated as
                    // errors here.
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // With a 0 marker nothing else is read and onError receives null. With any other
                // value, an ErrorMsg is built from the rest of the parcel.
                ErrorMsg error = data.readInt() != 0 ? ErrorMsg.CREATOR.createFromParcel(data) : null;
                onError(error);
                reply.writeNoException();
                if (error != null) {
                    reply.writeInt(1);
                    // Writing the error back lets a remote Proxy see changes the handler made.
                    // Flag 1 tags it as a returned value.
                    error.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // The success argument uses the same null marker as the error path, so onSuccess can
            // also be called with null.
            GroupMemberOperateResult groupMemberOperateResult = data.readInt() != 0 ? GroupMemberOperateResult.CREATOR.createFromParcel(data) : null;
            onSuccess(groupMemberOperateResult);
            reply.writeNoException();
            if (groupMemberOperateResult != null) {
                reply.writeInt(1);
                // The result as left by onSuccess is sent back after writeNoException. This order
                // matches the Proxy, which calls readException before reading the marker.
                groupMemberOperateResult.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        private static class Proxy implements IGroupMemberOperationCallback {
            /**
             * One static fallback shared by all Proxy objects of this interface.
             */
            public static IGroupMemberOperationCallback sDefaultImpl;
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

            @Override // com.zalmevel.app.imlib.callback.IGroupMemberOperationCallback
            public void onSuccess(GroupMemberOperateResult groupMemberOperateResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Example: a non-null result is sent as 1 followed by its fields, and a null
                    // result as a single 0. The Stub reads the marker first to tell the cases
                    // apart.
                    if (groupMemberOperateResult != null) {
                        data.writeInt(1);
                        groupMemberOperateResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Blocking call with flags 0. When transact returns false and a fallback
                    // exists, the fallback receives the result in this process and the method
                    // returns without reading a reply.
                    if (!this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(groupMemberOperateResult);
                        return;
                    }
                    // Any exception the receiver recorded with its reply is rethrown here, before
                    // the result is touched.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        // On a nonzero marker, the caller's own result object is refreshed from
                        // the reply through readFromParcel.
                        groupMemberOperateResult.readFromParcel(reply);
                    }
                } finally {
                    // Returns both parcels to the pool on every exit, including the fallback
                    // return and thrown exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.imlib.callback.IGroupMemberOperationCallback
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
                    // The same write-back scheme as onSuccess: a nonzero marker means updated
                    // ErrorMsg data follows.
                    if (reply.readInt() != 0) {
                        errorMsg.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(IGroupMemberOperationCallback iGroupMemberOperationCallback) {
            // Registration is first-come: only a non-null value stored while no fallback exists is
            // accepted.
            if (Proxy.sDefaultImpl == null && iGroupMemberOperationCallback != null) {
                Proxy.sDefaultImpl = iGroupMemberOperationCallback;
                return true;
            }
            return false;
        }

        public static IGroupMemberOperationCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Ignores both callbacks. asBinder returns null, since nothing here can be passed through
     * Binder.
     */
    public static class Default implements IGroupMemberOperationCallback {
        @Override // com.zalmevel.app.imlib.callback.IGroupMemberOperationCallback
        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        @Override // com.zalmevel.app.imlib.callback.IGroupMemberOperationCallback
        public void onSuccess(GroupMemberOperateResult groupMemberOperateResult) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
