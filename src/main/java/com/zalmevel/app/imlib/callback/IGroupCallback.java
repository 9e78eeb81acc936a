package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;

/**
 * Callback that returns a Group or an ErrorMsg across a Binder connection.
 */
public interface IGroupCallback extends android.os.IInterface {
    public void onSuccess(Group group) throws android.os.RemoteException;

    public void onError(ErrorMsg errorMsg) throws android.os.RemoteException;

    /**
     * A subclass receives the calls. Each incoming parcel is dispatched by code in onTransact.
     */
    public static abstract class Stub extends Binder implements IGroupCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGroupCallback";

        /**
         * onError is sent as 2 and onSuccess as 1. Stub and Proxy must keep the same numbers.
         */
        static final int TRANSACTION_onError = (FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onSuccess = FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Hands back the registered local object in the same process, so no parceling takes place.
         * In any other case a Proxy is returned. Null in gives null out.
         */
        public static IGroupCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if (queryLocalInterface == null || !(queryLocalInterface instanceof IGroupCallback)) {
                    return new Proxy(iBinder);
                }
                return (IGroupCallback) queryLocalInterface;
            }
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws android.os.RemoteException {
            Group group = null;
            if (i != TRANSACTION_onSuccess) {
                if (i == TRANSACTION_onError) {
                    // The interface token is checked before reading. A mismatch throws
                    // SecurityException.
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
                    parcel2.writeString(DESCRIPTOR);
                    return true;
                } else {
                    return super.onTransact(i, parcel, parcel2, i2);
                }
            } else {
                parcel.enforceInterface(DESCRIPTOR);
                // Reads the Group only when the null marker is non-zero. Otherwise onSuccess
                // receives null.
                if (parcel.readInt() != 0) {
                    group = Group.CREATOR.createFromParcel(parcel);
                }
                onSuccess(group);
                parcel2.writeNoException();
                // The Group is written back after onSuccess, so changes made by the implementation
                // reach the caller. A null Group is written as marker 0.
                if (group != null) {
                    parcel2.writeInt(1);
                    group.writeToParcel(parcel2, 1);
                } else {
                    parcel2.writeInt(0);
                }
                return true;
            }
        }

        private static class Proxy implements IGroupCallback {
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
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // Writes the 0/1 null marker that onTransact reads before the Group itself.
                    if (group != null) {
                        obtain.writeInt(1);
                        group.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onSuccess, obtain, obtain2, 0) || getDefaultImpl() == null) {
                        obtain2.readException();
                        if (obtain2.readInt() != 0) {
                            // Updates the caller's Group in place from the reply.
                            group.readFromParcel(obtain2);
                            return;
                        }
                        return;
                    }
                    // Used only when the remote side did not handle the code and a default
                    // implementation has been set.
                    getDefaultImpl().onSuccess(group);
                } finally {
                    // Parcels come from a pool and are recycled whether or not the call throws.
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
         * Sets the fallback used by every Proxy of this interface. Only the first non-null value
         * is kept, and the method returns true only when one is set.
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
     * No-op implementation whose asBinder is null.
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
