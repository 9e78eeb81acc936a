/*
 * Passes the outcome of a call across a Binder boundary, either a list of UserStatus objects or an
 * ErrorMsg. Stub.asInterface returns the in-process object when one is registered under the token,
 * and otherwise a Proxy. The Proxy writes each call into a Parcel and sends it with a transaction
 * code. On the receiving side, Stub.onTransact checks the token, rebuilds the argument, calls the
 * concrete handler and writes the argument back into the reply. The Proxy then copies that reply
 * into the caller's object. A handler passed to setDefaultImpl takes calls that the remote side
 * reports as unhandled, and Default supplies empty handlers.
 */
package com.zalmevel.app.imlib.callback;

public interface IGetStatusCallback extends android.os.IInterface {
   void onSuccess(java.util.List<com.zalmevel.app.imlib.model.UserStatus> statuses) throws android.os.RemoteException;

   void onError(com.zalmevel.app.imlib.model.ErrorMsg msg) throws android.os.RemoteException;

   public abstract static class Stub extends android.os.Binder implements IGetStatusCallback {
      /**
       * Proxy writes this token ahead of every call and onTransact checks it. A parcel carrying a
       * different token makes enforceInterface throw a SecurityException.
       */
      private static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetStatusCallback";
      /**
       * Proxy and onTransact must agree on these codes. Renumbering only one side sends success
       * calls to the error branch or to the unhandled path.
       */
      static final int TRANSACTION_onSuccess = 1;
      static final int TRANSACTION_onError = 2;

      public Stub() {
         this.attachInterface(this, "com.zalmevel.app.imlib.callback.IGetStatusCallback");
      }

      public static com.zalmevel.app.imlib.callback.IGetStatusCallback asInterface(android.os.IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            android.os.IInterface iin = obj.queryLocalInterface("com.zalmevel.app.imlib.callback.IGetStatusCallback");
            // In the same process the handler is returned as it is, so calls run directly with no
            // parceling. Any other binder gets wrapped in a Proxy.
            return iin != null && iin instanceof com.zalmevel.app.imlib.callback.IGetStatusCallback ? (com.zalmevel.app.imlib.callback.IGetStatusCallback)iin : new Proxy(obj);
         }
      }

      public android.os.IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
         switch (code) {
            case TRANSACTION_onError:
               // This check must run before any read, because it consumes the token header that
               // Proxy wrote ahead of the arguments.
               data.enforceInterface("com.zalmevel.app.imlib.callback.IGetStatusCallback");
               com.zalmevel.app.imlib.model.ErrorMsg msg;
               // The int is a presence marker. Proxy.onError(null) writes 0, so msg stays null
               // here; a non-null error writes 1 followed by its fields.
               if (data.readInt() != 0) {
                  msg = com.zalmevel.app.imlib.model.ErrorMsg.CREATOR.createFromParcel(data);
               } else {
                  msg = null;
               }

               this.onError(msg);
               // Proxy reads the exception slot before anything else, so this marker must come
               // before the echoed argument.
               reply.writeNoException();
               if (msg != null) {
                  reply.writeInt(1);
                  msg.writeToParcel(reply, 1);
               } else {
                  reply.writeInt(0);
               }

               return true;
            case INTERFACE_TRANSACTION:
               reply.writeString("com.zalmevel.app.imlib.callback.IGetStatusCallback");
               return true;
            case TRANSACTION_onSuccess:
               data.enforceInterface("com.zalmevel.app.imlib.callback.IGetStatusCallback");
               // Reads the element count and then each element, so a list of two statuses arrives
               // as a new ArrayList of two.
               java.util.ArrayList statuses = data.createTypedArrayList(com.zalmevel.app.imlib.model.UserStatus.CREATOR);
               this.onSuccess(statuses);
               reply.writeNoException();
               reply.writeTypedList(statuses);
               return true;
            default:
               // Binder does not handle these unknown codes, so Proxy sees transact return false.
               return super.onTransact(code, data, reply, flags);
         }
      }

      public static boolean setDefaultImpl(com.zalmevel.app.imlib.callback.IGetStatusCallback impl) {
         // Only the first non-null handler is stored. A later call, or a null argument, leaves the
         // field unchanged and returns false.
         if (Proxy.sDefaultImpl == null && impl != null) {
            Proxy.sDefaultImpl = impl;
            return true;
         }
         return false;
      }

      public static com.zalmevel.app.imlib.callback.IGetStatusCallback getDefaultImpl() {
         return Proxy.sDefaultImpl;
      }

      private static class Proxy implements com.zalmevel.app.imlib.callback.IGetStatusCallback {
         private android.os.IBinder mRemote;
         public static com.zalmevel.app.imlib.callback.IGetStatusCallback sDefaultImpl;

         Proxy(android.os.IBinder remote) {
            this.mRemote = remote;
         }

         public android.os.IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.zalmevel.app.imlib.callback.IGetStatusCallback";
         }

         public void onSuccess(java.util.List<com.zalmevel.app.imlib.model.UserStatus> statuses) throws android.os.RemoteException {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetStatusCallback");
               _data.writeTypedList(statuses);
               boolean _status = this.mRemote.transact(TRANSACTION_onSuccess, _data, _reply, 0);
               // False means the remote side did not handle the code. With a default handler set,
               // the call is served locally and the reply is never read; without one, execution
               // goes on to readException.
               if (!_status && com.zalmevel.app.imlib.callback.IGetStatusCallback.Stub.getDefaultImpl() != null) {
                  com.zalmevel.app.imlib.callback.IGetStatusCallback.Stub.getDefaultImpl().onSuccess(statuses);
                  return;
               }

               _reply.readException();
               // Replaces the caller's list contents with the elements that onTransact echoed
               // back.
               _reply.readTypedList(statuses, com.zalmevel.app.imlib.model.UserStatus.CREATOR);
            } finally {
               // Runs on every exit path, including the early return and any thrown exception, so
               // both pooled parcels are always recycled.
               _reply.recycle();
               _data.recycle();
            }

         }

         public void onError(com.zalmevel.app.imlib.model.ErrorMsg e) throws android.os.RemoteException {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetStatusCallback");
               if (e != null) {
                  _data.writeInt(1);
                  e.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               boolean _status = this.mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
               if (!_status && com.zalmevel.app.imlib.callback.IGetStatusCallback.Stub.getDefaultImpl() != null) {
                  com.zalmevel.app.imlib.callback.IGetStatusCallback.Stub.getDefaultImpl().onError(e);
                  return;
               }

               _reply.readException();
               if (_reply.readInt() != 0) {
                  e.readFromParcel(_reply);
               }
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }
      }
   }

   /**
    * Handlers that do nothing; asBinder returns null because no binder stands behind this object.
    */
   public static class Default implements com.zalmevel.app.imlib.callback.IGetStatusCallback {
      public void onSuccess(java.util.List<com.zalmevel.app.imlib.model.UserStatus> statuses) throws android.os.RemoteException {
      }

      public void onError(com.zalmevel.app.imlib.model.ErrorMsg e) throws android.os.RemoteException {
      }

      public android.os.IBinder asBinder() {
         return null;
      }
   }
}
