/*
 * Returns the result of a request for the user's own group information across a Binder boundary,
 * as either a GetUserSelfGroupInfoResult or an ErrorMsg. Stub.asInterface decides whether a caller
 * talks to the implementation directly in-process or through a Proxy over the IBinder. Proxy
 * writes the interface token, a presence flag and the result object into a Parcel and sends it
 * under the code for the method. Stub.onTransact reads the Parcel back in the same order, runs the
 * subclass's handler, and writes the possibly modified object into the reply for Proxy to copy
 * back. A fallback stored once in a static field catches calls the remote binder does not handle.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.GetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

public interface IGetUserSelfGroupInfoCallback extends android.os.IInterface {
    /**
     * The argument is treated as in-out: whatever the handler leaves in it is copied back into the
     * caller's object.
     */
    public void onSuccess(GetUserSelfGroupInfoResult getUserSelfGroupInfoResult) throws android.os.RemoteException;

    public void onError(ErrorMsg errorMsg) throws android.os.RemoteException;

    public static abstract class Stub extends Binder implements IGetUserSelfGroupInfoCallback {
        /**
         * Each request begins with this token, and the receiver rejects a Parcel whose token
         * differs; queryLocalInterface also uses it as the lookup key.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetUserSelfGroupInfoCallback";

        /**
         * With FIRST_CALL_TRANSACTION equal to 1, onSuccess is transaction 1 and onError is
         * transaction 2; a receiver using different numbers would dispatch calls to the wrong
         * method.
         */
        static final int TRANSACTION_onError = (FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onSuccess = FIRST_CALL_TRANSACTION;

        /**
         * attachInterface is what lets asInterface find this object locally instead of building a
         * Proxy around it.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. A same-process object of this type skips parceling entirely. A
         * remote binder gets a new Proxy on every call, so callers should not compare the returned
         * objects by identity.
         */
        public static IGetUserSelfGroupInfoCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if (localInterface == null || !(localInterface instanceof IGetUserSelfGroupInfoCallback)) {
                    return new Proxy(iBinder);
                }
                return (IGetUserSelfGroupInfoCallback) localInterface;
            }
        }

        /**
         * The local variable stays null unless the sender set the presence flag, so a null
         * argument reaches the handler as null.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            GetUserSelfGroupInfoResult getUserSelfGroupInfoResult = null;
            if (code != TRANSACTION_onSuccess) {
                if (code == TRANSACTION_onError) {
                    data.enforceInterface(DESCRIPTOR);
                    // A flag of 0 means no ErrorMsg follows, so nothing more is read for it.
                    ErrorMsg errorMsg = data.readInt() != 0 ? ErrorMsg.CREATOR.createFromParcel(data) : null;
                    onError(errorMsg);
                    // The reply begins with the no-exception marker that the proxy's readException
                    // expects, followed by the flag and the object.
                    reply.writeNoException();
                    if (errorMsg != null) {
                        reply.writeInt(1);
                        errorMsg.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                } else if (code == INTERFACE_TRANSACTION) {
                    // Replies to the descriptor query with the same token that requests carry.
                    reply.writeString(DESCRIPTOR);
                    return true;
                } else {
                    return super.onTransact(code, data, reply, flags);
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    // The result is read only after a nonzero flag; reading it without the flag
                    // would misalign every later read.
                    getUserSelfGroupInfoResult = GetUserSelfGroupInfoResult.CREATOR
                            .createFromParcel(data);
                }
                onSuccess(getUserSelfGroupInfoResult);
                reply.writeNoException();
                if (getUserSelfGroupInfoResult != null) {
                    reply.writeInt(1);
                    // Writes with flag 1 (PARCELABLE_WRITE_RETURN_VALUE) because the object is
                    // being returned to the caller, not passed in.
                    getUserSelfGroupInfoResult.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        }

        private static class Proxy implements IGetUserSelfGroupInfoCallback {
            /**
             * Static and shared by every Proxy of this interface, so the fallback applies
             * process-wide.
             */
            public static IGetUserSelfGroupInfoCallback sDefaultImpl;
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
            public void onSuccess(GetUserSelfGroupInfoResult getUserSelfGroupInfoResult)
                    throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (getUserSelfGroupInfoResult != null) {
                        data.writeInt(1);
                        getUserSelfGroupInfoResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // When transact returns true, or returns false with no fallback set, the reply
                    // is read; only a false result with a fallback present hands the call to
                    // getDefaultImpl().
                    if (this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            // The reply's copy is read into the same object the caller passed,
                            // updating it in place.
                            getUserSelfGroupInfoResult.readFromParcel(reply);
                            return;
                        }
                        return;
                    }
                    getDefaultImpl().onSuccess(getUserSelfGroupInfoResult);
                } finally {
                    // Recycling in finally returns both Parcels to the pool even if readException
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
                        // A nonzero flag means the receiver wrote the ErrorMsg back, and its
                        // fields replace those of the caller's instance.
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
         * The fallback can be set only once: the first non-null value wins and true is returned,
         * while null or a second call returns false.
         */
        public static boolean setDefaultImpl(IGetUserSelfGroupInfoCallback iGetUserSelfGroupInfoCallback) {
            if (Proxy.sDefaultImpl != null || iGetUserSelfGroupInfoCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iGetUserSelfGroupInfoCallback;
            return true;
        }

        public static IGetUserSelfGroupInfoCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Empty implementation with a null binder; it can be handed to setDefaultImpl or used where a
     * callback is required but should do nothing.
     */
    public static class Default implements IGetUserSelfGroupInfoCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        @Override
        public void onSuccess(GetUserSelfGroupInfoResult getUserSelfGroupInfoResult) throws RemoteException {
        }
    }
}
