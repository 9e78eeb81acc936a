/*
 * Carries the outcome of a group-list request across a Binder connection as one of two calls: a
 * list of Group objects on success or an ErrorMsg on failure. A receiver extends Stub, whose
 * onTransact unpacks each incoming parcel and calls the receiver's own onSuccess or onError. A
 * sender gets an object from Stub.asInterface, which returns the receiver itself when it is local,
 * or else a Proxy that packs the arguments and sends them through transact. Both ends must agree
 * on the descriptor, the two transaction codes and the order in which arguments are written. When
 * transact reports an unhandled code, the Proxy falls back to an implementation registered once
 * through setDefaultImpl.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.Group;

import java.util.List;

public interface IGroupListCallback extends IInterface {
    void onError(ErrorMsg errorMsg) throws RemoteException;

    void onSuccess(List<Group> list) throws RemoteException;

    public static abstract class Stub extends Binder implements IGroupListCallback {
        /**
         * Each request starts with this token, and enforceInterface throws on arrival if the token
         * differs, so both ends must use the identical string.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGroupListCallback";
        /**
         * These codes decide which method onTransact runs, so a remote sender must use the same
         * values: 1 for onSuccess and 2 for onError.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface in asInterface find this
            // object, so a caller holding this same Binder skips the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IGroupListCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // A local object of the right type is returned as is, and its methods run as plain
            // calls with no parceling. Any other binder is wrapped in a new Proxy each time.
            return (localInterface == null || !(localInterface instanceof IGroupListCallback)) ? new Proxy(iBinder) : (IGroupListCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Dispatch order: code 1 falls through to the onSuccess handling at the end, code 2
            // runs onError, INTERFACE_TRANSACTION answers with the descriptor, and any other code
            // goes to Binder's default handling.
            if (code != TRANSACTION_onSuccess) {
                if (code != TRANSACTION_onError) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                // A leading int of 0 means the sender passed null, so onError can receive null.
                // Any nonzero value means an ErrorMsg follows in the parcel.
                ErrorMsg error = data.readInt() != 0 ? ErrorMsg.CREATOR.createFromParcel(data) : null;
                onError(error);
                // After the handler returns, the error object is written back so the Proxy can
                // pick up changes made to it. Flag 1 marks the write as a return value.
                reply.writeNoException();
                if (error != null) {
                    reply.writeInt(1);
                    error.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Reads the count and elements that writeTypedList produced, and yields null when the
            // sender passed a null list.
            List<Group> list = data.createTypedArrayList(Group.CREATOR);
            onSuccess(list);
            reply.writeNoException();
            // The list, including any changes onSuccess made, is echoed back to the caller.
            reply.writeTypedList(list);
            return true;
        }

        private static class Proxy implements IGroupListCallback {
            /**
             * Static, so one fallback is shared by every Proxy of this interface. It is only set
             * through setDefaultImpl.
             */
            public static IGroupListCallback sDefaultImpl;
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

            @Override // com.zalmevel.app.imlib.callback.IGroupListCallback
            public void onSuccess(List<Group> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeTypedList(list);
                    // Flags 0 make this a blocking call. If transact returns false and a fallback
                    // exists, the fallback gets the same list directly and the reply is never
                    // read.
                    if (!this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(list);
                    } else {
                        reply.readException();
                        // Reached when transact succeeded, or when no fallback exists.
                        // readException rethrows any exception the receiver reported, and the
                        // returned list is then read back into the caller's list.
                        reply.readTypedList(list, Group.CREATOR);
                    }
                } finally {
                    // Parcels are taken from a pool and handed back in finally, whether transact
                    // returns or throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.imlib.callback.IGroupListCallback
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
                    // This int mirrors the null marker the Stub wrote back. When it is nonzero,
                    // the caller's ErrorMsg is refreshed from the reply.
                    if (reply.readInt() != 0) {
                        errorMsg.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(IGroupListCallback iGroupListCallback) {
            // The fallback can be set only once. A later call, or a null argument, leaves it
            // unchanged and returns false.
            if (Proxy.sDefaultImpl == null && iGroupListCallback != null) {
                Proxy.sDefaultImpl = iGroupListCallback;
                return true;
            }
            return false;
        }

        public static IGroupListCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Handlers that do nothing. asBinder returns null, so this object has no Binder that could be
     * sent to another process.
     */
    public static class Default implements IGroupListCallback {
        @Override // com.zalmevel.app.imlib.callback.IGroupListCallback
        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        @Override // com.zalmevel.app.imlib.callback.IGroupListCallback
        public void onSuccess(List<Group> list) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
