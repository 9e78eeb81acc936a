/*
 * Reports a Group, or an ErrorMsg, from one process to another over Binder. Stub.asInterface
 * returns the local implementation when caller and receiver share a process, and a Proxy
 * otherwise. Proxy writes the token, a presence flag and the Group into a Parcel. Stub.onTransact
 * on the far side reads them in the same order, invokes the handler, and writes the Group back so
 * the proxy can refresh the caller's instance. A single static fallback, set through
 * setDefaultImpl, takes over when the remote binder does not handle a transaction code.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;

public interface IGroupCallback extends android.os.IInterface {
    /**
     * The Group is passed both ways: the caller's instance is overwritten with whatever the
     * handler leaves in it.
     */
    public void onSuccess(Group group) throws android.os.RemoteException;

    public void onError(ErrorMsg errorMsg) throws android.os.RemoteException;

    public static abstract class Stub extends Binder implements IGroupCallback {
        /**
         * Used as the token written into, and checked against, every request; a mismatch makes
         * enforceInterface reject the call.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGroupCallback";

        /**
         * Because FIRST_CALL_TRANSACTION is 1, onSuccess is 1 and onError is 2; both processes
         * must number the calls the same way.
         */
        static final int TRANSACTION_onError = (FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onSuccess = FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local object when it already implements this interface, and a
         * new Proxy for a remote binder.
         */
        public static IGroupCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if (localInterface == null || !(localInterface instanceof IGroupCallback)) {
                    return new Proxy(iBinder);
                }
                return (IGroupCallback) localInterface;
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            // Stays null unless a Group is flagged as present, so a null sent by the caller
            // reaches the handler as null.
            Group group = null;
            if (code != TRANSACTION_onSuccess) {
                if (code == TRANSACTION_onError) {
                    data.enforceInterface(DESCRIPTOR);
                    ErrorMsg errorMsg = data.readInt() != 0 ? ErrorMsg.CREATOR.createFromParcel(data) : null;
                    onError(errorMsg);
                    // The marker written here is what the proxy's readException consumes before it
                    // reads the flag and the Group.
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
                    // Binder.onTransact handles any code this class does not recognize.
                    return super.onTransact(code, data, reply, flags);
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                // The int flag comes first; Group's fields follow only when the flag is nonzero.
                if (data.readInt() != 0) {
                    group = Group.CREATOR.createFromParcel(data);
                }
                onSuccess(group);
                reply.writeNoException();
                if (group != null) {
                    reply.writeInt(1);
                    // Flag 1 (PARCELABLE_WRITE_RETURN_VALUE) marks this as the returned copy of
                    // the argument.
                    group.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        }

        private static class Proxy implements IGroupCallback {
            /**
             * Shared by all proxies of this interface and assigned only through setDefaultImpl.
             */
            public static IGroupCallback sDefaultImpl;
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
            public void onSuccess(Group group) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (group != null) {
                        data.writeInt(1);
                        group.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Delegates to the fallback only when transact returns false and a fallback
                    // exists; in every other case the reply is read.
                    if (this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            // Refreshes the caller's own Group from the receiver's copy, so the
                            // same reference shows the handler's changes.
                            group.readFromParcel(reply);
                            return;
                        }
                        return;
                    }
                    getDefaultImpl().onSuccess(group);
                } finally {
                    // Both Parcels go back to the pool on every exit path.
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
                        // If the receiver wrote an ErrorMsg back, the caller's instance takes its
                        // values.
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
         * Stores only the first non-null fallback and returns true for that call alone; null or
         * any repeated call returns false without changing it.
         */
        public static boolean setDefaultImpl(IGroupCallback iGroupCallback) {
            if (Proxy.sDefaultImpl != null || iGroupCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iGroupCallback;
            return true;
        }

        public static IGroupCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * No-op callback whose asBinder returns null; it can fill the fallback slot or stand in where
     * a callback must be supplied.
     */
    public static class Default implements IGroupCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        @Override
        public void onSuccess(Group group) throws RemoteException {
        }
    }
}
