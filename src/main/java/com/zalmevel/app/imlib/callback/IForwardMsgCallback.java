/*
 * Carries the result of a forward request back across a binder link, as either an ErrorMsg or a
 * ForwardMsgResult. Stub.asInterface turns an IBinder into this interface, yielding the local
 * object in the same process or a Proxy otherwise. Proxy writes each argument into a Parcel under
 * a numbered transaction. On the receiving side Stub.onTransact rebuilds the argument, runs the
 * implementation and writes it back, and the proxy copies those fields into the caller's object.
 * One static fallback, Proxy.sDefaultImpl, takes calls that the remote binder leaves unhandled.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.ForwardMsgResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

@SuppressWarnings({"UnknownNullness", "unused"})
public interface IForwardMsgCallback extends IInterface {
    // No-op implementation: both callbacks ignore their argument and asBinder returns null.
    public static class Default
            implements IForwardMsgCallback {

        public IBinder asBinder() {
            return null;
        }

        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }

        public void onSuccess(ForwardMsgResult forwardMsgResult) throws RemoteException {
        }
    }

    public static abstract class Stub extends Binder implements IForwardMsgCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IForwardMsgCallback";
        /**
         * Proxy and onTransact must agree on these codes: 1 selects onSuccess, 2 selects onError.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onSuccess = 1;

        private static class Proxy implements IForwardMsgCallback {
            public static IForwardMsgCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.zalmevel.app.imlib.callback.IForwardMsgCallback";
            }

            public void onError(ErrorMsg errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IForwardMsgCallback");
                    // A leading int marks presence so null can cross: 0 sends null, 1 is followed
                    // by the ErrorMsg fields, and onTransact reads the same marker.
                    if (errorMsg != null) {
                        data.writeInt(1);
                        errorMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // transact returns false when the receiver did not handle the code; only then,
                    // and only with a registered fallback, the call runs on that fallback and the
                    // reply is skipped.
                    if (!this.mRemote.transact(TRANSACTION_onError, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onError(errorMsg);
                    } else {
                        // readException rethrows what the receiver reported; a nonzero marker
                        // after it means the ErrorMsg was written back, and its fields overwrite
                        // those of the object the caller passed.
                        reply.readException();
                        if (reply.readInt() != 0) {
                            errorMsg.readFromParcel(reply);
                        }
                    }
                } finally {
                    // Parcels are pooled, so both go back even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void onSuccess(ForwardMsgResult forwardMsgResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IForwardMsgCallback");
                    if (forwardMsgResult != null) {
                        data.writeInt(1);
                        forwardMsgResult.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (!this.mRemote.transact(TRANSACTION_onSuccess, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSuccess(forwardMsgResult);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            forwardMsgResult.readFromParcel(reply);
                        }
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IForwardMsgCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A binder in this process that registered DESCRIPTOR through the Stub constructor
            // returns itself here, so calls skip marshalling; any other binder gets a new Proxy.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof IForwardMsgCallback))
                    ? new Proxy(iBinder) : (IForwardMsgCallback) localInterface;
        }

        public static IForwardMsgCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The fallback is set once: a second call, or a null argument, leaves it as is and returns
         * false.
         */
        public static boolean setDefaultImpl(IForwardMsgCallback iForwardMsgCallback) {
            if (Proxy.sDefaultImpl != null || iForwardMsgCallback == null) {
                return false;
            }
            Proxy.sDefaultImpl = iForwardMsgCallback;
            return true;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * enforceInterface checks the token Proxy wrote first. The argument is rebuilt, passed to
         * the implementation, then written back after a no-exception header using flag 1,
         * Parcelable.PARCELABLE_WRITE_RETURN_VALUE, in the order Proxy reads it.
         * INTERFACE_TRANSACTION answers with the descriptor; other codes go to Binder.onTransact.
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
            ForwardMsgResult forwardMsgResult = data.readInt() != 0 ? ForwardMsgResult.CREATOR.createFromParcel(data) : null;
            onSuccess(forwardMsgResult);
            reply.writeNoException();
            if (forwardMsgResult != null) {
                reply.writeInt(1);
                forwardMsgResult.writeToParcel(reply, 1);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }

    IBinder asBinder();

    void onError(ErrorMsg errorMsg) throws RemoteException;

    void onSuccess(ForwardMsgResult forwardMsgResult) throws RemoteException;
}
