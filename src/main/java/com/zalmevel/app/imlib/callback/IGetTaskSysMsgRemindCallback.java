/*
 * Delivers the outcome of a request for a SysMsgRemindCfg across a Binder boundary, either as a
 * success carrying that configuration or as an error carrying an ErrorMsg. Stub.asInterface turns
 * an IBinder into a caller-side object: the in-process implementation itself, or a Proxy that
 * wraps a remote binder. Proxy writes each call into a Parcel with the interface token and a
 * transaction code. On the receiving side, Stub.onTransact checks the token, rebuilds the
 * argument, calls the subclass's handler and writes the argument back into the reply, which Proxy
 * then copies into the caller's object. A process-wide fallback, set once through setDefaultImpl,
 * receives calls the remote binder reports as unhandled.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.SysMsgRemindCfg;

public interface IGetTaskSysMsgRemindCallback extends android.os.IInterface {
    /**
     * Both callbacks block the caller: the proxy transacts with flags 0, so it waits until the
     * receiver's handler returns or throws.
     */
    public void onSuccess(SysMsgRemindCfg sysMsgRemindCfg) throws android.os.RemoteException;

    public void onError(ErrorMsg errorMsg) throws android.os.RemoteException;

    public static abstract class Stub extends Binder implements IGetTaskSysMsgRemindCallback {
        /**
         * The descriptor is written first into every request and checked by enforceInterface, so
         * both processes must use this exact string; queryLocalInterface also looks objects up by
         * it.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetTaskSysMsgRemindCallback";

        /**
         * Both sides must agree on these codes. FIRST_CALL_TRANSACTION is 1, so onSuccess uses 1
         * and onError uses 2; swapping them would send calls to the wrong handler in a process
         * built with the old values.
         */
        static final int TRANSACTION_onError = (FIRST_CALL_TRANSACTION + 1);

        static final int TRANSACTION_onSuccess = FIRST_CALL_TRANSACTION;

        /**
         * Registering this object under the descriptor lets queryLocalInterface return it
         * unwrapped when the binder is used within the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, and the local object itself when it implements this
         * interface, so same-process calls skip parceling. Any other binder gets a new Proxy on
         * every call.
         */
        public static IGetTaskSysMsgRemindCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            } else {
                IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
                if (localInterface == null || !(localInterface instanceof IGetTaskSysMsgRemindCallback)) {
                    return new Proxy(iBinder);
                }
                return (IGetTaskSysMsgRemindCallback) localInterface;
            }
        }

        /**
         * Each branch reads the data Parcel in exactly the order Proxy wrote it. Unknown codes go
         * to Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            SysMsgRemindCfg sysMsgRemindCfg = null;
            if (code != TRANSACTION_onSuccess) {
                if (code == TRANSACTION_onError) {
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is a presence flag: 0 means the sender passed null, so the
                    // handler receives null.
                    ErrorMsg errorMsg = data.readInt() != 0 ? ErrorMsg.CREATOR.createFromParcel(data) : null;
                    onError(errorMsg);
                    // The reply is laid out as a no-exception marker, then a presence flag, then
                    // the object written with flag 1 (PARCELABLE_WRITE_RETURN_VALUE), so the
                    // handler's changes to the argument reach the caller.
                    reply.writeNoException();
                    if (errorMsg != null) {
                        reply.writeInt(1);
                        errorMsg.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                } else if (code == INTERFACE_TRANSACTION) {
                    // Answers the framework's descriptor query with the same string that
                    // enforceInterface checks.
                    reply.writeString(DESCRIPTOR);
                    return true;
                } else {
                    return super.onTransact(code, data, reply, flags);
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    sysMsgRemindCfg = SysMsgRemindCfg.CREATOR.createFromParcel(data);
                }
                onSuccess(sysMsgRemindCfg);
                reply.writeNoException();
                if (sysMsgRemindCfg != null) {
                    reply.writeInt(1);
                    sysMsgRemindCfg.writeToParcel(reply, 1);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        }

        private static class Proxy implements IGetTaskSysMsgRemindCallback {
            /**
             * One fallback is shared by every Proxy of this interface, and it changes only through
             * setDefaultImpl.
             */
            public static IGetTaskSysMsgRemindCallback sDefaultImpl;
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
            public void onSuccess(SysMsgRemindCfg sysMsgRemindCfg) throws android.os.RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (sysMsgRemindCfg != null) {
                        data.writeInt(1);
                        sysMsgRemindCfg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returns false when the receiver did not handle the code. Only in
                    // that case, and only when a fallback is set, does the call go to
                    // getDefaultImpl() instead of reading the reply.
                    if (this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            // Copies the receiver's version of the configuration into the caller's
                            // instance, so any fields the handler changed show up after the call.
                            sysMsgRemindCfg.readFromParcel(reply);
                            return;
                        }
                        return;
                    }
                    getDefaultImpl().onSuccess(sysMsgRemindCfg);
                } finally {
                    // Runs on every path, including an exception rethrown by readException, and
                    // returns both Parcels to the pool.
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
         * Allows one fallback per process. The first non-null argument is stored and true is
         * returned; a null argument or any later call returns false and leaves the stored fallback
         * as it is.
         */
        public static boolean setDefaultImpl(IGetTaskSysMsgRemindCallback iGetTaskSysMsgRemindCallback) {
            if (Proxy.sDefaultImpl != null || iGetTaskSysMsgRemindCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iGetTaskSysMsgRemindCallback;
            return true;
        }

        public static IGetTaskSysMsgRemindCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * No-op implementation whose asBinder returns null; it can be passed to setDefaultImpl or used
     * wherever a callback is required but nothing should happen.
     */
    public static class Default implements IGetTaskSysMsgRemindCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        @Override
        public void onSuccess(SysMsgRemindCfg sysMsgRemindCfg) throws RemoteException {
        }
    }
}
