package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.GetUserSelfGroupInfoResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

/**
 * Callback that returns a GetUserSelfGroupInfoResult or an ErrorMsg across a Binder connection.
 */
public interface IGetUserSelfGroupInfoCallback extends android.os.IInterface {
    public void onSuccess(GetUserSelfGroupInfoResult getUserSelfGroupInfoResult) throws android.os.RemoteException;

    public void onError(ErrorMsg errorMsg) throws android.os.RemoteException;

    /**
     * Implement onSuccess and onError in a subclass. Attaching under DESCRIPTOR lets asInterface
     * return this object unwrapped within the same process.
     */
    public static abstract class Stub extends Binder implements IGetUserSelfGroupInfoCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetUserSelfGroupInfoCallback";

        static final int TRANSACTION_onError = (FIRST_CALL_TRANSACTION + 1);

        /**
         * The onSuccess code (1) and the onError code (2) are matched in onTransact by their
         * literal values, so they must not be renumbered.
         */
        static final int TRANSACTION_onSuccess = FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Local objects are returned as they are, so arguments reach them without being copied.
         * Remote binders get a Proxy. A null binder gives null.
         */
        public static IGetUserSelfGroupInfoCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if (queryLocalInterface == null || !(queryLocalInterface instanceof IGetUserSelfGroupInfoCallback)) {
                    return new Proxy(iBinder);
                }
                return (IGetUserSelfGroupInfoCallback) queryLocalInterface;
            }
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws android.os.RemoteException {
            GetUserSelfGroupInfoResult getUserSelfGroupInfoResult = null;
            if (i != TRANSACTION_onSuccess) {
                if (i == TRANSACTION_onError) {
                    // Rejects the parcel with SecurityException unless it starts with this
                    // interface's token, which Proxy writes first.
                    parcel.enforceInterface(DESCRIPTOR);
                    ErrorMsg errorMsg = parcel.readInt() != 0 ? ErrorMsg.CREATOR.createFromParcel(parcel) : null;
                    onError(errorMsg);
                    parcel2.writeNoException();
                    if (errorMsg != null) {
                        parcel2.writeInt(1);
                        errorMsg.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }
                    return true;
                } else if (i == INTERFACE_TRANSACTION) {
                    // Answers IBinder.INTERFACE_TRANSACTION (1598968902) with the descriptor, so a
                    // peer can check which interface it holds.
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                } else {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                parcel.enforceInterface(DESCRIPTOR);
                // 0 marks a null result. The object is read only when the marker is non-zero.
                if (parcel.readInt() != 0) {
                    getUserSelfGroupInfoResult = GetUserSelfGroupInfoResult.CREATOR
                            .createFromParcel(parcel);
                }
                // The implementation runs before writeNoException. If it throws, that marker and
                // the reply below are never written.
                onSuccess(getUserSelfGroupInfoResult);
                parcel2.writeNoException();
                // The possibly modified result is returned to the caller behind the same 0/1 null
                // marker.
                if (getUserSelfGroupInfoResult != null) {
                    parcel2.writeInt(1);
                    getUserSelfGroupInfoResult.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            }
        }

        private static class Proxy implements IGetUserSelfGroupInfoCallback {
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (getUserSelfGroupInfoResult != null) {
                        obtain.writeInt(1);
                        getUserSelfGroupInfoResult.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // A false return means the remote side did not recognise the code. The default
                    // implementation, if any, then takes the call locally.
                    if (this.mRemote.transact(TRANSACTION_onSuccess, obtain, obtain2, 0) || getDefaultImpl() == null) {
                        obtain2.readException();
                        if (obtain2.readInt() != 0) {
                            // Copies the returned fields into the caller's own result object.
                            getUserSelfGroupInfoResult.readFromParcel(obtain2);
                            return;
                        }
                        return;
                    }
                    getDefaultImpl().onSuccess(getUserSelfGroupInfoResult);
                } finally {
                    // Pooled parcels must be recycled on every path, including exceptions.
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) throws android.os.RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    if (errorMsg != null) {
                        obtain.writeInt(1);
                        errorMsg.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onError, obtain, obtain2, 0) || getDefaultImpl() == null) {
                        obtain2.readException();
                        if (obtain2.readInt() != 0) {
                            errorMsg.readFromParcel(obtain2);
                            return;
                        }
                        return;
                    }
                    getDefaultImpl().onError(errorMsg);
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        /**
         * Installs a process-wide fallback for all proxies of this interface. Only the first
         * non-null value is accepted, and the method returns true only then.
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
     * Empty implementation of both callbacks. asBinder returns null, so it is for local use only.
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
