/*
 * Returns the read-status detail for a group message across Binder, or an ErrorMsg if the lookup
 * failed. The receiving process subclasses Stub. onTransact checks the interface token, rebuilds
 * the argument and calls onSuccess or onError, then writes the argument back into the reply. The
 * sending process calls the same methods on a Proxy obtained from Stub.asInterface, which
 * serializes the ReadStatusDetail or ErrorMsg behind a null marker, performs a blocking transact
 * and reads back the echoed object. Each argument may be null. If the remote side does not handle
 * the call and a fallback was set with setDefaultImpl, the Proxy calls that fallback instead.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.ReadStatusDetail;

public interface IGroupMsgReadDetailCallback extends IInterface {
    void onError(ErrorMsg errorMsg) throws RemoteException;

    /**
     * The detail can arrive as null, because the parcel format has a marker for an absent object.
     */
    void onSuccess(ReadStatusDetail readStatusDetail) throws RemoteException;

    public static abstract class Stub extends Binder implements IGroupMsgReadDetailCallback {
        /**
         * Serves both as the token each request carries and as the key under which the Stub
         * registers itself. The two uses must stay identical.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGroupMsgReadDetailCallback";
        /**
         * The Proxy and onTransact share these numbers; a mismatch would route a call to the wrong
         * handler.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGroupMsgReadDetailCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // Returns the receiver itself when the binder is local and implements this interface.
            // Otherwise every call goes through a new Proxy and the parcel path.
            return (localInterface == null || !(localInterface instanceof IGroupMsgReadDetailCallback)) ? new Proxy(iBinder) : (IGroupMsgReadDetailCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The reply is filled only for codes 1, 2 and INTERFACE_TRANSACTION. Other codes defer to
         * Binder.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onSuccess) {
                if (code != TRANSACTION_onError) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    // Answers a descriptor query without calling enforceInterface, since no
                    // arguments are read.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // A 0 marker gives onError a null argument. A nonzero marker means an ErrorMsg was
                // written after it.
                ErrorMsg error = data.readInt() != 0 ? ErrorMsg.CREATOR.createFromParcel(data) : null;
                onError(error);
                reply.writeNoException();
                if (error != null) {
                    reply.writeInt(1);
                    // Echoes the error with a leading 1, or a single 0 when null, so the Proxy can
                    // tell the two apart.
                    error.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Example: a sender passing null writes only 0, so nothing further is read and
            // onSuccess(null) runs. A sender passing an object writes 1 and its fields.
            ReadStatusDetail readStatusDetail = data.readInt() != 0 ? ReadStatusDetail.CREATOR.createFromParcel(data) : null;
            onSuccess(readStatusDetail);
            reply.writeNoException();
            if (readStatusDetail != null) {
                reply.writeInt(1);
                // The detail, as onSuccess left it, is returned so the calling side can refresh
                // its own instance.
                readStatusDetail.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        private static class Proxy implements IGroupMsgReadDetailCallback {
            /**
             * A single fallback for the whole interface, kept statically and reachable through
             * Stub.getDefaultImpl.
             */
            public static IGroupMsgReadDetailCallback sDefaultImpl;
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

            @Override // com.zalmevel.app.imlib.callback.IGroupMsgReadDetailCallback
            public void onSuccess(ReadStatusDetail readStatusDetail) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (readStatusDetail != null) {
                        data.writeInt(1);
                        readStatusDetail.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returning false together with a registered fallback means the call
                    // is replayed locally with the same detail, and the reply is skipped.
                    if (!this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(readStatusDetail);
                        return;
                    }
                    // Rethrows an exception the receiver reported, so a failing handler on the
                    // other side surfaces here as an exception.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        // A nonzero marker in the reply means updated detail data follows, which
                        // readFromParcel loads into the caller's object.
                        readStatusDetail.readFromParcel(reply);
                    }
                } finally {
                    // Parcels are pooled, so both are recycled in finally on every path out of the
                    // method.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.imlib.callback.IGroupMsgReadDetailCallback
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
                    // As on the success path, the marker decides whether the caller's ErrorMsg is
                    // refreshed from the reply.
                    if (reply.readInt() != 0) {
                        errorMsg.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(IGroupMsgReadDetailCallback iGroupMsgReadDetailCallback) {
            // Accepts only the first non-null implementation and reports whether it was stored.
            if (Proxy.sDefaultImpl == null && iGroupMsgReadDetailCallback != null) {
                Proxy.sDefaultImpl = iGroupMsgReadDetailCallback;
                return true;
            }
            return false;
        }

        public static IGroupMsgReadDetailCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Empty handlers with a null asBinder, so calls to it do nothing and it has no Binder to pass
     * across processes.
     */
    public static class Default implements IGroupMsgReadDetailCallback {
        @Override // com.zalmevel.app.imlib.callback.IGroupMsgReadDetailCallback
        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        @Override // com.zalmevel.app.imlib.callback.IGroupMsgReadDetailCallback
        public void onSuccess(ReadStatusDetail readStatusDetail) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
