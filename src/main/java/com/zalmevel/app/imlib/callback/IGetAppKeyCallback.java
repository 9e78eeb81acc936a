/*
 * Reports the outcome of an app key lookup over binder, as a String on success or an ErrorMsg on
 * failure. Stub.asInterface picks the local implementation or wraps the binder in a Proxy. The
 * Proxy packs the argument into a Parcel, and Stub.onTransact on the other side unpacks it and
 * calls the subclass. Unlike the error path, the success path sends a plain String one way and
 * reads nothing back except a possible exception.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;

@SuppressWarnings({"UnknownNullness", "unused"})
public interface IGetAppKeyCallback extends IInterface {
    // Empty implementation with no binder; both callbacks are no-ops.
    public static class Default
            implements IGetAppKeyCallback {

        public IBinder asBinder() {
            return null;
        }

        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        public void onSuccess(String result) throws RemoteException {
        }
    }

    public static abstract class Stub extends Binder implements IGetAppKeyCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetAppKeyCallback";
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        private static class Proxy implements IGetAppKeyCallback {
            public static IGetAppKeyCallback sDefaultImpl;
            /**
             * Binder of the receiving side; every call is sent through it, and asBinder exposes
             * it.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.zalmevel.app.imlib.callback.IGetAppKeyCallback";
            }

            public void onError(ErrorMsg errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetAppKeyCallback");
                    // 0 stands for a null ErrorMsg; 1 is followed by the fields that writeToParcel
                    // produces.
                    if (errorMsg != null) {
                        data.writeInt(1);
                        errorMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(TRANSACTION_onError, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(errorMsg);
                    } else {
                        // Reached when the remote handled the call or no fallback is registered:
                        // rethrows a reported exception, then copies a returned ErrorMsg into the
                        // caller's object.
                        reply.readException();
                        if (reply.readInt() != 0) {
                            errorMsg.readFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onSuccess(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetAppKeyCallback");
                    // writeString encodes null by itself, so no presence marker is needed, and
                    // data.readString in onTransact yields null back.
                    data.writeString(result);
                    if (!this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(result);
                        // Leaving early still runs the finally block, so the parcels are recycled
                        // on this path too.
                        return;
                    }
                    // Nothing follows the exception header for onSuccess, since there is no object
                    // to copy back into.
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

        public static IGetAppKeyCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof IGetAppKeyCallback))
                    ? new Proxy(iBinder) : (IGetAppKeyCallback) localInterface;
        }

        public static IGetAppKeyCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IGetAppKeyCallback iGetAppKeyCallback) {
            // Refuses a null fallback and any replacement once one is set; the result tells the
            // caller whether its object was stored.
            if (Proxy.sDefaultImpl != null || iGetAppKeyCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iGetAppKeyCallback;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * The error branch mirrors the proxy: it checks the token, decodes the marker and
         * ErrorMsg, calls onError, then writes a no-exception header and the object back with flag
         * 1. The success branch reads the String and writes only the header. Unknown codes fall
         * through to Binder.onTransact.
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
            onSuccess(data.readString());
            reply.writeNoException();
            return true;
        }
    }

    IBinder asBinder();

    void onError(ErrorMsg errorMsg) throws RemoteException;

    void onSuccess(String result) throws RemoteException;
}
