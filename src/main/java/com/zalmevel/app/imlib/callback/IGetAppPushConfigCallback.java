/*
 * Returns an int result, or an ErrorMsg, from one process to another over binder. Stub.asInterface
 * yields the in-process object or a Proxy. The Proxy writes a transaction, and the receiving
 * Stub.onTransact reads it, calls the subclass and replies with an exception header. ErrorMsg
 * travels both ways so the receiver's changes land in the caller's object, while the int goes one
 * way only.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;

@SuppressWarnings({"UnknownNullness", "unused"})
public interface IGetAppPushConfigCallback extends IInterface {
    // No-op implementation whose asBinder returns null.
    public static class Default
            implements IGetAppPushConfigCallback {

        public IBinder asBinder() {
            return null;
        }

        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        public void onSuccess(int value) throws RemoteException {
        }
    }

    public static abstract class Stub extends Binder implements IGetAppPushConfigCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetAppPushConfigCallback";
        /**
         * Code 2 routes to onError and code 1 to onSuccess in both Proxy and onTransact; changing
         * one side alone breaks dispatch.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        private static class Proxy implements IGetAppPushConfigCallback {
            /**
             * Class-wide fallback shared by all proxies, consulted only when transact returns
             * false.
             */
            public static IGetAppPushConfigCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.zalmevel.app.imlib.callback.IGetAppPushConfigCallback";
            }

            public void onError(ErrorMsg errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetAppPushConfigCallback");
                    if (errorMsg != null) {
                        data.writeInt(1);
                        errorMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A false return from transact with a fallback present sends the call to it
                    // locally; with no fallback, the reply is read as usual.
                    if (!this.mRemote.transact(TRANSACTION_onError, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(errorMsg);
                    } else {
                        reply.readException();
                        // A nonzero marker means onTransact wrote the ErrorMsg back;
                        // readFromParcel copies it over the caller's instance.
                        if (reply.readInt() != 0) {
                            errorMsg.readFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onSuccess(int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetAppPushConfigCallback");
                    // An int needs no presence marker; any value, including 0 or a negative one,
                    // is sent as is and read back by data.readInt in onTransact.
                    data.writeInt(value);
                    if (!this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(value);
                        return;
                    }
                    // Rethrows an exception the receiver recorded; no value follows it for
                    // onSuccess.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; otherwise the local object registered under DESCRIPTOR is
         * preferred, and a Proxy is built for remote binders.
         */
        public static IGetAppPushConfigCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof IGetAppPushConfigCallback))
                    ? new Proxy(iBinder) : (IGetAppPushConfigCallback) localInterface;
        }

        public static IGetAppPushConfigCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Succeeds only for the first non-null fallback; later calls return false and keep the
         * existing one.
         */
        public static boolean setDefaultImpl(IGetAppPushConfigCallback iGetAppPushConfigCallback) {
            if (Proxy.sDefaultImpl != null || iGetAppPushConfigCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iGetAppPushConfigCallback;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Both callback branches start with enforceInterface, so a parcel written for another
         * interface is rejected before decoding. onError returns the marker and ErrorMsg after the
         * no-exception header, written with flag 1; onSuccess returns only the header.
         * INTERFACE_TRANSACTION replies with the descriptor, and other codes go to
         * Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onSuccess) {
                if (code != TRANSACTION_onError) {
                    if (code == INTERFACE_TRANSACTION) {
                        reply.writeString(DESCRIPTOR);
                        return true;
                    }
                    return super.onTransact(code, data, reply, flags);
                }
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
            }
            data.enforceInterface(DESCRIPTOR);
            onSuccess(data.readInt());
            reply.writeNoException();
            return true;
        }
    }

    IBinder asBinder();

    void onError(ErrorMsg errorMsg) throws RemoteException;

    void onSuccess(int value) throws RemoteException;
}
