/*
 * Delivers the outcome of a request for an Anonymous object between processes: a success carries
 * an Anonymous, a failure an ErrorMsg, and either may be null. The caller obtains a Proxy or the
 * local implementation from Stub.asInterface. The Proxy serialises the call, and the remote
 * Stub.onTransact decodes it and invokes the subclass. Each Parcelable argument makes a round
 * trip: it goes out in the request and comes back in the reply into the same object the caller
 * passed. A fallback shared by all proxies of this type can be registered once through
 * setDefaultImpl.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.Anonymous;
import com.zalmevel.app.imlib.model.ErrorMsg;

@SuppressWarnings({"UnknownNullness", "unused"})
public interface IGetAnonymousCallback extends IInterface {
    // Does nothing on either callback and has no binder.
    public static class Default
            implements IGetAnonymousCallback {

        public IBinder asBinder() {
            return null;
        }

        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        public void onSuccess(Anonymous anonymous) throws RemoteException {
        }
    }

    public static abstract class Stub extends Binder implements IGetAnonymousCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetAnonymousCallback";
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        private static class Proxy implements IGetAnonymousCallback {
            /**
             * Static, so one fallback serves every Proxy of this interface; written only by
             * setDefaultImpl.
             */
            public static IGetAnonymousCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.zalmevel.app.imlib.callback.IGetAnonymousCallback";
            }

            public void onError(ErrorMsg errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetAnonymousCallback");
                    if (errorMsg != null) {
                        data.writeInt(1);
                        errorMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(TRANSACTION_onError, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(errorMsg);
                    } else {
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

            public void onSuccess(Anonymous anonymous) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetAnonymousCallback");
                    // Writes 1 and then the Anonymous, or just 0 for null; onTransact uses this
                    // marker to decide whether to call Anonymous.CREATOR.
                    if (anonymous != null) {
                        data.writeInt(1);
                        anonymous.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // If the remote binder returns false and a fallback exists, the fallback gets
                    // the original object and the reply parcel stays unread; otherwise the reply
                    // is parsed.
                    if (!this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(anonymous);
                    } else {
                        reply.readException();
                        // Nonzero means the receiver echoed the Anonymous back; readFromParcel
                        // refreshes the caller's instance in place, so changes made by the
                        // receiver reach the caller.
                        if (reply.readInt() != 0) {
                            anonymous.readFromParcel(reply);
                        }
                    }
                } finally {
                    // Returning both parcels to the pool in finally keeps them from leaking on a
                    // RemoteException or a rethrown remote exception.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Registering the descriptor lets queryLocalInterface find this object, which is what lets
         * asInterface skip the proxy within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetAnonymousCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof IGetAnonymousCallback))
                    ? new Proxy(iBinder) : (IGetAnonymousCallback) localInterface;
        }

        public static IGetAnonymousCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(IGetAnonymousCallback iGetAnonymousCallback) {
            if (Proxy.sDefaultImpl != null || iGetAnonymousCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iGetAnonymousCallback;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 and code 2 each decode a marker and an optional object, call the implementation,
         * then write a no-exception header, the marker and the object with flag 1; the proxy reads
         * them in that order. A mismatched interface token makes enforceInterface throw before
         * anything is decoded.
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
            Anonymous anonymous = data.readInt() != 0 ? Anonymous.CREATOR.createFromParcel(data) : null;
            onSuccess(anonymous);
            reply.writeNoException();
            if (anonymous != null) {
                reply.writeInt(1);
                anonymous.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }

    IBinder asBinder();

    void onError(ErrorMsg errorMsg) throws RemoteException;

    void onSuccess(Anonymous anonymous) throws RemoteException;
}
