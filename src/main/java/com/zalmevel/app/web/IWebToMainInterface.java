/*
 * Defines the request contract a web-side caller uses to send a command string and a parameter
 * string to another process. The request also carries an IMainToWebInterface callback through
 * which the receiver can answer. Stub.asInterface returns the local implementation or a Proxy; the
 * Proxy packs handWebCommand into a Parcel, and Stub.onTransact unpacks it and invokes the
 * concrete handWebCommand. The callback travels as a binder, so the receiver's answers go back
 * through IMainToWebInterface's own Proxy. A registered default implementation handles calls the
 * remote side rejects.
 */
package com.zalmevel.app.web;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWebToMainInterface extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements com.zalmevel.app.web.IWebToMainInterface {
        private static final String DESCRIPTOR = "com.zalmevel.app.web.IWebToMainInterface";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.zalmevel.app.web.IWebToMainInterface interface,
         * generating a proxy if needed.
         */
        public static com.zalmevel.app.web.IWebToMainInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the attached Stub itself is returned, so the command runs
            // directly without parcels.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IWebToMainInterface))) {
                return ((com.zalmevel.app.web.IWebToMainInterface) iin);
            }
            return new com.zalmevel.app.web.IWebToMainInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_handWebCommand: {
                    // The token check ensures the parcel was written for this interface before any
                    // argument is read.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Arguments are read in exactly the order the Proxy writes them: command,
                    // param, then the callback binder. Reordering either side shifts every value.
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    com.zalmevel.app.web.IMainToWebInterface _arg2;
                    // The strong binder is wrapped back into an IMainToWebInterface. A null binder
                    // gives a null callback, and a binder from the same process gives its local
                    // Stub.
                    _arg2 = com.zalmevel.app.web.IMainToWebInterface.Stub.asInterface(data.readStrongBinder());
                    this.handWebCommand(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements com.zalmevel.app.web.IWebToMainInterface {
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
            public void handWebCommand(String command, String param, com.zalmevel.app.web.IMainToWebInterface call) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(command);
                    _data.writeString(param);
                    // Only the callback's binder crosses the process boundary; a null callback is
                    // sent as a null binder.
                    _data.writeStrongBinder((((call != null)) ? (call.asBinder()) : (null)));
                    // Two-way call with flags 0, so the caller blocks until handWebCommand returns
                    // on the other side.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_handWebCommand, _data, _reply, 0);
                    // If the remote side did not handle the transaction, a registered default
                    // implementation receives the same three arguments.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().handWebCommand(command, param, call);
                        return;
                    }
                    // Rethrows an exception that the remote side wrote into the reply; otherwise
                    // returns normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static IWebToMainInterface sDefaultImpl;
        }

        /**
         * Shares the first user transaction code with IMainToWebInterface; the distinct
         * descriptors checked by enforceInterface keep the two interfaces apart.
         */
        static final int TRANSACTION_handWebCommand = (IBinder.FIRST_CALL_TRANSACTION);

        public static boolean setDefaultImpl(IWebToMainInterface impl) {
            // The first non-null implementation wins; later registrations are ignored and return
            // false.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IWebToMainInterface getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public void handWebCommand(String type, String param, IMainToWebInterface call) throws RemoteException;

    public static class Default implements IWebToMainInterface{
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void handWebCommand(String type, String param, IMainToWebInterface call) throws RemoteException {

        }
    }
}
