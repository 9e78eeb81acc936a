/*
 * Binder IPC interface for three operations named for HTTP GET, POST and file upload. Each takes a
 * long id and a long types value and returns a boolean result. Stub is the receiving side: it
 * decodes each transaction by its code, calls the abstract method, and replies with a no-exception
 * marker followed by the result as an int. Proxy is the calling side: it writes the same fields in
 * the same order, makes a blocking transact, and reads the reply. asInterface chooses between an
 * in-process object and a Proxy. A static default implementation, settable once, takes the call
 * when transact returns false.
 */
package com.zalmevel.app.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHttpService extends IInterface {
    abstract class Stub extends Binder implements IHttpService {
        /**
         * Proxy writes this as the interface token and Stub checks it with enforceInterface, so
         * both sides must hold the same string or calls are rejected.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.imlib.IHttpService";
        /**
         * Transaction codes shared by Stub and Proxy; both processes must agree on each number or
         * calls reach the wrong method.
         */
        static final int TRANSACTION_httpGet = 1;
        static final int TRANSACTION_httpPost = 2;
        static final int TRANSACTION_httpUploadFile = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
            // returns it and asInterface can skip the Proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IHttpService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                // A local match means the service lives in the caller's process, so its methods
                // are called directly; otherwise each call is marshalled through a new Proxy
                // wrapping the binder.
                return localInterface != null && localInterface instanceof IHttpService ? (IHttpService) localInterface : new Proxy(binder);
            }
        }

        /**
         * Nested checks route codes 1, 2 and 3 to GET, POST and upload, answer
         * INTERFACE_TRANSACTION with the descriptor, and pass any other code to Binder's default
         * handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_httpGet) {
                if (code != TRANSACTION_httpPost) {
                    if (code != TRANSACTION_httpUploadFile) {
                        // 1598968902 is the interface descriptor query transaction
                        if (code != INTERFACE_TRANSACTION) {
                            return super.onTransact(code, data, reply, flags);
                        } else {
                            reply.writeString(DESCRIPTOR);
                            return true;
                        }
                    } else {
                        // enforceInterface must come before the reads because it consumes the
                        // token Proxy wrote first, so the next read lands on id.
                        data.enforceInterface(DESCRIPTOR);
                        long id = data.readLong();
                        String url = data.readString();
                        String filePath = data.readString();
                        String key = data.readString();
                        long types = data.readLong();
                        boolean result = this.httpUploadFile(id, url, filePath, key, types);
                        // The reply layout, a no-exception marker and then 1 or 0, matches Proxy
                        // calling readException before readInt.
                        reply.writeNoException();
                        reply.writeInt(result ? 1 : 0);
                        return true;
                    }
                } else {
                    data.enforceInterface(DESCRIPTOR);
                    long id = data.readLong();
                    String url = data.readString();
                    byte[] bytes = data.createByteArray();
                    // Java evaluates arguments left to right, so the inline readString and
                    // readLong run after createByteArray, in the order Proxy wrote value and
                    // types.
                    boolean result = this.httpPost(id, url, bytes, data.readString(), data.readLong());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    // The array is written back after the call, so any change the implementation
                    // made to it returns to the caller.
                    reply.writeByteArray(bytes);
                    return true;
                }
            } else {
                data.enforceInterface(DESCRIPTOR);
                long id = data.readLong();
                String url = data.readString();
                String key = data.readString();
                long types = data.readLong();
                // The GET reply carries only the boolean; no other data comes back.
                boolean result = this.httpGet(id, url, key, types);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
        }

        /**
         * Only the first non-null implementation is accepted; later calls return false and keep
         * the existing one, so it cannot be replaced or cleared here.
         */
        public static boolean setDefaultImpl(IHttpService impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IHttpService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IHttpService {
            /**
             * Static and shared by every Proxy; consulted only when transact returns false.
             */
            public static IHttpService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public boolean httpGet(long id, String url, String key, long types) throws RemoteException {
                // Both parcels come from the pool and go back in finally, on the normal return, on
                // the early return to the default implementation, and when RemoteException is
                // thrown.
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                boolean flag = false;
                try {
                    parcel1.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel1.writeLong(id);
                    parcel1.writeString(url);
                    parcel1.writeString(key);
                    parcel1.writeLong(types);
                    // Flags 0 makes this a blocking two-way call, so parcel2 holds the reply by
                    // the time transact returns.
                    if (!this.mRemote.transact(TRANSACTION_httpGet, parcel1, parcel2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().httpGet(id, url, key, types);
                    } else {
                        // readException rethrows any exception the receiving side wrote in place
                        // of the no-exception marker, before the result is read.
                        parcel2.readException();
                        // Any nonzero int counts as true; Stub writes 1 or 0.
                        if (parcel2.readInt() != 0) {
                            flag = true;
                        }

                        return flag;
                    }
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            public boolean httpPost(long id, String url, byte[] bytes, String value, long types) throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                boolean flag = false;
                try {
                    parcel1.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel1.writeLong(id);
                    parcel1.writeString(url);
                    parcel1.writeByteArray(bytes);
                    parcel1.writeString(value);
                    parcel1.writeLong(types);
                    if (!this.mRemote.transact(TRANSACTION_httpPost, parcel1, parcel2, 0) && Stub.getDefaultImpl() != null) {
                        // The default implementation gets the caller's own array reference, so its
                        // writes land there directly, and the copy-back below is skipped.
                        return Stub.getDefaultImpl().httpPost(id, url, bytes, value, types);
                    }
                    parcel2.readException();
                    if (parcel2.readInt() != 0) {
                        flag = true;
                    }
                    // the remote side writes the byte array back into the caller's buffer
                    parcel2.readByteArray(bytes);
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
                return flag;
            }

            /**
             * Values go out in the order the Stub reads them (id, url, filePath, key, types).
             */
            public boolean httpUploadFile(long id, String url, String filePath, String key, long types) throws RemoteException {
                Parcel parcel1 = Parcel.obtain();
                Parcel parcel2 = Parcel.obtain();
                boolean flag = false;
                try {
                    parcel1.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel1.writeLong(id);
                    parcel1.writeString(url);
                    parcel1.writeString(filePath);
                    parcel1.writeString(key);
                    parcel1.writeLong(types);
                    if (!this.mRemote.transact(TRANSACTION_httpUploadFile, parcel1, parcel2, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().httpUploadFile(id, url, filePath, key, types);
                    } else {
                        parcel2.readException();
                        if (parcel2.readInt() != 0) {
                            flag = true;
                        }

                        return flag;
                    }
                } finally {
                    parcel2.recycle();
                    parcel1.recycle();
                }
            }

            /**
             * Returns the same descriptor string used for the interface token.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }
    }

    boolean httpGet(long id, String url, String key, long types) throws RemoteException;

    /**
     * bytes is both input and output: after the call Stub sends the array back, and Proxy reads it
     * into this same array, so its contents can change.
     */
    boolean httpPost(long id, String url, byte[] bytes, String value, long types) throws RemoteException;

    boolean httpUploadFile(long id, String url, String filePath, String key, long types) throws RemoteException;

    /**
     * Every method returns false and asBinder returns null, so it can be passed to setDefaultImpl
     * as a fallback that reports failure.
     */
    class Default implements IHttpService {
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean httpGet(long id, String url, String key, long types) throws RemoteException {
            return false;
        }

        @Override
        public boolean httpPost(long id, String url, byte[] bytes, String value, long types) throws RemoteException {
            return false;
        }

        @Override
        public boolean httpUploadFile(long id, String url, String filePath, String key, long types) throws RemoteException {
            return false;
        }
    }
}
