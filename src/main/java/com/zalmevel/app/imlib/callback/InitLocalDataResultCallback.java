/*
 * Defines a Binder callback that reports the outcome of local data initialisation, through
 * onSuccess with an InitLocalDataResult or onError with an ErrorMsg. The receiving side subclasses
 * Stub, whose onTransact unpacks the argument, calls the override and sends the argument back in
 * the reply. Callers obtain an instance via asInterface: the Stub itself when it is in this
 * process, otherwise a Proxy that marshals into transact. Default is an empty implementation.
 * setDefaultImpl can install one shared fallback that the proxy calls when transact returns false.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

public interface InitLocalDataResultCallback extends IInterface {

    public static abstract class Stub extends Binder implements InitLocalDataResultCallback {
        /**
         * Token at the head of each request, verified by enforceInterface; it also keys
         * attachInterface and queryLocalInterface, so sender and receiver must agree on it.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.InitLocalDataResultCallback";
        /**
         * Dispatch codes shared by Proxy and onTransact; both sides must change together.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        private static class Proxy implements InitLocalDataResultCallback {
            /**
             * One static fallback for all proxies, installed at most once by setDefaultImpl.
             */
            public static InitLocalDataResultCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Packs the token and a 1/0 presence flag before the ErrorMsg, then makes a blocking
             * call with flags 0. Afterwards it rethrows a reported remote exception, and if the
             * stub returned an object it reads that object into the caller's errorMsg.
             */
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
                    // Skips reading the reply and calls the registered fallback only when transact
                    // returns false and a fallback exists.
                    if (this.mRemote.transact(TRANSACTION_onError, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            errorMsg.readFromParcel(reply);
                        }
                    } else {
                        Stub.getDefaultImpl().onError(errorMsg);
                    }
                } finally {
                    // The finally block recycles both parcels on every path, including exceptions
                    // from transact or readException.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Mirrors onError with TRANSACTION_onSuccess; a returned object is read back into the
             * caller's initLocalDataResult.
             */
            public void onSuccess(InitLocalDataResult initLocalDataResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (initLocalDataResult != null) {
                        data.writeInt(1);
                        initLocalDataResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            initLocalDataResult.readFromParcel(reply);
                        }
                    } else {
                        Stub.getDefaultImpl().onSuccess(initLocalDataResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Makes this object findable by queryLocalInterface, so same-process callers bypass
            // marshaling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in, null out. A matching local interface is returned directly, and any other binder
         * gets a fresh Proxy.
         */
        public static InitLocalDataResultCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof InitLocalDataResultCallback)) ? new Proxy(iBinder) : (InitLocalDataResultCallback) localInterface;
        }

        public static InitLocalDataResultCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 leads to onSuccess and code 2 to onError. INTERFACE_TRANSACTION answers with the
         * descriptor, and any other code falls through to Binder. Each handled branch returns
         * true, which tells the proxy to read the reply.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ErrorMsg errorMsg = null;
            InitLocalDataResult initLocalDataResult = null;
            if (code != TRANSACTION_onSuccess) {
                if (code != TRANSACTION_onError) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Fails fast on a foreign token before the payload is touched.
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    errorMsg = ErrorMsg.CREATOR.createFromParcel(data);
                }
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
            // A 0 flag means null was sent, so onSuccess receives null rather than an empty
            // result.
            if (data.readInt() != 0) {
                initLocalDataResult = InitLocalDataResult.CREATOR.createFromParcel(data);
            }
            onSuccess(initLocalDataResult);
            reply.writeNoException();
            if (initLocalDataResult != null) {
                reply.writeInt(1);
                // Written with PARCELABLE_WRITE_RETURN_VALUE after onSuccess runs, so changes made
                // by the override reach the proxy's readFromParcel.
                initLocalDataResult.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        /**
         * Only the first non-null implementation is stored; null or a second call returns false.
         */
        public static boolean setDefaultImpl(InitLocalDataResultCallback initLocalDataResultCallback) {
            if (Proxy.sDefaultImpl != null || initLocalDataResultCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = initLocalDataResultCallback;
            return true;
        }
    }

    /**
     * Every callback is a no-op, and asBinder gives null because no binder backs it.
     */
    class Default implements com.zalmevel.app.imlib.callback.InitLocalDataResultCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        public void onSuccess(InitLocalDataResult initLocalDataResult) throws RemoteException {
        }
    }

    void onError(ErrorMsg errorMsg) throws RemoteException;

    void onSuccess(InitLocalDataResult initLocalDataResult) throws RemoteException;
}
