/*
 * Defines a Binder callback that carries a withdraw-history result back across processes, through
 * onSuccess with a WithdrawHistoryResult or onError with an ErrorMsg. A receiver extends Stub. Its
 * onTransact reads the argument, calls the overridden method, then writes the argument back into
 * the reply. A caller gets an instance from asInterface, which returns the Stub itself in the same
 * process or a Proxy that packs each call into transact. Default does nothing. A single
 * process-wide fallback can be registered with setDefaultImpl, and Proxy uses it only when
 * transact returns false.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.WithdrawHistoryResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

public interface IWithdrawHistoryCallback extends IInterface {

    public static abstract class Stub extends Binder implements IWithdrawHistoryCallback {
        /**
         * Written first in every request and checked by enforceInterface on the receiving side; it
         * is also the key used by attachInterface and queryLocalInterface, so both ends must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IWithdrawHistoryCallback";
        /**
         * Codes that onTransact switches on; Proxy sends the same constants, so changing one side
         * alone breaks dispatch.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        private static class Proxy implements IWithdrawHistoryCallback {
            /**
             * Static and shared by every Proxy; setDefaultImpl sets it at most once.
             */
            public static IWithdrawHistoryCallback sDefaultImpl;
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
             * Sends the token, then a presence flag (1 plus the parcelable, or 0 for null), and
             * blocks on transact with flags 0. It then rethrows any exception the stub reported,
             * and if the reply flag is nonzero it passes the reply to readFromParcel on the
             * caller's own errorMsg.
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
                    // The fallback is used only when transact returns false and one is registered;
                    // if transact succeeds, or no fallback exists, the reply is read.
                    if (this.mRemote.transact(TRANSACTION_onError, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            errorMsg.readFromParcel(reply);
                        }
                    } else {
                        Stub.getDefaultImpl().onError(errorMsg);
                    }
                } finally {
                    // Runs even if transact or readException throws, so both pooled parcels are
                    // always returned.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same layout as onError with TRANSACTION_onSuccess; a returned result is read back
             * into the caller's withdrawHistoryResult object.
             */
            public void onSuccess(WithdrawHistoryResult withdrawHistoryResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (withdrawHistoryResult != null) {
                        data.writeInt(1);
                        withdrawHistoryResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            withdrawHistoryResult.readFromParcel(reply);
                        }
                    } else {
                        Stub.getDefaultImpl().onSuccess(withdrawHistoryResult);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface in the same process find this object
            // and skip marshaling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local object of this type is returned as is. Any other
         * binder is wrapped in a new Proxy on each call.
         */
        public static IWithdrawHistoryCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof IWithdrawHistoryCallback)) ? new Proxy(iBinder) : (IWithdrawHistoryCallback) localInterface;
        }

        public static IWithdrawHistoryCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Code 1 calls onSuccess, code 2 calls onError, and INTERFACE_TRANSACTION returns the
         * descriptor; other codes go to Binder's default handling. Both callback branches return
         * true, which the proxy's transact check relies on.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ErrorMsg errorMsg = null;
            WithdrawHistoryResult withdrawHistoryResult = null;
            if (code != TRANSACTION_onSuccess) {
                if (code != TRANSACTION_onError) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Rejects a request whose leading token is not DESCRIPTOR before any payload is
                // read.
                data.enforceInterface(DESCRIPTOR);
                // A flag of 0 means the sender passed null, so onError receives null.
                if (data.readInt() != 0) {
                    errorMsg = ErrorMsg.CREATOR.createFromParcel(data);
                }
                onError(errorMsg);
                reply.writeNoException();
                if (errorMsg != null) {
                    reply.writeInt(1);
                    // Flag 1 is PARCELABLE_WRITE_RETURN_VALUE; the object, possibly changed by
                    // onError, is returned and matches the proxy's readInt then readFromParcel.
                    errorMsg.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            if (data.readInt() != 0) {
                withdrawHistoryResult = WithdrawHistoryResult.CREATOR.createFromParcel(data);
            }
            onSuccess(withdrawHistoryResult);
            reply.writeNoException();
            if (withdrawHistoryResult != null) {
                reply.writeInt(1);
                withdrawHistoryResult.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        /**
         * Accepts only the first non-null implementation; a null argument or any later call
         * returns false and keeps the current fallback.
         */
        public static boolean setDefaultImpl(IWithdrawHistoryCallback iWithdrawHistoryCallback) {
            if (Proxy.sDefaultImpl != null || iWithdrawHistoryCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iWithdrawHistoryCallback;
            return true;
        }
    }

    /**
     * Every method is empty and asBinder returns null, so this instance has no binder behind it.
     */
    class Default implements com.zalmevel.app.imlib.callback.IWithdrawHistoryCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        public void onSuccess(WithdrawHistoryResult withdrawHistoryResult) throws RemoteException {
        }
    }

    void onError(ErrorMsg errorMsg) throws RemoteException;

    void onSuccess(WithdrawHistoryResult withdrawHistoryResult) throws RemoteException;
}
