/*
 * Defines a one-method callback that carries a single string result across a Binder boundary, with
 * Stub as the receiving side and Proxy as the sending side. A caller turns an IBinder into this
 * interface with Stub.asInterface. In the same process it gets the Stub implementation itself;
 * across processes it gets a Proxy that packs onResult into a Parcel, which Stub.onTransact
 * unpacks before calling the concrete onResult. Proxy and Stub must write and read the descriptor
 * token and the string in the same order. A process-wide default implementation can be registered
 * to take calls the remote side does not handle.
 */
package com.zalmevel.app.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMainToWebInterface extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IMainToWebInterface {
        private static final String DESCRIPTOR = "com.zalmevel.app.web.IMainToWebInterface";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.zalmevel.app.web.IMainToWebInterface interface,
         * generating a proxy if needed.
         */
        public static IMainToWebInterface asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // queryLocalInterface returns the Stub attached in the constructor only when obj lives
            // in this process, so same-process callers skip parcelling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMainToWebInterface))) {
                return ((IMainToWebInterface) iin);
            }
            return new IMainToWebInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the descriptor query that Binder uses to identify the interface.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onResult: {
                    // Rejects a parcel whose leading token is not this descriptor, so a
                    // transaction meant for another interface with the same code is not misread.
                    data.enforceInterface(descriptor);
                    String _arg0;
                    _arg0 = data.readString();
                    this.onResult(_arg0);
                    // Writing "no exception" lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IMainToWebInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(String result) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(result);
                    // Flags 0 makes this a two-way call that blocks until the reply parcel comes
                    // back.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code; in that
                    // case a registered default implementation, if any, receives the call instead.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onResult(result);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Both parcels came from the pool via obtain and are returned here whatever
                    // happens, including when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static com.zalmevel.app.web.IMainToWebInterface sDefaultImpl;
        }

        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION);

        public static boolean setDefaultImpl(com.zalmevel.app.web.IMainToWebInterface impl) {
            // Only the first non-null implementation is stored; later calls return false and leave
            // it unchanged.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.zalmevel.app.web.IMainToWebInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public void onResult(String result) throws RemoteException;

    /**
     * No-op implementation whose asBinder is null, usable as the default passed to setDefaultImpl.
     */
    public static class Default implements IMainToWebInterface{
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(String result) throws RemoteException {

        }

    }

}
